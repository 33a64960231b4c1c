// Stand-in for an obfuscated AndroidX lifecycle class (not served under this name): only the members this project's library fragments use.
package Y;

public class M_2 {
    public M_2(int kind) {
    }
}
