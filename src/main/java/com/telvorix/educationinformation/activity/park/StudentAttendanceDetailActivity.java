/*
 * Shows one student's attendance for a month: a calendar grid of day states with a present/absent
 * summary, and the punch records for one selected day. initData reads userId, dateString and name
 * from the launching intent, builds the year/month picker data, then starts two independent
 * requests. The month-state request fills the calendar and summary; the day-detail request fills
 * the record list. Tapping a calendar cell changes the day and reloads only the detail. Picking a
 * month from the title popup moves dateString to today or to the 1st of that month and reloads
 * both. dateString and chooseDate are the shared state that every request and date label reads,
 * and each handler updates them together.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.find.GrowingRecordPhotoPagerViewActivity;
import com.telvorix.educationinformation.adapter.sub.AttendanceDateAdapter;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.park.ChangeSiteData;
import com.telvorix.educationinformation.bean.park.ChangeSiteData.ChangeSiteBean;
import com.telvorix.educationinformation.bean.park.StudentAttenDetailBean;
import com.telvorix.educationinformation.bean.park.StudentAttenDetailData;
import com.telvorix.educationinformation.bean.park.StudentAttenStateBean;
import com.telvorix.educationinformation.bean.park.StudentAttenStateData;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.component.SitePickerPopup;
import com.telvorix.educationinformation.component.sitewheelview.SiteWheelView.OnWheelClickListener;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 学生考勤详情
 */
public class StudentAttendanceDetailActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * Calendar grid; its adapter and click listener are attached in fillCalendar once the
     * month-state reply arrives.
     */
    private NoScrollGridView gridView;
    private TextView detailDateText, workText;
    private XRecyclerView recyclerView;
    private Dialog loadingDialog;

    /**
     * dateString is kept in "yyyy-MM-dd" form and sent as the date parameter of both requests; its
     * first seven characters give the month.
     */
    private String userId = "", dateString = "";
    /**
     * Parsed copy of dateString, updated alongside it, used for the weekday label and the picker
     * offsets.
     */
    private Date chooseDate = null;
    private String userName = "";
    /**
     * Padded grid cells built by fillCalendar; its positions match the grid positions, so the
     * click listener indexes it directly.
     */
    private List<StudentAttenStateBean> dateList;

    private AttendanceDateAdapter adapter;// 考勤日历适配器
    private AttendanceDetailAdapter detailAdapter;// 详情适配器
    /**
     * Years act as the picker's first column and months as its second; it stays null until
     * initDatePickerData runs, which onClick checks.
     */
    private ChangeSiteData changeSiteData = null;// 日期选择器数据源
    private List<String> years, months;
    /**
     * yearOffset is the index into years (year minus 2018) and monthOffset is the 0-based Calendar
     * month; both seed the popup's starting selection.
     */
    private int yearOffset = 0, monthOffset = 0;

    private SimpleDateFormat format;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        // State views are set up by hand through initToastViews in findViews instead of
        // automatically.
        setAutoInitToast(false);
        setContentView(R.layout.sub_student_attendance_detail_layout);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        // 初始化视图
        gridView = (NoScrollGridView) findViewById(R.id.student_atten_detail_gridview);
        detailDateText = (TextView) findViewById(R.id.student_atten_detail_date_text);
        workText = (TextView) findViewById(R.id.student_atten_detail_work_text);
        recyclerView = (XRecyclerView) findViewById(R.id.student_atten_detail_xrecycleview);
    }

    @Override
    public void initData() {
        super.initData();
        format = new SimpleDateFormat("HH:mm");
        // One dialog is shared by both requests; only AttendanceStateCallback dismisses it.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        Intent intent = getIntent();
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            dateString = intent.getStringExtra("dateString");
            userName = intent.getStringExtra("name");

            HashMap<String, String> onEvent = new HashMap<String, String>();
            // Takes the first role name of teacherData, so the roles list must have at least one
            // entry here.
            onEvent.put("role", teacherData.getRoles().get(0).getRolename() + "");
            MobclickAgent.onEvent(activity, "child_attendance_detail_enter", onEvent);

            // chooseDate must be parsed before initDatePickerData, which reads it to set the
            // picker offsets and the day label.
            chooseDate = DateUtils.parseDate(dateString, "yyyy-MM-dd");
            // The title initially shows the "yyyy-MM" prefix of dateString; after a month is
            // picked it shows the "年/月" form instead.
            titleText.setText(dateString.substring(0, 7));
            Drawable drawable = activity.getResources().getDrawable(R.drawable.btn_down_white);
            // setCompoundDrawables draws nothing without explicit bounds, so the arrow is sized to
            // its minimum dimensions first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
            // Configures the empty-state text that appears when showStateView(STATE_NULL) is
            // reached.
            setToast("", "暂无打卡记录", 0, true);
            loadingDialog.show();
            initDatePickerData();
            // The two loads run concurrently, and neither waits for the other.
            loadDateStates();
            loadAttendanceDetail();
        } else {
            finish();
        }
    }

    /**
     * 日期选择器数据源
     */
    private void initDatePickerData() {
        // Builds month labels 1月 to 12月 and year labels 2018 to 2030, giving 13 entries.
        months = new ArrayList<String>();
        years = new ArrayList<String>();
        changeSiteData = new ChangeSiteData();

        List<ChangeSiteData.ChangeSiteBean> monList = new ArrayList<ChangeSiteBean>();
        ChangeSiteBean monData = new ChangeSiteBean();
        for (int i = 1; i < 13; i++) {
            months.add(i + "月");
        }
        monData.setCitys(months);

        for (int j = 2018; j < 2031; j++) {
            years.add("" + j + "年");
            // Every year gets the same monData object, so each year offers the same twelve months
            // in the second wheel.
            monList.add(monData);
        }


        Calendar c = Calendar.getInstance();
        c.setTime(chooseDate);
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);

        // Calendar.MONTH is 0-based and so lines up with the months list index; the year 2018 maps
        // to offset 0.
        monthOffset = currentMonth;
        yearOffset = currentYear - 2018;

        changeSiteData.setProvincesList(years);
        changeSiteData.setCitysList(monList);

        // Day label in "MM-dd" followed by the short Chinese weekday; the same expression is
        // repeated wherever chooseDate changes.
        detailDateText.setText(DateUtils.formatDate(chooseDate, "MM-dd") + " " + DateUtils.getChineseWeekdayShort(DateUtils.getDayOfWeek(chooseDate)));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A day's records arrive in one response, so pull-to-refresh and load-more are both turned
        // off.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);// 禁止加载更多
        // Tapping the title opens the month picker handled in onClick.
        titleText.setOnClickListener(this);
    }

    /**
     * 获取当前月考勤统计
     */
    private void loadDateStates() {
        // Sends the full day string; the reply carries the per-day state list and the attendance
        // counts for that day's month.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("date", dateString);
        SchoolApi service = retrofit.create(SchoolApi.class);
        Call<StudentAttenStateData> call = service.getStudentAttendanceStateList(params);
        call.enqueue(new AttendanceStateCallback());
    }

    /**
     * 获取考勤详情
     */
    private void loadAttendanceDetail() {
        // Uses the same parameters as loadDateStates but returns the punch records for the single
        // day in dateString.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("date", dateString);
        SchoolApi service = retrofit.create(SchoolApi.class);
        Call<StudentAttenDetailData> call = service.getStudentAttendanceDetailList(params);
        call.enqueue(new AttendanceDetailCallback());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 月份选择
            case R.id.common_title_tvTitle:
                if (changeSiteData != null) {
                    // Opens at the current offsets so the wheels start on the month being shown.
                    SitePickerPopup sitePickerPopup = new SitePickerPopup(activity, changeSiteData, yearOffset, monthOffset);
                    sitePickerPopup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                    sitePickerPopup.setSiteListener(new OnWheelClickListener() {

                        @Override
                        public void onClick(int provincePosition, int cityPosition) {
                            yearOffset = provincePosition;
                            monthOffset = cityPosition;
                            // Example: provincePosition 0 and cityPosition 8 give the title
                            // "2018年9月" and m "2018-09".
                            String resultDate = (provincePosition + 2018) + "年" + (monthOffset + 1) + "月";
                            titleText.setText(resultDate);

                            Date now = new Date();
                            Calendar c = Calendar.getInstance();
                            c.setTime(now);
                            int currentYear = c.get(Calendar.YEAR);
                            int currentMonth = c.get(Calendar.MONTH);

                            String m = (provincePosition + 2018) + "-";
                            // Months 1 to 9 (offsets 0 to 8) get a leading zero so that m stays in
                            // "yyyy-MM" form.
                            if (monthOffset < 9) {
                                m = m + "0" + (monthOffset + 1);
                            } else {
                                m = m + (monthOffset + 1);
                            }
                            // monthOffset is compared with the 0-based Calendar.MONTH, so picking
                            // the current month selects today; any other month selects its 1st.
                            if (provincePosition + 2018 == currentYear && monthOffset == currentMonth) {
                                chooseDate = new Date();
                                dateString = DateUtils.formatDate(chooseDate, "yyyy-MM-dd");
                                detailDateText.setText(DateUtils.formatDate(chooseDate, "MM-dd") + " " + DateUtils.getChineseWeekdayShort(DateUtils.getDayOfWeek(chooseDate)));
                            } else {
                                dateString = m + "-" + "01";
                                chooseDate = DateUtils.parseDate(dateString, "yyyy-MM-dd");
                                detailDateText.setText(DateUtils.formatDate(chooseDate, "MM-dd") + " " + DateUtils.getChineseWeekdayShort(DateUtils.getDayOfWeek(chooseDate)));
                            }
                            // Both loads are needed because the month changed; the state reply
                            // rebuilds the calendar from the new dateString.
                            loadingDialog.show();
                            loadDateStates();
                            loadAttendanceDetail();
                        }
                    });
                }
                break;
        }
    }


    /**
     * Ignores padding cells with an empty v_date, positions beyond dateList, and the day already
     * selected, which dateString already contains.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!StringUtil.isEmpty(dateString) && dateList != null && dateList.size() > position && !StringUtil.isEmpty(dateList.get(position).getV_date()) && !dateString.contains(dateList.get(position).getV_date())) {
                dateString = dateList.get(position).getV_date();
                chooseDate = DateUtils.parseDate(dateString, "yyyy-MM-dd");
                // Only the highlight and the detail list change; the calendar is redrawn locally
                // instead of being refetched, and no loading dialog is shown.
                adapter.setSelectedDate(dateString);
                adapter.notifyDataSetChanged();
                detailDateText.setText(DateUtils.formatDate(chooseDate, "MM-dd") + " " + DateUtils.getChineseWeekdayShort(DateUtils.getDayOfWeek(chooseDate)));
                loadAttendanceDetail();
            }
        }
    };

    /**
     * 显示日历
     */
    private void fillCalendar(List<StudentAttenStateBean> dateList) {
        // The weekday of the month's 1st, taken from the "yyyy-MM" prefix, becomes the count of
        // blank cells so that day 1 falls in its weekday column.
        int start = DateUtils.getDayOfWeek(DateUtils.parseDate(dateString.substring(0, 7), "yyyy-MM"));// 第一天周几
        this.dateList = new ArrayList<StudentAttenStateBean>();
        // 填充无效数据
        for (int j = 0; j < start; j++) {
            StudentAttenStateBean bean = new StudentAttenStateBean();
            bean.setDay("");
            this.dateList.add(bean);
        }
        // The label is the list position rather than a value read from v_date, so entry k is shown
        // as day k+1; state and date are copied from the server bean.
        for (int i = 1; i <= dateList.size(); i++) {
            StudentAttenStateBean bean = new StudentAttenStateBean();
            bean.setDay("" + i);
            bean.setI_state(dateList.get(i - 1).getI_state());
            bean.setV_date(dateList.get(i - 1).getV_date());
            this.dateList.add(bean);
        }

        // Pads the tail up to a full week. Example: 3 leading blanks plus 31 days gives num 34; 34
        // % 7 is 6, so x = 7 * (4 + 1) - 34 = 1, giving 35 cells.
        int num = this.dateList.size();
        if (num % 7 > 0) {
            int x = 7 * ((num - num % 7) / 7 + 1) - num;
            for (int j2 = 0; j2 < x; j2++) {
                StudentAttenStateBean bean = new StudentAttenStateBean();
                bean.setDay("");
                this.dateList.add(bean);
            }
        }

        // A new adapter is built on every reply, given the selected day and today's date in
        // "yyyy-MM-dd" form so it can mark both.
        adapter = new AttendanceDateAdapter(activity, this.dateList, R.layout.fm_sub_attendance_date_gv, dateString, DateUtils.formatDate(new Date(), "yyyy-MM-dd"));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 显示详情
     */
    private void showDetailList(List<StudentAttenDetailBean> data) {
        // A null or empty list goes to STATE_NULL, which hides the recycler and leaves the base
        // empty view with the text set in initData.
        if (data != null && data.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            detailAdapter = new AttendanceDetailAdapter(activity, R.layout.class_attendance_detail_list_item, data);
            recyclerView.setAdapter(detailAdapter);
        } else {
            showStateView(STATE_NULL);
        }
    }

    @Override
    public void showStateView(int state) {
        // FAILURE and ERROR keep the recycler visible, so the previously loaded records stay on
        // screen behind the toast.
        super.showStateView(state);
        switch (state) {
            case STATE_FAILURE:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "请求失败");
                break;
            case STATE_NULL:
                recyclerView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            default:
                break;
        }
    }

    /**
     * 详情适配器
     */
    private class AttendanceDetailAdapter extends BaseRecyclerAdapter<StudentAttenDetailBean> {

        public AttendanceDetailAdapter(Context mContext, int mLayoutId, List<StudentAttenDetailBean> mData) {
            super(mContext, mLayoutId, mData);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final StudentAttenDetailBean bean, int position) {
            // Rows are recycled, so every optional view is explicitly shown, hidden or cleared in
            // both branches of each check.
            holder.setImageUrl(R.id.attendance_detail_head_image, bean.getV_header_image_path(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.setText(R.id.attendance_detail_name_text, bean.getV_real_name());
            if (!StringUtil.isEmpty(bean.getV_card_state())) {
                holder.setText(R.id.attendance_detail_type_text, bean.getV_card_state());
            }else{
                holder.setText(R.id.attendance_detail_type_text, "");
            }
            String attendanceTime = bean.getV_card_time();
            // option_ll starts hidden and is shown if any of temperature, height or weight has a
            // value; "0", "0℃" and "0.0" count as no value.
            holder.setVisible(R.id.option_ll,false);
            if (!StringUtil.isEmpty(bean.getV_temp()) && !bean.getV_temp().equals("0") && !bean.getV_temp().equals("0℃")) {
                holder.setVisible(R.id.option_ll,true);
                // ℃ is appended only when it is missing, so "36.5" and "36.5℃" both display as
                // "体温: 36.5℃".
                holder.setText(R.id.v_temperature,"体温: "+ (bean.getV_temp().contains("℃") ? bean.getV_temp(): bean.getV_temp() + "℃"));
                holder.setVisible(R.id.v_temperature,true);
            } else {
                holder.setVisible(R.id.v_temperature,false);
            }
            if (!StringUtil.isEmpty(bean.getV_height())&& !"0.0".equals(bean.getV_height())) {
                holder.setVisible(R.id.option_ll,true);
                holder.setText(R.id.v_height,"身高: "+bean.getV_height() +"CM");
            } else {
                holder.setText(R.id.v_height,"");
            }
            if (!StringUtil.isEmpty(bean.getV_weight())&& !"0.0".equals(bean.getV_weight())) {
                holder.setVisible(R.id.option_ll,true);
                holder.setText(R.id.v_weight,"体重: "+bean.getV_weight() +"KG");
            } else {
                holder.setText(R.id.v_weight,"");
            }

            // Trims a "date HH:mm:ss" value to "HH:mm". For example, a time part of "08:05:30"
            // becomes "08:05"; any value without both a space and three colon-separated parts is
            // shown unchanged.
            if(attendanceTime != null){
                String[] split = attendanceTime.split(" ");
                if(split != null && split.length > 1){
                    String[] split1 = split[1].split(":");
                    if(split1 != null && split1.length > 2){
                        attendanceTime = split1[0] + ":" + split1[1];
                    }
                }
            }
            holder.setText(R.id.attendance_detail_date_text, attendanceTime);
            if (bean != null){
                // The supplement text is shown only when it contains "手动补签"; in every other case
                // the label is hidden.
                if(bean.getV_supplement_content() != null && bean.getV_supplement_content().contains("手动补签")){
                    holder.setVisible(R.id.v_bq,true);
                    holder.setText(R.id.v_bq,bean.getV_supplement_content());
                } else {
                    holder.setVisible(R.id.v_bq,false);
                }
                // The photo block is hidden only for supplemental records (tag 1) that have no
                // capture image; otherwise the parent photo is always bound.
                if (bean.getI_supplement_tag() == 1 && StringUtil.isEmpty(bean.getV_catch_image_path())) {
                    holder.setVisible(R.id.attendance_detail_image_layout, false);
                } else {
                    holder.setVisible(R.id.attendance_detail_image_layout, true);

                    holder.setImageUrl(R.id.attendance_detail_parent_image, bean.getV_parent_image_path(), false, R.drawable.default_image, R.drawable.default_image);
                    holder.setText(R.id.attendance_detail_parent_text, bean.getV_parent_name());
                    holder.setOnClickListener(R.id.attendance_detail_parent_image, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The pager is opened with one photo, at page 0 of 1 page.
                            Intent photo = new Intent(activity,GrowingRecordPhotoPagerViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("page", 0);
                            bundle.putInt("totalPage",1);
                            bundle.putInt("flag", 0);
                            bundle.putInt("dy_id", 0);
                            bundle.putString("schoolName","1");
                            List<CPhotoBean> photos = new ArrayList<CPhotoBean>();
                            CPhotoBean bean2 = new CPhotoBean();
                            bean2.setPath("" + bean.getV_parent_image_path());
                            photos.add(bean2);
                            bundle.putSerializable("cPhotoBeans", (Serializable)photos);
                            photo.putExtras(bundle);
                            activity.startActivity(photo);
                        }
                    });
                    // The capture photo has its own sub-layout, shown only when a capture path is
                    // present.
                    if(StringUtil.isEmpty(bean.getV_catch_image_path())){
                        holder.setVisible(R.id.attendance_detail_catch_layout, false);
                    }else{
                        holder.setVisible(R.id.attendance_detail_catch_layout, true);
                        holder.setImageUrl(R.id.attendance_detail_catch_image, bean.getV_catch_image_path(), false, R.drawable.default_image, R.drawable.default_image);
                        holder.setOnClickListener(R.id.attendance_detail_catch_image, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent photo = new Intent(activity,GrowingRecordPhotoPagerViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("page", 0);
                                bundle.putInt("totalPage",1);
                                bundle.putInt("flag", 0);
                                bundle.putInt("dy_id", 0);
                                bundle.putString("schoolName","1");
                                List<CPhotoBean> photos = new ArrayList<CPhotoBean>();
                                CPhotoBean bean2 = new CPhotoBean();
                                bean2.setPath("" + bean.getV_catch_image_path());
                                photos.add(bean2);
                                bundle.putSerializable("cPhotoBeans", (Serializable)photos);
                                photo.putExtras(bundle);
                                activity.startActivity(photo);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry refetches only the day detail; the calendar and summary keep their last result.
        loadAttendanceDetail();
    }

    /**
     * 考勤详情回调
     */
    private class AttendanceDetailCallback extends AppResponseCallback<StudentAttenDetailData> {

        @Override
        public void handleResponse(Call<StudentAttenDetailData> call,
                                   Response<StudentAttenDetailData> response) {
            // This callback leaves the shared loadingDialog to AttendanceStateCallback and calls
            // only the base hideLoading.
            hideLoading();
            if (response != null && response.body() != null) {
                StudentAttenDetailData result = response.body();
                // 10000 is the success code; any other code is treated the same as an empty
                // result.
                switch (result.getRtnCode()) {
                    case 10000:
                        showDetailList(result.getRtnData());
                        break;
                    default:
                        showStateView(STATE_NULL);
                        break;
                }
            } else {
                showStateView(STATE_NULL);
            }
        }

        @Override
        public void handleFailure(Call<StudentAttenDetailData> call,
                                  Throwable t) {
            hideLoading();
            showStateView(STATE_FAILURE);
        }
    }

    /**
     * 考勤统计回调
     */
    private class AttendanceStateCallback extends AppResponseCallback<StudentAttenStateData> {

        @Override
        public void handleResponse(Call<StudentAttenStateData> call,
                                   Response<StudentAttenStateData> response) {
            // The dialog closes on the month-state reply alone, even if the detail request is
            // still running.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                StudentAttenStateData result = response.body();
                switch (result.getRtnCode()) {
                    case 10000:
                        // A null or empty list leaves the previous summary and calendar in place
                        // without any message.
                        if (result.getDateList() != null && !result.getDateList().isEmpty()) {
                            // Built as HTML so that Html.fromHtml can show the absence count in
                            // red.
                            String msg = "【" + userName + "】本月出勤" + result.getI_user_atten_day_count() + "天，缺勤<font color='#F44336'>  " + result.getI_user_no_atten_day_count() + "  </font'>天";
                            workText.setText(Html.fromHtml(msg));
                            fillCalendar(result.getDateList());
                        }
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "获取日期数据失败");
                        break;
                }
            } else {
                CommonUtils.showShortToast(activity, "获取日期数据失败");
            }
        }

        @Override
        public void handleFailure(Call<StudentAttenStateData> call,
                                  Throwable t) {
            loadingDialog.dismiss();
            // A network failure gives the same toast as a bad response code, and the calendar is
            // not cleared.
            CommonUtils.showShortToast(activity, "获取日期数据失败");
        }
    }
}
