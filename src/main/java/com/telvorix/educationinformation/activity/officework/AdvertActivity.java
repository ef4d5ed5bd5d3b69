/*
 * Shows a full-screen advert image with no title bar and opens the advert's target when the image
 * is tapped. loadAdvert reads an AdvertBean from the advertBean extra and loads its image with
 * Glide. A tap on the image calls openAdvertTarget when a bean exists and then finishes; the close
 * button just finishes. openAdvertTarget picks the target by type: type 1 opens a web page, and
 * type 5 splits the url into a numeric code and a value and routes on the code.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.TopicDetailsActivity;
import com.telvorix.educationinformation.activity.main.AlbumPageActivity;
import com.telvorix.educationinformation.activity.main.MainCollegeActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.data.AdvertBean;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AdvertActivity extends Activity {

    private ImageView advertImage;
    private ImageView closeButton;
    /**
     * Read in loadAdvert from MainApplication. It supplies the token and ids that code 16 puts
     * into its URL.
     */
    protected LoginTeacherData loginTeacher;
    private AdvertBean advertBean;
    private Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advert);
        // Kept so the click handlers and the routing code can build intents from this activity.
        activityContext = this;
        initViews();
        loadAdvert();
    }

    public void initViews() {
        advertImage = (ImageView) this.findViewById(R.id.activity_advert_image);
        closeButton = (ImageView) this.findViewById(R.id.activity_advert_close);

        advertImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (advertBean != null) {
                    openAdvertTarget();
                }
                // Runs whether or not a target was opened, so any tap on the image closes the
                // advert.
                finish();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取广告
     */
    public void loadAdvert() {
        loginTeacher = ((MainApplication) this.getApplicationContext()).getLoginTeacher();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // With no extras, advertBean stays null. The image is then left empty, and a tap on it
            // only closes the screen.
            advertBean = (AdvertBean) intent.getExtras().getSerializable("advertBean");
        }
        if (advertBean != null) {
            Glide.with(getApplicationContext()).load(advertBean.getImgpath()).into(advertImage);
        }
    }

    private void openAdvertTarget() {
        Intent intent = null;
        // Type 1 opens WebViewActivity with the advert url and uses its tooltip as the title.
        if (advertBean.getType() == 1) {
            intent = new Intent(activityContext, WebViewActivity.class);
            intent.putExtra("URL", advertBean.getUrl());
            intent.putExtra("title", advertBean.getTooltip());
            startActivity(intent);
        } else if (advertBean.getType() == 5 && !StringUtil.isBlank(advertBean.getUrl())) {
            final String[] arr = advertBean.getUrl().split("_", 2);
            String url = "";
            if (arr.length == 2) {
                if (Integer.valueOf(arr[0]) == 1) {
                    // 主题
                    if (Integer.valueOf(arr[1]) > 0) {
                        intent = new Intent(activityContext, TopicDetailsActivity.class);
                        intent.putExtra("topicInfoId", Integer.valueOf(arr[1]));
                        activityContext.startActivity(intent);
                    }
                } else if (Integer.valueOf(arr[0]) != 5 && Integer.valueOf(arr[0]) != 8) {
                    if (Integer.valueOf(arr[0]) == 9) {
                        intent = new Intent(activityContext, MainCollegeActivity.class);
                        final String publicURL = arr[1] + "";
                        // A value containing 192.168 gets &isTest=1 appended before
                        // MainCollegeActivity is opened.
                        if (publicURL.contains("192.168")) {
                            intent.putExtra("URL", publicURL + "&isTest=1");
                        } else {
                            intent.putExtra("URL", publicURL);
                        }
                        startActivity(intent);
                    } else if (Integer.valueOf(arr[0]) == 10) {
                        // 微信小程序
                        IWXAPI api = WXAPIFactory.createWXAPI(this,
                                "YOUR_WECHAT_APP_ID");  //appId
                        // Code 10 launches a WeChat mini program of the release type through the
                        // open SDK. The value part of the url is not used.
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = "YOUR_MINI_PROGRAM_ID";  //小程序原始id
                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    } else if (Integer.valueOf(arr[0]) == 15) {
                        // 相册
                        intent = new Intent(activityContext, AlbumPageActivity.class);
                        // Code 15 passes the value to AlbumPageActivity as the album id string.
                        intent.putExtra("albumId", arr[1]);
                        startActivity(intent);
                    } else if (Integer.valueOf(arr[0]) == 16) {
                        if (arr[1].length() > 0) {
                            String param = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_" + 1 +
                                    "_" + loginTeacher.getTeacherid();
                            if (arr[1].contains("?")) {
                                url = arr[1] + "&token=" + new String(Base64Utils.encode(param.getBytes()))
                                        + "&utype=" + 1 + "&sid=" + loginTeacher.getSchoolid() +
                                        "&uid=" + loginTeacher.getUsersid()
                                        + "&oid=" + loginTeacher.getTeacherid();
                            } else {
                                url = arr[1] + "?token=" + new String(Base64Utils.encode(param.getBytes()))
                                        + "&utype=" + 1 + "&sid=" + loginTeacher.getSchoolid() +
                                        "&uid=" + loginTeacher.getUsersid()
                                        + "&oid=" + loginTeacher.getTeacherid();
                            }
                            intent = new Intent(this, MainCollegeActivity.class);
                            intent.putExtra("URL", url);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Codes 5 and 8 open ChildMallActivity with the value as Url and the code as
                    // mes, if the value is not empty.
                    if (arr[1].length() > 0) {
                        intent = new Intent(activityContext, ChildMallActivity.class);
                        intent.putExtra("Url", arr[1]);
                        intent.putExtra("mes", Integer.valueOf(arr[0]));
                        activityContext.startActivity(intent);
                    }
                }
            }
        }
    }
}
