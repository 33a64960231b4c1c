package app.channel;

/**
 * Records a URI that was dropped because its content was not a quavirex envelope, as toString
 * reports.
 */
public final class RejectedImport {
    public final String uri;

    public RejectedImport(String uri) {
        this.uri = uri;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RejectedImport)) {
            return false;
        }
        RejectedImport rejectedImport = (RejectedImport) obj;
        rejectedImport.getClass();
        return this.uri.equals(rejectedImport.uri);
    }

    public final int hashCode() {
        // The hash depends only on uri, which matches equals. The constant offset does not affect
        // equality.
        return this.uri.hashCode() + 256864673;
    }

    public final String toString() {
        return "RejectedImport(reason=not_quavirex_envelope, uri=" + this.uri + ")";
    }
}
