/*
 * Lets a teacher fill in and publish one month's plan for a chosen class or group. initData sets
 * the current month and prepares the year and month wheel data. It then either fetches the
 * school's plan types or builds the default rows at once. The rows live in planAdapter's list,
 * which every later step reads and rewrites. Choosing a class or a month calls loadMonthPlan,
 * whose callback replaces the rows with the saved plan or with default rows, while the copy action
 * loads the previous month and merges its text into the current rows. Row taps open an editor
 * whose result is written back by position, and publish checks every row before posting the whole
 * list.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.ChangeSiteData;
import com.telvorix.educationinformation.bean.park.MonthPlanDetailBean;
import com.telvorix.educationinformation.bean.park.MonthPlanDetailData;
import com.telvorix.educationinformation.bean.park.PlanTypeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.SitePickerPopup;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.sitewheelview.SiteWheelView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 名称：编辑月计划
 */
public class AddMonthManageActivity
        extends BaseBussActivity
        implements View.OnClickListener {

    /**
     * Tapping classLayout opens the class picker and tapping timeLayout opens the month wheel;
     * both listeners are wired in initListeners.
     */
    private RelativeLayout classLayout, timeLayout;
    private TextView classText, copyText, monthText, yearText;
    private XRecyclerView recyclerView;

    /**
     * Title-bar button that runs the row checks and then submits the plan.
     */
    private TextView publishText;
    private KProgressHUD progressHud;

    /**
     * Created by the first showPlanDetails call that gets a non-empty list and reused afterwards;
     * its list is the one copy of the rows that edits change and submitPlan sends.
     */
    private MonthPlanAdapter planAdapter;

    /**
     * Extra row types appended after the three fixed sections; they come from the intent or from
     * loadPlanTypes, and stay null when the school returns none.
     */
    private PlanTypeData planTypeData = null;//计划类型
    /**
     * Data for SitePickerPopup; the provinces list holds the years and the citys list holds the
     * months for each year.
     */
    private ChangeSiteData siteData = null;//时间

    /**
     * The plan saved for the shown class and month. A type 0 load clears it before the request and
     * sets it on success; its row ids and names are kept when another month is copied in.
     */
    private MonthPlanDetailBean savedPlan = null;//当前月计划
    /**
     * Cleared before each type 1 load and set when that load returns rows.
     */
    private MonthPlanDetailBean copiedPlan = null;//要复制的月计划

    /**
     * Zero-based month, 0 to 11, so the shown month number is monthIndex + 1.
     */
    private int monthIndex = 0; //月份

    /**
     * Offset from 2018, so yearIndex 0 is 2018; it is also the position in the year wheel built in
     * initData.
     */
    private int yearIndex = 0; //年份（自2018年起）

    /**
     * 0 means no class is chosen; while it is 0, loading, submitting, copying and row editing do
     * nothing or only show a warning.
     */
    private int classId = 0; //班/组 ID

    private String classNames; //班名称

    /**
     * Tells showPlanDetails whether the incoming rows are a copied month to merge; loadMonthPlan
     * sets it before the request goes out.
     */
    private boolean isCopying = false; //正在复制？

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_add_month_management_layout);
    }

    @Override
    public void findViews() {
        super.findViews();

        classLayout = (RelativeLayout) findViewById(R.id.add_month_class_layout);
        classText = (TextView) findViewById(R.id.add_month_class_text);

        timeLayout = (RelativeLayout) findViewById(R.id.add_month_time_layout);
        copyText = (TextView) findViewById(R.id.add_month_time_copy_text);
        monthText = (TextView) findViewById(R.id.add_month_time_month_text);
        yearText = (TextView) findViewById(R.id.add_month_time_year_text);

        recyclerView = (XRecyclerView) findViewById(R.id.pull_view);
        publishText = (TextView) findViewById(R.id.right_publish_dynamic);
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("编辑月计划");
        publishText.setVisibility(View.VISIBLE);
        publishText.setText("发布");
        publishText.setBackgroundResource(R.drawable.btn_pre_publish_bg);

        // Shown only while a month plan request is in flight; both PlanDetailCallback paths
        // dismiss it.
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");

        // Both extras are optional: a missing plan type list is fetched, and missing picker data
        // is built below.
        if (getIntent() != null && getIntent().getExtras() != null) {
            planTypeData = (PlanTypeData) getIntent().getExtras().getSerializable("monthPlanType");
            siteData = (ChangeSiteData) getIntent().getExtras().getSerializable("monthSiteData");
        }

        HashMap<String, String> eventValue = new HashMap<String, String>(); // 记录事件发生时的一些属性.
        // Only the first role is read, so the teacher data is expected to hold at least one role.
        eventValue.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "teach_manage_monthplan_publish_enter", eventValue);//月计划发布入口

        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        int year = calendar.get(Calendar.YEAR);
        monthIndex = calendar.get(Calendar.MONTH);
        // A device year before 2018 is clamped to 0 so the index never goes negative.
        yearIndex = year - 2018;
        if (yearIndex < 0)
            yearIndex = 0;
        monthText.setText((monthIndex + 1) + "月");
        // monthText shows the month number and yearText the zero-padded "YYYY-MM" key that is
        // later sent as feeTime; monthIndex 8 with yearIndex 0 gives "9月" and "2018-09", and
        // monthIndex 11 takes the else branch to give "2018-12".
        if (monthIndex < 9)
            yearText.setText((yearIndex + 2018) + "-0" + (monthIndex + 1));
        else
            yearText.setText((yearIndex + 2018) + "-" + (monthIndex + 1));

        // Without picker data from the intent, the wheel lists are built here so the month picker
        // can still open.
        if (siteData == null) {
            siteData = new ChangeSiteData();
            ArrayList<String> years = new ArrayList<String>();
            ArrayList<String> months = new ArrayList<String>();
            ArrayList<ChangeSiteData.ChangeSiteBean> monthList = new ArrayList<ChangeSiteData.ChangeSiteBean>();
            ChangeSiteData.ChangeSiteBean cityBean;

            // Month labels for 1 to 12 sit at positions 0 to 11, matching monthIndex.
            for (int i = 1; i < 13; i++)
                months.add(i + "月");
            cityBean = new ChangeSiteData.ChangeSiteBean();
            cityBean.setCitys(months);

            // This builds one year entry for each year from 2018 to this year. Every year shares the same
            // twelve-month bean, so the month wheel is identical for each year.
            for (int i = 2018; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
                years.add(i + "年");
                monthList.add(cityBean);
            }
            // The years fill the first wheel and the month beans the second, one bean per year.
            siteData.setProvincesList(years);
            siteData.setCitysList(monthList);
        }

        // When plan types are already known the default rows can be built at once; otherwise
        // PlanTypeCallback builds them when the request returns.
        if (planTypeData == null) {
            loadPlanTypes();
        } else {
            buildDefaultPlan();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The list has a fixed length, so pull-to-refresh and load-more are off; showPlanDetails
        // still calls refreshComplete after each redraw.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);

        classLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        publishText.setOnClickListener(this);
        copyText.setOnClickListener(this);
    }

    /**
     * 描　　述：获取所有的计划类型
     */
    public void loadPlanTypes() {
        // Requests the school's plan types with type id 3; PlanTypeCallback stores them and builds
        // the default rows.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("typeId", 3);

        SchoolApi service = retrofit.create(SchoolApi.class);
        Call<PlanTypeData> call = service.getPlanType(params);
        call.enqueue(new PlanTypeCallback());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_publish_dynamic://发布
                // Clicks that CommonUtils.isFastClick flags are ignored, so one tap cannot submit
                // twice.
                if (!CommonUtils.isFastClick()) {
                    // A class must be chosen and a month label set before the rows are checked one
                    // by one.
                    if (classId == 0 || StringUtil.isEmpty(yearText.getText().toString()))
                        CommonUtils.showToast(activity, "请选择发布范围和时间");
                    else {
                        // Stops at the first row with empty content and names that row's type in
                        // the toast, so nothing is sent until every fixed and typed row has text.
                        for (MonthPlanDetailBean.DetailsBean dateBean : planAdapter.getData()) {
                            if (StringUtil.isEmpty(dateBean.getContent())) {
                                CommonUtils.showToast(activity, "请输入" + dateBean.getTypename());
                                return;
                            }
                        }
                        submitPlan();
                    }
                }
                break;
            case R.id.add_month_class_layout:
                // The current choice goes to the picker as strings, with "0" when no class is
                // chosen; the result comes back as request 101 in onActivityResultData.
                Intent intent = new Intent(activity, ManageSendTargetActivity.class);
                intent.putExtra("classIds", "" + classId);
                intent.putExtra("classNames", classNames);
                startActivityForResult(intent, 101);
                transitionForward();
                break;
            case R.id.add_month_time_layout:
                // initData fills siteData when the intent gives none; the popup opens with the
                // current year and month indices as its starting choice.
                if(siteData!=null) {
                    final SitePickerPopup popup = new SitePickerPopup(activity, siteData, yearIndex, monthIndex);
                    popup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                    popup.setSiteListener(new SiteWheelView.OnWheelClickListener() {
                        @Override
                        public void onClick(int _yearIndex, int _monthIndex) {
                            // The chosen wheel positions become the new indices, and the labels
                            // are rebuilt with the same zero-padding rule as in initData.
                            yearIndex = _yearIndex;
                            monthIndex = _monthIndex;
                            monthText.setText((monthIndex + 1) + "月");
                            if (monthIndex < 9)
                                yearText.setText((yearIndex + 2018) + "-0" + (monthIndex + 1));
                            else
                                yearText.setText((yearIndex + 2018) + "-" + (monthIndex + 1));
                            // Reloads the plan for the new month as a normal load; with no class
                            // chosen, loadMonthPlan does nothing, so only the labels change.
                            loadMonthPlan(yearText.getText().toString(),0);
                        }
                    });
                }
                break;
            case R.id.add_month_time_copy_text://复制上一月计划
                if (!CommonUtils.isFastClick()) {
                    // monthIndex is zero-based, so it already equals the previous month's number:
                    // monthIndex 4 asks for month "04", monthIndex 10 asks for "10", and
                    // monthIndex 0 steps back a year to "-12", so yearIndex 1 with monthIndex 0
                    // gives "2018-12".
                    if (classId > 0) {
                        boolean canCopy = false;
                        String needDate = "";
                        // Only yearIndex 0 with monthIndex 0, the first month in the wheel, has no
                        // earlier month, and that case gets the toast below.
                        if(yearIndex>0 || monthIndex>0){
                            canCopy=true;
                            if (monthIndex > 0 ) {
                                // The cut-off here is 10, not 9, because the value padded is
                                // monthIndex itself and not monthIndex + 1.
                                if (monthIndex < 10)
                                    needDate = (yearIndex+2018) + "-0" + monthIndex;
                                else
                                    needDate = (yearIndex+2018) + "-" + monthIndex;
                            }else
                                needDate = (yearIndex+2017) + "-12";
                        }
                        if (canCopy)
                            loadMonthPlan(needDate,1);
                        else
                            CommonUtils.showToast(activity, "已是第一月，无法复制上一月");
                    } else {
                        CommonUtils.showToast(activity, "请先选择发布范围");
                    }
                }
                break;
        }
    }

    /**
     * 描　　述：获取月计划
     */
    public void loadMonthPlan(String feeTime,int type) {
        // Unless a class is chosen and a month label is set, nothing is requested and no progress
        // is shown.
        if (classId > 0 && !StringUtil.isEmpty(yearText.getText().toString())) {
            progressHud.show();
            // A copy clears only copiedPlan and keeps savedPlan, so the merge can reuse the saved
            // ids. A normal load clears savedPlan first, so a missing or failed result falls back
            // to the fixed default rows.
            if(type==1) {
                isCopying = true;
                copiedPlan = null;
            }else{
                isCopying = false;
                savedPlan = null;
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("eduunitId", classId);
            params.put("feeTime", feeTime);
            SchoolApi service = retrofit.create(SchoolApi.class);
            Call<MonthPlanDetailData> call = service.getMonthPlanDetail(params);
            // The type travels with the callback, which uses it to store the result in copiedPlan
            // or savedPlan.
            call.enqueue(new PlanDetailCallback(type));
        }
    }

    /**
     * 描　　述：展示月计划
     */
    public void showPlanDetails(List<MonthPlanDetailBean.DetailsBean> plans) {
        // For a copy, the incoming rows are never shown as they arrive; they are rebuilt against
        // the current month's form below.
        if (isCopying) {//复制
            // No plan exists yet for the target month. The rows are rebuilt with id 0: the first
            // three names come from the copied month (or the fixed sections when it has fewer
            // rows) and the rest from planTypeData, matching the order used by buildDefaultPlan.
            if (savedPlan == null) {
                List<MonthPlanDetailBean.DetailsBean> mPlans = new ArrayList<MonthPlanDetailBean.DetailsBean>();
                MonthPlanDetailBean.DetailsBean mPlanItem;
                // Exactly three fixed rows are made; if the copied list has only two rows, the
                // third row takes the name "家长工作重点" and empty content.
                for (int i = 0; i < 3; i++) {
                    mPlanItem = new MonthPlanDetailBean.DetailsBean();
                    mPlanItem.setId(0);
                    mPlanItem.setTypename(i < plans.size() ? "" + plans.get(i).getTypename()
                            : new String[]{"上月工作小结", "本月工作重点", "家长工作重点"}[i]);
                    if (i < plans.size())
                        mPlanItem.setContent(plans.get(i).getContent());
                    else
                        mPlanItem.setContent("");
                    mPlans.add(mPlanItem);
                }
                // Typed rows line up with copied rows from index 3 on, so copied row i + 3
                // supplies the content for plan type i.
                for (int i = 0; planTypeData != null && i < planTypeData.getType().size(); i++) {
                    mPlanItem = new MonthPlanDetailBean.DetailsBean();
                    mPlanItem.setId(0);
                    mPlanItem.setTypename("" + planTypeData.getType().get(i).getTypename());
                    if ((i + 3) < plans.size())
                        mPlanItem.setContent(plans.get(i + 3).getContent());
                    else
                        mPlanItem.setContent("");
                    mPlans.add(mPlanItem);
                }
                plans = mPlans;
            } else {
                // A plan is already saved for this month, so its ids and names are kept and only
                // the content is taken from the copied rows by position. Saved rows past the end
                // of the copied list get empty content, and copied rows past the end of the saved
                // list are dropped.
                List<MonthPlanDetailBean.DetailsBean> mPlans = new ArrayList<MonthPlanDetailBean.DetailsBean>();
                MonthPlanDetailBean.DetailsBean mPlanItem;
                for (int i = 0; i < savedPlan.getDetails().size(); i++) {
                    mPlanItem = new MonthPlanDetailBean.DetailsBean();
                    mPlanItem.setId(savedPlan.getDetails().get(i).getId());
                    mPlanItem.setTypename("" + savedPlan.getDetails().get(i).getTypename());
                    if (i < plans.size())
                        mPlanItem.setContent(plans.get(i).getContent());
                    else
                        mPlanItem.setContent("");
                    mPlans.add(mPlanItem);
                }
                plans = mPlans;
            }
        }

        // An empty list leaves the rows already on screen unchanged.
        if (plans != null && plans.size() > 0) {
            // The adapter and its click listener are set up once; later calls swap the data inside
            // the same adapter.
            if (planAdapter == null) {
                planAdapter = new MonthPlanAdapter(activity, R.layout.month_management_list_item, plans);
                recyclerView.setAdapter(planAdapter);
                planAdapter.setOnItemClickListener(itemListener);
            } else {
                planAdapter.clear();
                planAdapter.addData(plans);
                planAdapter.notifyDataSetChanged();
                recyclerView.refreshComplete();
            }
        }
    }

    /**
     * 描　　述：创建默认计划
     */
    private void buildDefaultPlan() {
        // Builds rows for an empty form. Without a saved plan, these are the three fixed sections
        // and then one row per plan type, all with empty content. With a saved plan, they are its
        // ids and names with the content cleared.
        List<MonthPlanDetailBean.DetailsBean> dateList = new ArrayList<MonthPlanDetailBean.DetailsBean>();
        MonthPlanDetailBean.DetailsBean dateBean = new MonthPlanDetailBean.DetailsBean();

        if (savedPlan == null) {
            dateBean.setTypename("上月工作小结");
            dateBean.setContent("");
            dateList.add(dateBean);

            dateBean = new MonthPlanDetailBean.DetailsBean();
            dateBean.setTypename("本月工作重点");
            dateBean.setContent("");
            dateList.add(dateBean);

            dateBean = new MonthPlanDetailBean.DetailsBean();
            dateBean.setTypename("家长工作重点");
            dateBean.setContent("");
            dateList.add(dateBean);

            if (planTypeData != null && planTypeData.getType() != null && planTypeData.getType().size() > 0) {
                for (PlanTypeData.PlanTypeBean planTypeBean : planTypeData.getType()) {
                    dateBean = new MonthPlanDetailBean.DetailsBean();
                    dateBean.setId(0);
                    dateBean.setTypename("" + planTypeBean.getTypename());
                    dateBean.setContent("");
                    dateList.add(dateBean);
                }
            }
        } else {
            for (int i = 0; i < savedPlan.getDetails().size(); i++) {
                dateBean = new MonthPlanDetailBean.DetailsBean();
                dateBean.setId(savedPlan.getDetails().get(i).getId());
                dateBean.setTypename("" + savedPlan.getDetails().get(i).getTypename());
                dateBean.setContent("");
                dateList.add(dateBean);
            }
        }

        // Goes through showPlanDetails so these rows are shown the same way as loaded ones.
        showPlanDetails(dateList);
    }

    private class PlanTypeCallback
            extends AppResponseCallback<PlanTypeData> {

        @Override
        public void handleResponse(Call<PlanTypeData> call, Response<PlanTypeData> response) {
            // Handles the result of the request made in loadPlanTypes.
            if (response != null) {
                PlanTypeData mListData = response.body();
                if (mListData != null) {
                    switch (mListData.getRtnCode()) {
                        case 10000:
                            // The school's plan types are kept only when at least one is returned,
                            // and the default plan is always built. On any other code, or on
                            // failure, the list is not filled from here.
                            if (mListData.getType() != null && mListData.getType().size() > 0) {
                                planTypeData = mListData;
                            }
                            buildDefaultPlan();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<PlanTypeData> call, Throwable throwable) {
        }

    }

    private class PlanDetailCallback
            extends AppResponseCallback<MonthPlanDetailData> {

        /**
         * Fixed when the request is made; it decides where the result is stored and whether a
         * failure rebuilds the default rows.
         */
        private int type = 0; //1：复制上一月计划，0：请求指定月计划

        public PlanDetailCallback(int type){
            this.type = type;
        }

        @Override
        public void handleResponse(Call<MonthPlanDetailData> call, Response<MonthPlanDetailData> response) {
            // Dismisses the progress shown by loadMonthPlan before any result check, so it closes
            // on every response.
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                MonthPlanDetailData detailData = response.body();
                if (detailData != null) {
                    switch (detailData.getRtnCode()) {
                        case 10000:
                            // Only the first entry of rtnData is used. A result that holds data
                            // but no details leaves the current rows as they are, while any code
                            // other than 10000 falls back to the default plan, except for a copy,
                            // which leaves the current rows as they are.
                            if (detailData.getRtnData() != null &&
                                    detailData.getRtnData().size() > 0 &&
                                    detailData.getRtnData().get(0).getDetails() != null &&
                                    detailData.getRtnData().get(0).getDetails().size() > 0) {
                                // The plan is stored before showPlanDetails runs. For type 0 this
                                // puts the saved ids in place; for type 1, isCopying makes
                                // showPlanDetails merge the rows instead of replacing them.
                                if(type==1)
                                    copiedPlan = detailData.getRtnData().get(0);
                                else
                                    savedPlan = detailData.getRtnData().get(0);
                                showPlanDetails(detailData.getRtnData().get(0).getDetails());
                                break;
                            }
                            break;
                        default:
                            if (type == 0)
                                buildDefaultPlan();
                            break;
                    }
                } else if (type == 0) {
                    buildDefaultPlan();
                }
            } else if (type == 0) {
                // If a normal load gets no response or no body, the default rows are shown; for a
                // copy, the current rows stay.
                buildDefaultPlan();
            }
        }

        @Override
        public void handleFailure(Call<MonthPlanDetailData> call, Throwable throwable) {
            // Closes the progress on failure too; a failed copy changes nothing on screen.
            progressHud.dismiss();
            if (type == 0)
                buildDefaultPlan();
        }

    }

    ItemEventListener.OnItemClickListener itemListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            // Rows can only be edited once a class is chosen and a month label is set.
            if (classId > 0 && !StringUtil.isEmpty(yearText.getText().toString())) {
                Intent intent = new Intent(activity, InfoEditActivity.class);
                intent.putExtra("font_num", 300);
                // The clicked position is one past the data index, so row 0 of the list is
                // position 1; onActivityResultData undoes the same offset when the result returns.
                intent.putExtra("title", planAdapter.getData().get(position - 1).getTypename());
                intent.putExtra("hint", "请输入" + planAdapter.getData().get(position - 1).getTypename());
                intent.putExtra("nc_tv", planAdapter.getData().get(position - 1).getContent());//内容
                // Sent back unchanged in the result so onActivityResultData can find the row
                // again.
                intent.putExtra("position", position);
                startActivityForResult(intent, 102);
                transitionForward();
            } else {
                CommonUtils.showToast(activity, "请先选择发布范围");
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            return false;
        }
    };

    private class MonthPlanAdapter
            extends BaseRecyclerAdapter<MonthPlanDetailBean.DetailsBean> {

        public MonthPlanAdapter(Context context, int layoutResId, List<MonthPlanDetailBean.DetailsBean> data) {
            super(context, layoutResId, data);
        }

        /**
         * An empty row shows a prompt built from its type name; the row's data stays empty, so the
         * publish check still catches it.
         */
        @Override
        protected void convert(RecyclerViewHolder holder, MonthPlanDetailBean.DetailsBean dataBean, int position) {
            holder.setText(R.id.month_management_title, dataBean.getTypename());
            if (StringUtil.isEmpty(dataBean.getContent()))
                holder.setText(R.id.month_management_data, "请输入" + dataBean.getTypename() + "内容");
            else
                holder.setText(R.id.month_management_data, dataBean.getContent());
        }

    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        switch (requestCode) {
            case 101:
                // The picker returns the class id and names as strings; classId is updated even
                // when the names come back empty.
                classId = Integer.parseInt(bundle.getString("classIds", "0"));
                classNames = bundle.getString("classNames", "");
                if (!StringUtil.isEmpty(classNames)) {
                    classText.setText(classNames);
                    // Choosing a class reloads the plan for the shown month as a normal load.
                    loadMonthPlan(yearText.getText().toString(),0);
                } else {
                    classText.setText("请选择(必填)");
                }
                break;
            case 102:
                String content = bundle.getString("nc", "");
                int index = bundle.getInt("position", -1);
                // An empty text or a missing position leaves the row as it was, so a row's content
                // cannot be cleared through the editor.
                if (!StringUtil.isEmpty(content) && index > 0) {
                    // Writes straight into the adapter's list, the same list submitPlan later
                    // sends, and then redraws.
                    planAdapter.getData().get(index - 1).setContent(content);
                    planAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 描　　述：提交计划
     */
    public void submitPlan() {
        if (classId > 0 && !StringUtil.isEmpty(yearText.getText().toString())) {
            MonthPlanDetailBean dateData = new MonthPlanDetailBean();
            dateData.setSchoolid(teacherData.getSchoolid());
            dateData.setEduunitid(classId);
            String newMonth="";
            // The month key is rebuilt from the indices with the same padding as yearText, instead
            // of being read from the label.
            if(monthIndex<9)
                newMonth=(yearIndex + 2018) + "-0" + (monthIndex+1);
            else
                newMonth=(yearIndex + 2018) + "-" + (monthIndex + 1);
            dateData.setMonth(newMonth);
            dateData.setAddBy(teacherData.getTeacherid());

            // Sends the adapter's own list, so each row keeps the id set when it was built: saved
            // ids after a normal load or a merge with a saved plan, and 0 for typed rows built
            // fresh.
            dateData.setDetails(planAdapter.getData());

            SchoolApi service = retrofit.create(SchoolApi.class);
            Call<AppData> call = service.saveMonthPlan(dateData);
            call.enqueue(new SubmitPlanCallback());
        }
    }

    private class SubmitPlanCallback
            extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData mAppData = response.body();
                if (mAppData != null) {
                    switch (mAppData.getRtnCode()) {
                        // Both codes count as success: the toast is shown and the screen closes.
                        case 10000://提交成功
                        case 10008:
                            CommonUtils.showToast(activity, "提交成功");
                            finish();
                            break;
                        default:
                            CommonUtils.showToast(activity, "提交失败，请稍候重试");
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable throwable) {
            CommonUtils.showToast(activity, "提交失败，请稍候重试！");
        }

    }

}
