/*
 * Loads the page given in the "URL" extra into a platform WebView with JavaScript and DOM storage
 * turned on. The chrome client copies each page's title into the base class title bar. Back steps
 * through the view's history first and closes the screen only when no earlier page remains.
 */
package com.telvorix.educationinformation.activity.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;

/**
 * 网页：shows the page whose address comes in the "URL" extra (growth albums, safety pages).
 */
public class WebViewOneActivity extends BaseBussActivity {

    private WebView webView;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_web_view_one);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        webView = (WebView) findViewById(R.id.web_view_one_webview);
    }

    @Override
    public void initData() {
        super.initData();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps clicked links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
