/*
 * Edits an existing week plan made of a class, a seven-day week, a key-work note and, for each
 * day, activity rows with a time, a name and optional content. Launch extras fill the header and
 * the seven date labels. A detail request then files each returned activity into one of seven day
 * lists by matching its date. A single displayTasks list backs the adapter: selecting a day copies
 * that day's list into it, and currentDay decides which day list receives new rows, adapter edits
 * and values picked in ConditionChooseActivity. Saving recomputes the dates from the week text,
 * validates the days from Monday to Sunday, and posts only complete rows in one update request; on
 * success the screen closes.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.WeekTaskAdapter2;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TeachManageData;
import com.telvorix.educationinformation.bean.TeachManageWeekContent;
import com.telvorix.educationinformation.bean.TeachManageWeekResponseData;
import com.telvorix.educationinformation.bean.WeekPlanDetailData;
import com.telvorix.educationinformation.bean.WeekPlanFrom;
import com.telvorix.educationinformation.bean.WeekTask;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/*
 * 修改周计划
 */
public class UpdateWeekPlanActivity extends BaseBussActivity implements WeekTaskAdapter2.WeekTaskListener {

    /**
     * One radio button per weekday, Monday first; checking one drives the day switch registered in
     * initListeners.
     */
    private RadioButton rbOne, rbTwo, rbThree, rbFour, rbFive, rbSix, rbSeven;

    private RadioGroup weekRadioGroup;

    /**
     * Each day list holds that day's rows for the whole session. displayTasks is the one list
     * instance given to the adapter, so refreshTasks refills it in place; reassigning it would
     * leave the adapter drawing the old list.
     */
    private List<WeekTask> mondayTasks, tuesdayTasks, wednesdayTasks, thursdayTasks, fridayTasks, saturdayTasks, sundayTasks, displayTasks;

    /**
     * Selected weekday, 1 for Monday through 7 for Sunday. It starts at 1 to match Monday being
     * shown first, and every day switch in this class uses it to pick which day list to change.
     */
    private int currentDay = 1;

    private MyListView taskListView;

    private WeekTaskAdapter2 taskAdapter;

    /**
     * Holds the launch intent until initData has read it, and is then reused for each chooser
     * launch.
     */
    private Intent intent;

    private LinearLayout addTaskLayout;

    private RelativeLayout classNameLayout, weekDateLayout;

    /**
     * The seven dayText views show MM-dd labels for the week's days; tapping one selects that day.
     */
    private TextView classNameText, weekText, dayTextOne, dayTextTwo, dayTextThree, dayTextFour, dayTextFive, dayTextSix, dayTextSeven, headTeacherText;

    private EditText emphasisEdit;

    /**
     * classId is sent as the edu unit id on save; weekPlanId identifies the plan both for the
     * detail request and for the update.
     */
    private String classId, weekPlanId;

    private Dialog loadingDialog;

    /**
     * The seven yyyy-MM-dd strings built in initData, Monday first.
     */
    private List<String> weekDates;

    /**
     * Row positions last tapped for the name and time choosers; -1 until a row has been tapped,
     * which the result handler checks before writing.
     */
    private int clickedNameIndex = -1, clickedTimeIndex = -1;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.sub_teach_manager_update_week);
    }

    @Override
    public void findViews() {
        super.findViews();

        // The day lists are created here so that the adapter, the click handlers and the load
        // callback always find a list, even before any response arrives.
        mondayTasks = new ArrayList<WeekTask>();
        tuesdayTasks = new ArrayList<WeekTask>();
        wednesdayTasks = new ArrayList<WeekTask>();
        thursdayTasks = new ArrayList<WeekTask>();
        fridayTasks = new ArrayList<WeekTask>();
        saturdayTasks = new ArrayList<WeekTask>();
        sundayTasks = new ArrayList<WeekTask>();

        dayTextOne = (TextView) findViewById(R.id.tv_one);
        dayTextTwo = (TextView) findViewById(R.id.tv_two);
        dayTextThree = (TextView) findViewById(R.id.tv_three);
        dayTextFour = (TextView) findViewById(R.id.tv_four);
        dayTextFive = (TextView) findViewById(R.id.tv_five);
        dayTextSix = (TextView) findViewById(R.id.tv_six);
        dayTextSeven = (TextView) findViewById(R.id.tv_seven);

        headTeacherText = (TextView) findViewById(R.id.bzr_name);

        rbOne = (RadioButton) findViewById(R.id.rb_one);
        rbTwo = (RadioButton) findViewById(R.id.rb_two);
        rbThree = (RadioButton) findViewById(R.id.rb_three);
        rbFour = (RadioButton) findViewById(R.id.rb_four);
        rbFive = (RadioButton) findViewById(R.id.rb_five);
        rbSix = (RadioButton) findViewById(R.id.rb_six);
        rbSeven = (RadioButton) findViewById(R.id.rb_seven);

        taskListView = (MyListView) findViewById(R.id.week_plan_list);
        // Monday's list is still empty at this point, so the adapter shows no rows until
        // LoadWeekPlanCallback fills the day lists; the adapter reports row events back to this
        // activity as its WeekTaskListener.
        displayTasks = new ArrayList<WeekTask>();
        displayTasks.addAll(mondayTasks);
        taskAdapter = new WeekTaskAdapter2(this, displayTasks, R.layout.week_task_item, this);
        addTaskLayout = (LinearLayout) findViewById(R.id.add_task_lay);

        classNameLayout = (RelativeLayout) findViewById(R.id.class_name_lay);
        weekDateLayout = (RelativeLayout) findViewById(R.id.week_date_lay);
        classNameText = (TextView) findViewById(R.id.class_name);
        weekText = (TextView) findViewById(R.id.week_time);

        emphasisEdit = (EditText) findViewById(R.id.key_task_content);
        // Created once; saveWeekPlan shows it and SaveWeekPlanCallback dismisses it.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        weekRadioGroup = (RadioGroup) findViewById(R.id.rg_week);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("修改周计划");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        // Relies on findViews having run first, because taskAdapter and the views are created
        // there.
        taskListView.setAdapter(taskAdapter);

        intent = getIntent();
        if (intent != null) {
            // Reads the plan id, class name, week text, head teacher, class id and key-work text
            // from the launch extras; nothing is loaded when there is no intent.
            weekPlanId = intent.getStringExtra("weekplanId");
            classNameText.setText(intent.getStringExtra("className"));
            weekText.setText(intent.getStringExtra("week"));

            if (!StringUtil.isEmpty(intent.getStringExtra("week"))) {
                // The week extra is expected as a start and an end date joined by 至. Only the
                // start is used here, and a value without the separator leaves the day labels and
                // date fields as they were.
                String[] weekData = intent.getStringExtra("week").split("至");
                if (weekData != null && weekData.length > 1) {
                    String startTime = weekData[0];
                    if (!StringUtil.isEmpty(startTime)) {
                        try {
                            // The start is parsed as yyyy-MM-dd. Adding one DAY_OF_YEAR six times
                            // yields the next six days, and Calendar carries each step into the
                            // next month or year. Each day gets an MM-dd label for its tab and a
                            // yyyy-MM-dd string that is later used to match server activities.
                            Date monday = dateFormat.parse(startTime);
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(monday);

                            weekDates = new ArrayList<String>();

                            weekDates.add(startTime);
                            String mondayText = shortDateFormat.format(monday);
                            dayTextOne.setText(mondayText);
                            mondayDate = dateFormat.format(monday);

                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            String tuesdayText = shortDateFormat.format(calendar.getTime());
                            dayTextTwo.setText(tuesdayText);
                            tuesdayDate = dateFormat.format(calendar.getTime());

                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            String wednesdayText = shortDateFormat.format(calendar.getTime());
                            dayTextThree.setText(wednesdayText);
                            wednesdayDate = dateFormat.format(calendar.getTime());

                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            String thursdayText = shortDateFormat.format(calendar.getTime());
                            dayTextFour.setText(thursdayText);
                            thursdayDate = dateFormat.format(calendar.getTime());

                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            String fridayText = shortDateFormat.format(calendar.getTime());
                            dayTextFive.setText(fridayText);
                            fridayDate = dateFormat.format(calendar.getTime());

                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            String saturdayText = shortDateFormat.format(calendar.getTime());
                            dayTextSix.setText(saturdayText);
                            saturdayDate = dateFormat.format(calendar.getTime());

                            calendar.add(Calendar.DAY_OF_YEAR, 1);
                            weekDates.add(dateFormat.format(calendar.getTime()));
                            String sundayText = shortDateFormat.format(calendar.getTime());
                            dayTextSeven.setText(sundayText);
                            sundayDate = dateFormat.format(calendar.getTime());

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            headTeacherText.setText(intent.getStringExtra("bzr"));
            classId = intent.getStringExtra("classId");
            emphasisEdit.setText(intent.getStringExtra("emphasis"));

            // Asynchronous: the day lists stay empty until LoadWeekPlanCallback handles the
            // response.
            loadWeekPlan(weekPlanId);
        }
    }

    /**
     * 获取周计划详情
     *
     * @param weekPlanId 周计划ID
     */
    private void loadWeekPlan(String weekPlanId) {
        HashMap<String, Object> dataMap = new HashMap<String, Object>();
        // The plan id is sent under the key weekplanid.
        dataMap.put("weekplanid", weekPlanId);

        retrofit.create(EducationApi.class).getWeekPlanDetail(dataMap).enqueue(new LoadWeekPlanCallback());
    }

    /**
     * 获取周计划详情响应
     */
    private class LoadWeekPlanCallback extends AppResponseCallback<TeachManageWeekResponseData> {

        /**
         * Dispatches on the server return code. 10000 fills the day lists; 10001, 10002, 10003 and
         * any other code each show a toast. A missing body ends silently.
         */
        @Override
        public void handleResponse(Call<TeachManageWeekResponseData> call, Response<TeachManageWeekResponseData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            TeachManageWeekResponseData data = response.body();
            if (data != null) {
                switch (data.getRtnCode()) {
                    case 10000: {
                        // rtnData is cast to ArrayList, and only its first plan content is read.
                        ArrayList<TeachManageWeekContent> weekPlanList = (ArrayList<TeachManageWeekContent>) data.getRtnData();
                        if (CommonUtils.isNotEmpty(weekPlanList)) {
                            TeachManageWeekContent weekPlanContent = weekPlanList.get(0);

                            List<TeachManageData> taskList = weekPlanContent.getDetailList();
                            if (CommonUtils.isNotEmpty(taskList)) {
                                // Every activity is offered to all seven days, and addTaskForDate
                                // keeps it only in days whose date string equals its own. Example:
                                // two activities dated Wednesday become Wednesday rows labelled
                                // 活动1 and 活动2, in the order the server sent them.
                                for (TeachManageData task : taskList) {
                                    addTaskForDate(mondayDate, task, mondayTasks);
                                    addTaskForDate(tuesdayDate, task, tuesdayTasks);
                                    addTaskForDate(wednesdayDate, task, wednesdayTasks);
                                    addTaskForDate(thursdayDate, task, thursdayTasks);
                                    addTaskForDate(fridayDate, task, fridayTasks);
                                    addTaskForDate(saturdayDate, task, saturdayTasks);
                                    addTaskForDate(sundayDate, task, sundayTasks);
                                }


                                // Each day left without activities gets one empty row labelled
                                // 活动1, giving every tab a row to fill in. This runs only when the
                                // server returned at least one activity; otherwise every day stays
                                // empty.
                                if (mondayTasks.size() == 0) {
                                    mondayTasks.add(new WeekTask("活动1"));
                                }
                                if (tuesdayTasks.size() == 0) {
                                    tuesdayTasks.add(new WeekTask("活动1"));
                                }
                                if (wednesdayTasks.size() == 0) {
                                    wednesdayTasks.add(new WeekTask("活动1"));
                                }
                                if (thursdayTasks.size() == 0) {
                                    thursdayTasks.add(new WeekTask("活动1"));
                                }
                                if (fridayTasks.size() == 0) {
                                    fridayTasks.add(new WeekTask("活动1"));
                                }
                                if (saturdayTasks.size() == 0) {
                                    saturdayTasks.add(new WeekTask("活动1"));
                                }
                                if (sundayTasks.size() == 0) {
                                    sundayTasks.add(new WeekTask("活动1"));
                                }

                            }


                            // After filling, the display is reset to Monday's list.
                            displayTasks.clear();
                            displayTasks.addAll(mondayTasks);

                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                    case 10001: {
                        CommonUtils.showShortToast(activity, "请求失败");
                    }
                    break;
                    case 10002: {
                        CommonUtils.showShortToast(activity, "暂无内容");
                    }
                    break;
                    case 10003: {
                        CommonUtils.showShortToast(activity, "接口响应失败");
                    }
                    break;
                    default: {
                        CommonUtils.showShortToast(activity, "请求失败");
                    }
                    break;
                }
            }
        }

        /**
         * Network or conversion failure: a toast, and the day lists stay as they were.
         */
        @Override
        public void handleFailure(Call<TeachManageWeekResponseData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd");

    /**
     * yyyy-MM-dd strings for each day of the shown week. They are written by initData and by the
     * week chooser result, and are read only by the load callback when filing server activities.
     */
    private String mondayDate = "", tuesdayDate = "", wednesdayDate = "", thursdayDate = "", fridayDate = "", saturdayDate = "", sundayDate = "";

    /**
     * Appends one row to taskList when the activity's date equals currenDate, labelling it by the
     * list's current size.
     */
    public void addTaskForDate(String currenDate, TeachManageData task, List<WeekTask> taskList) {
        // Plain string equality, so task.getDate() must use exactly the same yyyy-MM-dd form; a
        // differently padded date matches no day.
        if (currenDate.equals(task.getDate())) {
            // Label numbering follows the list size: a list that already holds 2 rows gives the
            // new row 活动3.
            WeekTask mondayTask = new WeekTask("活动" + (taskList.size() + 1));
            mondayTask.setTime(task.getTimerange());
            mondayTask.setTypename(task.getTypename());
            mondayTask.setContent(task.getContent());
            // planId is copied so that the saved detail carries the id the row was loaded with;
            // rows added on this screen get none here.
            mondayTask.setPlanId(task.getPlanId());

            taskList.add(mondayTask);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Checks the class name, the week and the key-work text in that order, with a toast at the
        // first empty one; only when all three are filled does saveWeekPlan run.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(classNameText.getText()))
                    CommonUtils.showShortToast(activity, "班级名称不能为空");
                else if (TextUtils.isEmpty(weekText.getText()))
                    CommonUtils.showShortToast(activity, "日期不能为空");
                else if (TextUtils.isEmpty(emphasisEdit.getText()))
                    CommonUtils.showShortToast(activity, "工作重点不能为空");
                else {
                    try {
                        saveWeekPlan();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        addTaskLayout.setOnClickListener(clickListener);
        // Each case sets currentDay before refreshTasks, so later row edits and chooser results go
        // to the day now on screen.
        weekRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
                    case R.id.rb_one: {
                        currentDay = 1;
                        refreshTasks(mondayTasks);
                    }
                    break;
                    case R.id.rb_two: {
                        currentDay = 2;
                        refreshTasks(tuesdayTasks);
                    }
                    break;
                    case R.id.rb_three: {
                        currentDay = 3;
                        refreshTasks(wednesdayTasks);
                    }
                    break;
                    case R.id.rb_four: {
                        currentDay = 4;
                        refreshTasks(thursdayTasks);
                    }
                    break;
                    case R.id.rb_five: {
                        currentDay = 5;
                        refreshTasks(fridayTasks);
                    }
                    break;
                    case R.id.rb_six: {
                        currentDay = 6;
                        refreshTasks(saturdayTasks);
                    }
                    break;
                    case R.id.rb_seven: {
                        currentDay = 7;
                        refreshTasks(sundayTasks);
                    }
                    break;
                }
            }
        });

        // Tapping a date label checks its radio button, which triggers the day switch above;
        // tapping the day that is already checked raises no change.
        dayTextOne.setOnClickListener(clickListener);
        dayTextTwo.setOnClickListener(clickListener);
        dayTextThree.setOnClickListener(clickListener);
        dayTextFour.setOnClickListener(clickListener);
        dayTextFive.setOnClickListener(clickListener);
        dayTextSix.setOnClickListener(clickListener);
        dayTextSeven.setOnClickListener(clickListener);
    }

    /**
     * 刷新活动
     */
    public void refreshTasks(List<WeekTask> tasks) {
        // Only references are copied. Edits to a row's fields are therefore shared with the day
        // list, while adding or removing rows in displayTasks is not; onTasksChanged carries those
        // changes back.
        displayTasks.clear();
        displayTasks.addAll(tasks);
        taskAdapter.notifyDataSetChanged();
    }

    /**
     * 保存周计划
     */
    private void saveWeekPlan() throws ParseException {
        String currentWeek = weekText.getText() + "";
        String[] weekArray = currentWeek.split("至");
        // Only the text before 至 is parsed; a ParseException propagates to the save button
        // handler.
        Date monday = dateFormat.parse(weekArray[0]);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monday);

        // The seven dates are recomputed from the current week text rather than taken from the
        // date fields, so rows are saved under whatever week is shown now, while keeping their
        // weekday.
        String mondayText = dateFormat.format(monday);
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String tuesdayText = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String wednesdayText = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String thursdayText = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String fridayText = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String saturdayText = dateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        String sundayText = dateFormat.format(calendar.getTime());

        // A fresh list for each save, so rows appended during a save that failed validation
        // part-way are not carried into the next attempt.
        weekPlanDetails = new ArrayList<WeekPlanDetailData>();
        // The days are validated in order and the chain stops at the first failure. Example: if
        // Tuesday fails, Wednesday through Sunday are not checked and no request is sent.
        boolean canAdd = true;

        if (canAdd) {
            canAdd = validateTasks(mondayTasks, "周一", mondayText);
        }
        if (canAdd) {
            canAdd = validateTasks(tuesdayTasks, "周二", tuesdayText);
        }
        if (canAdd) {
            canAdd = validateTasks(wednesdayTasks, "周三", wednesdayText);
        }
        if (canAdd) {
            canAdd = validateTasks(thursdayTasks, "周四", thursdayText);
        }
        if (canAdd) {
            canAdd = validateTasks(fridayTasks, "周五", fridayText);
        }
        if (canAdd) {
            canAdd = validateTasks(saturdayTasks, "周六", saturdayText);
        }
        if (canAdd) {
            canAdd = validateTasks(sundayTasks, "周日", sundayText);
        }


        if (canAdd) {
            // The dialog is shown only after validation passes, and SaveWeekPlanCallback dismisses
            // it on every outcome.
            loadingDialog.show();
            WeekPlanFrom from = new WeekPlanFrom();
            // teacherData is inherited; its school id and teacher id are sent as strings.
            from.setSchoolId(teacherData.getSchoolid() + "");
            from.setEduunitId(classId);

            from.setWeekplanId(weekPlanId);

            // Begin and end dates are set only when the week text splits into exactly two parts.
            if (weekArray != null && weekArray.length == 2) {
                from.setBeginDate(weekArray[0]);
                from.setEndDate(weekArray[1]);
            }

            String emphasis = emphasisEdit.getText() + "";
            // String.replace removes every € character from the key-work text before it is sent.
            emphasis = emphasis.replace("€", "");
            from.setEmphasis(emphasis);

            from.setAddBy(teacherData.getTeacherid() + "");
            from.setWeekPlanList(weekPlanDetails);
            retrofit.create(EducationApi.class).updateWeekPlan(from).enqueue(new SaveWeekPlanCallback());
        }
    }

    private List<WeekPlanDetailData> weekPlanDetails;

    /**
     * Stops with a toast and returns false at the first row that has only one of time and name.
     * Rows that have both are appended to weekPlanDetails as they are met, and rows with neither
     * are skipped, so an untouched placeholder row is never sent. Rows appended before a failing
     * row stay in weekPlanDetails, but saveWeekPlan sends nothing in that case. When isNotEmpty
     * rejects the list, nothing is appended and true is returned.
     */
    public boolean validateTasks(List<WeekTask> tasks, String dayLabel, String currentDate) {
        if (CommonUtils.isNotEmpty(tasks)) {
            for (WeekTask task : tasks) {
                if (StringUtil.isEmpty(task.getTime()) && !StringUtil.isEmpty(task.getTypename())) {
                    // The message is prefixed with the day label and the row's label; for example,
                    // a Tuesday row with a name but no time names 周二 and that row.
                    CommonUtils.showShortToast(activity, dayLabel + task.getLabel() + "的时间不能为空");
                    return false;
                } else if (StringUtil.isEmpty(task.getTypename()) && !StringUtil.isEmpty(task.getTime())) {
                    CommonUtils.showShortToast(activity, dayLabel + task.getLabel() + "的名称不能为空");
                    return false;
                } else if (!StringUtil.isEmpty(task.getTime()) && !StringUtil.isEmpty(task.getTypename())) {
                    //已选择时间和名称，则添加此活动

                    String content = task.getContent();
                    if (!StringUtil.isEmpty(content)) {
                        // Content is optional; when present, every € character is removed.
                        content = content.replace("€", "");
                    }

                    // Each detail carries the row's planId, the date computed for its day, and its
                    // time, name and content.
                    WeekPlanDetailData weekPlanDetailData = new WeekPlanDetailData(task.getPlanId(), currentDate, task.getTime(), task.getTypename(), content);
                    weekPlanDetails.add(weekPlanDetailData);
                }
            }
        }

        return true;
    }

    private class SaveWeekPlanCallback extends AppResponseCallback<StringAppData> {

        /**
         * The dialog is dismissed on every path. A missing body returns at once, 10000 shows a
         * toast and finishes the activity, 10001 shows a toast, and other codes close the dialog
         * without a message.
         */
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                return;
            }
            StringAppData data = response.body();
            if (data != null) {
                switch (data.getRtnCode()) {
                    case 10000: {
                        Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        finish();
                    }
                    break;
                    case 10001: {
                        CommonUtils.showShortToast(activity, "请求失败");
                    }
                    break;
                }
                // Reached for every return code, including those that show no toast.
                loadingDialog.dismiss();
            }
        }

        /**
         * A network failure only closes the dialog; no message is shown.
         */
        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Request codes match the chooser launches: 3 for the class, 2 for a row name, 5 for a row
     * time and 4 for the week. Each result is used only with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == RESULT_OK) {
            classNameText.setText(data.getStringExtra("value"));
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // Writes the chosen name into the tapped row of the current day's list. The index from
            // onNameClick fits that list because displayTasks mirrors it, and the refresh redraws
            // the change.
            if (clickedNameIndex != -1) {
                switch (currentDay) {
                    case 1: {
                        mondayTasks.get(clickedNameIndex).setTypename(data.getStringExtra("value"));
                        refreshTasks(mondayTasks);
                    }
                    break;
                    case 2: {
                        tuesdayTasks.get(clickedNameIndex).setTypename(data.getStringExtra("value"));
                        refreshTasks(tuesdayTasks);
                    }
                    break;
                    case 3: {
                        wednesdayTasks.get(clickedNameIndex).setTypename(data.getStringExtra("value"));
                        refreshTasks(wednesdayTasks);
                    }
                    break;
                    case 4: {
                        thursdayTasks.get(clickedNameIndex).setTypename(data.getStringExtra("value"));
                        refreshTasks(thursdayTasks);
                    }
                    break;
                    case 5: {
                        fridayTasks.get(clickedNameIndex).setTypename(data.getStringExtra("value"));
                        refreshTasks(fridayTasks);
                    }
                    break;
                    case 6: {
                        saturdayTasks.get(clickedNameIndex).setTypename(data.getStringExtra("value"));
                        refreshTasks(saturdayTasks);
                    }
                    break;
                    case 7: {
                        sundayTasks.get(clickedNameIndex).setTypename(data.getStringExtra("value"));
                        refreshTasks(sundayTasks);
                    }
                    break;
                }
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            // The time result arrives under the extra reValue, unlike the other choosers, which
            // use value.
            if (clickedTimeIndex != -1) {
                switch (currentDay) {
                    case 1: {
                        mondayTasks.get(clickedTimeIndex).setTime(data.getStringExtra("reValue"));
                        refreshTasks(mondayTasks);
                    }
                    break;
                    case 2: {
                        tuesdayTasks.get(clickedTimeIndex).setTime(data.getStringExtra("reValue"));
                        refreshTasks(tuesdayTasks);
                    }
                    break;
                    case 3: {
                        wednesdayTasks.get(clickedTimeIndex).setTime(data.getStringExtra("reValue"));
                        refreshTasks(wednesdayTasks);
                    }
                    break;
                    case 4: {
                        thursdayTasks.get(clickedTimeIndex).setTime(data.getStringExtra("reValue"));
                        refreshTasks(thursdayTasks);
                    }
                    break;
                    case 5: {
                        fridayTasks.get(clickedTimeIndex).setTime(data.getStringExtra("reValue"));
                        refreshTasks(fridayTasks);
                    }
                    break;
                    case 6: {
                        saturdayTasks.get(clickedTimeIndex).setTime(data.getStringExtra("reValue"));
                        refreshTasks(saturdayTasks);
                    }
                    break;
                    case 7: {
                        sundayTasks.get(clickedTimeIndex).setTime(data.getStringExtra("reValue"));
                        refreshTasks(sundayTasks);
                    }
                    break;
                }
            }
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // The week text is set before parsing, so an unparsable value is still shown. Parsing
            // reads the leading yyyy-MM-dd of the value. The date fields and labels move to the
            // new week, while existing rows stay under their weekday; saveWeekPlan later derives
            // their dates from this text.
            String time = data.getStringExtra("value");
            weekText.setText(time);
            try {
                Date monday = dateFormat.parse(time);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(monday);

                String monTime = shortDateFormat.format(monday);
                mondayDate = dateFormat.format(monday);

                calendar.add(Calendar.DAY_OF_YEAR, 1);
                String tuesTime = shortDateFormat.format(calendar.getTime());
                tuesdayDate = dateFormat.format(calendar.getTime());

                calendar.add(Calendar.DAY_OF_YEAR, 1);
                String wedTime = shortDateFormat.format(calendar.getTime());
                wednesdayDate = dateFormat.format(calendar.getTime());

                calendar.add(Calendar.DAY_OF_YEAR, 1);
                String thursTime = shortDateFormat.format(calendar.getTime());
                thursdayDate = dateFormat.format(calendar.getTime());

                calendar.add(Calendar.DAY_OF_YEAR, 1);
                String friTime = shortDateFormat.format(calendar.getTime());
                fridayDate = dateFormat.format(calendar.getTime());

                calendar.add(Calendar.DAY_OF_YEAR, 1);
                String satTime = shortDateFormat.format(calendar.getTime());
                saturdayDate = dateFormat.format(calendar.getTime());

                calendar.add(Calendar.DAY_OF_YEAR, 1);
                String sunTime = shortDateFormat.format(calendar.getTime());
                sundayDate = dateFormat.format(calendar.getTime());

                dayTextOne.setText(monTime);
                dayTextTwo.setText(tuesTime);
                dayTextThree.setText(wedTime);
                dayTextFour.setText(thursTime);
                dayTextFive.setText(friTime);
                dayTextSix.setText(satTime);
                dayTextSeven.setText(sunTime);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Remembers the tapped row, then opens the chooser with type 2 and request code 2;
     * onActivityResult writes the picked name into that row.
     */
    @Override
    public void onNameClick(int position) {
        clickedNameIndex = position;
        intent = new Intent(UpdateWeekPlanActivity.this, ConditionChooseActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("title", "活动名称");
        startActivityForResult(intent, 2);
    }

    /**
     * Remembers the tapped row, then opens the chooser with type 5 and request code 5; the result
     * sets that row's time.
     */
    @Override
    public void onTimeClick(int position) {
        clickedTimeIndex = position;
        intent = new Intent(UpdateWeekPlanActivity.this, ConditionChooseActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("title", "活动时间");
        startActivityForResult(intent, 5);
    }


    /**
     * The adapter reports the full row list for the shown day. Clearing and refilling keeps the
     * day's list instance, which the other handlers reach through the field.
     */
    @Override
    public void onTasksChanged(List<WeekTask> tasks) {
        switch (currentDay) {
            case 1: {
                mondayTasks.clear();
                mondayTasks.addAll(tasks);
            }
            break;
            case 2: {
                tuesdayTasks.clear();
                tuesdayTasks.addAll(tasks);
            }
            break;
            case 3: {
                wednesdayTasks.clear();
                wednesdayTasks.addAll(tasks);
            }
            break;
            case 4: {
                thursdayTasks.clear();
                thursdayTasks.addAll(tasks);
            }
            break;
            case 5: {
                fridayTasks.clear();
                fridayTasks.addAll(tasks);
            }
            break;
            case 6: {
                saturdayTasks.clear();
                saturdayTasks.addAll(tasks);
            }
            break;
            case 7: {
                sundayTasks.clear();
                sundayTasks.addAll(tasks);
            }
            break;
        }
    }

    /**
     * Shared handler for the date labels, the add-row area and the class and week layouts, told
     * apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_one: {
                    rbOne.setChecked(true);
                }
                break;
                case R.id.tv_two: {
                    rbTwo.setChecked(true);
                }
                break;
                case R.id.tv_three: {
                    rbThree.setChecked(true);
                }
                break;
                case R.id.tv_four: {
                    rbFour.setChecked(true);
                }
                break;
                case R.id.tv_five: {
                    rbFive.setChecked(true);
                }
                break;
                case R.id.tv_six: {
                    rbSix.setChecked(true);
                }
                break;
                case R.id.tv_seven: {
                    rbSeven.setChecked(true);
                }
                break;
                // Opens the class chooser with type 3 under request code 3; its result replaces
                // the class name text.
                case R.id.class_name_lay: {
                    intent = new Intent(UpdateWeekPlanActivity.this, ConditionChooseActivity.class);
                    intent.putExtra("type", 3);
                    intent.putExtra("title", "选择班级");
                    startActivityForResult(intent, 3);
                }
                break;
                // Adds an empty row to the current day, labelled from that day's count: Friday
                // with 2 rows gets 活动3. The second constructor argument 0 is passed as is, and the
                // day's list is then shown again.
                case R.id.add_task_lay: {
                    switch (currentDay) {
                        case 1: {
                            WeekTask weekTask = new WeekTask("活动" + (mondayTasks.size() + 1), "0");
                            mondayTasks.add(weekTask);
                            refreshTasks(mondayTasks);
                        }
                        break;
                        case 2: {
                            WeekTask weekTask = new WeekTask("活动" + (tuesdayTasks.size() + 1), "0");
                            tuesdayTasks.add(weekTask);
                            refreshTasks(tuesdayTasks);
                        }
                        break;
                        case 3: {
                            WeekTask weekTask = new WeekTask("活动" + (wednesdayTasks.size() + 1), "0");
                            wednesdayTasks.add(weekTask);
                            refreshTasks(wednesdayTasks);
                        }
                        break;
                        case 4: {
                            WeekTask weekTask = new WeekTask("活动" + (thursdayTasks.size() + 1), "0");
                            thursdayTasks.add(weekTask);
                            refreshTasks(thursdayTasks);
                        }
                        break;
                        case 5: {
                            WeekTask weekTask = new WeekTask("活动" + (fridayTasks.size() + 1), "0");
                            fridayTasks.add(weekTask);
                            refreshTasks(fridayTasks);
                        }
                        break;
                        case 6: {
                            WeekTask weekTask = new WeekTask("活动" + (saturdayTasks.size() + 1), "0");
                            saturdayTasks.add(weekTask);
                            refreshTasks(saturdayTasks);
                        }
                        break;
                        case 7: {
                            WeekTask weekTask = new WeekTask("活动" + (sundayTasks.size() + 1), "0");
                            sundayTasks.add(weekTask);
                            refreshTasks(sundayTasks);
                        }
                        break;
                    }
                }
                break;
                // Opens the date chooser with type 4 under request code 4; its result resets the
                // week text and the seven day dates.
                case R.id.week_date_lay: {
                    intent = new Intent(UpdateWeekPlanActivity.this, ConditionChooseActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("title", "选择日期");
                    startActivityForResult(intent, 4);
                }
                break;
            }
        }
    };

}
