// Stand-in for Tika's Translator interface: only the members this project's library fragments use.
package org.apache.tika.language.translate;

public interface Translator {
}
