// Stand-in for the page view library's scale listener (library not served): the caller defines no members.
package c.d.a.a;

public interface f_2 {
}
