/*
 * Shows the function introduction page in a WebView that loads the address HttpClient.target
 * builds from Website.WEBSITE_FUNCTION_INTRODUCE. The back button closes the screen.
 */
package com.fenvivia.campus.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.constant.Website;
import com.fenvivia.campus.global.BaseActivity;
import com.fenvivia.campus.services.HttpClient;

@ContentView(R.layout.activity_function_introduced)
public class FunctionIntroducedActivity extends BaseActivity {
    @ViewInject(R.id.wv_functionintroduced)
    WebView functionIntroduced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Registers this screen with the application object.
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);
        functionIntroduced.loadUrl(HttpClient.target(Website.WEBSITE_FUNCTION_INTRODUCE));
        // LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and only goes to the
        // network when no copy exists.
        functionIntroduced.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        functionIntroduced.getSettings().setBuiltInZoomControls(false);
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }
}
