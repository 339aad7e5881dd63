/*
 * A ScrollView with a call that returns it to its top.
 */
package com.fenvivia.campus.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可回到顶部的ScrollView。
 */
public class CampaignDetailScrollView extends ScrollView {

    public CampaignDetailScrollView(Context context) {
        super(context);
    }

    public CampaignDetailScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滚回顶部。
     */
    public void setOriginPosition() {
        // Jumps instantly, with no smooth scrolling.
        scrollTo(0, 0);
    }
}
