// Stand-in for the vertical text library's body view (library not served): draws the title, a
// rule and the text in columns from right to left, one page, each in its own paint.
package f.a.a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class h_2 extends View {

    /** Holds one paint: f_4 the title's, g the text's, h the rule's. */
    public static class Pen {
        public final Paint a = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public final Pen f_4 = new Pen();
    public final Pen g = new Pen();
    public final Pen h = new Pen();

    public String title = "";
    public String text = "";

    public h_2(Context context) {
        super(context);
        f_4.a.setTextAlign(Paint.Align.CENTER);
        f_4.a.setFakeBoldText(true);
        g.a.setTextAlign(Paint.Align.CENTER);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Redraws when asked to. */
    public void a(boolean redraw) {
        if (redraw) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = g.a.getTextSize() * 1.5f;
        float x = column(canvas, title, getWidth() - step, f_4.a);
        canvas.drawLine(x + step / 2, 0, x + step / 2, getHeight(), h.a);
        column(canvas, text, x, g.a);
    }

    // Draws s top to bottom from column x leftwards, a new column at each line end; returns the
    // next free column.
    private float column(Canvas canvas, String s, float x, Paint paint) {
        float size = paint.getTextSize();
        float y = size * 1.5f;
        for (int i = 0; i < s.length() && x > 0; i++) {
            boolean newline = s.charAt(i) == '\n';
            if (newline || y > getHeight()) {
                x -= size * 1.5f;
                y = size * 1.5f;
            }
            if (!newline) {
                canvas.drawText(s, i, i + 1, x, y, paint);
                y += size * 1.1f;
            }
        }
        return x - size * 1.5f;
    }
}
