// Stand-in for the tutorial library's sequence (library not served): shows its tutorials one
// after another, each after its config's delay, once per id; the id is remembered as done in
// SharedPreferences "tutorials" once all were shown.
package l.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.Queue;

public class f_2 {
    private final Activity activity;
    private final String id;
    /** Config of the sequence. */
    public m e;
    /** Tutorials still to show. */
    public final Queue<g_2> b = new LinkedList<>();

    public f_2(Activity activity, String id) {
        this.activity = activity;
        this.id = id;
    }

    /** Shows the next tutorial, or marks the id done when none is left. */
    public void b() {
        SharedPreferences prefs = activity.getSharedPreferences("tutorials", Context.MODE_PRIVATE);
        if (prefs.getBoolean(id, false)) {
            return;
        }
        final g_2 next = b.poll();
        if (next == null) {
            prefs.edit().putBoolean(id, true).apply();
            return;
        }
        m config = next.config != null ? next.config : e;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The screen or the target went away: the rest shows on a later start.
            if (activity.isFinishing() || !next.target.view.isAttachedToWindow()) {
                return;
            }
            next.onDismiss = this::b;
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(next);
        }, config != null ? config.a : 0);
    }
}
