/*
 * Shows a help page in a Tencent SDK WebView, loading the URL passed as the "URL" extra with
 * JavaScript and DOM storage turned on. Loading progress drives a progress bar that is hidden at
 * 100. The screen is left in two ways: the hardware back key, and moduleClick called from page
 * script through the object registered as "goBack". Both start MyHeathActivity, finish this
 * activity and play the same enter animation.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.mine.MyHeathActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 蓝牙设备使用帮助页面
 *
 */
public class BlueToothHelpActivity extends BaseBussActivity {
    private WebView webView;
    private Intent intent;
    /**
     * Stays null when the activity starts without an intent; initData reads it from the "URL"
     * extra.
     */
    private  String url = null;
    private ProgressBar progressBar;//进度条
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.notitle_club_webview);
        activity = BlueToothHelpActivity.this;
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        webView = (WebView) findViewById(R.id.wv_vip);
        progressBar = (ProgressBar) findViewById(R.id.web_view_process);
    }

    @Override
    public void initData() {
        super.initData();
        intent = getIntent();
        if(intent !=null){
            url = intent.getStringExtra("URL");
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);  // 设置WebView属性，能够执行Javascript脚本
        settings.setAllowFileAccess(true);    // 设置可以访问文件
        settings.setBuiltInZoomControls(false);//设置是否使用内置的缩放机制
        settings.setSupportZoom(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setDomStorageEnabled(true);
        //将java对象映射到js脚本中
        webView.addJavascriptInterface(new goBack(), "goBack");
        webView.setWebViewClient(new HelpWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        // Loading starts after both clients are set, so the first page's progress reaches the
        // progress bar.
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true so the key is consumed; every other key goes to the superclass.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back never steps through the page's history; it always opens MyHeathActivity and
                // closes this screen.
                Intent intent = new Intent(activity, MyHeathActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.a5, 0);
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    //进度条
    private class ProgressWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // The bar is hidden once the page reports 100 and is not shown again for later loads
            // in this screen.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String s) {
        }

        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsConfirm(webView, s, s1, jsResult);
        }
    }

    private class HelpWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
            // Returns the superclass result, so link handling is left to the WebView's default.
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    //将java中的方法映射到js中，此方法就是js中点击之后调用的方法
    private final class goBack {
        @JavascriptInterface
        public void moduleClick() {
            Intent intent = new Intent(activity, MyHeathActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.a5, 0);
        }
    }
}
