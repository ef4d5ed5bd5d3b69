/*
 * Shows a web-based health module inside an embedded WebView, scoped to the signed-in school and
 * role. initData reads the role's button-permission codes, shows the loading spinner and sends
 * role and device details to fetch the teacher's classes. Both the success and failure callbacks
 * then call loadWebView, so the page loads only after that request has finished. Page scripts call
 * back through four JavaScript bridge objects, and each one posts its work to the main thread to
 * change the title, open a sub-module, close the screen or return home. loadModuleUrl builds the
 * next URL from the shared modulePath and eduunitId, and the title-bar class picker changes
 * eduunitId and reloads the current path.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.data.EduunitAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.StringPopup;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class HealthActivity extends BaseBussActivity {

    private WebView webView;

    // 加载页面
    private LinearLayout loadingLayout;
    private CircularProgressView loadingView;

    /**
     * Cleared by messageHandler the first time it handles a success message; both of its branches
     * reload moduleUrl.
     */
    private boolean isFirstLoad = true;
    /**
     * Address of the page last requested: the index page from loadWebView, then whatever
     * loadModuleUrl builds; messageHandler reloads it.
     */
    private String moduleUrl;
    // 是否加载失败
    private boolean loadFailed;

    // 权限判断
    private ModuleButtonDao moduleButtonDao;
    /**
     * Button codes granted to loginRoleId in moduleId, read in initData; Request.moduleClick
     * checks a page's permissionCode against this list, and a null list counts as no permission.
     */
    private ArrayList<String> permissions;

    /**************班级选择**************/
    private Dialog dialog;
    // 班级集合
    private List<EduunitData> eduunits;
    // 模块地址段
    private String modulePath;
    /**
     * Class id appended to modulePath by loadModuleUrl; set by the page, by the first server
     * class, or by the picker.
     */
    private int eduunitId;
    private Dialog waitDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_health);
    }

    @Override
    public void findViews() {
        super.findViews();
        webView = (WebView) findViewById(R.id.sub_finance_web);
        loadingLayout = (LinearLayout) findViewById(R.id.layoutload);
        loadingView = (CircularProgressView) findViewById(R.id.ivLoad);
    }

    @Override
    public void initData() {
        super.initData();
        // 判断用户有没有按钮的功能权限
        moduleButtonDao = new ModuleButtonDao(activity);
        // Loaded before any page exists, so permission checks from the first page request already
        // have the codes.
        permissions = moduleButtonDao.getButtonCodes(loginRoleId, moduleId);

        waitDialog = CommonUtils.createTaskDialog(activity,"请稍候...");

        // The spinner stays up until ProgressChromeClient sees 100 percent; reportDeviceInfo's
        // callbacks start the actual page load.
        showPageLoading();
        reportDeviceInfo();
    }

    private void loadWebView() {
        // 初始化WebView设置
        moduleUrl = MainApplication.baseUrl + "/EducationInformation/health/index.do?schoolid=" + schoolId + "&roleId="
                + loginRoleId;

        // JavaScript must be on for both the bridge objects below and the javascript:toIndex calls
        // made from the back handlers.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webView.setScrollContainer(false);
        webView.setScrollbarFadingEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置JS接口
        webView.addJavascriptInterface(new JsReturnHomeObj(), "returnHome");
        // Each object is visible to page scripts under the given global name, and only its
        // @JavascriptInterface methods can be called, e.g. request.moduleClick(path, name, id,
        // code).
        webView.addJavascriptInterface(new Change(), "change");
        webView.addJavascriptInterface(new Request(), "request");
        webView.addJavascriptInterface(new Finish(), "finish");

        // The client sends main-frame load errors to messageHandler; the chrome client reveals the
        // page when loading completes.
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.loadUrl(moduleUrl);

        webView.loadUrl(moduleUrl);
    }

    /**
     * Bridge the page calls to open a sub-module, passing a path fragment, the class name and id,
     * and an optional permission code.
     */
    private final class Request{
        @JavascriptInterface
        public void moduleClick(final String modulePath, final String eduunitName, final int eduunitId,
                                final String permissionCode){
            // Bridge methods run off the UI thread, so all title and load changes are posted to
            // the main looper.
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // An id of 0 means the page picked no class. The code falls back to the first
                    // server class: for the list [A (id 5), B (id 7)] the title becomes A and
                    // eduunitId becomes 5. An empty or missing list shows the no-class title and
                    // turns off the picker.
                    if (eduunitId == 0){
                        if (eduunits != null && !eduunits.isEmpty()){
                            EduunitData eduunitData = eduunits.get(0);
                            titleText.setText(eduunitData.getEduunitname());
                            titleText.setClickable(true);
                            Drawable drawable = getResources().getDrawable(R.drawable.triangle_down_gray);
                            // setCompoundDrawables draws nothing unless the drawable already has
                            // bounds, so they are set to its natural size first.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            titleText.setCompoundDrawables(null, null, drawable, null);
                            HealthActivity.this.eduunitId = eduunitData.getEduunitid();
                        }else{
                            titleText.setText("暂无班级");
                            titleText.setCompoundDrawables(null, null, null, null);
                            titleText.setClickable(false);
                        }
                    }else{
                        // A non-zero id from the page is used as given, and the title becomes a
                        // tappable picker with a down arrow.
                        titleText.setClickable(true);
                        Drawable drawable = getResources().getDrawable(R.drawable.triangle_down_gray);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        titleText.setCompoundDrawables(null, null, drawable, null);
                        titleText.setText(eduunitName);
                        HealthActivity.this.eduunitId = eduunitId;
                    }
                    // An empty path only updates the title. A module with no permission code opens
                    // at once. Otherwise the code must be in permissions: code X loads when the
                    // role holds [X, Y], and a null list always shows the no-permission toast.
                    if (!StringUtil.isEmpty(modulePath)){
                        if (StringUtil.isEmpty(permissionCode)){
                            HealthActivity.this.modulePath = modulePath;
                            loadModuleUrl();
                        }else{
                            if (permissions == null || !permissions.contains(permissionCode)){
                                CommonUtils.showShortToast(activity, "暂无权限");
                            }else{
                                HealthActivity.this.modulePath = modulePath;
                                loadModuleUrl();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 结束模块
     **/
    private final class Finish{
        /**
         * Lets the page close this activity; the call is posted to the main thread like the other
         * bridges.
         */
        @JavascriptInterface
        public void moduleClick(){
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    HealthActivity.this.finish();
                }
            });
        }
    }

    /** 替换标题 */
    private final class Change{
        /**
         * Replaces the title with text from the page and removes the picker arrow and its click.
         */
        @JavascriptInterface
        public void moduleClick(final String title){
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    titleText.setText(title);
                    titleText.setCompoundDrawables(null, null, null, null);
                    titleText.setClickable(false);
                }
            });
        }
    }

    /**
     * Exposed as returnHome; forwards the page's call to onReturnHome on the main thread.
     */
    private final class JsReturnHomeObj {
        @JavascriptInterface
        public void returnHomeOnClick() {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onReturnHome();
                }
            });
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // 返回键
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a main-frame failure the bundled error page is showing, so back closes the
                // screen. Otherwise it calls the page's toIndex script with school and role, e.g.
                // javascript:toIndex(12,3).
                if (loadFailed){
                    finish();
                }else{
                    webView.loadUrl("javascript:toIndex("+schoolId+","+loginRoleId+")");
                }
            }
        });
        // Tapping the title opens class selection through clickListener.
        titleText.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the title view is handled: an existing dialog is shown again, otherwise the
            // class picker is built from eduunits.
            switch (v.getId()) {
                // 班级选择
                case R.id.common_title_tvTitle:
                    if (dialog != null) {
                        dialog.show();
                    }else{
                        showEduunitPicker();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private class PageWebViewClient extends WebViewClient{

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view,
                                    com.tencent.smtt.export.external.interfaces.WebResourceRequest request,
                                    com.tencent.smtt.export.external.interfaces.WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of sub-resources such as images or scripts are ignored; only main-frame
            // errors, or errors without a request, switch to the error page.
            if (request != null && !request.isForMainFrame()) {
                return;
            }
            Message message = new Message();
            // Any code other than 200 is treated as failure by messageHandler.
            message.what = 1;
            messageHandler.sendMessage(message);
        }

    }

    /**
     * Created on the activity's thread, so error handling runs there. Code 200 reloads moduleUrl;
     * any other code sets loadFailed and loads the bundled error page.
     */
    private Handler messageHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 200){
                loadFailed = true;
                webView.loadUrl("file:///android_asset/error.html");
            }else{
                if (isFirstLoad){
                    isFirstLoad = false;
                    webView.loadUrl(moduleUrl);
                }else{
                    webView.loadUrl(moduleUrl);
                }
            }
        }

    };

    /**
     * Hides the WebView behind the animated spinner until ProgressChromeClient sees loading
     * complete.
     */
    private void showPageLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        loadingView.startAnimation();
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {

        }

        public void onProgressChanged(WebView view, int newProgress) {
            // Only full progress reveals the WebView and hides the spinner, so intermediate values
            // leave the spinner showing; the error page triggers this too.
            if (newProgress == 100) {
                loadingLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {

            return super.onJsAlert(arg0, arg1, arg2, arg3);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {

            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView arg0, String arg1, String arg2, JsResult arg3) {

            return super.onJsConfirm(arg0, arg1, arg2, arg3);
        }
    }

    private void loadModuleUrl(){
        // Joins the base URL, path fragment and class id with no separator. For example,
        // modulePath "/health/list.do?eduunitid=" with id 42 gives baseUrl +
        // "/health/list.do?eduunitid=42".
        moduleUrl = MainApplication.baseUrl + modulePath + eduunitId;
        webView.loadUrl(moduleUrl);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title-bar back button, so the system back key and the on-screen button
        // behave alike.
        if (loadFailed){
            super.onBackPressed();
        }else{
            webView.loadUrl("javascript:toIndex("+schoolId+","+loginRoleId+")");
        }
    }

    /**
     * 返回首页
     */
    private void onReturnHome() {

    }

    /**
     * Posts role, teacher, school and device fields and receives the teacher's classes for that
     * role; EduunitDataCallback handles the reply and then starts the page.
     */
    public void reportDeviceInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("roleid", loginRoleId + "");
        params.put("teacherid", teacherData.getTeacherid() + "");
        // Uses the first role's name only, so teacherData must hold at least one role.
        params.put("roleName", teacherData.getRoles().get(0).getRolename() + "");
        params.put("schoolid", schoolId + "");
        params.put("groupid", teacherData.getUsersid() + "");
        params.put("platform", "17");


        params.put("appver", CommonUtils2.getVersionCode(activity) + "");
        params.put("phonemodel", CommonUtils2.getDeviceModel());
        params.put("sysver", CommonUtils2.getSystemVersion());
        // A null device key is sent as an empty string rather than the text "null".
        params.put("imsi", CommonUtils2.getDeviceKey(activity) == null ? "" : CommonUtils2.getDeviceKey(activity));
        retrofit.create(MainApi.class)
                .getEduunitByTeacherAndRole(params)
                .enqueue(new EduunitDataCallback());
    }

    /**获取班级集合回调**/
    private class EduunitDataCallback extends AppResponseCallback<EduunitAppData>{

        @Override
        public void handleResponse(Call<EduunitAppData> call, Response<EduunitAppData> response) {
            // The class list is kept only when a body arrives with rtnCode 10000. Any other reply
            // leaves eduunits as it was, which is null on first use, and the page still loads.
            if (response != null && response.body() != null){
                EduunitAppData eduunitAppData = response.body();
                if (eduunitAppData != null){
                    if (eduunitAppData.getRtnCode() == 10000){
                        eduunits = eduunitAppData.getRtnData();
                    }
                }
            }
            loadWebView();
        }

        @Override
        public void handleFailure(Call<EduunitAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取班级失败");
            // A failed request shows a toast but still loads the page; the class title then falls
            // back to the no-class state.
            loadWebView();
        }
    }

    /********班级选择*********/
    private void showEduunitPicker(){
        // Builds display names with an empty string for missing names, so picker positions line up
        // with eduunits indexes for onSelected.
        ArrayList<String> arrayList = new ArrayList<String>();
        for (EduunitData eduunitData : eduunits){
            arrayList.add(StringUtil.isEmpty(eduunitData.getEduunitname()) ? "" : eduunitData.getEduunitname());
        }
        StringPopup stringPopup = new StringPopup(activity, arrayList);
        stringPopup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
        stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {

            @Override
            public void onSelected(ArrayList<String> items, int position) {
                // The chosen position indexes eduunits directly, then the same module path reloads
                // with the new class id.
                EduunitData eduunitData = eduunits.get(position);
                eduunitId = eduunitData.getEduunitid();
                titleText.setText(eduunitData.getEduunitname());
                loadModuleUrl();
            }
        });
    }
}
