/*
 * Edits an existing term plan: the screen is filled from the launching intent, the user changes
 * the term name, dates, key task and activity rows, and the result is sent back to the server.
 * Term names and activity names come from ConditionChooseActivity through startActivityForResult,
 * and the answers are matched by request code. Dates come from picker dialogs. On submit, the key
 * task and the activity rows are joined into one detail list, and that list is sent through
 * EducationApi.updateTermPlan. On success the activity closes.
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
import com.telvorix.educationinformation.bean.TeachManageData;
import com.telvorix.educationinformation.bean.TermPlanDetData;
import com.telvorix.educationinformation.bean.TermPlanFrom;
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
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Also acts as the adapter's row listener, so that tapping the name of an activity row comes back
 * here through onItemClick.
 */
public class UpdateTermPlanActivity extends BaseBussActivity implements WeekTaskAdapter.WeekTaskListener {

    private MyListView weekPlanList;
    private WeekTaskAdapter monthTaskAdapter;
    /**
     * Holds the editable activity rows, in display order. The adapter shows this same list, so any
     * change must be followed by notifyDataSetChanged.
     */
    private List<WeekTask> weekTasks;
    private List<TermPlanDetData> termPlanDetList;
    private LinearLayout addTaskLay;

    private RelativeLayout termNameLay;
    private RelativeLayout startTimeLay;
    private RelativeLayout endTimeLay;
    private TextView termNameView;
    /**
     * Holds the launch intent at first. Each chooser launch then replaces it, so the launch extras
     * are only read in initData.
     */
    private Intent intent;

    private TextView startTimeView;
    private TextView endTimeView;
    private EditText keyTaskContent;

    private Date startDate = null;
    private Date endDate = null;

    /**
     * These calendars hold the date last picked in each dialog, so reopening a picker starts on
     * that date. Before any pick they start on the current date, not on the dates passed in the
     * intent.
     */
    private Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
    private Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
    /**
     * The pattern is used only for parsing. The dates written to the views are not zero-padded.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 当前编辑的任务栏位置
     */
    private int editingTaskIndex = -1;

    private Dialog loadingDialog;
    private String teachManageId; //工作重点ID
    /**
     * Sent back unchanged as termplanid, so the server updates this plan and does not create a new
     * one.
     */
    private String termPlanId;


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
        addTaskLay = (LinearLayout) findViewById(R.id.add_task_lay);

        termNameLay = (RelativeLayout) findViewById(R.id.term_name_lay);
        termNameView = (TextView) findViewById(R.id.term_name);

        startTimeLay = (RelativeLayout) findViewById(R.id.start_time_lay);
        endTimeLay = (RelativeLayout) findViewById(R.id.end_time_lay);
        startTimeView = (TextView) findViewById(R.id.start_time);
        endTimeView = (TextView) findViewById(R.id.end_time);

        keyTaskContent = (EditText) findViewById(R.id.key_task_content);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("修改学期计划");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("完成");
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");

        // Reads the term fields straight into the views. Submit later reads them back from the
        // views, so no separate copy is kept.
        intent = getIntent();
        if (intent != null) {
            termPlanId = intent.getStringExtra("termPlanId");
            startTimeView.setText(intent.getStringExtra("startDate"));
            endTimeView.setText(intent.getStringExtra("endDate"));
            termNameView.setText(intent.getStringExtra("termName"));

            @SuppressWarnings("unchecked")
            ArrayList<TeachManageData> detList = (ArrayList<TeachManageData>) getIntent().getSerializableExtra("list");
            // Entry 0 of the list is taken as the key task, with its id and content. Every later
            // entry becomes an activity row. For a list of three entries, the key task comes from
            // entry 0, and entries 1 and 2 become rows labelled 活动1 and 活动2.
            if (CommonUtils.isNotEmpty(detList)) {
                teachManageId = detList.get(0).getId();
                keyTaskContent.setText(detList.get(0).getContent());
                for (int i = 1; i < detList.size(); i++) {
                    TeachManageData item = detList.get(i);
                    weekTasks.add(new WeekTask("活动" + i, item.getTypename(), item.getContent(), item.getId()));
                }
            }

            // The adapter is created only inside this branch. The add-row and chooser handlers
            // depend on it being set here.
            monthTaskAdapter = new WeekTaskAdapter(this, weekTasks, R.layout.month_task_item, this);
            weekPlanList.setAdapter(monthTaskAdapter);
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, and only the first empty field is reported. Names of
                // activity rows are checked only after all four main fields pass.
                if (TextUtils.isEmpty(termNameView.getText())) {
                    CommonUtils.showShortToast(activity, "学期名称不能为空");
                } else if (TextUtils.isEmpty(startTimeView.getText())) {
                    CommonUtils.showShortToast(activity, "开始时间不能为空");
                } else if (TextUtils.isEmpty(endTimeView.getText())) {
                    CommonUtils.showShortToast(activity, "结束时间不能为空");
                } else if (TextUtils.isEmpty(keyTaskContent.getText())) {
                    CommonUtils.showShortToast(activity, "工作重点不能为空");
                } else {
                    if (CommonUtils.isNotEmpty(weekTasks)) {
                        for (WeekTask task : weekTasks) {
                            // Checks only the activity name. Row content may be empty, and
                            // submitTermPlan passes empty content through without stripping.
                            if (StringUtil.isEmpty(task.getTypename())) {
                                CommonUtils.showShortToast(activity, task.getLabel() + "的活动名称不能为空");
                                return;
                            }
                        }
                    }

                    // The dialog is shown before the request starts. Every path through the
                    // callbacks that has a response body, and the failure path, dismisses it.
                    UpdateTermPlanActivity.this.loadingDialog.show();
                    submitTermPlan();
                }

            }
        });
        addTaskLay.setOnClickListener(rowClickListener);
        termNameLay.setOnClickListener(rowClickListener);

        startTimeLay.setOnClickListener(rowClickListener);

        endTimeLay.setOnClickListener(rowClickListener);
    }

    private void submitTermPlan() {
        // A new list is built on each submit, so pressing submit again does not repeat earlier
        // entries.
        termPlanDetList = new ArrayList<>();
        TermPlanDetData planDetData = new TermPlanDetData("本学期工作重点");
        // Appending an empty string turns the Editable into a String before the replace.
        String content = keyTaskContent.getText() + "";

        // Every "€" character is removed from the key task content. The same is done below for
        // each row's content that is not empty.
        planDetData.setContent(content.replace("€", ""));
        // Uses the id read from entry 0 in initData. That is what lets the server match this entry
        // to the existing key task.
        planDetData.setId(teachManageId);
        termPlanDetList.add(planDetData);
        // The rows keep their on-screen order after the key task, so the server receives the key
        // task first.
        for (WeekTask task : weekTasks) {
            String weekContent = task.getContent();
            if (!StringUtil.isEmpty(weekContent)) {
                weekContent = weekContent.replace("€", "");
            }
            termPlanDetList.add(new TermPlanDetData(task.getId(), task.getTypename(), weekContent));
        }

        TermPlanFrom from = new TermPlanFrom();

        from.setTermplanid(termPlanId);
        from.setSchoolid(teacherData.getSchoolid() + "");
        from.setTermname(termNameView.getText() + "");
        from.setBegindate(startTimeView.getText() + "");
        from.setEnddate(endTimeView.getText() + "");
        from.setAddby(teacherData.getTeacherid() + "");
        from.setTermPlanList(termPlanDetList);

        Call<StringAppData> call = retrofit.create(EducationApi.class).updateTermPlan(from);
        call.enqueue(new AppResponseCallback<StringAppData>() {

            @Override
            public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
                if (null != response && null != response.body()) {

                    StringAppData responseData = response.body();
                    if (null != responseData) {

                        // 10000 means success: a toast is shown and the screen closes. 10001 shows
                        // a failure toast. Any other code shows nothing, but the dismiss after the
                        // switch still runs.
                        switch (responseData.getRtnCode()) {
                            case 10000:
                                Toast.makeText(UpdateTermPlanActivity.this.activity, "修改成功", Toast.LENGTH_SHORT).show();
                                loadingDialog.dismiss();
                                finish();
                                break;
                            case 10001:
                                CommonUtils.showShortToast(activity, "请求失败");
                                break;
                        }

                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void handleFailure(Call<StringAppData> call, Throwable t) {
                // A network or call failure only hides the dialog. The user stays on the screen
                // with everything they entered.
                loadingDialog.dismiss();
            }
        });
    }


    private View.OnClickListener rowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_task_lay:
                    // The label is the row count after adding. With two rows, the new one is 活动3.
                    // It starts with type name "0" and no id.
                    weekTasks.add(new WeekTask("活动" + (weekTasks.size() + 1), "0"));
                    monthTaskAdapter.notifyDataSetChanged();
                    break;
                case R.id.term_name_lay:
                    intent = new Intent(UpdateTermPlanActivity.this, ConditionChooseActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", "选择学期");
                    // Request code 10000 sends the chosen value to the term name in
                    // onActivityResult. Type 1 is the kind of list the chooser is asked for.
                    startActivityForResult(intent, 10000);
                    break;
                case R.id.start_time_lay:
                    //选择开始时间
                    new DatePickerDialog(
                            UpdateTermPlanActivity.this,AlertDialog.THEME_HOLO_LIGHT, startDateSetListener,
                            startCalendar.get(Calendar.YEAR),
                            startCalendar.get(Calendar.MONTH),
                            startCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case R.id.end_time_lay:
                    //选择结束时间
                    new DatePickerDialog(
                            UpdateTermPlanActivity.this,AlertDialog.THEME_HOLO_LIGHT, endDateSetListener,
                            endCalendar.get(Calendar.YEAR),
                            endCalendar.get(Calendar.MONTH),
                            endCalendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
            }
        }
    };

    DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, monthOfYear);
            startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // The month is turned back to one-based and nothing is padded. Picking the zero-based
            // month 2 and day 5 gives "…-3-5". The dash separators let the "yyyy-MM-dd" parse
            // accept the single digits.
            String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            startTimeView.setText(dateString);
            try {
                // If parsing fails, the text view has already been updated and startDate keeps its
                // earlier value.
                startDate = dateFormat.parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, monthOfYear);
            endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Builds the same unpadded text as the start listener, but it does not parse it into a
            // Date.
            String dateString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            endTimeView.setText(dateString);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 comes from the term-name chooser. 2 comes from onItemClick and updates the row
        // saved in editingTaskIndex. Cancelled results change nothing.
        if (requestCode == 10000 && resultCode == Activity.RESULT_OK) {
            termNameView.setText(data.getStringExtra("value"));
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            // Guards against a result that arrives before any row was tapped, while the index
            // still holds its starting value of -1.
            if (editingTaskIndex != -1) {
                weekTasks.get(editingTaskIndex).setTypename(data.getStringExtra("value"));
                monthTaskAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position must be saved before the chooser starts, because the result returns
        // asynchronously in onActivityResult.
        editingTaskIndex = position;
        intent = new Intent(UpdateTermPlanActivity.this, ConditionChooseActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("title", "活动名称");
        startActivityForResult(intent, 2);
    }
}
