/*
 * Shows a web page whose address arrives in the launching intent's "urlStr" extra, and lets that
 * page's JavaScript close the screen or open a share dialog. initData configures the WebView with
 * JavaScript, DOM storage and an app cache in the app's cache directory. It then registers four
 * bridge objects under the names "android", "goBack", "shareTo" and "shareClick", loads the URL,
 * and installs a client that records the page title once loading finishes. Both share bridges post
 * their dialog onto the main looper, and the "shareClick" bridge reuses the recorded title as both
 * the share title and the share text.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.component.ShareDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SafeManageKnowledge extends BaseBussActivity
{
    /**
     * Title of the most recently finished page, written in onPageFinished and read by the
     * shareClick bridge; it stays null until a page has finished loading.
     */
    private String pageTitle;

    @Override
    public void initLayout()
    {
        super.initLayout();
        setShowTitleBar(false);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_knowledge);
    }

    @Override
    public void findViews()
    {
        super.findViews();
    }

    @Override
    public void initData()
    {
        super.initData();

        WebView webView = (WebView) findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);

        // Returning false from both overloads lets the WebView load each navigated URL itself;
        // this client is in effect only until the client installed after loadUrl replaces it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }
        });
        // 缓存
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 缓存文件最大值（8M）
        webSettings.setAppCacheMaxSize(8388608L);
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        // Each bridge object is reachable from page scripts under the given name; the "android"
        // and "goBack" bridges both just close this activity.
        webView.addJavascriptInterface(new JavaScriptinterface(this), "android");
        // 绑定goBack
        webView.addJavascriptInterface(new GoBackBridge(), "goBack");
        // 绑定shareTo
        webView.addJavascriptInterface(new ShareToBridge(), "shareTo");

        webView.addJavascriptInterface(new shareClick(), "shareClick");

        // The URL comes only from the launching intent; the caller must put it in the "urlStr"
        // extra.
        webView.loadUrl(getIntent().getStringExtra("urlStr"));

        // A WebView keeps one client at a time, so this replaces the client set above; its job is
        // to keep the loaded page's title for the share bridge.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, final String url) {
                pageTitle = view.getTitle();
            }
        });
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
    }

    public class JavaScriptinterface {

        Context context;

        /** Instantiate the interface and set the context */
        public JavaScriptinterface(Context c) {
            context = c;
        }

        /** Closes the page when called from the web page */
        @JavascriptInterface
        public void showToast(String toast) {
            finish();
        }

    }
    private final class shareClick {
        shareClick() {
        }
        @JavascriptInterface
        public void moduleClick(final String url) {
            Log.e("ShareClick",url);
            // Bridge calls can arrive off the UI thread, so the dialog is built and shown through
            // a Handler bound to the main looper.
            final Handler mainHandler = new Handler(SafeManageKnowledge.this.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {

                    // The URL passed by the script becomes the share link, pageTitle fills both
                    // title and text, and the image URL is empty.
                    new ShareDialog(activity,url, pageTitle, pageTitle, "", null, teacherData).setToggle(true).build()
                            .setCancelable(true).setCanceledOnTouchOutside(true).setCallback(null).show();

                }
            };
            mainHandler.post(myRunnable);

        }
    }
    private final class GoBackBridge {
        GoBackBridge() {
        }

        @JavascriptInterface
        public void moduleClick(String json) {
            // The JSON argument is ignored; any call closes the activity.
            finish();
        }
    }

    private final class ShareToBridge {
        ShareToBridge() {
        }

        @JavascriptInterface
        public void moduleClick(final String title, final String url, final String context, final String img_url) {
            new Handler(SafeManageKnowledge.this.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Unlike shareClick, every share field here comes from the script's own
                    // arguments.
                    new ShareDialog(activity, url, title, context, img_url, null, teacherData).setToggle(true).build()
                            .setCancelable(true).setCanceledOnTouchOutside(true).setCallback(null).show();
                }
            });

        }
    }

}
