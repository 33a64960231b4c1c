package app.channel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Result of a dialog interaction: the entered value, or a cancellation with its reason.
 */
public final class DialogResult {
    /**
     * Null for cancellations without text, e.g. completeOnce(null, true, DETACHED).
     */
    public final String value;
    public final boolean cancelled;
    public final CancelReason reason;

    public DialogResult(String value, boolean cancelled, CancelReason reason) {
        this.value = value;
        this.cancelled = cancelled;
        this.reason = reason;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DialogResult)) return false;
        DialogResult that = (DialogResult) o;
        // reason is compared by identity, which is sufficient for enum constants.
        return Intrinsics.areEqual(value, that.value)
            && cancelled == that.cancelled
            && reason == that.reason;
    }

    @Override public int hashCode() {
        // A null value hashes to 0, so cancelled results without text can still be hashed.
        int r = (value != null) ? value.hashCode() : 0;
        r = 31 * r + Boolean.hashCode(cancelled);
        r = 31 * r + reason.hashCode();
        return r;
    }

    @Override public String toString() {
        return "DialogResult(value=" + value
            + ", cancelled=" + cancelled
            + ", reason=" + reason + ")";
    }
}
