// Stand-in for the intro library's layout ids (library not served).
package c.f.a;

public final class g_2
{
    public static final int mi_fragment_simple_slide_scrollable = R.layout.mi_fragment_simple_slide_scrollable;
}
