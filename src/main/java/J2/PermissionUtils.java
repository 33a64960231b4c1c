package J2;

/**
 * The project's text-matcher base, kept under the obfuscated name its subclasses import: TextMatcher
 * and RegexMatcher decide whether one node text matches.
 */
public abstract class PermissionUtils {
    public abstract boolean matches(String input);
}
