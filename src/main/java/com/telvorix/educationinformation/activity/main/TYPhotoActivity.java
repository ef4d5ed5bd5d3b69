/*
 * Shows a titled page with a web view whose address comes from an advert query, plus a button that
 * launches a mini program through the WX open SDK. initData shows a loading dialog and starts the
 * advert request. The callback closes the dialog on both success and failure, and loads the first
 * advert's URL only when the return code is 10000. onDestroy cancels a pending request and closes
 * the dialog.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.data.AdvertBean;
import com.telvorix.educationinformation.bean.data.AdvertData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class TYPhotoActivity extends BaseBussActivity {
    private WebView vipWebView;
    private Button comeButton;
    private Dialog loadingDialog;
    /**
     * Kept so that onDestroy can cancel the request if it is still running.
     */
    private Call<AdvertData> advertCall;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_ty_photo);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        comeButton = (Button) findViewById(R.id.come_btn);
        // Created here because initData shows it straight away.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        vipWebView = (WebView) findViewById(R.id.wv_vip);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("童忆相册");
        loadingDialog.show();
        loadAdvert();
        comeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds an API handle and a request for the release build of the mini program;
                // sendReq passes the request to the external app.
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID"); //APPID为微信公众平台申请的AppID

                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";  //小程序原始ID
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);     //使用sendReq这个方法调到微信启动小程序
            }
        });

    }

    private void loadAdvert() {
        // 加载广告
        HashMap<String,Object> map = new HashMap<String,Object>();
        // Query filters sent with the advert request.
        map.put("imgPosition",1);
        map.put("moduleType",10);
        // retrofit is inherited from the base activity, and the request runs asynchronously
        // through enqueue.
        MainApi homeApi = retrofit.create(MainApi.class);
        advertCall = homeApi.queryAdvert(map);
        advertCall.enqueue(new AdvertCallback());
    }

    @Override
    protected void onDestroy() {
        if (advertCall != null) {
            advertCall.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private class AdvertCallback extends AppResponseCallback<AdvertData> {
        @Override
        public void handleResponse(Call<AdvertData> call, Response<AdvertData> response) {
            // Closed first, so the dialog goes away whatever the response contains.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AdvertData advertData = response.body();
                if (advertData != null) {
                    switch (advertData.getRtnCode()) {
                        // Only code 10000 loads a page; any other code leaves the web view blank.
                        case 10000:
                            if (advertData.getRtnData() != null && advertData.getRtnData().size() > 0) {
                                // Only the first advert is used. It must have a non-empty url,
                                // which is the page loaded.
                                AdvertBean myAdvert = advertData.getRtnData().get(0);
                                if (myAdvert != null && !StringUtil.isEmpty(myAdvert.getUrl())) {
                                    // Settings are applied only when there is a URL to load, so
                                    // the web view stays untouched otherwise.
                                    WebSettings webSettings = vipWebView.getSettings();
                                    webSettings.setJavaScriptEnabled(true); //支持js
                                    webSettings.setAllowFileAccess(true); //设置可以访问文件
                                    webSettings.setBuiltInZoomControls(false); //关闭内置缩放控件
                                    webSettings.setSupportZoom(false);
                                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); //重新布局
                                    webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
                                    webSettings.setAppCacheEnabled(true);
                                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                                    webSettings.setDomStorageEnabled(true);

                                    vipWebView.setVerticalScrollBarEnabled(false);
                                    // The advert URL is joined directly to the API base URL with
                                    // no separator added, so it must be a path relative to that
                                    // base.
                                    vipWebView.loadUrl( AppConfig.apiBaseUrl + myAdvert.getUrl());
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AdvertData> call, Throwable t) {
            // A failed request only closes the dialog; the web view stays empty and no message is
            // shown.
            loadingDialog.dismiss();
        }
    }
}
