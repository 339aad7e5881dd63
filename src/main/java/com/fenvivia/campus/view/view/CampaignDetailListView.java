/*
 * A ListView with a call that jumps back to its first row.
 */
package com.fenvivia.campus.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可回到第一行的ListView。
 */
public class CampaignDetailListView extends ListView {

    public CampaignDetailListView(Context context) {
        super(context);
    }

    public CampaignDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 回到第一行。
     */
    public void setOriginPosition() {
        // Jumps without animation; if header views are present, position 0 is the first header.
        setSelection(0);
    }
}
