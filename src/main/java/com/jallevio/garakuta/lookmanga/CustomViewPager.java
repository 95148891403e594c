/*
 * Adds no behaviour to ViewPager and only passes its constructor arguments through.
 */
package com.jallevio.garakuta.lookmanga;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The viewer's page pager (fragment_imageviewer).
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument form when the pager is declared in XML.
     */
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
