package app.channel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Successful outcome of an interactive flow, carrying the resulting text.
 */
public final class Success extends DialogOutcome {
    public final String text;

    public Success(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Success)) return false;
        Success that = (Success) o;
        return Intrinsics.areEqual(text, that.text);
    }

    @Override
    public int hashCode() {
        // The hash follows text alone, matching equals.
        return text.hashCode();
    }

    @Override
    public String toString() {
        return "Success(text=" + text + ")";
    }
}
