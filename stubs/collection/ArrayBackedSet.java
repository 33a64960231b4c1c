// Stand-in for a renamed AndroidX ArraySet (not served under this name): only the members this project's library fragments use.
package collection;

import java.util.HashSet;

public class ArrayBackedSet extends HashSet<Object> {
}
