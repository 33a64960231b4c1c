package app.channel;

import kotlin.text.StringsKt;

public final class TextMatcher extends StringMatcher {
    public final String pattern;
    public final boolean caseSensitive;
    public final boolean exact;

    public TextMatcher(String pattern, boolean caseSensitive, boolean exact) {
        this.pattern = pattern;
        this.caseSensitive = caseSensitive;
        this.exact = exact;
    }

    @Override
    public final boolean matches(String input) {
        // An empty input never matches, even when the pattern is empty.
        if (input.length() == 0) {
            return false;
        }
        if (this.exact) {
            return this.caseSensitive ? input.equals(this.pattern) : input.equalsIgnoreCase(this.pattern);
        }
        // Case sensitivity is passed inverted, as an ignore-case flag.
        return StringsKt.contains(input, this.pattern, !this.caseSensitive);
    }
}
