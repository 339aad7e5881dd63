/*
 * Generic in-app web page. The URL comes from getPageUrl, which subclasses override to read
 * another extra, and the page loads with JavaScript and DOM storage on and a JSInterface bridge
 * exposed to scripts. Activity results are forwarded both to the share SDK and to the bridge's
 * photo loader. The share button opens a board of five platforms; choosing one starts a second
 * share that sends the page title and URL with the app logo.
 */
package com.fenvivia.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.fenvivia.campus.App;
import com.fenvivia.campus.R;
import com.fenvivia.campus.fragment.JSInterface;
import com.fenvivia.campus.fragment.PageWebViewClient;
import com.fenvivia.campus.global.BaseActivity;

/**
 * 网页：打开 "PageUrl"，页面可通过 JSInterface 调用应用（同帮帮忙页）
 */
public class WebPageActivity extends BaseActivity {
    protected WebView webView;
    protected String pageUrl;
    private JSInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        App.getInstance().addActivity(this);
        setSwipeBackEnable(true);

        // Read before the WebView is set up and kept in the field, because the share step reuses
        // it as both text and target link.
        pageUrl = getPageUrl();
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        jsInterface = new JSInterface();
        // Set before the bridge is exposed and the page is loaded, so calls from page scripts can
        // reach this activity.
        jsInterface.paraentActivity = this;
        // Page scripts see the bridge as a global object named "JSInterface".
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.loadUrl(pageUrl);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(WebPageActivity.this)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(shareBoardlistener).open();
            }
        });
    }

    /**
     * 要打开的网址
     */
    protected String getPageUrl() {
        return getIntent().getStringExtra("PageUrl");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this forward to finish shares that come back through another app's
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // The same result also goes to the bridge, which uses the request code and data for photos
        // requested from the page.
        jsInterface.loadPhoto(webView, requestCode, data);
    }

    /**
     * Reports the outcome of the share started by shareBoardlistener with a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            toast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toast("分享已取消");
        }
    };

    /**
     * Called when a platform is tapped on the board opened by the share button; it builds the
     * actual share for that one platform.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The title is read when the platform is tapped, so it reflects the page loaded at
            // that moment.
            new ShareAction(WebPageActivity.this)
                    .setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withTitle(webView.getTitle())
                    .withText(pageUrl)
                    .withMedia(new UMImage(WebPageActivity.this, R.drawable.share_logo))
                    .withTargetUrl(pageUrl)
                    .share();
        }
    };
}
