/*
 * A GridView measured to the full height of all its cells.
 */
package com.fenvivia.campus.view.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 按全部条目的高度显示、自身不滚动的GridView。
 */
public class ExpandGridView extends GridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid take the height of every row; the shift by 2
        // keeps the size within MeasureSpec's 30-bit field.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
