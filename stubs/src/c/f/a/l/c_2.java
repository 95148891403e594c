// Stand-in for the intro library's simple slide (library not served): title, description, image
// and background colour shown in the slide's layout.
package c.f.a.l;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import c.f.a.R;

public class c_2
{
    /** The slide's settings. */
    public final b_2 builder;

    public c_2(b_2 builder)
    {
        this.builder = builder;
    }

    View createView(ViewGroup parent)
    {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(builder.i, parent, false);
        view.setBackgroundColor(ContextCompat.getColor(context, builder.a));
        ((TextView) view.findViewById(R.id.mi_title)).setText(builder.d != null ? builder.d : builder.e != 0 ? context.getText(builder.e) : null);
        ((TextView) view.findViewById(R.id.mi_description)).setText(builder.f != null ? builder.f : builder.g != 0 ? context.getText(builder.g) : null);
        ((ImageView) view.findViewById(R.id.mi_image)).setImageResource(builder.h);
        return view;
    }

    /** Slide settings. */
    public static class b_2
    {
        /** Background colour res id. */
        public int a;
        /** Dark background colour res id (the button bar). */
        public int c_4;
        /** Title, else title res id. */
        public CharSequence d;
        public int e;
        /** Description, else description res id. */
        public CharSequence f;
        public int g;
        /** Image drawable res id. */
        public int h;
        /** Layout res id. */
        public int i;
    }
}
