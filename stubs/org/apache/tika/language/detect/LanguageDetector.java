// Stand-in for Tika's LanguageDetector class: only the members this project's library fragments use.
package org.apache.tika.language.detect;

public abstract class LanguageDetector {
}
