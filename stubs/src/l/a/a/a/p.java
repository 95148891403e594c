// Stand-in for the tutorial library's targets (library not served): b_2 is a target made from a View.
package l.a.a.a;

import android.view.View;

public class p {
    public static class b_2 {
        final View view;

        public b_2(View view) {
            this.view = view;
        }
    }
}
