package app.channel;

import kotlin.text.Regex;

public final class RegexMatcher extends StringMatcher {
    public final Regex regex;
    public final boolean fullMatch;

    public RegexMatcher(Regex regex, boolean fullMatch) {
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
            return this.regex.matches(input);
        }
        java.util.regex.Matcher matcher = this.regex.toPattern().matcher(input);
        // A single match anywhere in the input is enough; the first find() returns.
        while (matcher.find()) {
            return true;
        }
        return false;
    }
}
