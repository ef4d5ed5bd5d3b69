/*
 * Shows one teacher's attendance for a month as a calendar grid of day states, plus a list of
 * clock-in records for the selected day. Start-up reads the user id, date and name from the
 * intent, seeds the year/month picker from that date, and sends two requests. The month state
 * reply fills the summary text and the calendar grid, and the day detail reply fills the record
 * list. The fields date and dateString are shared state: the title picker and grid taps rewrite
 * them before reloading, and both requests send dateString. A picker choice reloads both requests,
 * while a grid tap reloads only the day's records because the month is unchanged.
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
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.park.ChangeSiteData;
import com.telvorix.educationinformation.bean.park.StudentAttenDetailBean;
import com.telvorix.educationinformation.bean.park.StudentAttenDetailData;
import com.telvorix.educationinformation.bean.park.StudentAttenStateBean;
import com.telvorix.educationinformation.bean.park.StudentAttenStateData;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.component.SitePickerPopup;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.component.sitewheelview.SiteWheelView;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>功能描述</p>：教师考勤详情
 */
public class TeachAttendanceDetailActivity extends BaseBussActivity implements View.OnClickListener{
    private TextView detailDateText, workText;
    private NoScrollGridView attendanceGridView;
    /**
     * Cells shown in the calendar grid, including blank padding cells before the first day and
     * after the last. A cell's index equals its grid position, which the item click listener
     * relies on.
     */
    private List<StudentAttenStateBean> attendanceDays;
    private AttendanceDateAdapter dateAdapter;
    private XRecyclerView detailRecyclerView;
    private AttendanceDetailAdapter detailAdapter;
    private String userId = "";//用户Id
    /**
     * The selected day, kept in step with dateString. Both requests send dateString, and the
     * calendar adapter highlights it.
     */
    private Date date = null;
    private String dateString = "";//日期
    private Dialog loadingDialog;
    private String userName = "";
    /**
     * Picker data: the first wheel lists the years, and each year has the same twelve-month list
     * on the second wheel.
     */
    private ChangeSiteData siteData = null;
    private List<String> monthList, yearList;
    /**
     * Picker positions: yearIndex is the offset from 2018 and monthIndex is the zero-based month,
     * so March 2020 is yearIndex 2 and monthIndex 2.
     */
    private int yearIndex = 0, monthIndex = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_student_attendance_detail_layout);
    }


    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        attendanceGridView = (NoScrollGridView) findViewById(R.id.student_atten_detail_gridview);
        detailDateText = (TextView) findViewById(R.id.student_atten_detail_date_text);
        workText = (TextView) findViewById(R.id.student_atten_detail_work_text);
        detailRecyclerView = (XRecyclerView) findViewById(R.id.student_atten_detail_xrecycleview);
    }


    @Override
    public void initData() {
        super.initData();
        // Shown before the first requests and after each picker choice; only the month state
        // callback dismisses it.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        Intent intent = getIntent();
        // With no intent there is no user or date to show, so the screen closes.
        if (intent != null) {
            userId = intent.getStringExtra("userId");
            dateString = intent.getStringExtra("dateString");
            userName = intent.getStringExtra("name");

            HashMap<String, String> map = new HashMap<>();
            // Tags the analytics event with the first role's name. Concatenating with "" turns a
            // null name into the text "null" instead of a null value.
            map.put("role", teacherData.getRoles().get(0).getRolename() + "");

            MobclickAgent.onEvent(activity, "teacher_attendance_detail_enter", map);

            // date must be parsed before initPickerData runs, because that method reads it to set
            // the picker positions and the day label.
            date = DateUtils2.parseDate(dateString, "yyyy-MM-dd");
            // The first seven characters of a yyyy-MM-dd string are yyyy-MM, so 2020-03-15 gives
            // the title 2020-03.
            titleText.setText(dateString.substring(0, 7));
            Drawable rightIcon = activity.getResources().getDrawable(R.drawable.btn_down_white);
            // setCompoundDrawables needs a drawable with bounds, so the bounds are set to the
            // icon's natural size first.
            rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, rightIcon, null);
            sureButton.setVisibility(View.VISIBLE);
            sureButton.setText("考勤卡");
            sureButton.setTextColor(getResources().getColor(R.color.white));
            sureButton.setBackgroundColor(getResources().getColor(R.color.transparent));

            // Sets up the empty-state text. showStateView(STATE_NULL) hides the list so that this text
            // can show.
            setToast("", "暂无打卡记录", 0, true);
            // Both requests start together and finish in either order. The state reply dismisses
            // this dialog, and the detail reply calls the base hideLoading.
            loadingDialog.show();
            initPickerData();
            loadAttendanceState();
            loadAttendanceDetail();
        } else {
            finish();
        }
    }
    private void initPickerData() {
        monthList = new ArrayList<>();
        yearList = new ArrayList<>();
        siteData = new ChangeSiteData();
        List<ChangeSiteData.ChangeSiteBean> citysBeans = new ArrayList<>();
        ChangeSiteData.ChangeSiteBean changeSiteBean = new ChangeSiteData.ChangeSiteBean();
        // Builds the labels 1月 through 12月, in the same order as the zero-based Calendar months.
        for (int i = 1; i < 13; i++) {
            monthList.add(i + "月");
        }
        changeSiteBean.setCitys(monthList);
        // Thirteen years, 2018 to 2030, each paired with the same month bean, so every year offers
        // all twelve months.
        for (int i = 2018; i < 2031; i++) {
            yearList.add(i + "年");
            citysBeans.add(changeSiteBean);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which matches the position in monthList directly.
        int month = calendar.get(Calendar.MONTH);
        monthIndex = month;
        // Worked example: a date of 2020-03-15 gives yearIndex 2020 - 2018 = 2 and monthIndex 2,
        // pointing the wheels at 2020年 and 3月.
        yearIndex = year - 2018;

        siteData.setProvincesList(yearList);
        siteData.setCitysList(citysBeans);
        // Day label such as 03-15 followed by the short Chinese weekday of the selected date.
        detailDateText.setText(DateUtils2.formatDate(date, "MM-dd") + " " + DateUtils2.getChineseWeekdayShort(DateUtils2.getDayOfWeek(date)));
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Turns off the list's own vertical scrolling and, below, its pull-to-refresh and
        // load-more. The records therefore show as a fixed list with no paging.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailRecyclerView.setLayoutManager(linearLayoutManager);
        detailRecyclerView.setPullRefreshEnabled(false);
        detailRecyclerView.setLoadingMoreEnabled(false);
        // The title opens the month picker and the right button opens the settings screen; onClick
        // below handles both.
        titleText.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    /**
     * Requests the day states for the month that contains dateString. The reply fills the summary
     * text and rebuilds the calendar.
     */
    private void loadAttendanceState() {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("userId", userId);
        mapParams.put("date", dateString);
        SchoolApi api = retrofit.create(SchoolApi.class);
        Call<StudentAttenStateData> call = api.getTeacherAttendanceStateList(mapParams);
        call.enqueue(new StateCallback());
    }

    /**
     * Requests the clock-in records for the day in dateString. It runs at start, after each picker
     * choice, on each grid tap and on retry.
     */
    private void loadAttendanceDetail() {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("userId", userId);
        mapParams.put("date", dateString);
        SchoolApi api = retrofit.create(SchoolApi.class);
        Call<StudentAttenDetailData> call = api.getTeacherAttendanceDetailList(mapParams);
        call.enqueue(new DetailCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tvTitle:
                if (siteData != null) {
                    // The picker opens at the current yearIndex and monthIndex, so it shows the
                    // month last chosen or the month of the start date.
                    SitePickerPopup picker = new SitePickerPopup(activity, siteData, yearIndex, monthIndex);
                    picker.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                    picker.setSiteListener(new SiteWheelView.OnWheelClickListener() {
                        @Override
                        public void onClick(int provinceIndex, int cityIndex) {
                            yearIndex = provinceIndex;
                            monthIndex = cityIndex;
                            // Shows the chosen month as, for example, 2020年3月 in place of the
                            // yyyy-MM title set at start.
                            titleText.setText(yearIndex + 2018 + "年" + (monthIndex + 1) + "月");

                            Date currDate = new Date();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(currDate);
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);

                            // Builds a yyyy-MM key and zero-pads months 1 to 9: monthIndex 2 gives
                            // 2020-03, and monthIndex 10 gives 2020-11.
                            String dateKey = yearIndex + 2018 + "-";
                            if (monthIndex < 9) {
                                dateKey += "0" + (monthIndex + 1);
                            } else {
                                dateKey += (monthIndex + 1);
                            }
                            // For the current month the selected day becomes today; for any other
                            // month it becomes the first day, for example 2020-11-01.
                            if ((yearIndex + 2018) == year && monthIndex == month) {
                                date = new Date();
                                dateString = DateUtils2.formatDate(date, "yyyy-MM-dd");
                                detailDateText.setText(DateUtils2.formatDate(date, "MM-dd") + " " + DateUtils2.getChineseWeekdayShort(DateUtils2.getDayOfWeek(date)));
                            } else {
                                dateKey = dateKey + "-01";
                                dateString = dateKey;
                                date = DateUtils2.parseDate(dateString, "yyyy-MM-dd");
                                detailDateText.setText(DateUtils2.formatDate(date, "MM-dd") + " " + DateUtils2.getChineseWeekdayShort(DateUtils2.getDayOfWeek(date)));
                            }
                            // A new month changes both the calendar and the day, so both requests
                            // run again.
                            loadingDialog.show();
                            loadAttendanceState();
                            loadAttendanceDetail();
                        }
                    });
                }
                break;
            case R.id.common_title_btnSure:
                // Opens the settings screen without extras, and this screen keeps its state.
                Intent intent = new Intent(activity, AttendanceSettingActivity.class);
                activity.startActivity(intent);
                break;
        }
    }

    private void buildCalendar(List<StudentAttenStateBean> monthDays) {
        // Finds the weekday of the first day of dateString's month. That many blank cells lead the
        // grid, so day 1 falls in its weekday column.
        int dayOfWeek = DateUtils2.getDayOfWeek(DateUtils2.parseDate(dateString.substring(0, 7), "yyyy-MM"));

        attendanceDays = new ArrayList<>();

        for (int i = 0; i < dayOfWeek; i++) {
            StudentAttenStateBean dayData = new StudentAttenStateBean();
            dayData.setDay("");
            attendanceDays.add(dayData);
        }

        // Adds one cell per returned day, numbered by its position in the reply and not by its
        // v_date. The reply is therefore read as the month's days in order, starting from the
        // first.
        for (int i = 1; i <= monthDays.size(); i++) {
            StudentAttenStateBean dayData = new StudentAttenStateBean();
            dayData.setDay(i + "");
            dayData.setI_state(monthDays.get(i - 1).getI_state());
            dayData.setV_date(monthDays.get(i - 1).getV_date());
            attendanceDays.add(dayData);
        }

        int size = attendanceDays.size();
        // Pads the grid with blank cells to whole weeks. For 33 cells, 33 % 7 = 5, so (28 / 7 + 1)
        // * 7 - 33 = 2 blanks are added, reaching 35. A count already divisible by 7 gets no
        // padding.
        if (size % 7 > 0) {
            int num = ((size - size % 7) / 7 + 1) * 7 - size;
            for (int i = 0; i < num; i++) {
                StudentAttenStateBean dayData = new StudentAttenStateBean();
                dayData.setDay("");
                attendanceDays.add(dayData);
            }
        }
        // A new adapter is built on every state reply. It receives the selected date to highlight
        // and today's date in the same yyyy-MM-dd form.
        dateAdapter = new AttendanceDateAdapter(activity, attendanceDays, R.layout.fm_sub_attendance_date_gv,
                dateString, DateUtils2.formatDate(new Date(), "yyyy-MM-dd"));
        attendanceGridView.setAdapter(dateAdapter);
        attendanceGridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * A null or empty list switches to the empty state, which hides the list. Otherwise the list
     * is made visible again, since an earlier empty result may have hidden it, and gets a fresh
     * adapter.
     */
    private void showDetailList(List<StudentAttenDetailBean> items) {
        if (items == null || items.size() <= 0) {
            showStateView(STATE_NULL);
        } else {
            detailRecyclerView.setVisibility(View.VISIBLE);
            detailAdapter = new AttendanceDetailAdapter(activity, R.layout.class_attendance_detail_list_item, items);
            detailRecyclerView.setAdapter(detailAdapter);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Skips padding cells (no v_date), positions past the list, and the day already
            // selected, so repeated taps send no request.
            if (!StringUtil.isEmpty(dateString) && attendanceDays != null && attendanceDays.size() > position
                    && !StringUtil.isEmpty(attendanceDays.get(position).getV_date()) && !dateString.contains(attendanceDays.get(position).getV_date())) {
                dateString = attendanceDays.get(position).getV_date();
                date = DateUtils2.parseDate(dateString, "yyyy-MM-dd");
                // The adapter keeps its cells and only moves its highlight to the tapped day.
                dateAdapter.setSelectedDate(dateString);
                dateAdapter.notifyDataSetChanged();
                detailDateText.setText(DateUtils2.formatDate(date, "MM-dd") + " " + DateUtils2.getChineseWeekdayShort(DateUtils2.getDayOfWeek(date)));
                // Only the detail request runs again: the tapped day lies in the month already
                // loaded, so the calendar and summary stay the same.
                loadAttendanceDetail();
            }
        }
    };

    @Override
    public void showStateView(int type) {
        super.showStateView(type);
        switch (type) {
            case STATE_FAILURE:
                detailRecyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "请求失败");
                break;
            case STATE_NULL:
                detailRecyclerView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                detailRecyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry reloads only the selected day's records; the month states are not requested again.
        loadAttendanceDetail();
    }

    //加载本月出勤日期信息
    private class StateCallback extends AppResponseCallback<StudentAttenStateData> {

        @Override
        public void handleResponse(Call<StudentAttenStateData> call, Response<StudentAttenStateData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                StudentAttenStateData stateData = response.body();
                switch (stateData.getRtnCode()) {
                    case 10000:
                        if (stateData.getDateList() != null && !stateData.getDateList().isEmpty()) {
                            // Wraps the absence count in a red font tag, and Html.fromHtml renders
                            // the tag.
                            String workString = "【" + userName + "】本月出勤" + stateData.getI_user_atten_day_count() + "天，缺勤<font color='#F44336'>  " + stateData.getI_user_no_atten_day_count() + "  </font'>天";
                            workText.setText(Html.fromHtml(workString));
                            buildCalendar(stateData.getDateList());
                        }
                        break;
                    // Any other code, a missing body, or a failed call only shows a toast. The
                    // calendar and summary keep their earlier contents.
                    default:
                        CommonUtils.showShortToast(activity, "获取日期数据失败");
                        break;
                }
            } else {
                CommonUtils.showShortToast(activity, "获取日期数据失败");
            }
        }

        @Override
        public void handleFailure(Call<StudentAttenStateData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "获取日期数据失败");
        }
    }

    //加载出勤记录详情
    private class DetailCallback extends AppResponseCallback<StudentAttenDetailData> {

        @Override
        public void handleResponse(Call<StudentAttenDetailData> call, Response<StudentAttenDetailData> response) {
            // Calls the base class's hideLoading rather than loadingDialog. Code 10000 passes the
            // records on, and any other code or a missing body is shown as the empty state.
            hideLoading();
            if (response != null && response.body() != null) {
                StudentAttenDetailData stateData = response.body();
                switch (stateData.getRtnCode()) {
                    case 10000:
                        showDetailList(stateData.getRtnData());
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
        public void handleFailure(Call<StudentAttenDetailData> call, Throwable t) {
            hideLoading();
            // A network failure uses 10001, which keeps the list visible and shows "请求失败".
            showStateView(STATE_FAILURE);
        }
    }

    /**
     * Binds one clock-in record per row: avatar, name with 老师 appended, card state, time, optional
     * body measurements and two photos. Tapping either photo opens a single-photo viewer.
     */
    private class AttendanceDetailAdapter extends BaseRecyclerAdapter<StudentAttenDetailBean> {

        public AttendanceDetailAdapter(Context mContext, int mLayoutId, List<StudentAttenDetailBean> items) {
            super(mContext, mLayoutId, items);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final StudentAttenDetailBean stateBean, int position) {
            holder.setImageUrl(R.id.attendance_detail_head_image, stateBean.getV_header_image_path(), false,
                    R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.setText(R.id.attendance_detail_name_text, stateBean.getV_real_name()+"老师");
            // A card state that contains 签 is shown in green and any other in red. An empty state
            // clears the text, so a recycled row shows no stale value.
            if (!StringUtil.isEmpty(stateBean.getV_card_state())) {
                holder.setText(R.id.attendance_detail_type_text, stateBean.getV_card_state());
                if (stateBean.getV_card_state().indexOf("签") > -1) {
                    holder.setTextColor(R.id.attendance_detail_type_text, getResources().getColor(R.color.green_1));
                } else {
                    holder.setTextColor(R.id.attendance_detail_type_text, getResources().getColor(R.color.red));
                }
            } else {
                holder.setText(R.id.attendance_detail_type_text, "");
            }
            String cardTime = stateBean.getV_card_time();
            // Rows are recycled, so the measurement line is hidden and its three texts are cleared
            // before each bind. Any measurement that is present then turns the line back on.
            holder.setVisible(R.id.option_ll, false);
            holder.setText(R.id.v_temperature, "");
            holder.setText(R.id.v_height, "");
            holder.setText(R.id.v_weight, "");
            // A temperature of "0" or "0℃" counts as not measured. ℃ is appended only when the
            // value lacks it, so 36.5 shows as 体温: 36.5℃.
            if (!StringUtil.isEmpty(stateBean.getV_temp()) && (!stateBean.getV_temp().equals("0"))
                    && (!stateBean.getV_temp().equals("0℃"))) {
                holder.setVisible(R.id.option_ll, true);
                holder.setText(R.id.v_temperature, "体温: " + (stateBean.getV_temp().contains("℃") ? stateBean.getV_temp() : stateBean.getV_temp()+"℃"));
                holder.setVisible(R.id.v_temperature, true);
            }
            // A height of "0.0" counts as not measured; the value is shown as given with CM
            // appended.
            if (!StringUtil.isEmpty(stateBean.getV_height()) && (!"0.0".equals(stateBean.getV_height()))) {
                holder.setVisible(R.id.option_ll, true);
                holder.setText(R.id.v_height, "身高: " + stateBean.getV_height()+"CM");
            }
            // A weight of "0.0" counts as not measured, the same rule as height; the value gets KG
            // appended.
            if (!StringUtil.isEmpty(stateBean.getV_weight()) && (!"0.0".equals(stateBean.getV_weight()))) {
                holder.setVisible(R.id.option_ll, true);
                holder.setText(R.id.v_weight, "体重: " + stateBean.getV_weight()+"KG");
            }
            holder.setVisible(R.id.attendance_detail_image_layout, true);
            holder.setText(R.id.attendance_detail_date_text, cardTime);
            holder.setImageUrl(R.id.attendance_detail_parent_image, stateBean.getV_user_image_path(), false, R.drawable.default_image, R.drawable.default_image);
            holder.setText(R.id.attendance_detail_parent_text, "对比照片");
            // Opens the photo viewer with a one-item list holding this record's user image,
            // starting at page 0 of 1. The + "" turns a null path into the text "null".
            holder.setOnClickListener(R.id.attendance_detail_parent_image, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GrowingRecordPhotoPagerViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("page", 0);
                    bundle.putInt("totalPage", 1);
                    bundle.putInt("flag", 0);
                    bundle.putInt("dy_id", 0);
                    bundle.putString("schoolName", "1");
                    List<CPhotoBean> cPhotoBeans = new ArrayList<CPhotoBean>();
                    CPhotoBean bean = new CPhotoBean();
                    bean.setPath(stateBean.getV_user_image_path() + "");
                    cPhotoBeans.add(bean);
                    bundle.putSerializable("cPhotoBeans", (Serializable) cPhotoBeans);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
            // With no capture image, the capture block is hidden. Because visibility is set on
            // every bind, a recycled row never shows an earlier record's capture.
            if (StringUtil.isEmpty(stateBean.getV_catch_image_path())) {
                holder.setVisible(R.id.attendance_detail_catch_layout, false);
            } else {
                holder.setVisible(R.id.attendance_detail_catch_layout, true);
                holder.setImageUrl(R.id.attendance_detail_catch_image, stateBean.getV_catch_image_path(), false, R.drawable.default_image, R.drawable.default_image);
                holder.setText(R.id.attendance_detail_catch_text, "出入抓拍");
                // Same single-photo viewer as the comparison photo, but holding the capture image
                // path.
                holder.setOnClickListener(R.id.attendance_detail_catch_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, GrowingRecordPhotoPagerViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("page", 0);
                        bundle.putInt("totalPage", 1);
                        bundle.putInt("flag", 0);
                        bundle.putInt("dy_id", 0);
                        bundle.putString("schoolName", "1");
                        List<CPhotoBean> cPhotoBeans = new ArrayList<CPhotoBean>();
                        CPhotoBean bean = new CPhotoBean();
                        bean.setPath(stateBean.getV_catch_image_path() + "");
                        cPhotoBeans.add(bean);
                        bundle.putSerializable("cPhotoBeans", (Serializable) cPhotoBeans);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }
}
