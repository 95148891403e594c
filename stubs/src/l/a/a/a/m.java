// Stand-in for the tutorial library's config (library not served).
package l.a.a.a;

public class m {
    /** Delay before a tutorial shows, in ms. */
    public long a;
}
