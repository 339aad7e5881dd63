/*
 * A ViewPager that holds a page position supplied by the caller.
 */
package com.fenvivia.campus.view.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 记住当前选中页的ViewPager。
 */
public class MyViewpager extends ViewPager {

    private int selectedPagePosition;

    public MyViewpager(Context context) {
        super(context);
    }

    public MyViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectedPagePosition(int position) {
        // Only records the value; the displayed page does not change.
        selectedPagePosition = position;
    }
}
