// Stand-in for an obfuscated AndroidX collection class (not served under this name): only the members this project's library fragments use.
package n;

public class k_2 {
    public Object[] i = new Object[0];
    public int j;
}
