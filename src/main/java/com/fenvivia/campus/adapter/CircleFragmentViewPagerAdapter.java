/*
 * Pager adapter whose pages are the given View objects themselves; each page is added to the
 * container when shown and removed when dropped.
 */
package com.fenvivia.campus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一组View为页面的PagerAdapter。
 */
public class CircleFragmentViewPagerAdapter extends PagerAdapter {

    /**
     * Starts empty, so getCount is 0 before setData is called.
     */
    private List<View> views = new ArrayList<View>();

    public void setData(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity test works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
