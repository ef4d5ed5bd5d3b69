/*
 * Shows a full-screen advertising splash: the image of the AdvertBean passed as the "advertBean"
 * extra is loaded with Glide while a five-second countdown labels the skip button. The skip button
 * and the end of the countdown both finish with RESULT_OK. Tapping the advert instead calls
 * jumpToAdvert and finishes without setting a result. jumpToAdvert reads the advert type and, for
 * type 5, a "code_parameter" URL, then opens a screen or a WeChat mini program, adding the
 * logged-in teacher's data to some URLs. The timer is cancelled in onDestroy.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.TopicDetailsActivity;
import com.telvorix.educationinformation.activity.officework.ChildMallActivity;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.data.AdvertBean;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.StringUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AdvertisementActivity extends Activity {
    /**
     * Started in onCreate and cancelled in onDestroy, so its callbacks cannot finish the activity
     * after it is gone.
     */
    private SkipCountDownTimer countDownTimer;
    private TextView skipTv;
    private TextView jumpTv;
    private ImageView advertImage;
    private AdvertBean advert;//广告实体
    /**
     * Taken from MainApplication; only the code 16 branch of jumpToAdvert reads it, to build the
     * token and id parameters.
     */
    protected LoginTeacherData teacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise_flash);
        skipTv = (TextView) findViewById(R.id.turn_out_tv);
        teacher = ((MainApplication)this.getApplicationContext()).getLoginTeacher();
        // Five seconds counted in one-second ticks; each tick rewrites skipTv, and onFinish closes
        // the screen with RESULT_OK.
        countDownTimer = new SkipCountDownTimer(5000L, 1000L);
        //首先倒计时开始
        countDownTimer.start();
        Intent intent = getIntent();
        // The advert is read from the "advertBean" extra, which must hold a Serializable
        // AdvertBean.
        if(intent!= null && intent.getExtras() != null){
            AdvertBean advertBean = (AdvertBean) intent.getExtras().getSerializable("advertBean");
            advert = advertBean;
        }
        advertImage = (ImageView) findViewById(R.id.content_img);
        jumpTv = (TextView) findViewById(R.id.tv_jump);
        jumpTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToAdvert();
                // finish runs right after startActivity, so the advert target replaces this
                // screen; no result is set here, so the caller gets the default RESULT_CANCELED
                // rather than RESULT_OK.
                AdvertisementActivity.this.finish();
            }
        });
        skipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
               // Same result as the timer's onFinish, so the caller cannot tell a skip from a
               // timeout.
               setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        //加载广告资源
        Glide.with(getApplicationContext()).load(advert.getImgpath()).into(advertImage);
    }

    /*广告跳转：type 为 1 时打开网页；type 为 5 时 url 形如“目标类型_参数”*/
    private void jumpToAdvert(){
        if(advert.getType() == 1){//web网页
            Intent mainCollege = new Intent(this, WebViewActivity.class);
            mainCollege.putExtra("URL",advert.getUrl());
            mainCollege.putExtra("title",advert.getTooltip());
            startActivity(mainCollege);
        }else if (advert.getType() ==5 && !StringUtil.isEmpty(advert.getUrl())){
            String[] aimType = advert.getUrl().split("_", 2);
            if(aimType.length ==2){
                // Each branch parses aimType[0] again; the codes handled are 1, 9, 10, 15, 16, 5
                // and 8, and any other code opens nothing.
                if(Integer.valueOf(aimType[0])==1){ //文章
                    // Only a positive topic id opens the article, so "1_0" opens nothing.
                    if(Integer.valueOf(aimType[1])> 0){
                        Intent intent = new Intent(AdvertisementActivity.this, TopicDetailsActivity.class);
                        intent.putExtra("topicInfoId", Integer.valueOf(aimType[1]));
                        startActivity(intent);
                    }
                }else if (Integer.valueOf(aimType[0]) ==9){//高校
                    Intent live = new Intent(AdvertisementActivity.this, MainCollegeActivity.class);
                    String liveUrl ="" + aimType[1];
                    // When the address contains "192.168", "&isTest=1" is appended before the URL
                    // is passed on.
                    if(liveUrl.contains("192.168")){
                        liveUrl += "&isTest=1";
                    }
                    live.putExtra("URL", liveUrl);
                    startActivity(live);
                }else if (Integer.valueOf(aimType[0]) ==10){//小程序
                    // The mini program identifiers are fixed here, and this branch does not use
                    // aimType[1].
                    IWXAPI api = WXAPIFactory.createWXAPI(AdvertisementActivity.this, "YOUR_WX_APP_ID");
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = "YOUR_MINI_PROGRAM_ID";
                    req.miniprogramType = 0;
                    api.sendReq(req);
                }else if (Integer.valueOf(aimType[0]) ==15){//相册
                    Intent intent = new Intent(AdvertisementActivity.this, AlbumPageActivity.class);
                    // The album id is passed as the raw string, unlike the article id, which is
                    // passed as an Integer.
                    intent.putExtra("albumId", aimType[1]);
                    startActivity(intent);
                }else if (Integer.valueOf(aimType[0]) ==16){//高校
                    if(aimType[1].length()>0){
                        String mesUrl = aimType[1];
                        // sys_token joins the token with the school, user and teacher ids; it is
                        // Base64-encoded before going into the URL.
                        String sysToken = "sys_token=" + teacher.getToken() + "&sys_id=" + teacher.getSchoolid() + "_" + teacher.getUsersid() + "_1_" + teacher.getTeacherid();
                        if(mesUrl.contains("?")){
                            mesUrl += "&token=" + new String(Base64Utils.encode(sysToken.getBytes())) +  "&utype=1" + "&sid=" + teacher.getSchoolid() + "&uid=" + teacher.getUsersid() + "&oid=" + teacher.getTeacherid();
                        }else {
                            mesUrl +="?token=" + new String(Base64Utils.encode(sysToken.getBytes())) + "&utype=1" + "&sid=" + teacher.getSchoolid() + "&uid=" + teacher.getUsersid() + "&oid=" + teacher.getTeacherid();
                        }
                        Intent intent = new Intent(AdvertisementActivity.this, MainCollegeActivity.class);//获取链接往高校里面跳
                        intent.putExtra("URL", mesUrl);
                        startActivity(intent);
                    }
                }else if ((Integer.valueOf(aimType[0]) ==5 || Integer.valueOf(aimType[0])==8) && aimType[1].length()>0){//商城
                    Intent mess = new Intent(AdvertisementActivity.this, ChildMallActivity.class);
                    mess.putExtra("Url",aimType[1]);
                    mess.putExtra("mes",Integer.valueOf(aimType[0]));
                    startActivity(mess);
                }
            }
        }
    }

    class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 3990 ms left shows "跳过(3)".
            skipTv.setText("跳过("+ millisUntilFinished / 1000 +")");
        }

        @Override
        public void onFinish() {
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 销毁，取消计时器
     */
    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish no longer touch views or call
        // finish after destruction.
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
