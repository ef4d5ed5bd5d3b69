/*
 * Shows the weekly teaching plan for one unit: a list of the five weekdays sits beside morning and
 * afternoon lists of plan entries, plus focus, theme and home-guidance text. The unit, year and
 * week come from fields of the hosting TeachManagementActivity. loadWeekPlan compares these
 * against its own copies and fetches only when one has changed. On start two requests run
 * together, one for plan types and one for the week plan, and their replies may land in either
 * order. Default rows built from the type names appear only once the types are known and the week
 * plan has turned out empty. Tapping a day redraws from the cached weekPlan or, when there is
 * none, from those defaults.
 */
package com.telvorix.educationinformation.fragment.park;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.TeachManagementActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.PlanTypeData;
import com.telvorix.educationinformation.bean.park.WeekPlanDetailBean;
import com.telvorix.educationinformation.bean.park.WeekPlanDetailData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener.OnItemClickListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 周计划管理
 */
public class WeekManagementFragment extends BaseFragment {
    private XRecyclerView weekRecycler;
    private XRecyclerView morningRecycler;
    private XRecyclerView afternoonRecycler;

    private TextView focusText;
    private TextView themeText;
    private TextView morningText;
    private TextView afternoonText;
    private TextView homeText;

    /**
     * Set only by PlanTypeCallback and only when getType() is non-empty, so a non-null value
     * always has at least one morning type.
     */
    public PlanTypeData planTypeData = null;
    /**
     * Five fixed labels; selectedDay indexes both this list and the weekPlan's day entries.
     */
    private List<String> weekDays = Arrays.asList("周一","周二","周三","周四","周五");

    private WeekDayAdapter dayAdapter;
    private WeekDetailAdapter morningAdapter;
    private WeekDetailAdapter afternoonAdapter;

    /**
     * Zero-based index of the chosen day; convert and the click listener add or subtract one to
     * match adapter positions.
     */
    private int selectedDay = 0;
    /**
     * Caches the first entry of the last successful week-plan reply. It is cleared whenever a new
     * unit, year or week is requested, so a day tap during loading shows defaults.
     */
    private WeekPlanDetailBean weekPlan;
    /**
     * Starts true so a plan-type reply arriving before any week-plan result does not draw blank
     * rows. It turns false only after the week plan fails, returns a non-10000 code or holds no
     * plan details. Whichever
     * of the two replies lands second then fills the defaults.
     */
    private boolean detailLoaded = true;
    private KProgressHUD progressHud;

    /**
     * Last unit, year offset and week sent, all starting at 0. If the activity also holds 0 for
     * all three, the first loadWeekPlan sends nothing.
     */
    private int unitIndex = 0;
    public int year = 0;
    public int week = 0;
    private TeachManagementActivity activity;
    private FloatingActionButton addButton;

    public WeekManagementFragment(Context context, Integer layoutId, FloatingActionButton fab) {
        super(context, layoutId);
        // The cast makes this fragment usable only inside TeachManagementActivity, whose fields
        // loadWeekPlan reads.
        activity = (TeachManagementActivity) context;
        addButton = fab;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        weekRecycler = (XRecyclerView) v.findViewById(R.id.week_management_recycler);
        morningRecycler = (XRecyclerView) v.findViewById(R.id.week_management_morning_recycler);
        afternoonRecycler = (XRecyclerView) v.findViewById(R.id.week_management_afternoon_recycler);

        focusText = (TextView) v.findViewById(R.id.week_management_focus);
        themeText = (TextView) v.findViewById(R.id.week_management_theme);
        morningText = (TextView) v.findViewById(R.id.week_management_morning);
        afternoonText = (TextView) v.findViewById(R.id.week_management_afternoon);
        homeText = (TextView) v.findViewById(R.id.week_management_home);
    }

    @Override
    protected void initData() {
        super.initData();
        // Created before any request so both callbacks can dismiss it.
        progressHud = CommonUtils.createProgressHud(context, "请稍候...");

        // The day adapter must exist before initListener attaches its click listener, so
        // initListener relies on initData having run first.
        dayAdapter = new WeekDayAdapter(context, R.layout.week_manage_left_list_item, weekDays);
        weekRecycler.setAdapter(dayAdapter);

        HashMap param = new HashMap();
        param.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(context, "teach_manage_weekplan_enter", param);

        // Both requests go out together, and neither waits for the other.
        loadPlanTypes();
        loadWeekPlan();
    }

    @Override
    protected void initListener() {
        super.initListener();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        weekRecycler.setLayoutManager(layoutManager);

        LinearLayoutManager morningManager = new LinearLayoutManager(context);
        morningManager.setOrientation(LinearLayoutManager.VERTICAL);
        morningRecycler.setLayoutManager(morningManager);

        LinearLayoutManager afternoonManager = new LinearLayoutManager(context);
        afternoonManager.setOrientation(LinearLayoutManager.VERTICAL);
        afternoonRecycler.setLayoutManager(afternoonManager);

        weekRecycler.setPullRefreshEnabled(false);
        weekRecycler.setLoadingMoreEnabled(false);

        morningRecycler.setPullRefreshEnabled(false);
        morningRecycler.setLoadingMoreEnabled(false);

        afternoonRecycler.setPullRefreshEnabled(false);
        afternoonRecycler.setLoadingMoreEnabled(false);

        dayAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
                // Click positions are one ahead of the list index, so the first row gives day 0.
                selectedDay = position - 1;
                // Redraws every day row so convert moves the white highlight to the new day.
                dayAdapter.notifyDataSetChanged();

                // Without a cached plan the day still gets its headings and date, plus default
                // rows if plan types have arrived.
                if (weekPlan != null) {
                    showWeekDetail();
                } else {
                    fillDefaultPlan();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });

        // Ties the floating add button's showing and hiding to scrolling of the day list.
        addButton.attachToRecyclerView(weekRecycler);
    }

    /**
     * Re-runs loadWeekPlan, which sends a request only if the activity's unit, year or week now
     * differs from the last one loaded.
     */
    public void reload() {
        loadWeekPlan();
    }

    public void loadPlanTypes() {
        Map<String, Object> param = new HashMap<>();
        param.put("schoolId", loginTeacher.getSchoolid());
        param.put("typeId", 1);

        retrofit.create(SchoolApi.class).getPlanType(param).enqueue(new PlanTypeCallback());
    }

    public void loadWeekPlan() {
        // Fetches only when one of the three activity values has changed. The new values are
        // copied first, so a failed or unanswered request is not repeated by a later call with the
        // same values.
        if (unitIndex != activity.selectedUnitIndex
                || year != activity.weekYearIndex
                || week != activity.currentWeek) {
            unitIndex = activity.selectedUnitIndex;
            year = activity.weekYearIndex;
            week = activity.currentWeek;
            // Dropping the old plan keeps day taps from showing the previous week while the new
            // reply is pending.
            weekPlan = null;

            progressHud.show();

            // With no units the HUD closes, no request is sent and weekPlan stays null. Otherwise
            // unitIndex must be a valid index into the units list.
            if (loginTeacher.getUnits() != null && loginTeacher.getUnits().size() > 0) {
                // year is an offset from 2018, so an index of 0 means 2018. The range runs from
                // the week's start date to weekday 5, the last label 周五. getWeekDate is given week
                // - 1 here, just as in fillDefaultPlan.
                String dateStr = DateUtils2.getWeekStartDate(year + 2018, week) + "至" + DateUtils2.getWeekDate(year + 2018, week - 1, 5);

                Map<String, Object> param = new HashMap<>();
                param.put("eduunitId", loginTeacher.getUnits().get(unitIndex).getEduunitid());
                param.put("feeTime", dateStr);
                retrofit.create(SchoolApi.class).getWeekPlanDetail(param).enqueue(new WeekDetailCallback());
            } else {
                progressHud.dismiss();
            }
        }
    }

    /**
     * Draws a day with no real plan: the three free texts are blanked, the headings show the
     * computed date, and when plan types are known each type becomes a row with empty content.
     * Without plan types only the headings change, and the lists keep their previous rows.
     */
    private void fillDefaultPlan() {
        new ArrayList<>();

        focusText.setText("");
        themeText.setText("");
        homeText.setText("");

        // Day numbers passed to getWeekDate run from 1 to 5, so selectedDay 2 asks for day 3, the
        // 周三 label.
        String date = DateUtils2.getWeekDate(year + 2018, week - 1, selectedDay + 1);
        morningText.setText(dayAdapter.getData().get(selectedDay) + "上午(" + date + ")");
        afternoonText.setText(dayAdapter.getData().get(selectedDay) + "下午(" + date + ")");

        if (planTypeData != null) {
            List<WeekPlanDetailBean.WeekDetailsBean.WeekDetail> morningDetails = new ArrayList<>();
            List<WeekPlanDetailBean.WeekDetailsBean.WeekDetail> afternoonDetails = new ArrayList<>();

            for (PlanTypeData.PlanTypeBean type : planTypeData.getType()) {
                WeekPlanDetailBean.WeekDetailsBean.WeekDetail detail = new WeekPlanDetailBean.WeekDetailsBean.WeekDetail();
                detail.setTypename(type.getTypename());
                detail.setContent("");

                morningDetails.add(detail);
            }

            // A missing afternoon type list yields an empty afternoon list rather than skipping
            // the redraw.
            for (PlanTypeData.PlanTypeBean type : planTypeData.getAfterType() != null ? planTypeData.getAfterType() : new ArrayList<PlanTypeData.PlanTypeBean>()) {
                WeekPlanDetailBean.WeekDetailsBean.WeekDetail detail = new WeekPlanDetailBean.WeekDetailsBean.WeekDetail();
                detail.setTypename(type.getTypename());
                detail.setContent("");

                afternoonDetails.add(detail);
            }

            showMorningDetails(morningDetails);
            showAfternoonDetails(afternoonDetails);
        }
    }

    private void showWeekDetail() {
        // Needs weekPlan set and its details list to reach index selectedDay. A day entry that is
        // null or has no details leaves the headings and both lists showing the previous day.
        WeekPlanDetailBean.WeekDetailsBean weekDetailsBean = weekPlan.getDetails().get(selectedDay);

        if (weekDetailsBean != null
                && weekDetailsBean.getDetails() != null
                && weekDetailsBean.getDetails().size() != 0) {
            // Only the first ten characters of weekDate are shown, so that string must be at least
            // ten long.
            morningText.setText(dayAdapter.getData().get(selectedDay) + "上午(" + weekDetailsBean.getWeekDate().substring(0, 10) + ")");
            afternoonText.setText(dayAdapter.getData().get(selectedDay) + "下午(" + weekDetailsBean.getWeekDate().substring(0, 10) + ")");

            // 前 morningCount 项属于上午，其余属于下午
            List<WeekPlanDetailBean.WeekDetailsBean.WeekDetail> morningList = new ArrayList<>();
            List<WeekPlanDetailBean.WeekDetailsBean.WeekDetail> afternoonList = new ArrayList<>();
            // For example, six details with a morning count of 4 give four morning rows and two
            // afternoon rows. A morning count at or above the size puts every row in the morning.
            for (int i = 0; i < weekDetailsBean.getDetails().size(); i++) {
                if (i < weekDetailsBean.getMorningCount()) {
                    morningList.add(weekDetailsBean.getDetails().get(i));
                } else {
                    afternoonList.add(weekDetailsBean.getDetails().get(i));
                }
            }

            showMorningDetails(morningList);
            showAfternoonDetails(afternoonList);
        }
    }

    /**
     * The first call hands its list to a new adapter, and later calls swap the contents of that
     * same adapter and end any refresh indicator. showAfternoonDetails works the same way for the
     * afternoon list.
     */
    private void showMorningDetails(List<WeekPlanDetailBean.WeekDetailsBean.WeekDetail> detailsList) {
        if (morningAdapter == null) {
            morningAdapter = new WeekDetailAdapter(context, R.layout.week_manage_right_list_item, detailsList);
            morningRecycler.setAdapter(morningAdapter);
        } else {
            morningAdapter.clear();
            morningAdapter.addData(detailsList);
            morningAdapter.notifyDataSetChanged();
            morningRecycler.refreshComplete();
        }
    }

    private void showAfternoonDetails(List<WeekPlanDetailBean.WeekDetailsBean.WeekDetail> detailsList) {
        if (afternoonAdapter == null) {
            afternoonAdapter = new WeekDetailAdapter(context, R.layout.week_manage_right_list_item, detailsList);
            afternoonRecycler.setAdapter(afternoonAdapter);
        } else {
            afternoonAdapter.clear();
            afternoonAdapter.addData(detailsList);
            afternoonAdapter.notifyDataSetChanged();
            afternoonRecycler.refreshComplete();
        }
    }

    public class WeekDayAdapter extends BaseRecyclerAdapter<String> {

        public WeekDayAdapter(Context context, int layout, List<String> dataList) {
            super(context, layout, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, String day, int position) {
            holder.setText(R.id.week_manage_left_list_text, day);

            // Adapter positions here run one ahead of selectedDay, matching the click listener's
            // position - 1.
            if (position == selectedDay + 1) {
                holder.setTextColor(R.id.week_manage_left_list_text, getResources().getColor(R.color.white));
            } else {
                holder.setTextColor(R.id.week_manage_left_list_text, getResources().getColor(R.color.main_color));
            }
        }
    }

    private class WeekDetailAdapter extends BaseRecyclerAdapter<WeekPlanDetailBean.WeekDetailsBean.WeekDetail> {

        public WeekDetailAdapter(Context context, int layout, List<WeekPlanDetailBean.WeekDetailsBean.WeekDetail> dataList) {
            super(context, layout, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, WeekPlanDetailBean.WeekDetailsBean.WeekDetail detail, int position) {
            holder.setText(R.id.week_manage_right_list_title, detail.getTypename());
            holder.setText(R.id.week_manage_right_list_text, detail.getContent());
        }
    }

    private class PlanTypeCallback extends AppResponseCallback<PlanTypeData> {
        @Override
        public void handleResponse(Call<PlanTypeData> call, Response<PlanTypeData> response) {
            if (response != null && response.body() != null) {
                PlanTypeData data = response.body();

                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // Stores the types only for code 10000 with at least one morning type.
                            // Any other reply, and any failure, leaves planTypeData unchanged and
                            // draws nothing.
                            if (data.getType() != null && data.getType().size() > 0) {
                                planTypeData = data;

                                if (!detailLoaded) {
                                    fillDefaultPlan();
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
        public void handleFailure(Call<PlanTypeData> call, Throwable t) {
        }
    }

    private class WeekDetailCallback extends AppResponseCallback<WeekPlanDetailData> {
        @Override
        public void handleResponse(Call<WeekPlanDetailData> call, Response<WeekPlanDetailData> response) {
            // Closed before the body is checked, so a null response still ends the spinner while
            // changing nothing else.
            progressHud.dismiss();
            if (response != null && response.body() != null) {
                WeekPlanDetailData data = response.body();

                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            //显示计划
                            if (data.getRtnData() != null
                                    && data.getRtnData().size() > 0
                                    && data.getRtnData().get(0).getDetails() != null
                                    && data.getRtnData().get(0).getDetails().size() > 0) {
                                detailLoaded = true;
                                weekPlan = data.getRtnData().get(0);

                                //显示主题、重点和回园指导
                                focusText.setText(weekPlan.getEmphasis());
                                themeText.setText(weekPlan.getThemecontent());
                                homeText.setText(weekPlan.getGuardian());

                                //显示周计划
                                showWeekDetail();
                            } else {
                                detailLoaded = false;
                                fillDefaultPlan();
                            }
                            break;
                        default:
                            // Any code other than 10000 is handled the same way as an empty plan.
                            detailLoaded = false;
                            fillDefaultPlan();
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<WeekPlanDetailData> call, Throwable t) {
            progressHud.dismiss();

            // A failed call is handled like an empty plan, and defaults are drawn once plan types
            // are available.
            detailLoaded = false;
            fillDefaultPlan();
        }
    }
}
