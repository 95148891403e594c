// Stand-in for the tutorial library's tutorial view (library not served): an overlay over the
// activity's content that outlines its target's bounds, dims the rest if asked and shows a text;
// a touch removes it.
package l.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class g_2 extends FrameLayout {
    m config;
    p.b_2 target;
    /** Whether any touch removes it (else only a touch on the target). */
    private boolean dismissOnTouch;
    /** Whether the area outside the target is dimmed. */
    private boolean dim;
    /** Space around the target's bounds, in dp. */
    private int padding;
    Runnable onDismiss;
    private final TextView text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public g_2(Context context) {
        super(context);
        setWillNotDraw(false);
        int space = dp(16);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setBackgroundColor(0xE0303030);
        text.setPadding(space, space, space, space);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.setMargins(space, space, space, space);
        addView(text, params);
        paint.setStrokeWidth(dp(3));
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    public void setTarget(p.b_2 target) {
        this.target = target;
    }

    public void setConfig(m config) {
        this.config = config;
    }

    public static void a(g_2 view, boolean dismissOnTouch) {
        view.dismissOnTouch = dismissOnTouch;
    }

    public static void b(g_2 view, boolean dim) {
        view.dim = dim;
    }

    public static void a(g_2 view, String text) {
        view.text.setText(text);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** The target's padded bounds in this view's coordinates. */
    private Rect bounds() {
        int[] at = new int[2];
        int[] own = new int[2];
        target.view.getLocationInWindow(at);
        getLocationInWindow(own);
        Rect rect = new Rect(0, 0, target.view.getWidth(), target.view.getHeight());
        rect.offset(at[0] - own[0], at[1] - own[1]);
        rect.inset(-dp(padding), -dp(padding));
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = bounds();
        if (dim) {
            path.reset();
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRect(rect.left, rect.top, rect.right, rect.bottom, Path.Direction.CW);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xB0000000);
            canvas.drawPath(path, paint);
        }
        // The outline stays on screen even when the target fills it.
        rect.intersect(0, 0, getWidth(), getHeight());
        rect.inset(dp(2), dp(2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFEB3B);
        canvas.drawRect(rect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP
                && (dismissOnTouch || bounds().contains((int) event.getX(), (int) event.getY()))) {
            performClick();
        }
        return true;
    }

    /** Removes the overlay and goes on with the sequence. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            if (onDismiss != null) {
                onDismiss.run();
            }
        }
        return true;
    }

    /** Builder of a tutorial for an activity. */
    public static class b_2 {
        /** The tutorial being built. */
        public g_2 c;
        public Activity d;
        /** Space around the target's bounds, in dp. */
        public int b;

        public b_2(Activity activity) {
            d = activity;
            c = new g_2(activity);
        }

        public g_2 a() {
            c.padding = b;
            return c;
        }
    }
}
