/*
 * Shows a single charge record. It reads listType and an EducationPaymentListBean from the
 * launching intent, then requests the charge detail using the school id, student id and add time.
 * The header is filled from the first returned ChargeDetailBean, and its fee types feed a one-shot
 * list. A record with isPay 1 shows the payment time, the operator and the list bean's remark. Any
 * other record shows the creation time, hides the operator row and shows "未缴费" in yellow.
 * showLoading and hideLoading also hide and reveal the list.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.ChargeDetailBean;
import com.telvorix.educationinformation.bean.park.ChargeDetailData;
import com.telvorix.educationinformation.bean.park.EducationPaymentListBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 缴费详情
 */
public class EducationPaymentDetailActivity extends BaseBussActivity implements XRecyclerView.LoadListener {

    private XRecyclerView recyclerView;
    /**
     * Created by the first showFeeTypes call and reused afterwards.
     */
    private FeeTypeAdapter feeAdapter;
    private TextView billText, moneyText, stuNameText, classText, schoolText,
            timeNameText, timeText, remarkText, nameText, dataText;
    private RelativeLayout nameLayout;

    /**
     * Comes from the intent and must be present: requestChargeDetail reads its student id and add
     * time, and showChargeDetail reads its fee and remark.
     */
    private EducationPaymentListBean listBean;
    /**
     * The first returned record. FeeTypeAdapter.convert reads its isPay, so it is assigned before
     * the adapter is built.
     */
    private ChargeDetailBean chargeDetail;
    /**
     * Stays 0 when the intent carries no listType; only the value 9 changes behaviour here.
     */
    private int listType = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_education_payment_detail_layout);
        setShowTitleBar(true);
        setAutoInitToast(false);
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view);
        billText = (TextView) findViewById(R.id.payment_detail_bill_text);
        moneyText = (TextView) findViewById(R.id.payment_detail_money_text);
        stuNameText = (TextView) findViewById(R.id.payment_detail_stu_name_text);
        classText = (TextView) findViewById(R.id.payment_detail_class_text);
        schoolText = (TextView) findViewById(R.id.payment_detail_school_text);
        timeNameText = (TextView) findViewById(R.id.payment_detail_time_name_text);
        timeText = (TextView) findViewById(R.id.payment_detail_time_text);
        remarkText = (TextView) findViewById(R.id.payment_detail_remark_text);
        nameText = (TextView) findViewById(R.id.payment_detail_name_text);
        dataText = (TextView) findViewById(R.id.payment_detail_data_text);
        nameLayout = (RelativeLayout) findViewById(R.id.payment_detail_name_layout);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("缴费详情");
        // The title bar is restyled for this screen: white text, green background, no divider and
        // a back icon.
        titleText.setTextColor(getResources().getColor(R.color.white));
        titleLayout.setBackgroundColor(getResources().getColor(R.color.green_1));
        titleLine.setVisibility(View.GONE);
        leftImage.setImageResource(R.drawable.btn_back_sel);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);

        Intent intent = getIntent();
        if (intent != null){
            listType = intent.getIntExtra("listType", 0);
            // The list row is passed as a Serializable under "PaymentListBean".
            listBean = (EducationPaymentListBean) intent.getExtras().getSerializable("PaymentListBean");
        }
        // Only listType 9 (the unpaid list) logs the unpaid-detail entry event.
        if (listType == 9){
            HashMap<String, String> map = new HashMap<>();
            map.put("role", ""+teacherData.getRoles().get(0).getRolename());
            MobclickAgent.onEvent(activity, "teach_payment_nopay_detail_enter", map);
        }
        // The list stays hidden until one of the callback paths calls hideLoading.
        showLoading();
        requestChargeDetail();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        // Both pull-refresh and load-more are disabled, so the empty onRefresh and onLoadMore are
        // never needed; the list is filled once.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void requestChargeDetail() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("schoolid", teacherData.getSchoolid());
        // The ids and add time are turned into strings with + "" before they are sent.
        map.put("studentid", listBean.getStudentid()+"");
        map.put("addtime", listBean.getAddtime()+"");
        retrofit.create(SchoolApi.class).getEduChargeDetail(map).enqueue(new ChargeDetailCallback());
    }

    private class ChargeDetailCallback extends AppResponseCallback<ChargeDetailData> {

        @Override
        public void handleResponse(Call<ChargeDetailData> call, Response<ChargeDetailData> response) {
            hideLoading();
            if (response != null && response.body() != null){
                ChargeDetailData data = response.body();
                switch (data.getRtnCode()){
                    case 10000:
                        // Only the first element is used. A null or empty list ends here with the
                        // loading view hidden and no toast.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()){
                            chargeDetail = data.getRtnData().get(0);
                            showChargeDetail(data.getRtnData().get(0));
                            showFeeTypes(data.getRtnData().get(0).getFeeTypes());
                        }
                        break;
                    // 10002 and every other code show the same failure toast.
                    case 10002:
                        CommonUtils.showShortToast(activity, "数据加载失败");
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "数据加载失败");
                        break;
                }
            }else {
                CommonUtils.showShortToast(activity, "数据加载失败");
            }
        }

        @Override
        public void handleFailure(Call<ChargeDetailData> call, Throwable throwable) {
            hideLoading();
            CommonUtils.showShortToast(activity, "数据加载失败");
        }
    }

    private void showChargeDetail(ChargeDetailBean bean) {
        // An empty bill name shows the placeholder "一一" instead.
        if (!StringUtil.isEmpty(bean.getBillName())){
            billText.setText(bean.getBillName());
        }else {
            billText.setText("一一");
        }
        // The amount is taken from the list row, not from the detail record.
        moneyText.setText(""+ CommonUtils.formatMoney(listBean.getFee()));
        stuNameText.setText(bean.getStudentname());
        classText.setText(bean.getEduunitname());
        schoolText.setText(teacherData.getSchoolname());
        // Only isPay 1 counts as paid; any other value, 0 included, takes the unpaid branch.
        if (bean.getIsPay() == 1){
            timeNameText.setText("缴费时间");
            if (!StringUtil.isEmpty(bean.getFeetime())){
                // Keeps the first ten characters, which is the date part of a date-time string; a
                // value shorter than ten characters would throw.
                timeText.setText(bean.getFeetime().substring(0, 10));
            }
            if (!StringUtil.isEmpty(bean.getOperator())){
                nameText.setText(bean.getOperator());
            }else {
                nameText.setText("一一");
            }
            dataText.setText(listBean.getRemark());
        }else {
            timeNameText.setText("创建时间");
            if (!StringUtil.isEmpty(bean.getAddtime())){
                timeText.setText(bean.getAddtime().substring(0, 10));
            }
            // Unpaid records have no operator, so that row is removed.
            nameLayout.setVisibility(View.GONE);
            dataText.setText("未缴费");
            dataText.setTextColor(getResources().getColor(R.color.yellow));
        }
        // Set in both branches from the detail record, while dataText takes the list row's remark
        // for paid records.
        remarkText.setText(bean.getRemark());
    }

    private void showFeeTypes(List<ChargeDetailBean.FeeTypeBean> list) {
        // A null or empty fee list shows the failure toast and leaves the list as it was.
        if (list != null && list.size() > 0){
            hideLoading();
            // The first call attaches a new adapter. Later calls replace its contents and end any
            // refresh.
            if (feeAdapter == null){
                feeAdapter = new FeeTypeAdapter(activity, R.layout.payment_detail_list_item, list);
                recyclerView.setAdapter(feeAdapter);
            }else {
                feeAdapter.clear();
                feeAdapter.addData(list);
                feeAdapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            }

            // A list of fewer than 20 fee items ends loading and shows the "finished" toast.
            if (list.size() < 20){
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }else {
            CommonUtils.showShortToast(activity, "数据加载失败");
        }
    }

    /**
     * Binds one fee type per row: its name and its formatted amount.
     */
    private class FeeTypeAdapter extends BaseRecyclerAdapter<ChargeDetailBean.FeeTypeBean> {

        public FeeTypeAdapter(Context context, int layoutId, List<ChargeDetailBean.FeeTypeBean> list) {
            super(context, layoutId, list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ChargeDetailBean.FeeTypeBean bean, int position) {
            holder.setText(R.id.payment_list_item_class_text, bean.getFeename());
            holder.setText(R.id.payment_list_item_money_text, ""+ CommonUtils.formatMoney(bean.getFee()));
            // Only isPay 0 colours the amount yellow; chargeDetail is already set, because the
            // adapter is built after it is assigned.
            if (chargeDetail.getIsPay() == 0){
                holder.setTextColor(R.id.payment_list_item_money_text, getResources().getColor(R.color.yellow));
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Adds nothing to the base retry behaviour.
     */
    @Override
    public void onRetry() {
        super.onRetry();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStateView(int viewState) {
        super.showStateView(viewState);
        switch (viewState){
            case STATE_FAILURE:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "暂无内容");
                break;
            case STATE_NULL:
                recyclerView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
        }
    }
}
