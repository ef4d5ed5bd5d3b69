/*
 * Shows a web shop as a stack of WebViews layered in one FrameLayout, where each new link opens a
 * new page on top. initData builds the start URL, adding an encoded teacher token when the URL is
 * on the API host, and loadMallPage puts the first WebView at the bottom. MallWebViewClient sends
 * every URL not yet in loadedUrls to openSubPage, which stacks a new WebView and makes it
 * mallWebView. The back button and system back first call the top page's toUrl(); unless it
 * answers "true", the top view is popped and the title and buttons follow the page now on top.
 * JavaScript bridges let pages set the title and open native wallet or flowers screens, and
 * returning from the wallet calls refresh() in the pages.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.mine.FlowersDetailActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildMallActivity extends BaseBussActivity {
    /**
     * Set in initLayout to the activity being created, so it points at the most recent one.
     */
    public static ChildMallActivity instance;

    private TextView titleView;
    /**
     * mainWebView is the bottom shop page; mallWebView is the topmost sub-page, or null when only
     * the main page is shown; rubbishWebView is the sub-page whose URL contains toRubbishGame.
     */
    private WebView mainWebView, mallWebView, rubbishWebView;
    private ImageView searchButton, backButton, closeButton;
    private ChildMallActivity context;
    private FrameLayout webContainer;
    /**
     * URL of the page most recently popped by a back step, or after an order-details pop, the URL
     * now last in loadedUrls.
     */
    private String lastUrl;
    /**
     * Holds 100 only when the launching intent passed mes 100; onActivityResult then also
     * refreshes the main page.
     */
    private int mesCode;
    /**
     * URLs opened as sub-pages, in stacking order, so the last entry belongs to the top WebView
     * and is removed whenever that view is popped.
     */
    private List<String> loadedUrls = new ArrayList<String>();
    private int childCount = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.club_webview2);
        context = this;
        setShowTitleBar(false);
        setAutoInitToast(false);
        // Published before findViews and initData run, so other code can reach this activity as
        // soon as it starts.
        instance = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        searchButton = (ImageView) findViewById(R.id.common_title_btnSearch);
        searchButton.setVisibility(View.VISIBLE);
        closeButton = (ImageView) findViewById(R.id.common_title_left_img1);
        backButton = (ImageView) findViewById(R.id.common_title_left_img);
        titleView = (TextView) findViewById(R.id.common_title_tvTitle);
        webContainer = (FrameLayout) findViewById(R.id.framelayout_main);
    }

    @Override
    public void initData() {
        super.initData();

        String url = "";
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("Url");
            // mes and isCollege only decide whether mesCode becomes 100; any other value leaves it
            // at 0.
            int mes = intent.getIntExtra("mes", 0);
            boolean isCollege = intent.getBooleanExtra("isCollege", false);
            if (mes == 8 || isCollege || mes == 100) {
                if (mes == 100)
                    mesCode = mes;
            }
        }

        // Raw token text is sys_token plus sys_id, and sys_id joins school id, user id, the
        // literal 1 and teacher id with underscores; it is passed through Base64Utils.encode
        // before going into a URL.
        String activeToken = "sys_token=" + teacherData.getToken() + "&sys_id=" + teacherData.getSchoolid() + "_"
                + teacherData.getUsersid() + "_1_" + teacherData.getTeacherid();
        String mainUrl = AppConfig.apiBaseUrl + "EducationInformation/shop/index.jhtml?token="
                + new String(Base64Utils.encode(activeToken.getBytes()));

        // An empty Url extra opens the shop index; a Url on the API host gets the token added; a
        // Url on any other host is loaded unchanged.
        if (StringUtil.isEmpty(url)) {
            url = mainUrl;
        } else if (isAppServerUrl(url)) {
            // Picks the separator so the token is added as an extra query parameter: "…/page?x=1"
            // becomes "…/page?x=1&token=…", while "…/page" becomes "…/page?token=…".
            if (url.indexOf("?") > -1)
                url = url + "&token=" + new String(Base64Utils.encode(activeToken.getBytes()));
            else
                url = url + "?token=" + new String(Base64Utils.encode(activeToken.getBytes()));
        }
        loadMallPage(url);

    }

    /**
     * Compares the host of the URL with the host of AppConfig.apiBaseUrl, ignoring case; a URL
     * with no host, such as a relative path, gives null and so returns false.
     */
    private static boolean isAppServerUrl(String url) {
        String baseHost = Uri.parse(AppConfig.apiBaseUrl).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && host != null && baseHost.equalsIgnoreCase(host);
    }

    /**
     * 加载商城页面
     */
    public void loadMallPage(final String url) {
        // A new WebView is made each time and stored in mainWebView; it must exist before onResume
        // and onDestroy, which use it without a null check.
        mainWebView = new WebView(this);
        WebSettings updateSetting = mainWebView.getSettings();// 获取WebSettings
        updateSetting.setJavaScriptEnabled(true);// 设置支持使用JavaScript脚本
        updateSetting.setAllowFileAccess(true);// 设置支持使用文件访问权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            updateSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        updateSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        updateSetting.setDefaultTextEncodingName("utf-8");
        updateSetting.setAppCacheEnabled(true); // 设置启动缓存
        updateSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        updateSetting.setDomStorageEnabled(true);
        updateSetting.setMediaPlaybackRequiresUserGesture(false);
        // Each bridge is exposed under the name the page's script calls, and each has a
        // moduleClick method.
        mainWebView.addJavascriptInterface(new getBean(), "getBean");
        mainWebView.addJavascriptInterface(new setTitle(), "setTitle");
        mainWebView.addJavascriptInterface(new openFlowerRoot(), "openFlowerRoot");
        // Sharing MallWebViewClient means links clicked in the main page also open as stacked
        // sub-pages.
        mainWebView.setWebViewClient(new MallWebViewClient());
        mainWebView.setWebChromeClient(new MallChromeClient());
        mainWebView.loadUrl(url);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("role", "" + teacherData.getRoles().get(0).getRolename());

        // Added as the first child of the container, so it stays at index 0 under every sub-page.
        webContainer.addView(mainWebView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mainWebView.setLayoutParams(params);

    }

    /**
     * 加载子页面
     */
    public void openSubPage(String url) {
        // Every sub-page gets its own WebView, so the page below keeps its state and shows again
        // when this one is popped.
        mallWebView = new WebView(this);
        WebSettings updateSetting = mallWebView.getSettings();// 获取WebSettings
        updateSetting.setJavaScriptEnabled(true);// 设置支持使用JavaScript脚本
        updateSetting.setAllowFileAccess(true);// 设置支持使用文件访问权限
        updateSetting.setBuiltInZoomControls(false);
        updateSetting.setSupportZoom(false);
        updateSetting.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            updateSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        updateSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        updateSetting.setDefaultTextEncodingName("utf-8");
        updateSetting.setAppCacheEnabled(true); // 设置启动缓存
        updateSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        updateSetting.setDomStorageEnabled(true);
        mallWebView.addJavascriptInterface(new getBean(), "getBean");
        mallWebView.addJavascriptInterface(new openFlowerRoot(), "openFlowerRoot");
        mallWebView.addJavascriptInterface(new setTitle(), "setTitle");
        mallWebView.setWebViewClient(new MallWebViewClient());
        mallWebView.setWebChromeClient(new MallChromeClient());
        mallWebView.loadUrl(url);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("role", "" + teacherData.getRoles().get(0).getRolename());
        // Added last, so it covers the earlier pages and becomes the child the back logic removes
        // first.
        webContainer.addView(mallWebView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mallWebView.setLayoutParams(params);
        // Remembers the game page so that popping it, or closing the activity, loads about:blank
        // into it.
        if ((url + "").contains("toRubbishGame")) {
            rubbishWebView = mallWebView;
            if (rubbishWebView != null) {
                rubbishWebView.resumeTimers();
                rubbishWebView.onResume();
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        searchButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks the main page to run its own toSearch(); the returned value is ignored.
                mainWebView.evaluateJavascript("toSearch()", new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    private void handleResult(String value) {

                    }

                });
            }

        });

        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mallWebView != null) {
                    // toUrl() lets the top page handle back itself: a "true" result stops here,
                    // while any other result, including a missing function, pops a native page.
                    mallWebView.evaluateJavascript("toUrl()", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            handleResult(value);
                        }

                        private void handleResult(String result) {
                            if (!"true".equals(result)) {
                                childCount = webContainer.getChildCount();
                                Log.i("dai", childCount + "^^");
                                // With three children (main, A, B), B at index 2 is removed and A
                                // becomes mallWebView; with two, the sub-page goes and mallWebView
                                // becomes null, so the next back press finishes the activity.
                                if (childCount > 1) {
                                    WebView webView = (WebView) webContainer.getChildAt(childCount - 1);
                                    if (webView != null) {
                                        lastUrl = webView.getUrl();
                                    }
                                    webContainer.removeViewAt(childCount - 1);
                                    mallWebView = childCount > 2 ? (WebView) webContainer.getChildAt(childCount - 2) : null;
                                    // Keeps loadedUrls in step with the stack, so the popped URL
                                    // can be opened again as a new sub-page later.
                                    loadedUrls.remove(loadedUrls.size() - 1);
                                    // Leaving an order-details page starts one more back step at
                                    // once, so the page beneath it is popped too.
                                    if (!StringUtil.isEmpty(lastUrl) && lastUrl.contains("getOrderDetails.jhtml")) {
                                        if (loadedUrls.size() > 0) {
                                            lastUrl = loadedUrls.get(loadedUrls.size() - 1);
                                        }
                                        backButton.performClick();
                                    }
                                    WebView curWebView = (WebView) webContainer.getChildAt(webContainer.getChildCount() - 1);
                                    // The title is copied from the page now on top only when it
                                    // does not contain "shop/"; search and close buttons show only
                                    // on the shop index opened with a token.
                                    if (curWebView.getTitle().indexOf("shop/") == -1) {
                                        titleView.setText(curWebView.getTitle());
                                        if (curWebView.getUrl().contains("/EducationInformation/shop/index.jhtml?token=")) {
                                            searchButton.setVisibility(View.VISIBLE);
                                            closeButton.setVisibility(View.VISIBLE);
                                        } else {
                                            searchButton.setVisibility(View.GONE);
                                            closeButton.setVisibility(View.GONE);
                                        }
                                    }
                                    // Blanks the popped game page so its content stops running
                                    // once it leaves the screen.
                                    if (rubbishWebView != null && rubbishWebView == webView) {
                                        Log.i("dai", "rubbish33333333333");
                                        rubbishWebView.loadUrl("about:blank");
                                    }
                                } else {
                                    finish();
                                }
                            }
                        }

                    });
                } else {
                    finish();
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Blanks the game page before finishing so its content stops at once.
                if (rubbishWebView != null) {
                    Log.i("dai", "rubbish1111111111");
                    rubbishWebView.loadUrl("about:blank");
                }
                finish();
            }
        });

    }

    private class MallWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = true;
            if (!loadedUrls.contains(url)) {
                openSubPage(url);
                loadedUrls.add(url);
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }

    // 获取本地代码
    private final class getBean {
        @JavascriptInterface
        public void moduleClick() {

            // Bridge methods are called off the UI thread, so the wallet screen is started from a
            // main-looper Handler; request code 101 is what onActivityResult waits for.
            new Handler(getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    Intent mallInfo = new Intent(context, MyWalletActivity.class);
                    startActivityForResult(mallInfo, 101);
                }

            });
        }
    }

    // 获取本地代码
    private final class openFlowerRoot {
        @JavascriptInterface
        public void moduleClick() {
            // 点击模块,跳转到对应模块页面
            Intent intent = new Intent(ChildMallActivity.this, FlowersDetailActivity.class);
            startActivity(intent);
        }
    }

    // 获取本地代码
    private final class setTitle {
        @JavascriptInterface
        public void moduleClick(final String title) {

            // Title and button changes touch views, so they are posted to the main thread; an
            // empty title changes nothing.
            new Handler(getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                        // Button visibility depends on the main page's URL, not on the page that
                        // called the bridge.
                        if (mainWebView.getUrl().contains("/EducationInformation/shop/index.jhtml?token=")) {
                            searchButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.VISIBLE);
                        } else {
                            searchButton.setVisibility(View.GONE);
                            closeButton.setVisibility(View.GONE);
                        }
                    }
                }

            });
        }
    }

    @Override
    public void onBackPressed() {
        // Same back step as the title-bar back button: ask the top page's toUrl(), then pop one
        // WebView or finish when only the main page is left.
        if (mallWebView != null) {
            mallWebView.evaluateJavascript("toUrl()", new ValueCallback<String>() {

                @Override
                public void onReceiveValue(String value) {
                    handleResult(value);
                }

                private void handleResult(String result) {
                    if (!"true".equals(result)) {
                        childCount = webContainer.getChildCount();
                        if (childCount > 1) {
                            WebView webView = (WebView) webContainer.getChildAt(childCount - 1);
                            if (webView != null) {
                                lastUrl = webView.getUrl();
                            }
                            webContainer.removeViewAt(childCount - 1);
                            mallWebView = childCount > 2 ? (WebView) webContainer.getChildAt(childCount - 2) : null;
                            loadedUrls.remove(loadedUrls.size() - 1);
                            if (!StringUtil.isEmpty(lastUrl) && lastUrl.contains("getOrderDetails.jhtml")) {
                                if (loadedUrls.size() > 0) {
                                    lastUrl = loadedUrls.get(loadedUrls.size() - 1);
                                }
                                backButton.performClick();
                            }
                            WebView curWebView = (WebView) webContainer.getChildAt(webContainer.getChildCount() - 1);
                            if (curWebView.getTitle().indexOf("shop/") == -1) {
                                titleView.setText(curWebView.getTitle());
                                if (curWebView.getUrl().contains("/EducationInformation/shop/index.jhtml?token=")) {
                                    searchButton.setVisibility(View.VISIBLE);
                                    closeButton.setVisibility(View.VISIBLE);
                                } else {
                                    searchButton.setVisibility(View.GONE);
                                    closeButton.setVisibility(View.GONE);
                                }
                            }
                            if (rubbishWebView != null && rubbishWebView == webView) {
                                Log.i("dai", "rubbish22222222222");
                                rubbishWebView.loadUrl("about:blank");
                            }
                        } else {
                            finish();
                        }
                    }
                }

            });
        } else {
            finish();
        }
    }

    private class MallChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {// 返回网页标题
            // Skips empty titles and any title that is a substring of the page's own URL, so the
            // bar shows only a real page title.
            if (!TextUtils.isEmpty(title) && !view.getUrl().contains(title)) {
                titleView.setText(title);
                if (view.getUrl().contains("/EducationInformation/shop/index.jhtml?token=")) {
                    searchButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 is the wallet screen; on return, refresh() is run in the top sub-page and,
        // when mesCode is 100, in the main page.
        if (requestCode == 101) {
            if (mesCode == 100 && mainWebView != null) {
                mainWebView.loadUrl("javascript: refresh()");
            }
            if (mallWebView != null) {
                mallWebView.loadUrl("javascript: refresh()");
            }
        }
    }

	@Override
	protected void onDestroy() {
		mainWebView.destroy();
		mainWebView = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeTimers acts on all WebViews in the process, not only the main one.
		mainWebView.resumeTimers();
		mainWebView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
}
