package app.channel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Failed outcome of an interactive flow, with a reason and a user-facing message.
 */
public final class Failed extends DialogOutcome {
    public final String reason;
    public final String userMessage;

    public Failed(String reason, String userMessage) {
        // userMessage is mandatory, and hashCode dereferences it.
        if (userMessage == null) throw new NullPointerException("userMessage");
        this.reason = reason;
        this.userMessage = userMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Failed)) return false;
        Failed that = (Failed) o;
        return Intrinsics.areEqual(reason, that.reason)
            && Intrinsics.areEqual(userMessage, that.userMessage);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals compares, in the same order, using factor 31. Equal
        // instances therefore hash alike.
        int r = reason.hashCode();
        r = 31 * r + userMessage.hashCode();
        return r;
    }

    @Override
    public String toString() {
        return "Failed(reason=" + reason + ", userMessage=" + userMessage + ")";
    }
}
