/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the webType intent extra, under a
 * title taken from the title extra. onCreate binds the views first and then configures the
 * WebView. Its clients keep link navigation inside the view and drive the progress bar, while the
 * back key walks the page history before closing the screen.
 */
package com.telvorix.educationinformation.activity.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvorix.educationinformation.R;

/**
 * 功能：用户协议、隐私协议、个人隐私信息、
 */
public class UserWebActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressBar progressBar;
    protected LinearLayout backButton;
    private TextView titleView;

    private String webType = "";
    private String pageTitle = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.club_web_view);
        initViews();
        initWebView();
    }

    public void initViews(){
        backButton = (LinearLayout) findViewById(R.id.common_title_btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.common_title_tvTitle);
        webView = (WebView) findViewById(R.id.wv_vip);
        progressBar = (ProgressBar) findViewById(R.id.web_view_process);

    }

    public void initWebView(){
        // Both extras may be absent. setText with null shows an empty title, and an unmatched or
        // null webType leaves the WebView blank because none of the equals checks pass.
        pageTitle = getIntent().getStringExtra("title");
        titleView.setText(pageTitle);
        webType = getIntent().getStringExtra("webType");
        //setting 属性
        WebSettings settings = webView.getSettings();
        //启用Javascript交互
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new UserWebViewClient());
        webView.setWebChromeClient(new UserWebChromeClient());
        // Literal on the left of equals, so a null webType simply matches nothing.
        if("userAgree".equals(webType)){
            webView.loadUrl("file:///android_asset/agreement.html");
        }else if("privacy".equals(webType)){
            webView.loadUrl("file:///android_asset/privacy.html");
        }else if("facePrivacy".equals(webType)){
            webView.loadUrl("file:///android_asset/facePrivacy.html");
        }

    }


    //webViewClient 重写
    private class UserWebViewClient extends WebViewClient {
        /**
         * Returning the base result lets this WebView load every link itself rather than handing
         * it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    private class UserWebChromeClient extends WebChromeClient{

        /**
         * Empty body: the page's own title never replaces the one set from the intent extra.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar tracks load progress and is hidden once progress reaches 100.
            progressBar.setProgress(newProgress);
            if(newProgress == 100){
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The WebView's history is popped first; only when there is no earlier page does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  //表示按返回键 时的操作
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
