// Stand-in for the intro library's drawable ids (library not served).
package c.f.a;

public final class e_2
{
    public static final int mi_ic_skip = R.drawable.mi_ic_skip;
    public static final int mi_ic_previous = R.drawable.mi_ic_previous;
}
