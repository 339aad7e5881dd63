/*
 * A subclass whose three constructors only pass their arguments to the parent, adding no behaviour
 * of its own.
 */
package com.fenvivia.campus.view.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.fenvivia.campus.view.DragListView 相同（CourseCommentActivity 使用这个包名）。
 */
public class DragListView extends com.fenvivia.campus.view.DragListView {

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
