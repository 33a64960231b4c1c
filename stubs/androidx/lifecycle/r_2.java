// Stand-in for an obfuscated AndroidX lifecycle owner type (not served under this name): only the members this project's library fragments use.
package androidx.lifecycle;

public interface r_2 {
}
