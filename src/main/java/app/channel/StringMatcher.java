package app.channel;

/** Decides whether one node text matches: TextMatcher and RegexMatcher. */
public abstract class StringMatcher {
    public abstract boolean matches(String input);
}
