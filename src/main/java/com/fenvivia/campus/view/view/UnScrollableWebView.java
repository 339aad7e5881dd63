/*
 * A WebView with a call that scrolls its content back to the top.
 */
package com.fenvivia.campus.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 放在ScrollView里的WebView，可回到顶部。
 */
public class UnScrollableWebView extends WebView {

    public UnScrollableWebView(Context context) {
        super(context);
    }

    public UnScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 滚回顶部。
     */
    public void setOriginPosition() {
        // Resets the scroll position instantly, without animation.
        scrollTo(0, 0);
    }
}
