package app.channel;

import J2.PermissionUtils;

public final class RegexMatcher extends PermissionUtils {
    public final l2.e regex;
    public final boolean fullMatch;

    public RegexMatcher(l2.e regex, boolean fullMatch) {
        this.regex = regex;
        this.fullMatch = fullMatch;
    }

    @Override
    public final boolean matches(String input) {
        // An empty input never matches, even when the pattern accepts empty strings.
        if (input.length() == 0) {
            return false;
        }
        if (this.fullMatch) {
            return this.regex.a(input);
        }
        java.util.regex.Matcher matcher = this.regex.h.matcher(input);
        // A single match anywhere in the input is enough; the first find() returns.
        while (matcher.find()) {
            return true;
        }
        return false;
    }
}
