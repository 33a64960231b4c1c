// Stand-in for a renamed AndroidX ArrayMap (not served under this name): only the members this project's library fragments use.
package collection;

import java.util.HashMap;

public class ArrayBackedMap extends HashMap<Object, Object> {
    public ArrayBackedMap(int capacity) {
        super(capacity);
    }
}
