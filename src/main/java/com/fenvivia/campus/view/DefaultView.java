/*
 * A full-size, centered container holding one image resource.
 */
package com.fenvivia.campus.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 没有结果时代替列表显示的图片，铺满所在的容器、居中显示。
 */
public class DefaultView extends LinearLayout {

    public DefaultView(Context context, int imageRes, ViewGroup parent) {
        super(context);
        setGravity(Gravity.CENTER);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Uses the parent's height at construction time; if the parent has not been laid out yet
        // this is 0 and sets no real minimum.
        setMinimumHeight(parent.getHeight());
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        // The image keeps its own size, and the container's center gravity places it in the
        // middle.
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
