/*
 * Edits an existing month plan. The launching intent supplies class, month, head teacher and a
 * list, whose first entry is the key work and whose later entries become numbered activities. The
 * user edits the key work, adds activities and picks activity names through a chooser screen;
 * editingPosition links the tapped row to the chooser's result. Tapping the right title button
 * validates the screen, sends all entries as one form through Retrofit, and closes the screen when
 * the reply code is 10000.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.WeekTaskAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.MonthPlanData;
import com.telvorix.educationinformation.bean.MonthPlanFrom;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TeachManageData;
import com.telvorix.educationinformation.bean.WeekTask;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 修改月计划
 */
public class UpdateMonthPlanActivity extends BaseBussActivity implements WeekTaskAdapter.WeekTaskListener {
    private List<WeekTask> tasks; //活动列表数据
    private LinearLayout addTaskLayout; //添加活动按钮
    private WeekTaskAdapter taskAdapter;//活动列表adapter
    private MyListView listView;//活动列表控件

    private TextView classNameText; //班级名称

    private RelativeLayout classNameLayout; //班级名称按钮
    private RelativeLayout monthDateLayout; // 月计划时间按钮
    private TextView dateText; //月计划时间
    private TextView teacherNameText; //班主任
    private List<MonthPlanData> planList; // 提交的月计划列表
    private EditText keyTaskEdit; //本月重点工作

    /**
     * Reused both for the incoming intent and for intents started to chooser screens.
     */
    private Intent intent;
    private Dialog loadingDialog;
    /**
     * Id of the key-work entry, sent back with it on submit.
     */
    private  String planId;
    /**
     * Holds the last picked date, so the date dialog reopens on it.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private String classId; // 班级id
    /**
     * Row waiting for a chosen activity name; -1 means none, set by onItemClick.
     */
    private int editingPosition = -1;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.sub_teach_manager_update_month);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Created here so the adapters built in findViews and initData both wrap this same list.
        tasks = new ArrayList<>();

        listView = (MyListView) findViewById(R.id.week_plan_list);
        taskAdapter = new WeekTaskAdapter(this, tasks, R.layout.month_task_item, this);

        addTaskLayout = (LinearLayout) findViewById(R.id.add_task_lay);
        classNameLayout = (RelativeLayout) findViewById(R.id.class_name_lay);
        monthDateLayout = (RelativeLayout) findViewById(R.id.month_date_lay);

        classNameText = (TextView) findViewById(R.id.class_name);
        dateText = (TextView) findViewById(R.id.week_time);
        keyTaskEdit = (EditText) findViewById(R.id.key_task_content);
        teacherNameText = (TextView) findViewById(R.id.bzr_name);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("修改月计划");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("完成");
        listView.setAdapter(taskAdapter);
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        intent = getIntent();
        if (intent !=null){
            classNameText.setText(intent.getStringExtra("className"));
            dateText.setText(intent.getStringExtra("month"));
            teacherNameText.setText(intent.getStringExtra("bzr"));
            classId = intent.getStringExtra("classId");
            List<TeachManageData> list = (ArrayList<TeachManageData>) getIntent().getSerializableExtra("list");
            if (CommonUtils.isNotEmpty(list)) {
                // Entry 0 is the month's key work, not an activity.
                planId = list.get(0).getId();
                keyTaskEdit.setText(list.get(0).getContent()); //本月工作重点
                // Activities start at entry 1 and are labelled from 1, e.g. a list of 3 gives 活动1
                // and 活动2 for entries 1 and 2.
                for (int i = 1; i < list.size(); i++) {
                    TeachManageData item = list.get(i);
                    tasks.add(new WeekTask("活动" + i, item.getTypename(), item.getContent(), item.getId())); //活动列表
                }
            }

            // Replaces the adapter set earlier with one over the now-filled tasks list.
            taskAdapter = new WeekTaskAdapter(this, tasks, R.layout.month_task_item, this);
            listView.setAdapter(taskAdapter);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first empty field, showing its toast and
                // sending nothing.
                if (TextUtils.isEmpty(classNameText.getText())){
                    CommonUtils.showShortToast(activity, "班级名称不能为空");
                }else if (TextUtils.isEmpty(dateText.getText())){
                    CommonUtils.showShortToast(activity, "日期不能为空");
                }else if (TextUtils.isEmpty(keyTaskEdit.getText())){
                    CommonUtils.showShortToast(activity, "工作重点不能为空");
                }else {
                    // Every activity needs a name; the first unnamed one is reported by its label
                    // and the submit is abandoned.
                    if (CommonUtils.isNotEmpty(tasks)) {
                        for (WeekTask task : tasks) {
                            if (StringUtil.isEmpty(task.getTypename())) {
                                CommonUtils.showShortToast(activity, task.getLabel() + "的活动名称不能为空");
                                return;
                            }
                        }
                    }
                    // The dialog is shown before the async request and dismissed in
                    // SubmitCallback.
                    loadingDialog.show();
                    submitPlan();
                }

            }
        });

        addTaskLayout.setOnClickListener(clickListener); //添加活动
    }

    /**
     * 提交计划
     */
    private void submitPlan() {
        // Rebuilt on each submit: the key work with planId comes first, then one entry per
        // activity in list order.
        planList = new ArrayList<>();
        MonthPlanData planData = new MonthPlanData("本月工作重点");
        // Appending "" turns the editable text into a String, and every € character is removed
        // from it.
        planData.setContent((keyTaskEdit.getText() + "").replace("€", ""));
        planData.setId(planId);
        planList.add(planData);
        for (WeekTask task : tasks) {
            String content = task.getContent();
            // Content is cleaned only when StringUtil.isEmpty reports it non-empty, so an empty
            // value is passed on as it is.
            if (!StringUtil.isEmpty(content)){
                content = content.replace("€", "");
            }
            MonthPlanData data = new MonthPlanData(task.getId(), task.getTypename(), content);
            planList.add(data);
        }

        MonthPlanFrom form = new MonthPlanFrom();
        // School and teacher ids come from teacherData and are sent as strings.
        form.setSchoolid(teacherData.getSchoolid() + "");
        form.setEduunitid(classId);
        // Month is sent as shown, in the year-month form written by dateSetListener or given by
        // the intent.
        form.setMonth(dateText.getText() + "");
        form.setAddby(teacherData.getTeacherid() + "");
        form.setMonthPlanList(planList);
        EducationApi api = retrofit.create(EducationApi.class);
        Call<StringAppData> call = api.updateMonthPlan(form);
        call.enqueue(new SubmitCallback());
    }

    /**
     * 提交计划回调
     */
    private class SubmitCallback extends AppResponseCallback<StringAppData> {
        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            loadingDialog.dismiss();
        }

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            // A missing response or body ends the wait with no message.
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                return;
            }
            StringAppData appData = response.body();
            if(appData != null){
                // Code 10000 toasts success and closes the screen; for other codes the screen
                // stays open so the user can retry.
                switch (appData.getRtnCode()){
                    case 10000:
                        Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                        finish();
                        break;
                    case 10001:
                        CommonUtils.showShortToast(activity, "请求失败");
                    default:
                        break;
                }
                loadingDialog.dismiss();
            }

        }
    }
    /**
     * 点击事件监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.class_name_lay: //班级名称
                    intent = new Intent(UpdateMonthPlanActivity.this, ConditionChooseActivity.class);
                    // Request code 3 matches the class branch in onActivityResult, which reads the
                    // chooser's value extra.
                    intent.putExtra("type", 3);
                    intent.putExtra("title", "选择班级");
                    startActivityForResult(intent, 3);
                    break;
                case R.id.month_date_lay: //日期
                    // The dialog opens on the date held in calendar.
                    DatePickerDialog dialog = new DatePickerDialog(UpdateMonthPlanActivity.this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                    dialog.show();
                    // Hides the child at index 2 of the picker's inner layout; this relies on the
                    // picker's first child and that child's first child both being ViewGroups.
                    DatePicker datePicker = findDatePicker((ViewGroup) dialog.getWindow().getDecorView());
                    if(datePicker!=null){
                        ViewGroup vg = (ViewGroup) datePicker.getChildAt(0);
                        ViewGroup vg2 = (ViewGroup) vg.getChildAt(0);
                        View v = vg2.getChildAt(2);
                        v.setVisibility(View.GONE);
                    }
                    break;
                case R.id.add_task_lay:
                    // Numbered after the current count, e.g. with 2 activities the new one is 活动3.
                    WeekTask weekTask = new WeekTask("活动" + (tasks.size()+1), "0");
                    tasks.add(weekTask);
                    taskAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

            // Saved so the next dialog starts on this date.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            String str = "";
            // monthOfYear counts from 0, so 2 becomes 3 and is padded to <year>-03, while 10
            // becomes <year>-11 with no padding.
            int month = monthOfYear + 1;
            if (month < 10) {
                str = year + "-0" + month;
            } else {
                str = year + "-" + month;
            }
            dateText.setText(str);

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 fills the class name; request 2 names the activity row saved in
        // editingPosition, and is ignored if none is set.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            classNameText.setText(data.getStringExtra("value"));
        }else if (requestCode == 2 && resultCode == Activity.RESULT_OK){
            if (editingPosition != -1) {
                tasks.get(editingPosition).setTypename(data.getStringExtra("value"));
                taskAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 遍历控件，查找其中的日期选择控件
     * @param group 要遍历的控件
     * @return 找到的DatePicker，没有则返回null
     */
    private DatePicker findDatePicker(ViewGroup group) {
        // Depth-first search that returns the first DatePicker met, or null when group is null or
        // holds none.
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }

    @Override
    public void onItemClick(int position) {
        // Remembers the tapped row so the chooser's result can be written to it in
        // onActivityResult.
        editingPosition = position;
        intent = new Intent(this, ConditionChooseActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("title", "活动名称");
        startActivityForResult(intent, 2);
    }
}
