/*
 * Keeps link navigation inside the WebView, except for tel: links, which open the phone dialer
 * instead of loading.
 */
package com.fenvivia.campus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageWebViewClient extends WebViewClient {
    private Activity activity = null;

    public PageWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Compared case-insensitively. A URL without a scheme gives null, which does not match, so
        // it is loaded.
        if ("tel".equalsIgnoreCase(Uri.parse(url).getScheme())) {
            // The dial intent is posted to the current thread's looper instead of being started
            // inside the callback.
            Handler h = new Handler();
            h.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    activity.startActivity(it);
                }
            });
        } else {
            view.loadUrl(url);
        }
        // Returning true tells the WebView the app handled the URL, so non-tel URLs load only
        // through the explicit loadUrl above.
        return true;
    }
}
