/*
 * Resizes a view's layout params to a fraction of a given length, or sets an exact pixel height,
 * then requests a layout so the change takes effect; the view must already have layout params.
 */
package com.fenvivia.campus.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    public static void setWH_INPECENT(View view, int layoutHeight, double w, double h) {
        ViewGroup.LayoutParams imageviewParams = view.getLayoutParams();
        // Both sides scale the same length and are floored: a length of 600 with w 0.5 and h 0.33
        // gives 300 by 198.
        imageviewParams.width = (int) Math.floor(layoutHeight * w);
        imageviewParams.height = (int) Math.floor(layoutHeight * h);
        view.requestLayout();
    }

    public static void setW_INPECENT(View view, int layoutHeight, double w) {
        ViewGroup.LayoutParams imageviewParams = view.getLayoutParams();
        imageviewParams.width = (int) Math.floor(layoutHeight * w);
        view.requestLayout();
    }

    public static void setH_INPECENT(View view, int layoutHeight, double h) {
        ViewGroup.LayoutParams imageviewParams = view.getLayoutParams();
        imageviewParams.height = (int) Math.floor(layoutHeight * h);
        view.requestLayout();
    }

    public static void setH_INPX(View view, int layoutHeight) {
        ViewGroup.LayoutParams imageviewParams = view.getLayoutParams();
        imageviewParams.height = layoutHeight;
        view.requestLayout();
    }
}
