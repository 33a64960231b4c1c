package app.channel;

import kotlin.jvm.internal.Intrinsics;

/**
 * Equality and hash cover all three fields; a null viewId or error compares equal only to another
 * null.
 */
public final class FindTextResult {
    public final boolean found;
    public final String viewId;
    public final String error;

    public FindTextResult(String viewId, String error, boolean found) {
        this.found = found;
        this.viewId = viewId;
        this.error = error;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FindTextResult)) {
            return false;
        }
        FindTextResult findTextResult = (FindTextResult) obj;
        return this.found == findTextResult.found && Intrinsics.areEqual(this.viewId, findTextResult.viewId) && Intrinsics.areEqual(this.error, findTextResult.error);
    }

    public int hashCode() {
        int hashCode = Boolean.hashCode(this.found) * 31;
        String viewId = this.viewId;
        // Null strings add 0, so (false, null, null) hashes to 1237 * 31 * 31 = 1188757.
        int combined = (hashCode + (viewId == null ? 0 : viewId.hashCode())) * 31;
        String error = this.error;
        return combined + (error != null ? error.hashCode() : 0);
    }

    public String toString() {
        return "FindTextResult(found=" + this.found + ", viewId=" + this.viewId + ", error=" + this.error + ")";
    }
}
