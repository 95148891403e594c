// Stand-in for the intro library's slide activity (library not served): a pager of slides over a
// bar with a back/skip button, a page indicator and a next button that, on the last slide, ends
// the activity with RESULT_OK. The back key ends it with RESULT_CANCELED (the default result).
package c.f.a.k;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import c.f.a.R;
import c.f.a.e_2;
import c.f.a.l.f_2;

public class a_2 extends AppCompatActivity
{
    /** Slide adapter. */
    public f_2 j = new f_2();
    /** True once the views exist. */
    public boolean b_4;
    /** Current position. */
    public int l;
    /** The pager. */
    public ViewPager d;
    /** Function of button g: 2 skips to the last slide, any other value goes back one slide. */
    public int q_2 = 2;
    /** Back/skip button. */
    public ImageButton g;
    private Button next;
    private TextView indicator;
    private View bar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mi_activity_intro);
        d = findViewById(R.id.mi_pager);
        g = findViewById(R.id.mi_button_back);
        next = findViewById(R.id.mi_button_next);
        indicator = findViewById(R.id.mi_page_indicator);
        bar = findViewById(R.id.mi_bar);

        d.setAdapter(j);
        d.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                int from = l;
                l = position;
                if(!a())
                {
                    h();
                    e();
                    g();
                    c();
                }
                if(a_2.this instanceof g_2)
                {
                    ((g_2) a_2.this).a(from, position);
                }
            }
        });
        g.setImageResource(q_2 == 2 ? e_2.mi_ic_skip : e_2.mi_ic_previous);
        g.setOnClickListener(v -> d.setCurrentItem(q_2 == 2 ? j.getCount() - 1 : l - 1));
        next.setOnClickListener(v -> {
            if(l < j.getCount() - 1)
            {
                d.setCurrentItem(l + 1);
            }
            else
            {
                setResult(RESULT_OK);
                finish();
            }
        });
        b_4 = true;
    }

    /** Whether the intro has ended, so the screen needs no update. */
    public boolean a()
    {
        return isFinishing();
    }

    /** Next button: "Done" on the last slide, "Next" before it. */
    public void h()
    {
        next.setText(l >= j.getCount() - 1 ? R.string.mi_done : R.string.mi_next);
    }

    /** Back/skip button: skip shows before the last slide, back after the first. */
    public void e()
    {
        boolean shown = q_2 == 2 ? l < j.getCount() - 1 : l > 0;
        g.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
    }

    /** The bar takes the current slide's dark background colour. */
    public void g()
    {
        if(l < j.getCount())
        {
            bar.setBackgroundColor(ContextCompat.getColor(this, j.e.get(l).builder.c_4));
        }
    }

    /** Page indicator: "position / count". */
    public void c()
    {
        indicator.setText((l + 1) + " / " + j.getCount());
    }
}
