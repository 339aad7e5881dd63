/*
 * Same web page screen, but the URL is read from the "webview" extra instead of "PageUrl".
 */
package com.fenvivia.campus.activity;

/**
 * 服务页面：打开服务栏目的链接 "webview"，其余同 WebPageActivity
 */
public class WebViewActivity extends WebPageActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("webview");
    }
}
