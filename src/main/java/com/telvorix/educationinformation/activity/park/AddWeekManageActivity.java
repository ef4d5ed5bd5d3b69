/*
 * Lets a teacher edit and publish the plan of one class for one school week: three free-text
 * fields plus, for Monday to Friday, one entry per morning type and per afternoon type. All five
 * days live in one flat list inside addWeekDetail, day by day with morning entries before
 * afternoon ones. Only the selected day is split into the two adapters, and saveDayContent writes
 * adapter content back into the flat list before a day switch or a publish. The plan types come
 * from the intent or from a request. The list is shaped from those types, or from the saved plan
 * the server returns once a class and week are chosen. Copying the previous week fetches that week
 * and pours its text into the current shape, and publishing sends the whole list with the week
 * range text as its begin time.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.AddWeekDetailBean;
import com.telvorix.educationinformation.bean.park.ChangeSiteData;
import com.telvorix.educationinformation.bean.park.PlanTypeData;
import com.telvorix.educationinformation.bean.park.WeekPlanDetailBean;
import com.telvorix.educationinformation.bean.park.WeekPlanDetailData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.SitePickerPopup;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.sitewheelview.SiteWheelView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 类描述： 添加周管理
 */

public class AddWeekManageActivity extends BaseBussActivity implements View.OnClickListener{

    private RelativeLayout classLayout;
    private RelativeLayout timeLayout;

    private TextView classText;
    private TextView copyText;
    private TextView weekText;
    private TextView dateRangeText;
    private TextView focusText;
    private TextView themeText;
    private TextView homeText;

    private TextView thursdayTimeText;
    private TextView fridayText;
    private TextView fridayTimeText;

    //上午 下午 标题
    private TextView morningText;
    private TextView afternoonText;
    //上午 下午列表
    private XRecyclerView morningRecycler;
    private XRecyclerView afternoonRecycler;
    private WeekDetailAdapter morningAdapter;
    private WeekDetailAdapter afternoonAdapter;

    /**
     * Year labels from 2018 to the current year, built only when no site data came with the
     * intent; a label's index matches yearOffset.
     */
    private List<String> yearList;          //年
    private int yearOffset = 0;             //第几年
    private int weekOfYear = 0;             //第几周
    private int classId = 0;                //班级id
    /**
     * Selected weekday, 1 for Monday to 5 for Friday. It indexes weekdayNames at selectedDay - 1
     * and picks the slice of the flat plan list that starts at (selectedDay - 1) * plansPerDay.
     */
    private int selectedDay = 1;                 //周几
    private List<String> weekdayNames = Arrays.asList("周一", "周二", "周三", "周四", "周五");
    /**
     * Picker data: one label per year from 2018, and for each year its list of week labels with 52
     * or 53 entries; it comes from the intent or is built in initData.
     */
    private ChangeSiteData siteData;    //时间选择
    private String className;           //班级名
    /**
     * Morning types in getType and afternoon types in getAfterType. Null until the intent or
     * loadPlanTypes supplies them, and buildPlans needs it whenever no saved plan is held.
     */
    private PlanTypeData planTypes;          //类型
    private KProgressHUD progressHud;
    /**
     * Request body for publishing, holding the flat plan list of all five days; set to null before
     * each week load so the next buildPlans starts over.
     */
    private AddWeekDetailBean addWeekDetail;

    /**
     * Entries per day in the flat list, morningCount + afternoonCount. Example: 3 morning and 2
     * afternoon types give 5, so Wednesday's entries sit at indexes 10 to 14, its afternoon ones
     * at 13 and 14.
     */
    private int plansPerDay = 0;
    private int morningCount = 0;
    private int afternoonCount = 0;
    /**
     * Plan saved on the server for the shown class and week. Its weekplanid is sent on publish,
     * and null sends 0; a copy request keeps it, so the copied text lands in the current week's
     * existing entries.
     */
    private WeekPlanDetailBean savedWeekPlan;
    /**
     * Plan of the previous week fetched by the copy action, read by fillFromPreviousWeek and
     * refreshDayDetails.
     */
    private WeekPlanDetailBean previousWeekPlan;
    /**
     * Set while a copy request is pending; makes buildPlans rebuild savedWeekPlan's entries with
     * empty content, so only the previous week's text fills them.
     */
    private boolean clearContent = false;
    /**
     * False while plan types are being fetched; the first resetWeekPlan then waits for
     * PlanTypeCallback, because buildPlans cannot make empty entries without types.
     */
    private boolean planTypesReady = true;
    private LinearLayout mondayLayout;
    private TextView mondayText;
    private TextView mondayTimeText;
    private LinearLayout tuesdayLayout;
    private TextView tuesdayText;
    private TextView tuesdayTimeText;
    private LinearLayout wednesdayLayout;
    private TextView wednesdayText;
    private TextView wednesdayTimeText;
    private LinearLayout thursdayLayout;
    private TextView thursdayText;
    private LinearLayout fridayLayout;
    private TextView publishButton;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_add_week_management_layout);
    }

    @Override
    public void findViews() {
        super.findViews();
        classLayout = findViewById(R.id.add_week_class_layout);
        classText = findViewById(R.id.add_week_class_text);
        timeLayout = findViewById(R.id.add_week_time_layout);
        copyText = findViewById(R.id.add_week_time_copy_text);
        weekText = findViewById(R.id.add_week_time_month_text);
        // weekText receives the week number and dateRangeText the start-to-Friday range in
        // refreshDateLabels.
        dateRangeText = findViewById(R.id.add_week_time_year_text);

        focusText = findViewById(R.id.week_management_focus);
        themeText = findViewById(R.id.week_management_theme);
        homeText = findViewById(R.id.week_management_home);

        mondayLayout = findViewById(R.id.add_week_monday_layout);
        mondayText = findViewById(R.id.add_week_monday_text);
        mondayTimeText = findViewById(R.id.add_week_monday_time_text);
        tuesdayLayout = findViewById(R.id.add_week_tuesday_layout);
        tuesdayText = findViewById(R.id.add_week_tuesday_text);
        tuesdayTimeText = findViewById(R.id.add_week_tuesday_time_text);
        wednesdayLayout = findViewById(R.id.add_week_wednesday_layout);
        wednesdayText = findViewById(R.id.add_week_wednesday_text);
        wednesdayTimeText = findViewById(R.id.add_week_wednesday_time_text);
        thursdayLayout = findViewById(R.id.add_week_thursday_layout);
        thursdayText = findViewById(R.id.add_week_thursday_text);
        thursdayTimeText = findViewById(R.id.add_week_thursday_time_text);
        fridayLayout = findViewById(R.id.add_week_friday_layout);
        fridayText = findViewById(R.id.add_week_friday_text);
        fridayTimeText = findViewById(R.id.add_week_friday_time_text);

        morningText = findViewById(R.id.add_week_morning_text);
        afternoonText = findViewById(R.id.add_week_afternoon_text);
        morningRecycler = findViewById(R.id.add_week_morning_recycler);
        afternoonRecycler = findViewById(R.id.add_week_afternoon_recycler);

        // Title-bar button used here as the publish button.
        publishButton = findViewById(R.id.right_publish_dynamic);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("编辑周计划");
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setText("发布");
        publishButton.setBackgroundResource(R.drawable.btn_pre_publish_bg);

        // Both extras are optional: missing types are fetched and missing site data is built
        // below.
        if(null != getIntent() && null != getIntent().getExtras()){
            planTypes = (PlanTypeData) getIntent().getExtras().getSerializable("weekPlanType");
            siteData = (ChangeSiteData) getIntent().getExtras().getSerializable("weekSiteData");
        }
        progressHud = CommonUtils.createProgressHud(activity, "请稍候...");

        // Without types the first reset is deferred to PlanTypeCallback.
        if (null == planTypes) {
            planTypesReady = false;
            loadPlanTypes();
        }
        HashMap<String, String> event = new HashMap<>();
        // Reads the teacher's first role, so the role list must not be empty here.
        event.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "teach_manage_weekplan_publish_enter", event);

        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // yearOffset counts years from 2018 and doubles as the year index in the picker, whose
        // list runs from 2018 to this year. weekOfYear is 1-based, while the picker and
        // DateUtils2.getWeekDate take a 0-based week, hence the -1 and +1 around them.
        yearOffset = (calendar.get(Calendar.YEAR) - 2018);
        weekOfYear = DateUtils2.getWeekOfYear(date);
        // Builds the picker data for each year from 2018 through the current year: week labels 1周
        // to 53周 when DateUtils2.getWeeksInYear reports 53, otherwise 1周 to 52周. The two label
        // lists are shared by every year that uses them.
        if (null == siteData) {
            siteData = new ChangeSiteData();
            List<String> weekOf = new ArrayList<>();
            List<String> weekOf2 = new ArrayList<>();
            yearList = new ArrayList<>();
            List<ChangeSiteData.ChangeSiteBean> citys = new ArrayList<>();
            // i runs from 1 to 53, and week 53 goes only into weekOf2.
            for (int i = 1; i < 54; i++) {
                if (i != 53) {
                    weekOf.add(i + "周");
                }
                weekOf2.add(i + "周");
            }
            ChangeSiteData.ChangeSiteBean cityBean = new ChangeSiteData.ChangeSiteBean();
            for (int i = 2018; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
                yearList.add(i + "年");
                cityBean = new ChangeSiteData.ChangeSiteBean();
                if (DateUtils2.getWeeksInYear(i) == 53) {
                    cityBean.setCitys(weekOf2);
                } else {
                    cityBean.setCitys(weekOf);
                }
                citys.add(cityBean);
            }
            siteData.setProvincesList(yearList);
            siteData.setCitysList(citys);
        }
        // Shows the current week before any class is chosen; no plan is loaded yet because classId
        // is still 0, so resetWeekPlan builds empty entries from the types.
        refreshDateLabels();
        if(planTypesReady){
            resetWeekPlan();
        }
    }

    /**
     * Requests the plan types for the teacher's school with typeId 1; PlanTypeCallback stores them
     * and runs any deferred reset.
     */
    public void loadPlanTypes(){
        HashMap<String,Object> params = new HashMap<>();
        params.put("schoolId",teacherData.getSchoolid());
        params.put("typeId",1);
        Call<PlanTypeData> call = retrofit.create(SchoolApi.class).getPlanType(params);
        call.enqueue(new PlanTypeCallback());
    }

    /**
     * Writes the week number, the range from the week's start to its Friday, and each weekday
     * tab's date, then recolors the tabs. Each tab takes characters 5 to 9 of the DateUtils2
     * string, so that string needs at least ten characters; for a yyyy-MM-dd string this leaves
     * MM-dd.
     */
    private void refreshDateLabels() {
        weekText.setText(weekOfYear + "周");
        // loadWeekPlan sends this range string as feeTime and submitWeekPlan as the begin time, so
        // changing its format changes what the server receives.
        String dateRangeString = DateUtils2.getWeekStartDate(2018 + yearOffset, weekOfYear)
                + "至" + DateUtils2.getWeekDate(2018 + yearOffset,weekOfYear -1, 5);
        dateRangeText.setText(dateRangeString);
        mondayTimeText.setText(DateUtils2.getWeekDate(2018 + yearOffset,weekOfYear -1, 1).substring(5,10));
        tuesdayTimeText.setText(DateUtils2.getWeekDate(2018 + yearOffset,weekOfYear -1, 2).substring(5,10));
        wednesdayTimeText.setText(DateUtils2.getWeekDate(2018 + yearOffset,weekOfYear -1, 3).substring(5,10));
        thursdayTimeText.setText(DateUtils2.getWeekDate(2018 + yearOffset,weekOfYear -1, 4).substring(5,10));
        fridayTimeText.setText(DateUtils2.getWeekDate(2018 + yearOffset,weekOfYear -1, 5).substring(5,10));
        updateDayTabs();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each list gets its own layout manager, because one LayoutManager cannot be attached to
        // two RecyclerViews.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        morningRecycler.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(activity);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        afternoonRecycler.setLayoutManager(layoutManager1);

        // 设置刷新属性
        morningRecycler.setPullRefreshEnabled(false);
        morningRecycler.setLoadingMoreEnabled(false);
        afternoonRecycler.setPullRefreshEnabled(false);
        afternoonRecycler.setLoadingMoreEnabled(false);

        classLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        mondayLayout.setOnClickListener(this);
        fridayLayout.setOnClickListener(this);
        wednesdayLayout.setOnClickListener(this);
        tuesdayLayout.setOnClickListener(this);
        thursdayLayout.setOnClickListener(this);

        focusText.setOnClickListener(this);
        themeText.setOnClickListener(this);
        homeText.setOnClickListener(this);

        copyText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_publish_dynamic:
                // Acts only when CommonUtils.isFastClick returns false. The checks run in order
                // and stop at the first failure: class and week, then the three text fields, then
                // every plan entry.
                if (!CommonUtils.isFastClick()) {
                    if (0 == classId || StringUtil.isEmpty(dateRangeText.getText().toString())) {
                        CommonUtils.showShortToast(activity, "请选择发布范围");
                        return;
                    }
                    if (StringUtil.isEmpty(focusText.getText().toString())) {
                        CommonUtils.showShortToast(activity, "请输入工作重点内容");
                        return;
                    }
                    if (StringUtil.isEmpty(themeText.getText().toString())) {
                        CommonUtils.showShortToast(activity, "请输入本月主题内容");
                        return;
                    }
                    if (StringUtil.isEmpty(homeText.getText().toString())) {
                        CommonUtils.showShortToast(activity, "请输入家园共育内容");
                        return;
                    }
                    // 保存
                    saveDayContent(selectedDay);
                    // saveDayContent just above has flushed the shown day into the flat list, so
                    // this check and the request see its latest edits. Every entry of all five
                    // days must have content, and the toast names the weekday of the first empty
                    // entry.
                    for (AddWeekDetailBean.WeekDetailsBean detailsBean : addWeekDetail.getPlans()) {
                        if (StringUtil.isEmpty(detailsBean.getContent())) {
                            CommonUtils.showShortToast(activity, "请填写完整" + detailsBean.getWeek() + "计划内容");
                            return;
                        }
                    }
                    submitWeekPlan();
                }
                break;
            case R.id.add_week_class_layout:
                // Passes the current class id and name; the choice comes back under request 101.
                Intent intent1 = new Intent(activity, ManageSendTargetActivity.class);
                intent1.putExtra("classIds", ""+classId);
                intent1.putExtra("classNames", className);
                startActivityForResult(intent1, 101);
                transitionForward();
                break;
            case R.id.add_week_time_layout://年
                if(null != siteData){
                    // The picker takes the year index and a 0-based week. Its callback turns the
                    // week back into a 1-based number and reloads, restarting on Monday.
                    final SitePickerPopup sitePickerPopup = new SitePickerPopup(activity,siteData,yearOffset,weekOfYear -1);
                    sitePickerPopup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                    sitePickerPopup.setSiteListener(new SiteWheelView.OnWheelClickListener() {
                        @Override
                        public void onClick(int theYear, int theWeek) {
                            yearOffset = theYear;
                            weekOfYear = theWeek +1;
                            selectedDay = 1;
                            refreshDateLabels();
                            // copyState 0 loads the chosen week's own plan; loadWeekPlan returns
                            // early while no class is chosen.
                            loadWeekPlan(dateRangeText.getText().toString(), 0);
                        }
                    });
                }
                break;
            case R.id.add_week_time_copy_text://复制上一周
                if(!CommonUtils.isFastClick()){
                    // A copy needs a class, since the previous week is fetched for that class.
                    if(classId <= 0) {
                        CommonUtils.showShortToast(activity,"请先选择发布范围");
                        return;
                    }
                    String copyDate;
                    // yearOffset 0 with week 1 is the first week of 2018, the earliest year the
                    // picker offers, so no earlier week exists to copy.
                    if (0 == yearOffset && 1 == weekOfYear) {
                        CommonUtils.showShortToast(activity, "已是第一周，无法复制上一周");
                        return;
                    } else {
                        // Within a year the previous week is weekOfYear - 1 for getWeekStartDate
                        // and weekOfYear - 2 for the 0-based getWeekDate. Example: week 10 gives
                        // the start of week 9 through the Friday at index 8.
                        if (weekOfYear > 1) {
                            copyDate = DateUtils2.getWeekStartDate(2018 + yearOffset, weekOfYear - 1)
                                    + "至" + DateUtils2.getWeekDate(2018 + yearOffset,weekOfYear -2, 5);
                        } else {
                            // In week 1 the previous week is the last one of the year before, 2017
                            // + yearOffset. Example: yearOffset 2 with a 52-week 2019 gives the
                            // start of week 52 through the Friday at index 51.
                            int weeksInYear = DateUtils2.getWeeksInYear(2017 + yearOffset);
                            copyDate = DateUtils2.getWeekStartDate(2017 + yearOffset, weeksInYear)
                                    + "至" + DateUtils2.getWeekDate(2017 + yearOffset,weeksInYear -1, 5);
                        }
                    }
                    // The copy restarts on Monday, the day refreshDayDetails then shows.
                    selectedDay = 1;
                    updateDayTabs();
                    loadWeekPlan(copyDate,1);
                }
                break;
            case R.id.week_management_focus:// 工作重点
                if (classId <= 0 || StringUtil.isEmpty(dateRangeText.getText().toString())) {
                    CommonUtils.showShortToast(activity, "请先选择发布范围");
                    return;
                }
                // Opens InfoEditActivity with the current text and position 101. The edited text
                // comes back under request 102, where position 101 routes it to focusText; the
                // theme and home fields below use 102 and 103 the same way.
                Intent intent2 = new Intent(activity, InfoEditActivity.class);
                intent2.putExtra("font_num", 300);
                intent2.putExtra("title", "工作重点");
                intent2.putExtra("hint", "请输入工作重点");
                intent2.putExtra("nc_tv", focusText.getText().toString());
                intent2.putExtra("position", 101);
                startActivityForResult(intent2, 102);
                transitionForward();
                break;
            case R.id.week_management_theme:// 本月主题
                if (classId <= 0 || StringUtil.isEmpty(dateRangeText.getText().toString())) {
                    CommonUtils.showShortToast(activity, "请先选择发布范围");
                    return;
                }
                Intent intent3 = new Intent(activity, InfoEditActivity.class);
                intent3.putExtra("font_num", 300);
                intent3.putExtra("title", "本月主题");
                intent3.putExtra("hint", "请输入本月主题");
                intent3.putExtra("nc_tv", themeText.getText().toString());
                intent3.putExtra("position", 102);
                startActivityForResult(intent3, 102);
                transitionForward();
                break;
            case R.id.week_management_home://家园共育
                if (classId <= 0 || StringUtil.isEmpty(dateRangeText.getText().toString())) {
                    CommonUtils.showShortToast(activity, "请先选择发布范围");
                    return;
                }
                Intent intent4 = new Intent(activity, InfoEditActivity.class);
                intent4.putExtra("font_num", 300);
                intent4.putExtra("title", "家园共育");
                intent4.putExtra("hint", "请输入家园共育");
                intent4.putExtra("nc_tv", homeText.getText().toString());
                intent4.putExtra("position", 103);
                startActivityForResult(intent4, 102);
                transitionForward();

                break;
            // Saving before changing selectedDay matters: saveDayContent writes into the old day's
            // slice, and splitDayPlans then reads the new day's slice. Clicking the day already
            // shown does nothing; the other four tabs follow the same steps.
            case R.id.add_week_monday_layout:// 周一
                if(selectedDay != 1){
                    saveDayContent(selectedDay);
                    selectedDay = 1;
                    updateDayTabs();
                    if(null == addWeekDetail){
                        buildPlans();
                    }
                    splitDayPlans();
                }
                break;
            case R.id.add_week_tuesday_layout:// 周二
                if(selectedDay != 2){
                    saveDayContent(selectedDay);
                    selectedDay = 2;
                    updateDayTabs();
                    if(null == addWeekDetail){
                        buildPlans();
                    }
                    splitDayPlans();
                }
                break;
            case R.id.add_week_wednesday_layout:// 周三
                if(selectedDay != 3){
                    saveDayContent(selectedDay);
                    selectedDay = 3;
                    updateDayTabs();
                    if(null == addWeekDetail){
                        buildPlans();
                    }
                    splitDayPlans();
                }
                break;
            case R.id.add_week_thursday_layout:// 周四
                if(selectedDay != 4){
                    saveDayContent(selectedDay);
                    selectedDay = 4;
                    updateDayTabs();
                    if(null == addWeekDetail){
                        buildPlans();
                    }
                    splitDayPlans();
                }

                break;
            case R.id.add_week_friday_layout:// 周五
                if(selectedDay != 5){
                    saveDayContent(selectedDay);
                    selectedDay = 5;
                    updateDayTabs();
                    if(null == addWeekDetail){
                        buildPlans();
                    }
                    splitDayPlans();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resets every tab to the default colors, then colors the selected day's name and date green
     * and renames both list headers after it. A selectedDay outside 1 to 5 leaves all tabs plain
     * and makes weekdayNames.get throw.
     */
    private void updateDayTabs(){
        mondayText.setTextColor(getResources().getColor(R.color.black));
        mondayTimeText.setTextColor(getResources().getColor(R.color.small_black));
        tuesdayText.setTextColor(getResources().getColor(R.color.black));
        tuesdayTimeText.setTextColor(getResources().getColor(R.color.small_black));
        wednesdayText.setTextColor(getResources().getColor(R.color.black));
        wednesdayTimeText.setTextColor(getResources().getColor(R.color.small_black));
        thursdayText.setTextColor(getResources().getColor(R.color.black));
        thursdayTimeText.setTextColor(getResources().getColor(R.color.small_black));
        fridayText.setTextColor(getResources().getColor(R.color.black));
        fridayTimeText.setTextColor(getResources().getColor(R.color.small_black));
        switch (selectedDay){
            case 1://1
                mondayText.setTextColor(getResources().getColor(R.color.green_1));
                mondayTimeText.setTextColor(getResources().getColor(R.color.green_1));
                break;
            case 2://2
                tuesdayText.setTextColor(getResources().getColor(R.color.green_1));
                tuesdayTimeText.setTextColor(getResources().getColor(R.color.green_1));
                break;
            case 3://3
                wednesdayText.setTextColor(getResources().getColor(R.color.green_1));
                wednesdayTimeText.setTextColor(getResources().getColor(R.color.green_1));
                break;
            case 4://4
                thursdayText.setTextColor(getResources().getColor(R.color.green_1));
                thursdayTimeText.setTextColor(getResources().getColor(R.color.green_1));
                break;
            case 5://5
                fridayText.setTextColor(getResources().getColor(R.color.green_1));
                fridayTimeText.setTextColor(getResources().getColor(R.color.green_1));
                break;
        }
        morningText.setText(weekdayNames.get(selectedDay - 1) + "上午");
        afternoonText.setText(weekdayNames.get(selectedDay -1) + "下午");
    }

    /**
     * Replaces the flat plan list of addWeekDetail and sets morningCount, afternoonCount and
     * plansPerDay to match; every other index calculation depends on these three. Without a saved
     * plan it makes empty entries from planTypes, so planTypes must be set; with one it mirrors
     * the saved entries.
     */
    private void buildPlans() {
        plansPerDay = 0;

        if (null == addWeekDetail) {
            addWeekDetail = new AddWeekDetailBean();
        }
        if (null == savedWeekPlan) {
            // For each day, one morning entry per getType item with timerange 1, then one
            // afternoon entry per getAfterType item with timerange 2, each with planid 0 and empty
            // content. Example: 3 morning and 2 afternoon types give 25 entries.
            List<AddWeekDetailBean.WeekDetailsBean> detailsBeans = new ArrayList<>();
            for (int i = 1; i < 6; i++) {//从周1到周5
                for (PlanTypeData.PlanTypeBean planType : planTypes.getType()) {//上午
                    AddWeekDetailBean.WeekDetailsBean weekBean = new AddWeekDetailBean.WeekDetailsBean();
                    weekBean.setPlanid(0);
                    weekBean.setTimerange(1);
                    weekBean.setTypeName(planType.getTypename());
                    weekBean.setContent("");
                    weekBean.setWeek(weekdayNames.get(i - 1));
                    detailsBeans.add(weekBean);
                }

                // A null afternoon list counts as empty, which gives days with morning entries
                // only.
                for (PlanTypeData.PlanTypeBean planType : planTypes.getAfterType() != null ? planTypes.getAfterType() : new ArrayList<PlanTypeData.PlanTypeBean>()) {
                    AddWeekDetailBean.WeekDetailsBean weekBean = new AddWeekDetailBean.WeekDetailsBean();
                    weekBean.setPlanid(0);
                    weekBean.setTimerange(2);
                    weekBean.setTypeName(planType.getTypename());
                    weekBean.setContent("");
                    weekBean.setWeek(weekdayNames.get(i - 1));//周一 周二 周三 周四 周五
                    detailsBeans.add(weekBean);
                }
            }

            morningCount = planTypes.getType().size();
            afternoonCount = planTypes.getAfterType() != null ? planTypes.getAfterType().size() : 0;
            plansPerDay = planTypes.getType().size() + afternoonCount;
            addWeekDetail.setPlans(detailsBeans);
        } else {
            // Each saved day adds its entries in the server's order and is named by its position,
            // so the first day becomes 周一. More than five saved days would make weekdayNames.get
            // throw.
            List<AddWeekDetailBean.WeekDetailsBean> detailsBeans = new ArrayList<>();
            int i = 0;
            for (WeekPlanDetailBean.WeekDetailsBean weekDetailsBean : savedWeekPlan.getDetails()) {
                i++;
                for (WeekPlanDetailBean.WeekDetailsBean.WeekDetail customPlan : weekDetailsBean.getDetails()) {
                    AddWeekDetailBean.WeekDetailsBean detailsBean = new AddWeekDetailBean.WeekDetailsBean();
                    detailsBean.setPlanid(customPlan.getPlanid());
                    detailsBean.setTimerange(customPlan.getTimerange());
                    detailsBean.setTypeName(customPlan.getTypename());
                    // During a copy load the saved entries keep their planid and type but lose
                    // their text, which fillFromPreviousWeek then supplies.
                    if (!clearContent) {
                        detailsBean.setContent(customPlan.getContent());
                    } else {
                        detailsBean.setContent("");
                    }
                    detailsBean.setWeek(weekdayNames.get(i - 1));
                    detailsBeans.add(detailsBean);
                }
            }

            // The counts come from the first saved day only, so every saved day must hold the same
            // number of morning and afternoon entries, morning first.
            morningCount = savedWeekPlan.getDetails().get(0).getMorningCount();
            afternoonCount = savedWeekPlan.getDetails().get(0).getAfterCount();
            plansPerDay = morningCount + afternoonCount;
            addWeekDetail.setPlans(detailsBeans);
        }
    }
    /**
     * Copies the previous week's text into the current week's entries day by day, matching morning
     * entries by position and afternoon entries by position after each side's morning block. When
     * the counts differ, each side copies only the shorter length. Example: 4 morning entries now
     * and 3 last week copy entries 0 to 2, and entry 3 keeps its value.
     */
    private void fillFromPreviousWeek() {
        if (null == addWeekDetail) {
            buildPlans();
        }
        List<AddWeekDetailBean.WeekDetailsBean> plans = addWeekDetail.getPlans();
        int dayIndex = -1;
        // The previous plan's days are taken in order as day indexes 0, 1 and so on, so it must
        // hold no more days than the current list.
        for (WeekPlanDetailBean.WeekDetailsBean detailsBean : previousWeekPlan.getDetails()) {
            dayIndex ++;//从0开始
            //上午
            int i = (morningCount > detailsBean.getMorningCount()) ? detailsBean.getMorningCount() : morningCount;
            for (int j = 0; j < i; j++) {
                plans.get(dayIndex * plansPerDay + j).setContent(detailsBean.getDetails().get(j).getContent());
            }
            //下午
            i = (afternoonCount > detailsBean.getAfterCount()) ? detailsBean.getAfterCount() : afternoonCount;
            for (int j = 0; j < i; j++) {
                // The source offset is the previous day's own morning count and the target offset
                // is the current morningCount, so afternoon entries line up even when the morning
                // counts differ.
                plans.get(dayIndex * plansPerDay + morningCount + j).setContent(detailsBean.getDetails().get(detailsBean.getMorningCount() + j).getContent());
            }
        }
    }

    /**
     * 根据selectday保存相应的内容
     * selectedDay  1-5
     *
     * @param selectedDay
     */
    private void saveDayContent(int selectedDay) {
        // A week load clears addWeekDetail until its response arrives, so the list may have to be
        // built here first.
        if (null == addWeekDetail) {
            buildPlans();
        }
        // Writes the shown morning rows into the day's first slots and the afternoon rows into the
        // rest of its plansPerDay slots. Needs both adapters, which exist once splitDayPlans has
        // run, holding exactly that day's entries. Example: selectedDay 2, plansPerDay 5 and 3
        // morning rows fill indexes 5 to 7 from the morning list and 8 to 9 from the afternoon
        // list.
        List<AddWeekDetailBean.WeekDetailsBean> plans = addWeekDetail.getPlans();
        int i = (selectedDay -1) * plansPerDay;
        int j = 0;
        for (; j < morningAdapter.getData().size(); j++) {
            plans.get(i + j).setContent(morningAdapter.getData().get(j).getContent());
        }
        for (;j < plansPerDay;j++){
            plans.get(i+j).setContent(afternoonAdapter.getData().get(j-morningAdapter.getData().size()).getContent());
        }
    }

    /**
     * Fetches the plan stored for the class and the given week range. copyState 0 loads the shown
     * week, 1 loads the previous week as the copy source. Nothing happens without a class or a
     * shown range.
     */
    public void loadWeekPlan(String weekDate, int copyState) {
        if (classId <= 0 || StringUtil.isEmpty(dateRangeText.getText().toString())) {
            return;
        }
        progressHud.show();
        // A normal load forgets the saved plan, so a week with no stored plan publishes with id 0;
        // a copy keeps it, so its ids stay attached.
        if (copyState == 0) {
            savedWeekPlan = null;
            clearContent = false;
        } else {
            clearContent = true;
        }
        // Dropped so the response rebuilds the list; a day switch before then builds it from
        // whatever savedWeekPlan and planTypes hold.
        addWeekDetail = null;
        HashMap<String, Object> params = new HashMap<>();
        params.put("eduunitId", classId);
        params.put("feeTime", weekDate);
        retrofit.create(SchoolApi.class).getWeekPlanDetail(params)
                .enqueue(new WeekPlanCallback(copyState));
    }

    /**
     * Clears the three text fields and rebuilds the lists for selectedDay. It builds from
     * savedWeekPlan when one is held, otherwise from empty entries per type. After a copy request
     * (clearContent set) it keeps the three text fields and rebuilds the current
     * week's plans with their own content instead, as a copy that finds no details does.
     */
    private void resetWeekPlan() {
        if (clearContent) {
            clearContent = false;
            buildPlans();
            splitDayPlans();
            return;
        }
        List<WeekPlanDetailBean.WeekDetailsBean> details = new ArrayList<>();
        focusText.setText("");
        themeText.setText("");
        homeText.setText("");

        DateUtils2.getWeekDate(2018 + yearOffset,weekOfYear -1, selectedDay + 1);

        morningText.setText(weekdayNames.get(selectedDay -1) + "上午");
        afternoonText.setText(weekdayNames.get(selectedDay - 1) + "下午");

        // After a normal load savedWeekPlan is null, so this yields empty entries from planTypes.
        buildPlans();
        splitDayPlans();
    }

    /**
     * Shows the selected day after a successful load, using the plan that copyState picks. When
     * that day's entry has no details the lists are left as they were. The plan must hold at least
     * selectedDay days.
     */
    private void refreshDayDetails(int copyState) {
        WeekPlanDetailBean.WeekDetailsBean detailsBean = null;
        if (copyState == 1) {
            detailsBean = previousWeekPlan.getDetails().get(selectedDay - 1);
        } else {
            detailsBean = savedWeekPlan.getDetails().get(selectedDay - 1);
        }
        if (null == detailsBean || null == detailsBean.getDetails() || detailsBean.getDetails().size() == 0) {
            return;
        }
        morningText.setText(weekdayNames.get(selectedDay - 1) + "上午");
        afternoonText.setText(weekdayNames.get(selectedDay - 1) + "下午");
        splitDayPlans();
    }

    /**
     * 上午/下午 列表
     */
    private void splitDayPlans() {
        // Takes the selected day's plansPerDay entries from the flat list: the first morningCount
        // go to the morning list and the rest to the afternoon list. Example: selectedDay 3,
        // plansPerDay 5 and morningCount 3 take indexes 10 to 12 for the morning and 13 to 14 for
        // the afternoon.
        List<AddWeekDetailBean.WeekDetailsBean> morningPlans = new ArrayList<>();
        List<AddWeekDetailBean.WeekDetailsBean> afternoonPlans = new ArrayList<>();
        for (int i = 0; i < plansPerDay; i++) {
            if (i < morningCount) {
                morningPlans.add(addWeekDetail.getPlans().get((selectedDay - 1) * plansPerDay + i));
            } else {
                afternoonPlans.add(addWeekDetail.getPlans().get((selectedDay - 1) * plansPerDay + i));
            }
        }
        showMorningPlans(morningPlans);
        showAfternoonPlans(afternoonPlans);
    }

    /**
     * The first call creates the adapter and attaches the item listener; later calls swap the data
     * in the existing adapter, so the listener and recycler wiring stay in place.
     */
    private void showMorningPlans(List<AddWeekDetailBean.WeekDetailsBean> weekDetailsBeans){
        if(null == morningAdapter){
            morningAdapter = new WeekDetailAdapter(activity,R.layout.month_management_list_item,weekDetailsBeans);
            morningRecycler.setAdapter(morningAdapter);
            morningAdapter.setOnItemClickListener(morningItemListener);
        }else{
            morningAdapter.clear();
            morningAdapter.setData(weekDetailsBeans);
            morningAdapter.notifyDataSetChanged();
            morningRecycler.refreshComplete();
        }
    }
    /**
     * Same pattern as the morning list, with the afternoon listener.
     */
    private void showAfternoonPlans(List<AddWeekDetailBean.WeekDetailsBean> weekDetailsBeans){
        if(null == afternoonAdapter){
            afternoonAdapter = new WeekDetailAdapter(activity,R.layout.month_management_list_item,weekDetailsBeans);
            afternoonRecycler.setAdapter(afternoonAdapter);
            afternoonAdapter.setOnItemClickListener(afternoonItemListener);
        }else{
            afternoonAdapter.clear();
            afternoonAdapter.setData(weekDetailsBeans);
            afternoonAdapter.notifyDataSetChanged();
            afternoonRecycler.refreshComplete();
        }
    }
    /**
     * pos is used as 1-based, hence pos - 1 for the data index. The position sent to the editor is
     * pos + 9, so the first row sends 10, and onActivityResultData maps it back with mPos - 10;
     * the range 10 to 19 has room for ten rows.
     */
    com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener.OnItemClickListener morningItemListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
            if( classId <=0 || StringUtil.isEmpty(dateRangeText.getText().toString())){
                CommonUtils.showShortToast(activity,"请先选择发布范围");
                return;
            }
            Intent intent5 = new Intent(activity, InfoEditActivity.class);
            intent5.putExtra("font_num", 12);
            intent5.putExtra("title", morningAdapter.getData().get(pos - 1).getTypeName());
            intent5.putExtra("hint", "请输入" + morningAdapter.getData().get(pos - 1).getTypeName());
            intent5.putExtra("nc_tv", morningAdapter.getData().get(pos - 1).getContent());
            intent5.putExtra("position", pos +9);
            startActivityForResult(intent5, 102);
            transitionForward();

        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
            return false;
        }
    };
    /**
     * Afternoon rows send pos + 19, in the range 20 to 29, which onActivityResultData maps back
     * with mPos - 20.
     */
    com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener.OnItemClickListener afternoonItemListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int pos) {
            if( classId <=0 || StringUtil.isEmpty(dateRangeText.getText().toString())){
                CommonUtils.showShortToast(activity,"请先选择发布范围");
                return;
            }
            Intent intent5 = new Intent(activity, InfoEditActivity.class);
            intent5.putExtra("font_num", 12);
            intent5.putExtra("title", afternoonAdapter.getData().get(pos - 1).getTypeName());
            intent5.putExtra("hint", "请输入" + afternoonAdapter.getData().get(pos - 1).getTypeName());
            intent5.putExtra("nc_tv", afternoonAdapter.getData().get(pos - 1).getContent());
            intent5.putExtra("position", pos +19);
            startActivityForResult(intent5, 102);
            transitionForward();

        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
            return false;
        }
    };

    /**
     * Request 101 returns the chosen class and reloads its plan for the shown week from Monday.
     * Request 102 returns edited text with the position that was sent, and that position picks the
     * field or row.
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);

        switch (requestCode) {
            case 101:
                // classIds must parse as a single integer; a missing value gives 0, which keeps
                // publishing and editing blocked by the classId checks.
                classId = Integer.parseInt(bundle.getString("classIds", "0"));
                className = bundle.getString("classNames", "");
                // An empty name shows the placeholder but leaves classId as parsed.
                if (!StringUtil.isEmpty(className)) {
                    classText.setText(className);
                    selectedDay = 1;
                    loadWeekPlan(dateRangeText.getText().toString(), 0);
                    updateDayTabs();
                } else {
                    classText.setText("请选择(必填)");
                }
                break;
            case 102:
                String mTitle = bundle.getString("nc", "");
                int mPos = bundle.getInt("position", -1);
                // An empty returned text is ignored, so the editor cannot clear a field.
                if (!StringUtil.isEmpty(mTitle)) {
                    if(mPos < 20 && mPos > 9){
                        // Row edits go into the adapter data only; they reach the flat list
                        // through saveDayContent on the next day switch or publish.
                        List<AddWeekDetailBean.WeekDetailsBean> detailsBeans = morningAdapter.getData();
                        detailsBeans.get(mPos -10).setContent(mTitle);
                        morningAdapter.notifyDataSetChanged();
                    }else if(mPos <30 && mPos > 19){
                        List<AddWeekDetailBean.WeekDetailsBean> detailsBeans = afternoonAdapter.getData();
                        detailsBeans.get(mPos -20).setContent(mTitle);
                        afternoonAdapter.notifyDataSetChanged();
                    }else if(mPos == 101){
                        focusText.setText(mTitle);
                    }else if(mPos == 102){
                        themeText.setText(mTitle);
                    }else if(mPos == 103){
                        homeText.setText(mTitle);
                    }

                }
                break;
        }
    }
    /**
     * Fills the request from the current state: weekplanid from savedWeekPlan or 0 when none was
     * loaded, the class, the shown range as begin time, the three texts and the teacher. Runs
     * after the click handler has flushed and checked the plan list.
     */
    public void submitWeekPlan(){
        addWeekDetail.setSchoolid(teacherData.getSchoolid());
        if (null != savedWeekPlan) {
            addWeekDetail.setWeekplanid(savedWeekPlan.getWeekplanid());
        } else {
            addWeekDetail.setWeekplanid(0);
        }
        addWeekDetail.setEduunitid(classId);
        addWeekDetail.setBeginTime(dateRangeText.getText().toString());
        addWeekDetail.setEmphasis(focusText.getText().toString());
        addWeekDetail.setThemecontent(themeText.getText().toString());
        addWeekDetail.setGuardian(homeText.getText().toString());
        addWeekDetail.setAddby(teacherData.getTeacherid());

        Call<AppData> call = retrofit.create(SchoolApi.class).saveWeekPlan(addWeekDetail);
        call.enqueue(new SubmitCallback());
    }

    /**
     * Codes 10000 and 10008 both count as success and close the screen. Any other code or a
     * failure shows a retry toast and keeps the edits, and a missing body does nothing.
     */
    private class SubmitCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (null == response || null == response.body()) {
                return;
            }
            AppData appData = response.body();
            if (null != appData) {
                switch (appData.getRtnCode()) {
                    case 10000:
                    case 10008:
                        CommonUtils.showShortToast(activity, "提交成功");
                        finish();
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "提交失败，请稍候重试");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "提交失败，请稍候重试！");
        }
    }

    /**
     * 适配上下午列表
     */
    private class WeekDetailAdapter extends BaseRecyclerAdapter<AddWeekDetailBean.WeekDetailsBean> {
        public WeekDetailAdapter(Context context, int layoutId, List<AddWeekDetailBean.WeekDetailsBean> datas) {
            super(context, layoutId, datas);
        }

        /**
         * Shows the type name as the title, with the entry's text below it, or a prompt built from
         * the type name when the text is empty.
         */
        @Override
        protected void convert(RecyclerViewHolder helper, AddWeekDetailBean.WeekDetailsBean item, int position) {
            helper.setText(R.id.month_management_title, item.getTypeName());
            if (StringUtil.isEmpty(item.getContent())) {
                helper.setText(R.id.month_management_data, "请输入" + item.getTypeName() + "内容");
            } else {
                helper.setText(R.id.month_management_data, item.getContent());
            }
        }
    }

    //周计划
    private class WeekPlanCallback extends AppResponseCallback<WeekPlanDetailData> {

        /**
         * 0 for a load of the shown week and 1 for a copy of the previous week; chooses where a
         * successful response is stored.
         */
        private int copyState = 0;

        public WeekPlanCallback(int copyState) {
            this.copyState = copyState;
        }

        @Override
        public void handleResponse(Call<WeekPlanDetailData> call, Response<WeekPlanDetailData> response) {
            // A missing body, a non-10000 code or a failure resets the screen; after a copy
            // request that reset keeps the current week, because clearContent is still set. A
            // 10000 response without details resets the screen for a normal load, and for a copy
            // rebuilds the current week's plans with their own content.
            progressHud.dismiss();
            if (null == response || null == response.body()) {
                resetWeekPlan();
                return;
            }
            WeekPlanDetailData detailData = response.body();
            if (null != detailData) {
                switch (detailData.getRtnCode()) {
                    case 10000:
                        if (null != detailData.getRtnData() &&
                                detailData.getRtnData().size() > 0 &&
                                null != detailData.getRtnData().get(0).getDetails() &&
                                detailData.getRtnData().get(0).getDetails().size() > 0) {
                            // Only the first returned plan is used.
                            WeekPlanDetailBean detailBean = detailData.getRtnData().get(0);
                            // A copy fills the current shape with the previous week's text, while
                            // a normal load replaces the shape with the saved plan.
                            if (copyState == 1) {
                                previousWeekPlan = detailBean;
                                fillFromPreviousWeek();
                            } else {
                                savedWeekPlan = detailBean;
                                buildPlans();
                            }
                            // The three text fields are taken from the response in both cases, so
                            // a copy also copies them.
                            focusText.setText(detailBean.getEmphasis());
                            themeText.setText(detailBean.getThemecontent());
                            homeText.setText(detailBean.getGuardian());
                            refreshDayDetails(copyState);
                        } else if (copyState == 1) {
                            clearContent = false;
                            buildPlans();
                            splitDayPlans();
                        } else {
                            resetWeekPlan();
                        }
                        break;
                    default:
                        resetWeekPlan();
                }
            } else {
                resetWeekPlan();
            }
        }

        @Override
        public void handleFailure(Call<WeekPlanDetailData> call, Throwable t) {
            progressHud.dismiss();
            resetWeekPlan();
        }
    }

    /**
     * 类型
     */
    private class PlanTypeCallback extends AppResponseCallback<PlanTypeData> {
        @Override
        public void handleResponse(Call<PlanTypeData> call, Response<PlanTypeData> response) {
            // A missing body or a code other than 10000 keeps the screen open with no types, and
            // the first reset stays pending.
            if(null == response || null == response.body()){
                return;
            }
            PlanTypeData planTypeData = response.body();
            if(null != planTypeData){
                switch (planTypeData.getRtnCode()){
                    case 10000:
                        if(null != planTypeData.getType() && planTypeData.getType().size()>0){
                            planTypes = planTypeData;
                            // Runs the deferred first reset. When the types came with the intent
                            // this flag is true and the reset already ran in initData. A failed
                            // request closes the screen; an empty type list leaves the lists unbuilt.
                            if(!planTypesReady){
                                resetWeekPlan();
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<PlanTypeData> call, Throwable t) {
            // Closes the screen only when no types are held, since no plan entries can be built
            // without them.
            if (null == planTypes) {
                CommonUtils.showShortToast(activity, "加载失败，请稍候重试");
                finish();
            }
        }
    }
}
