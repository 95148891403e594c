// Stand-in for the vertical text library's layout (library not served): a title line k above
// the body view c_4, which draws the title and text in columns.
package jp.taizan.android.vjap;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import f.a.a.a.h_2;

public class VTextLayout extends LinearLayout {

    public enum f_2 { IPA }

    public final TextView k;
    public final h_2 c_4;

    public VTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        k = new TextView(context);
        c_4 = new h_2(context);
        addView(k);
        addView(c_4, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setFont(f_2 font) {
        // No font is shipped; the default one is used.
    }

    public void setFontSize(int px) {
        c_4.f_4.a.setTextSize(px);
        c_4.g.a.setTextSize(px);
        k.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** Shows the body's title in the title line and redraws. */
    public void a() {
        k.setText(c_4.title);
        c_4.invalidate();
    }
}
