// Stand-in for the intro library's slide adapter (library not served): one view per slide.
package c.f.a.l;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class f_2 extends PagerAdapter
{
    /** The slides. */
    public final List<c_2> e = new ArrayList<>();

    @Override
    public int getCount()
    {
        return e.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = e.get(position).createView(container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }
}
