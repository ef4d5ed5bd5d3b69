/*
 * Shows the school's finance pages in an embedded web view for one selected month, with the title
 * bar acting as a month picker. The page URL is built from the school id plus the first and last
 * day of the month held in currentDate and calendar. When the month changes, the URL is rebuilt
 * for the same page type. After each page finishes loading, pageType and the title bar are updated
 * by matching the page's URL path. Back and back-press call the page's toIndex script instead of
 * leaving, unless loading has failed. A main-frame load error goes through messageHandler and
 * swaps in a bundled error page, and the "记账" button opens FinanceAccountActivity, reloading this
 * page when it returns.
 */
package com.telvorix.educationinformation.activity.officework;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.common.MainApplication;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * @description 财务页面
 */
public class FinanceActivity extends BaseBussActivity {
    private WebView webView;
    private String url;
    private Calendar calendar = Calendar.getInstance();
    private Date today = new Date();
    private String currentDate;
    private String beginDate;
    private String endDate;
    /**
     * Cleared on the first message with what 200 in messageHandler, which picks the loading branch
     * used for that first reload.
     */
    private boolean firstLoad = true;
    private LinearLayout loadingLayout;
    private CircularProgressView loadingView;

    private ArrayList<String> functions;
    private ModuleButtonDao moduleButtonDao;
    /**
     * 0 is index, 1 is income, 2 is expenditure; it is set in onPageFinished and read when a new
     * month is chosen, so the reload stays on the same kind of page.
     */
    private int pageType;

    /**
     * Once set, back and back-press leave the activity instead of calling the page's toIndex
     * script; nothing in this class clears it.
     */
    private boolean loadFailed;//html页面是否加载失败

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_finance);
    }

    @Override
    public void findViews() {
        super.findViews();
        webView = (WebView) findViewById(R.id.sub_finance_web);
        loadingLayout = (LinearLayout) findViewById(R.id.layoutload);
        loadingView = (CircularProgressView) findViewById(R.id.ivLoad);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initData() {
        super.initData();
        moduleButtonDao = new ModuleButtonDao(activity);
        // Button codes for the logged-in role and module; "ADD" decides whether the "记账" button is
        // shown, here and again whenever the index page finishes loading.
        functions = moduleButtonDao.getButtonCodes(loginRoleId, moduleId);

        if (null != functions && functions.contains("ADD")) {
            rightButton.setText("记账");
            rightButton.setVisibility(View.VISIBLE);
        }

        currentDate = DateUtils2.formatDate(today, "yyyy-MM-dd");
        Drawable arrow = getResources().getDrawable(R.drawable.triangle_down_gray);
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, arrow, null);
        titleText.setClickable(true);
        titleText.setText(DateUtils2.formatDate(today, "yyyy-MM"));
        titleText.setTextColor(getResources().getColor(R.color.black_1));
        // calendar and currentDate must refer to the same month before computeMonthRange, which
        // takes the year and month from currentDate but the day count from calendar.
        calendar.setTime(today);

        computeMonthRange();

        // The web view stays hidden behind the spinner until ProgressChromeClient sees progress
        // 100.
        showPageLoading();
        url = MainApplication.baseUrl + "/EducationInformation/finance/index.do?schoolid=" + schoolId + "&begintime=" + beginDate + "&endtime=" + endDate;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);

        // 支持缩放
        settings.setSupportZoom(true);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDefaultTextEncodingName("utf-8");
        // 开启 Application Caches 功能
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Pages can call finish.moduleClick() to close this activity; returnHome is exposed too.
        webView.addJavascriptInterface(new JsReturnHomeObj(), "returnHome");
        webView.addJavascriptInterface(new Finish(), "finish");
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());

        webView.loadUrl(url);
        webView.loadUrl(url);
    }

    /**
     * Takes the year and month from currentDate and the last day from calendar, so the month's
     * length is correct. For example, a currentDate of "yyyy-06-15" with calendar set to June
     * gives beginDate "yyyy-06-01" and endDate "yyyy-06-30". The result depends on currentDate
     * having the dash-separated yyyy-MM-dd shape.
     */
    public void computeMonthRange() {
        String[] dateArr = currentDate.split("-");
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        beginDate = dateArr[0] + "-" + dateArr[1] + "-01";
        endDate = dateArr[0] + "-" + dateArr[1] + "-" + maxDay;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(titleClickListener);
        titleText.setOnClickListener(titleClickListener);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the page loaded, back returns the web content to the index view for the
                // current month instead of closing, passing dates without dashes (for example
                // "yyyy-06-01" becomes "yyyy0601").
                if (loadFailed) {
                    finish();
                } else {
                    webView.loadUrl("javascript:toIndex(" + schoolId + ",'" + beginDate.replaceAll("-", "") + "','" + endDate.replaceAll("-", "") + "')");
                }
            }
        });
    }

    /**
     * Hides the web view and starts the spinner; the reverse happens in onProgressChanged when the
     * load reaches 100.
     */
    private void showPageLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadingView.startAnimation();
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar back button: leave only if the page failed to load, otherwise
        // ask the page to go back to its index.
        if (loadFailed) {
            super.onBackPressed();
        } else {
            webView.loadUrl("javascript:toIndex(" + schoolId + ",'" + beginDate.replaceAll("-", "") + "','" + endDate.replaceAll("-", "") + "')");
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // Request code 100 is the one used to start FinanceAccountActivity, so returning from
        // bookkeeping reloads the current URL to show new entries.
        if (requestCode == 100) {
            webView.loadUrl(url);
        }
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_tvTitle:
                    //月份选择
                    TimePickerDialog mDialogYearMonth = new TimePickerDialog.Builder()
                            .setCallBack(new OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                    Date date = new Date();
                                    date.setTime(millseconds);
                                    // The picked month is written to calendar and currentDate
                                    // together, because computeMonthRange reads one from each.
                                    calendar.setTime(date);
                                    currentDate = DateUtils2.formatDate(date, "yyyy-MM-dd");
                                    titleText.setText(DateUtils2.formatDate(date, "yyyy-MM"));
                                    computeMonthRange();
                                    showPageLoading();
                                    // The page type recorded by the last finished load picks which
                                    // of the three list pages to rebuild. After a detail page,
                                    // pageType keeps the value of the list page seen before it.
                                    switch (pageType) {
                                        case 0:///EducationInformation的html页面
                                            url = MainApplication.baseUrl + "/EducationInformation/finance/index.do?schoolid=" + schoolId + "&begintime=" + beginDate + "&endtime=" + endDate;
                                            break;
                                        case 1:
                                            url = MainApplication.baseUrl + "/EducationInformation/finance/income.do?schoolid=" + schoolId + "&begintime=" + beginDate + "&endtime=" + endDate;
                                            break;
                                        case 2:
                                            url = MainApplication.baseUrl + "/EducationInformation/finance/expenditure.do?schoolid=" + schoolId + "&begintime=" + beginDate + "&endtime=" + endDate;
                                            break;
                                    }
                                    webView.loadUrl(url);
                                }
                            })
                            .setCancelStringId("取消")
                            .setSureStringId("确定")
                            .setTitleStringId("选择日期")
                            .setYearText(" 年")
                            .setMonthText(" 月")
                            .setCyclic(true)
                            .setCurrentMillseconds(calendar.getTimeInMillis())
                            .setMinMillseconds(System.currentTimeMillis() - 630720000000l)
                            .setThemeColor(getResources().getColor(R.color.green_1))
                            .setType(Type.YEAR_MONTH)
                            .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                            .setWheelItemTextSize(14)
                            .build();
                    mDialogYearMonth.show(getSupportFragmentManager(), "1");
                    break;
                case R.id.common_title_tv_btn:
                    // Started for a result so onActivityResultData can refresh the page with the
                    // matching request code 100.
                    Intent intent = new Intent(activity, FinanceAccountActivity.class);
                    startActivityForResult(intent, 100);
                    break;
            }
        }
    };

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Reveals the web view only on a complete load; partial progress leaves the spinner
            // showing.
            if (newProgress == 100) {
                loadingLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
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

    private class PageViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images or scripts are ignored; only a main-frame
            // failure, or one with no request object, triggers the error page.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            // The message is handled on the thread the handler was created on, so the error page
            // is loaded from there rather than from this callback.
            Message msg = new Message();
            msg.what = 1;
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!StringUtil.isEmpty(url)) {
                // The order of these checks matters only for overlapping paths;
                // "/finance/show_income" does not contain "/finance/income", so detail pages fall
                // through to their own branches.
                if (url.contains("/finance/income")) {
                    rightButton.setVisibility(View.GONE);
                    pageType = 1;
                    Drawable arrow = getResources().getDrawable(R.drawable.triangle_down_gray);
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    titleText.setCompoundDrawables(null, null, arrow, null);
                    titleText.setClickable(true);
                    titleText.setText(DateUtils2.formatDate(DateUtils2.parseDate(currentDate, "yyyy-MM-dd"), "yyyy-MM"));
                    titleText.setTextColor(getResources().getColor(R.color.black_1));
                } else if (url.contains("/finance/expenditure")) {
                    rightButton.setVisibility(View.GONE);
                    pageType = 2;
                    Drawable arrow = getResources().getDrawable(R.drawable.triangle_down_gray);
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    titleText.setCompoundDrawables(null, null, arrow, null);
                    titleText.setClickable(true);
                    titleText.setText(DateUtils2.formatDate(DateUtils2.parseDate(currentDate, "yyyy-MM-dd"), "yyyy-MM"));
                    titleText.setTextColor(getResources().getColor(R.color.black_1));
                } else if (url.contains("/finance/show_income")) {
                    rightButton.setVisibility(View.GONE);
                    titleText.setCompoundDrawables(null, null, null, null);
                    titleText.setClickable(false);
                    titleText.setText("收入明细");
                } else if (url.contains("/finance/show_expenditure")) {
                    rightButton.setVisibility(View.GONE);
                    titleText.setCompoundDrawables(null, null, null, null);
                    titleText.setClickable(false);
                    titleText.setText("支出明细");
                } else if (url.contains("/finance/index")) {
                    pageType = 0;
                    if (null != functions && functions.contains("ADD")) {
                        rightButton.setText("记账");
                        rightButton.setVisibility(View.VISIBLE);
                    }
                    Drawable arrow = getResources().getDrawable(R.drawable.triangle_down_gray);
                    arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
                    titleText.setCompoundDrawables(null, null, arrow, null);
                    titleText.setClickable(true);
                    titleText.setText(DateUtils2.formatDate(DateUtils2.parseDate(currentDate, "yyyy-MM-dd"), "yyyy-MM"));
                    titleText.setTextColor(getResources().getColor(R.color.black_1));
                }
            }
        }
    }

    private final class JsReturnHomeObj {

        @JavascriptInterface
        public void returnHomeOnClick() {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    private final class Finish {

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void moduleClick() {
            // Work for the page is posted to the main looper, so finish is called on the UI thread
            // and not on the thread that runs script-bridge calls.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

    }

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any code other than 200 marks the load as failed and shows the bundled error page;
            // 200 loads the current URL again.
            if (msg.what != 200) {
                loadFailed = true;
                webView.loadUrl("file:///android_asset/error.html");
            } else {
                if (firstLoad) {
                    firstLoad = false;
                    webView.loadUrl(url);
                    webView.loadUrl(url);

                } else {
                    webView.loadUrl(url);
                }
            }
        }
    };
}
