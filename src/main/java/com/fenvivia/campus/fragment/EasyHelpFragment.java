/*
 * Hosts a WebView that loads a page bundled in the app's assets and exposes a JSInterface object
 * to that page's scripts. onCreateView configures the WebView, links the interface back to the
 * host activity and this fragment, then loads the page. The two public methods later reload the
 * page or pass photo results to the interface.
 */
package com.fenvivia.campus.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fenvivia.campus.R;
import com.fenvivia.campus.activity.MainActivity;

/**
 * 帮帮忙（第2个标签）：加载应用自带的网页，页面通过 JSInterface 调用应用
 */
public class EasyHelpFragment extends Fragment {
    public static final String PAGE_URL = "file:///android_asset/index.html";

    public MainActivity paraentFrag;
    private WebView webView;
    private JSInterface jsInterface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_easyhelp, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // The interface receives both the activity and this fragment before it is registered, so
        // calls from the page can reach either one.
        jsInterface = new JSInterface();
        jsInterface.paraentActivity = getActivity();
        jsInterface.easyHelpFragment = this;
        webView.addJavascriptInterface(jsInterface, "JSInterface");
        webView.setWebViewClient(new PageWebViewClient(getActivity()));
        webView.loadUrl(PAGE_URL);
        return view;
    }

    /**
     * 点击底部标签时回到首页
     */
    public void setViewPagerPosition() {
        if (webView != null) {
            webView.loadUrl(PAGE_URL);
        }
    }

    /**
     * 选好或拍好的照片交给页面（JSInterface.loadPhoto）
     */
    public void loadSdPhoto(int requestCode, Intent data) {
        // Depends on onCreateView having run, because jsInterface and webView are both created
        // there.
        jsInterface.loadPhoto(webView, requestCode, data);
    }
}
