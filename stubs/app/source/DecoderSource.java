// Stand-in for a renamed image-decoder source (not served under this name): only the members this project's library fragments use.
package app.source;

public class DecoderSource {
    public long handle;
}
