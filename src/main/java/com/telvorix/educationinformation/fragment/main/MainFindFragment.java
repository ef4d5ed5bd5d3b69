/*
 * Hosts the discover page. It shows a title bar, four labelled rows and one mini-program row, and
 * opens a different screen when each row is clicked. initView binds the views, and initData then
 * sets the title and asks the FindPresenter to load data. initListener makes this fragment the
 * click listener for all five rows. updateFindItems later replaces row labels with server text,
 * and onClick routes each tap by view id.
 */
package com.telvorix.educationinformation.fragment.main;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.HomeTopicActivity;
import com.telvorix.educationinformation.activity.find.SchoolDynamicActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.officework.ChildMallActivity;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.find.FindBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.fragment.base.BaseMvpFragment;
import com.telvorix.educationinformation.presenter.FindPresenter;
import com.telvorix.educationinformation.view.FindView;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MainFindFragment extends BaseMvpFragment implements View.OnClickListener, FindView {

    private TextView titleView;
    private FrameLayout notifyContainer;

    private RelativeLayout schoolDynamicLayout;
    private TextView schoolDynamicText;
    private RelativeLayout certifiLayout;
    private TextView certifiText;
    private RelativeLayout shopLayout;
    private TextView shopText;
    private RelativeLayout topicLayout;
    private TextView topicText;
    /**
     * The only row with no text field, so updateFindItems never changes it.
     */
    private RelativeLayout miniProgramLayout;


    @Override
    public BasePresenter createPresenter() {
        // initData casts getPresenter() to FindPresenter, so this must return the object from
        // newPresenter.
        return newPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fm_main_find;
    }

    public FindPresenter newPresenter() {
        return new FindPresenter(context);
    }

    @Override
    protected void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.common_title_tvTitle);
        // The left image of the shared title bar is hidden on this page.
        findViewById2(R.id.common_title_left_img).setVisibility(View.GONE);

        notifyContainer = (FrameLayout) findViewById2(R.id.nav_mes_notify);

        schoolDynamicLayout = (RelativeLayout)findViewById2(R.id.fm_find_schooldynamic);
        schoolDynamicText = (TextView) findViewById2(R.id.tv_find_schooldynamic);
        certifiLayout = (RelativeLayout) findViewById2(R.id.fm_find_certifi);
        certifiText = (TextView) findViewById2(R.id.tv_find_certifi);
        shopLayout = (RelativeLayout) findViewById2(R.id.fm_find_shop);
        shopText = (TextView) findViewById2(R.id.tv_find_shop);
        topicLayout = (RelativeLayout) findViewById2(R.id.fm_find_topic);
        topicText = (TextView) findViewById2(R.id.tv_find_topic);

        // This id has a double underscore, and onClick uses the same constant for it.
        miniProgramLayout = (RelativeLayout)findViewById2(R.id.fm__xcx_tyxy);

    }

    @Override
    protected void initData() {
        notifyContainer.setVisibility(View.GONE);
        // Until updateFindItems runs, each row keeps the label text from its layout.
        titleView.setText("发现");

        ((FindPresenter) getPresenter()).loadFind();
    }

    @Override
    protected void initListener() {
        // The base listeners are set first, then the five rows all share this fragment as their
        // OnClickListener.
        super.initListener();
        schoolDynamicLayout.setOnClickListener(this);
        certifiLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        topicLayout.setOnClickListener(this);
        miniProgramLayout.setOnClickListener(this);
    }

    @Override
    public void updateFindItems(List<FindBean> findBeans) {

        // Each bean is matched by substring on its value, and only the first matching branch runs.
        // A value containing "话题活动" sets topicText. A bean that matches nothing is skipped, and a
        // later duplicate overwrites an earlier one. A null list or null value throws.
        for (FindBean bean : findBeans) {
            String value = bean.getValue();
            if (value .indexOf("校园动态") > -1) {
                schoolDynamicText.setText(bean.getText());
            } else if (value .indexOf("话题活动") > -1) {
                topicText.setText(bean.getText());
            } else if (value .indexOf("认证培训") > -1) {
                certifiText.setText(bean.getText());
            } else if (value .indexOf("童忆商城") > -1) {
                shopText.setText(bean.getText());
            }
        }
    }

    @Override
    public void onRetry() {
        // This only delegates to the base retry.
        super.onRetry();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under this name, and onPause ends it with the same name.
        MobclickAgent.onPageStart("MainFindFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFindFragment");
    }

    @Override
    public void onClick(View view) {
        // Only the certification case builds an intent; the other cases call openActivity.
        Intent intent;
        switch (view.getId()) {
            case R.id.fm_find_schooldynamic:
                openActivity(SchoolDynamicActivity.class);
                break;
            case R.id.fm_find_topic:
                openActivity(HomeTopicActivity.class);
                break;
            case R.id.fm_find_certifi:
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("isShare", true);
                intent.putExtra("share_title", "示例认证培训机构");
                intent.putExtra("share_text", "专业打造有竞争力的学校师资团队");
                // The t parameter holds the current time in milliseconds, so each click builds a
                // different URL.
                intent.putExtra("URL", AppConfig.apiBaseUrl+
                        "EducationInformation/html/attestation/attestation.html?t="+System.currentTimeMillis());
                intent.putExtra("title", "认证培训");
                startActivity(intent);
                break;
            case R.id.fm_find_shop:
                openActivity(ChildMallActivity.class);
                break;
            case R.id.fm__xcx_tyxy:
                // A new IWXAPI is created on every click of this row.
                IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                // Requests the release build of the mini program.
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                // The result of sendReq is not checked, so a failed launch gives no feedback here.
                api.sendReq(req);
                break;
        }
    }
}
