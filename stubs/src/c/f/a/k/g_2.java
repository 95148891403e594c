// Stand-in for the intro library's page change listener (library not served): the intro activity
// calls it with the old and new position when the page changes.
package c.f.a.k;

public interface g_2
{
    void a(int fromIndex, int toIndex);
}
