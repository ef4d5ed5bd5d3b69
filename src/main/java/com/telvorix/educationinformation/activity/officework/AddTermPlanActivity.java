/*
 * Builds a new term plan from a form and posts it to the server. The term name comes from
 * ConditionChooseActivity under request 10000. The start and end dates come from two date picker
 * dialogs. A free-text key task sits beside a list of WeekTask rows shown by WeekTaskAdapter, and
 * tapping a row goes through onItemClick to pick that row's activity name under request 2. The
 * right button checks the form, shows the loading dialog and calls submitPlan, which packs
 * everything into a TermPlanFrom for insertTermPlan. SubmitPlanCallback then closes the dialog and
 * finishes on success.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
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
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TermPlanDetData;
import com.telvorix.educationinformation.bean.TermPlanFrom;
import com.telvorix.educationinformation.bean.WeekTask;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 新建学期计划
 */

public class AddTermPlanActivity extends BaseBussActivity implements WeekTaskAdapter.WeekTaskListener{

    private MyListView weekPlanList;
    private WeekTaskAdapter taskAdapter;
    /**
     * Rows behind the adapter. findViews seeds one row, the add-task layout appends more, and
     * submitPlan sends them in list order after the key-task entry.
     */
    private List<WeekTask> weekTasks;
    /**
     * Rebuilt from scratch on every submit, so a retried submit does not carry over entries from
     * an earlier attempt.
     */
    private List<TermPlanDetData> planDetails;
    private LinearLayout addTaskLayout;
    private RelativeLayout termNameLayout, startTimeLayout, endTimeLayout;
    private TextView termNameText, startTimeText, endTimeText;
    private EditText keyTaskInput;
    private Dialog loadingDialog;
    private Intent intent;

    /**
     * startDate is written only by startDateListener, and endDateListener refuses any end date
     * until it is non-null.
     */
    private Date startDate = null, endDate = null;
    /**
     * Each calendar starts at the current time and then keeps the last picked date, so reopening a
     * picker shows that date.
     */
    private Calendar startCalendar = Calendar.getInstance(Locale.CHINA),
            endCalendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Parses the text the listeners build. SimpleDateFormat ignores field width when parsing
     * separated numeric fields, so unpadded text such as 2024-3-5 is accepted.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * -1 means no row is waiting for a name. onItemClick sets it, and onActivityResult reads it
     * for request 2.
     */
    private int selectedTaskIndex = -1;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.sub_teach_manager_add_term);
    }

    @Override
    public void findViews() {
        super.findViews();
        weekTasks = new ArrayList<>();
        weekPlanList = (MyListView) findViewById(R.id.week_plan_list);
        // Seeds the first row, so the list is never empty when the screen opens; later rows are
        // numbered from size plus one.
        weekTasks.add(new WeekTask("活动1"));
        // Passing this as the listener routes row taps to onItemClick.
        taskAdapter = new WeekTaskAdapter(this, weekTasks, R.layout.month_task_item, this);
        addTaskLayout = (LinearLayout) findViewById(R.id.add_task_lay);
        termNameLayout = (RelativeLayout) findViewById(R.id.term_name_lay);
        termNameText = (TextView) findViewById(R.id.term_name);
        startTimeLayout = (RelativeLayout) findViewById(R.id.start_time_lay);
        endTimeLayout = (RelativeLayout) findViewById(R.id.end_time_lay);
        startTimeText = (TextView) findViewById(R.id.start_time);
        endTimeText = (TextView) findViewById(R.id.end_time);
        keyTaskInput = (EditText) findViewById(R.id.key_task_content);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("发布学期计划");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("完成");
        weekPlanList.setAdapter(taskAdapter);
        // Created once and reused. It is shown just before submitPlan and dismissed by
        // SubmitPlanCallback.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks stop at the first failure and show a single toast. The order is term
                // name, start date, end date, key task, then each row's typename.
                if (TextUtils.isEmpty(termNameText.getText())) {
                    CommonUtils.showShortToast(activity, "学期名称不能为空");
                } else if (TextUtils.isEmpty(startTimeText.getText())) {
                    CommonUtils.showShortToast(activity, "开始时间不能为空");
                } else if (TextUtils.isEmpty(endTimeText.getText())) {
                    CommonUtils.showShortToast(activity, "结束时间不能为空");
                } else if (TextUtils.isEmpty(keyTaskInput.getText())) {
                    CommonUtils.showShortToast(activity, "工作重点不能为空");
                } else {
                    if (CommonUtils.isNotEmpty(weekTasks)) {
                        for (WeekTask task : weekTasks) {
                            // A row with a blank typename blocks submission and the toast names
                            // that row's label; a blank content is allowed.
                            if (StringUtil.isBlank(task.getTypename())) {
                                CommonUtils.showShortToast(activity
                                        , task.getLabel() + "的活动名称不能为空");
                                return;
                            }
                        }
                    }
                    loadingDialog.show();
                    submitPlan();
                }
            }
        });
        addTaskLayout.setOnClickListener(clickListener);
        termNameLayout.setOnClickListener(clickListener);
        startTimeLayout.setOnClickListener(clickListener);
        endTimeLayout.setOnClickListener(clickListener);
    }

    private void submitPlan() {
        planDetails = new ArrayList<>();
        TermPlanDetData data = new TermPlanDetData("本学期工作重点");
        // Appending an empty string turns the Editable into a String. Every € character is removed
        // before sending.
        data.setContent((keyTaskInput.getText() + "").replace("€", ""));
        planDetails.add(data);
        for (WeekTask task : weekTasks) {
            String content = task.getContent();
            // The replace runs only on non-blank content, so null content is passed on to
            // TermPlanDetData unchanged.
            if (!StringUtil.isBlank(content)) {
                content = content.replace("€", "");
            }
            planDetails.add(new TermPlanDetData(task.getTypename(), content));
        }
        TermPlanFrom from = new TermPlanFrom();
        // Numeric ids are turned into strings by appending an empty string.
        from.setSchoolid(teacherData.getSchoolid() + "");
        from.setTermname(termNameText.getText() + "");
        from.setBegindate(startTimeText.getText() + "");
        from.setEnddate(endTimeText.getText() + "");
        from.setAddby(teacherData.getTeacherid() + "");
        from.setTermPlanList(planDetails);
        // The request runs asynchronously, and SubmitPlanCallback handles the reply.
        retrofit.create(EducationApi.class).insertTermPlan(from).enqueue(new SubmitPlanCallback());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.add_task_lay:
                    // The new label number is the list size plus one, so with three rows the new
                    // row gets number 4.
                    weekTasks.add(new WeekTask("活动" + (weekTasks.size() + 1)));
                    taskAdapter.notifyDataSetChanged();
                    break;
                case R.id.term_name_lay:
                    intent = new Intent(AddTermPlanActivity.this, ConditionChooseActivity.class);
                    // Type 1 asks the chooser for terms, and the chosen value comes back in
                    // onActivityResult under request 10000.
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择学期");
                    startActivityForResult(intent, 10000);
                    break;
                case R.id.start_time_lay:
                    // Opens on the last picked start date. Calendar.MONTH is zero-based, which is
                    // what DatePickerDialog expects.
                    new DatePickerDialog(AddTermPlanActivity.this, AlertDialog.THEME_HOLO_LIGHT, startDateListener, startCalendar
                            .get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar
                            .get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.end_time_lay:
                    new DatePickerDialog(AddTermPlanActivity.this, AlertDialog.THEME_HOLO_LIGHT, endDateListener, endCalendar
                            .get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar
                            .get(Calendar.DAY_OF_MONTH)).show();
                    break;
                default:
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog
            .OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, monthOfYear);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // monthOfYear is zero-based, hence the plus one, and no zero padding is added: picking
            // 5 March 2024 gives 2024-3-5.
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            startTimeText.setText(date);
            try {
                startDate = dateFormat.parse(date);
                // If an end date is already shown and the new start is later than it, the end text
                // is cleared so an end date has to be picked again. For example, an end of
                // 2024-3-1 is cleared when the new start is 2024-3-5.
                if (!TextUtils.isEmpty(endTimeText.getText())
                        && startDate.after(dateFormat.parse(endTimeText.getText() + ""))) {
                    endTimeText.setText("");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog
            .OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, monthOfYear);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            // The calendar fields above are already updated, so the picker reopens on this date
            // even when it is rejected here.
            if (startDate == null) {
                CommonUtils.showShortToast(activity, "请先设置开始时间");
                return;
            }
            try {
                endDate = dateFormat.parse(date);
                // Both dates are reformatted as zero-padded yyyy-MM-dd strings and passed to
                // DateUtils2.isDateNotAfter. A false result rejects the pick and leaves the end
                // text unchanged.
                if (!DateUtils2.isDateNotAfter(DateUtils2.formatDate(startDate,
                        "yyyy-MM-dd"), DateUtils2.formatDate(endDate, "yyyy-MM-dd")
                        , "yyyy-MM-dd")) {
                    CommonUtils.showShortToast(activity, "结束时间不能小于开始时间");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This is also reached after a ParseException, because the catch above only logs.
            endTimeText.setText(date);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10000 is the term chooser; the chosen name arrives in the value extra.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            termNameText.setText(data.getStringExtra("value"));
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // The result is applied only when a row was picked. The name goes into the row at
            // selectedTaskIndex and the list is redrawn.
            if (selectedTaskIndex != -1) {
                weekTasks.get(selectedTaskIndex).setTypename(data.getStringExtra("value"));
                taskAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Remembers the tapped row, then opens the chooser with type 2. Its result is matched back to
     * this row in onActivityResult.
     */
    @Override
    public void onItemClick(int pos) {
        selectedTaskIndex = pos;
        intent = new Intent(AddTermPlanActivity.this, ConditionChooseActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("title", "活动名称");
        startActivityForResult(intent, 2);
    }

    /**
     * Return code 10000 shows a success toast and finishes. Codes 10001 and 10008 only toast, and
     * any other code shows nothing. Whatever the code, a parsed body ends with the dialog
     * dismissed.
     */
    private class SubmitPlanCallback extends AppResponseCallback<StringAppData> {
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response != null && response.body() != null) {
                StringAppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                            finish();
                            break;
                        case 10001:
                            CommonUtils.showShortToast(activity, "请求失败");
                            break;
                        case 10008:
                            CommonUtils.showShortToast(activity, "该学期计划已存在");
                            break;
                    }
                    loadingDialog.dismiss();
                }
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            // A network failure only closes the dialog, with no message, and the form stays filled
            // so it can be sent again.
            loadingDialog.dismiss();
        }
    }
}
