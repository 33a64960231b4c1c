// Stand-in for a renamed image-decoder options class (not served under this name): only the members this project's library fragments use.
package app.decode;

public class DecodeOptions {
    public int rotation;
    public int targetSize;
}
