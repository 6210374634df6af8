/*
 * Hosts one web page in a WebView. initView reads the title and url extras, turns on JavaScript
 * and DOM storage, and loads the url only if one was given. The back key walks the WebView's
 * history before it lets the activity close, and onDestroy detaches and destroys the WebView.
 */
package com.torsazo.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torsazo.BaseActivity;
import com.torsazo.R;

/**
 * Shows a web page inside the app. Extras: "url" the page to load, "title" the screen title.
 * Links open in the same WebView, and back steps through its history before closing.
 */
public class BaseWebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void initView(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        // A missing title extra becomes an empty title instead of null.
        setTitle(title == null ? "" : title);
        setContentView(R.layout.activity_base_web_view);
        webView = find(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内跳转留在本 WebView，不打开外部浏览器
        webView.setWebViewClient(new WebViewClient());
        // Without a url the WebView stays blank, because nothing else is loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // webView is set to null in onDestroy, so this check keeps a late key event from touching
        // a destroyed view.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of its parent before destroy() so the view tree no longer
            // holds it.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
