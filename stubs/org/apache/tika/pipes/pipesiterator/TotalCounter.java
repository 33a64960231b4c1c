// Stand-in for Tika's TotalCounter interface: only the members this project's library fragments use.
package org.apache.tika.pipes.pipesiterator;

public interface TotalCounter {
}
