/*
 * Shows an account-cancellation agreement page in a WebView loaded from the "URL" intent extra,
 * under a tick row the user must set before continuing. The agreed flag is flipped by the tick row
 * and read by the confirm button, which opens AccountCancelActivity only when it is true and
 * otherwise shows a toast. findViews has to run before initListeners and initData, because both
 * use the view fields it fills. A failed main-frame load is passed as a message to errorHandler,
 * which replaces the page with a bundled asset page.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CancelAgreementActivity extends BaseBussActivity {
    private WebView webView;
    private LinearLayout agreementLayout;
    private ImageView agreementImage;
    private Button confirmButton;
    /**
     * Replaced in initData by the "URL" extra, which is null when the starting intent did not
     * carry it.
     */
    private String url = "";

    /**
     * Starts false, so a confirm tap before any tap on the tick row only shows the toast.
     */
    private boolean agreed = false;

    //handler的actionType
    private static final int HANDLER_ACTION_TYPE_ERROR = 1;//错误页消息

    /**
     * A Handler built without a Looper binds to the thread that runs the field initialiser, here
     * the activity's thread, so the asset page is loaded on that thread in a later pass of its
     * message loop rather than inside the error callback.
     */
    private Handler errorHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only code 1 is handled; a message with any other what value is dropped.
            if (msg.what == HANDLER_ACTION_TYPE_ERROR) {
                webView.loadUrl("file:///android_asset/error_test.html");
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_cancel_agreement);
        setShowTitleBar(true);
        setAutoInitToast(false);
        // The listeners below use the base-class activity field as the Context for the Intent and
        // the toast.
        activity = this;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each tap flips the flag and sets the matching icon, so the image always shows the
        // current value of agreed.
        agreementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreed) {
                    agreed = false;
                    agreementImage.setImageResource(R.drawable.up_phone_not_selected);
                } else {
                    agreed = true;
                    agreementImage.setImageResource(R.drawable.up_phone_selected);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so Back from the next screen returns to this
                // agreement.
                if (agreed) {
                    startActivity(new Intent(activity, AccountCancelActivity.class));
                } else {
                    CommonUtils.showCustomToast(activity, "请先同意注销协议");
                }
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        // These lookups must happen before initListeners and initData dereference the fields.
        webView = (WebView) findViewById(R.id.my_web);
        agreementLayout = (LinearLayout) findViewById(R.id.ll_agreen_cancel);
        agreementImage = (ImageView) findViewById(R.id.iv_agreen_cancel);
        confirmButton = (Button) findViewById(R.id.cancel_btnEnter);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("账号注销");
        url = getIntent().getStringExtra("URL");
        WebSettings settings = webView.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);

        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDefaultTextEncodingName("utf-8");
        // 设置缓存
        settings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network even though app cache is switched on
        // above.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        // The client is set before loadUrl so that an error on the very first load reaches
        // onReceivedError.
        webView.setWebViewClient(new CancelAgreementActivity.CancelWebViewClient());


        webView.setWebChromeClient(new CancelAgreementActivity.CancelWebChromeClient());
        webView.loadUrl(url);
    }


    //WebViewClient
    private class CancelWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // A failed sub-resource such as an image or script returns here, so only a main-frame
            // failure swaps in the error page.
            if (!webResourceRequest.isForMainFrame()) {
                return;
            }
            // The message carries only what = 1, which is the single code errorHandler acts on.
            Message msg = new Message();
            msg.what = HANDLER_ACTION_TYPE_ERROR;
            errorHandler.sendMessage(msg);
        }
    }

    //WebChromeClient
    private class CancelWebChromeClient extends WebChromeClient {
        //加载进度改变了
        @Override
        public void onProgressChanged(WebView webView, int i) {
        }

        //标题变化了
        @Override
        public void onReceivedTitle(WebView webView, String s) {
        }

        /**
         * The alert, prompt and confirm overrides only call the default handlers, so page dialogs
         * behave as in a plain WebChromeClient.
         */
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
}
