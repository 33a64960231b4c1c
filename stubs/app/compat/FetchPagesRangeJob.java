// Stand-in for a renamed library reflection holder (not served under this name): only the members this project's library fragments use.
package app.compat;

import java.lang.reflect.Field;

public final class FetchPagesRangeJob {
    public static Field reflectedField;
}
