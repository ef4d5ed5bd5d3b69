package com.telvorix.educationinformation.activity.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 线上云大学：the college's web pages (courses, articles, adverts, the user's collection) opened with
 * the page address in the "URL" extra. The title bar shows the page's title; its back arrow and
 * the back key go back through the visited pages, then close the screen.
 */
public class MainCollegeActivity extends BaseBussActivity {

    private WebView webView;
    private TextView titleView;
    private ImageView backImage;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.main_college_webview);
        activity = this;
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        webView = (WebView) findViewById(R.id.my_web);
        titleView = (TextView) findViewById(R.id.tvTitle);
        backImage = (ImageView) findViewById(R.id.common_title_left_img);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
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
