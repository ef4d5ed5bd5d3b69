/*
 * Shows a school's payment totals (today's and this month's online and offline collections, plus
 * an unpaid amount) and lets the user drill into each one. initLayout sets the content view that
 * findViews reads its views from. initData fires one SchoolApi.getEduPayment request, and its
 * callback stores the result in paymentData and writes the formatted amounts into the text views.
 * Each of the five tappable rows opens EducationPaymentListActivity with the whole paymentData and
 * a listType code, and does so only once the data has loaded. Page timing and an entry event are
 * reported to MobclickAgent.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.EducationPaymentData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 金额统计
 */
public class EducationPaymentActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * Amount views filled by updatePaymentViews; they keep their layout text until a successful
     * response arrives.
     */
    private TextView nowOnlineText, nowUnderText, monthOnlineText, monthUnderText, payText;
    private LinearLayout nowOnlineLayout, nowUnderLayout, monthOnlineLayout, monthUnderLayout;
    private RelativeLayout payLayout;
    /**
     * Null until a response with code 10000 arrives; onClick tests it, so the rows do nothing
     * before then. It is handed on whole as a Serializable extra.
     */
    private EducationPaymentData paymentData;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_education_payment_layout);
        setShowTitleBar(true);
        // Automatic toast-view setup is turned off, so findViews calls initToastViews itself right
        // after super.findViews.
        setAutoInitToast(false);
        // Used as the Context for toasts, intents and analytics events throughout this class.
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        nowOnlineText = (TextView) findViewById(R.id.education_payment_now_online_text);
        nowUnderText = (TextView) findViewById(R.id.education_payment_now_under_text);
        monthOnlineText = (TextView) findViewById(R.id.education_payment_month_online_text);
        monthUnderText = (TextView) findViewById(R.id.education_payment_month_under_text);
        payText = (TextView) findViewById(R.id.education_payment_pay_text);
        nowOnlineLayout = (LinearLayout) findViewById(R.id.education_payment_now_online_layout);
        nowUnderLayout = (LinearLayout) findViewById(R.id.education_payment_now_under_layout);
        monthOnlineLayout = (LinearLayout) findViewById(R.id.education_payment_month_online_layout);
        monthUnderLayout = (LinearLayout) findViewById(R.id.education_payment_month_under_layout);
        payLayout = (RelativeLayout) findViewById(R.id.education_payment_pay_layout);
    }

    @Override
    public void initData() {
        super.initData();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("缴费帮助");
        // The same role-button text is computed again in onResume and onPause as the analytics
        // page name.
        titleText.setText(""+CommonUtils.getRoleButtonText("YDBG", "YSJF", application.getRoleModules()));
        HashMap<String, String> map = new HashMap<>();
        // Only the first role is reported; get(0) throws if the teacher's role list is empty.
        map.put("role", ""+teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "teach_payment_enter", map);
        // Requested last, after the title bar has been set up; the result is applied
        // asynchronously in PaymentCallback.
        requestPaymentData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(this);
        nowOnlineLayout.setOnClickListener(this);
        nowUnderLayout.setOnClickListener(this);
        monthOnlineLayout.setOnClickListener(this);
        monthUnderLayout.setOnClickListener(this);
        payLayout.setOnClickListener(this);
    }

    private void requestPaymentData() {
        HashMap<String, Object> map = new HashMap<>();
        // The school id is the only request parameter.
        map.put("schoolid", teacherData.getSchoolid());
        retrofit.create(SchoolApi.class).getEduPayment(map).enqueue(new PaymentCallback());
    }

    /**
     * Turns the response into screen state. Only code 10000 changes paymentData, so after a failed
     * call the earlier data and views stay as they were.
     */
    private class PaymentCallback extends AppResponseCallback<EducationPaymentData> {

        @Override
        public void handleResponse(Call<EducationPaymentData> call, Response<EducationPaymentData> response) {
            if (response != null && response.body() != null){
                EducationPaymentData data = response.body();
                switch (data.getRtnCode()){
                    case 10000:
                        paymentData = data;
                        updatePaymentViews();
                        break;
                    case 10002:
                        // Code 10002 gets its own "empty data" toast; every other code falls to
                        // the generic failure toast.
                        CommonUtils.showShortToast(activity, "加载数据为空");
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "加载数据失败");
                        break;
                }
            }else {
                // A null response or a null body counts as a failure.
                CommonUtils.showShortToast(activity, "加载数据失败");
            }
        }

        @Override
        public void handleFailure(Call<EducationPaymentData> call, Throwable throwable) {
            CommonUtils.showShortToast(activity, "加载数据失败");
        }
    }

    /**
     * Copies the five amounts through CommonUtils.formatMoney; the "" + prefix turns the result
     * into a String for setText.
     */
    private void updatePaymentViews() {
        if (paymentData != null){
            nowOnlineText.setText(""+CommonUtils.formatMoney(paymentData.getOnlineDay()));
            nowUnderText.setText(""+CommonUtils.formatMoney(paymentData.getUnderlineDay()));
            monthOnlineText.setText(""+CommonUtils.formatMoney(paymentData.getOnlineMonth()));
            monthUnderText.setText(""+CommonUtils.formatMoney(paymentData.getUnderlineMonth()));
            // Only the unpaid amount gets the "元" suffix appended.
            payText.setText(CommonUtils.formatMoney(paymentData.getNotPays())+"元");
        }
    }

    @Override
    public void onClick(View v) {
        // The first case handles the title-bar help button; every other case is one of the five
        // summary rows.
        switch (v.getId()){
            case R.id.common_title_tv_btn:
                // intent is declared in this first case and reused by the later cases, because a
                // switch body is one scope; moving or removing this declaration breaks them.
                Intent intent = new Intent(activity, WebViewActivity.class);
                // The page path is appended to MainApplication.staticBasePath, which serves as the
                // base address here.
                intent.putExtra("URL", MainApplication.staticBasePath+"html/finance_teacher_help.html");
                intent.putExtra("title", "缴费帮助");
                startActivity(intent);
                // Called after startActivity so that the forward transition applies to the
                // activity just launched.
                transitionForward();
                break;
            case R.id.education_payment_now_online_layout:
                if (paymentData != null){
                    intent = new Intent(activity, EducationPaymentListActivity.class);
                    intent.putExtra("titleName", "今日在线收费");
                    // listType tells the list screen which set to show: 0 today online, 2 today
                    // offline, 4 month online, 6 month offline, 9 unpaid.
                    intent.putExtra("listType", 0);
                    Bundle bundle = new Bundle();
                    // The whole summary object goes along under the key "PaymentData", not just
                    // the selected figure.
                    bundle.putSerializable("PaymentData", paymentData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    transitionForward();
                }
                break;
            case R.id.education_payment_now_under_layout:
                if (paymentData != null){
                    intent = new Intent(activity, EducationPaymentListActivity.class);
                    intent.putExtra("titleName", "今日线下收费");
                    intent.putExtra("listType", 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PaymentData", paymentData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    transitionForward();
                }
                break;
            case R.id.education_payment_month_online_layout:
                if (paymentData != null){
                    intent = new Intent(activity, EducationPaymentListActivity.class);
                    intent.putExtra("titleName", "本月在线收费");
                    intent.putExtra("listType", 4);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PaymentData", paymentData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    transitionForward();
                }
                break;
            case R.id.education_payment_month_under_layout:
                if (paymentData != null){
                    intent = new Intent(activity, EducationPaymentListActivity.class);
                    intent.putExtra("titleName", "本月线下收费");
                    intent.putExtra("listType", 6);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PaymentData", paymentData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    transitionForward();
                }
                break;
            case R.id.education_payment_pay_layout:
                if (paymentData != null){
                    intent = new Intent(activity, EducationPaymentListActivity.class);
                    intent.putExtra("titleName", "待缴费列表");
                    // 9 is the value EducationPaymentDetailActivity tests in its own listType
                    // extra before logging the unpaid-detail event.
                    intent.putExtra("listType", 9);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("PaymentData", paymentData);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    transitionForward();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so it is built from the
        // same call.
        MobclickAgent.onPageStart(""+ CommonUtils.getRoleButtonText("YDBG", "YSJF", application.getRoleModules())); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the page session that onResume opened, using the same name.
        MobclickAgent.onPageEnd(""+ CommonUtils.getRoleButtonText("YDBG", "YSJF", application.getRoleModules())); //统计页面
        MobclickAgent.onPause(this);
    }
}
