// Stand-in for an obfuscated AndroidX lifecycle observer type (not served under this name): only the members this project's library fragments use.
package androidx.lifecycle;

public interface z_2 {
}
