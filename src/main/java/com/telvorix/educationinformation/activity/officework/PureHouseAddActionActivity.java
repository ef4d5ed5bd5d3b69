package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.PureHouseSceneBean;
import com.telvorix.educationinformation.bean.data.PureHouseTaskData;
import com.telvorix.educationinformation.bean.data.PureTasksBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 添加动作
 */

public class PureHouseAddActionActivity extends BaseBussActivity {

    /**
     * One dialog is shared by both requests. It is shown in initData and before submitAction, and
     * each callback dismisses it on every path.
     */
    private Dialog loadingDialog;

    private RelativeLayout timeLayout;
    /**
     * 1:添加;0:编辑
     */
    private int addMode = 1;

    private TextView actionTimeView;
    /**
     * A value of 0 means no time has been picked yet, so the picker then opens at the current
     * time.
     */
    private long actionTimeMillis;

    private RecyclerView actionRecycler;

    private TaskAdapter taskAdapter;
    private PureHouseSceneBean scene;
    /**
     * Holds the action being built. A taskid of 0 means no action is selected, and the grid taps
     * write into this object.
     */
    private PureTasksBean task;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_purehouse_addaction);
    }

    @Override
    public void findViews() {
        super.findViews();
        timeLayout = (RelativeLayout) findViewById(R.id.add_task_time_layout);
        actionTimeView  = (TextView) findViewById(R.id.tv_actiontime);

        actionRecycler = (RecyclerView) findViewById(R.id.action_recyclerview);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            addMode = intent.getIntExtra("isAdd",1);
            // The scene must be present, because the Done handler and submitAction read it without
            // a null check.
            scene = (PureHouseSceneBean) bundle.getSerializable("secenelist");

            if (addMode == 0) {
                titleText.setText("编辑动作");
                task = (PureTasksBean) bundle.getSerializable("tasksBean");
                // Edit mode expects "tasksBean" to be present, since getExectime() is called on it
                // right away.
                actionTimeView.setText(task.getExectime());
                // The "HH:mm" exec time is joined to today's date and parsed, so the picker opens
                // at the saved time. For example, "07:30" becomes today at 07:30 in milliseconds.
                actionTimeMillis = DateUtils2.parseDate(DateUtils2.formatDate(new Date(),"yyyy-MM-dd") + " " +task.getExectime(),"yyyy-MM-dd HH:mm").getTime();
            } else {
                // A fresh bean. The Done check rejects it until a grid tap gives it a non-zero
                // taskid.
                task = new PureTasksBean();
                titleText.setText("添加动作");
            }
            rightButtonText.setVisibility(View.VISIBLE);
            rightButtonText.setText("完成");
            leftButtonText.setText("取消");
            leftButtonText.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.GONE);

            loadingDialog = CommonUtils.createTaskDialog(activity,"请稍候...");
            // The dialog stays up until TaskListCallback dismisses it.
            loadingDialog.show();

            loadTasks();
        } else {
            // Without extras there is no scene to attach an action to, so the screen closes at
            // once.
            CommonUtils.showShortToast(activity,"初始化失败");
            finish();
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        rightButtonText.setOnClickListener(clickListener);
        leftButtonText.setOnClickListener(clickListener);
        timeLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.common_title_tv_btn:

                    // An empty label means the picker was never confirmed. In edit mode the label
                    // is filled from the saved task, so this passes.
                    if (actionTimeView.getText().length() == 0) {
                        CommonUtils.showShortToast(activity,"请选择执行时间！");
                        return;
                    }

                    if (task.getTaskid() == 0) {
                        CommonUtils.showShortToast(activity,"请选择场景动作！");
                        return;
                    }
                    String actionTime = actionTimeView.getText().toString();
                    // The loop variable hides the field, so the field is reached through
                    // PureHouseAddActionActivity.this.task. A matching time is allowed only for
                    // the task's own id. For example, when editing task 5 at "08:00", keeping
                    // "08:00" passes, but another task at "08:00" is rejected.
                    if (scene.getTasks() != null && scene.getTasks().size() > 0) {
                        for (PureTasksBean task : scene.getTasks()) {
                            if (task.getExectime().equals(actionTime)
                                    && PureHouseAddActionActivity.this.task.getId() != task.getId()) {
                                CommonUtils.showShortToast(activity,"该时间已存在场景动作，请重新选择执行时间！");
                                return;
                            }
                        }
                    }
                    // The time is copied into the bean only after every check has passed, so
                    // submitAction always sends a time that was checked.
                    task.setExectime(actionTime);
                    loadingDialog.show();
                    submitAction();
                    break;
                case R.id.common_title_left_btn:
                    finish();
                    break;
                case R.id.add_task_time_layout:
                    // The picker shows hours and minutes only, with wheels that wrap. The callback
                    // stores the raw milliseconds for the next opening and shows the value as
                    // "HH:mm".
                    TimePickerDialog dialog = new TimePickerDialog.Builder()
                            .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                    Date date = new Date();
                                    date.setTime(millseconds);
                                    actionTimeMillis = millseconds;
                                    actionTimeView.setText(DateUtils2.formatDate(date, "HH:mm"));
                                }
                            })
                            .setCancelStringId("取消")
                            .setSureStringId("确定")
                            .setTitleStringId("选择时间")
                            .setCurrentMillseconds(actionTimeMillis==0L?System.currentTimeMillis():actionTimeMillis)
                            .setCyclic(true)
                            .setThemeColor(getResources().getColor(R.color.green_1))
                            .setType(Type.HOURS_MINS)
                            .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                            .setWheelItemTextSize(15)
                            .build();
                    dialog.show(getSupportFragmentManager(), "1");
                    break;
            }
        }
    };

    public void loadTasks() {
        // The params map is left empty, so the action list is fetched without filtering by scene.
        HashMap<String, Object> params = new HashMap<>();
        EducationApi api = retrofit.create(EducationApi.class);
        Call<PureHouseTaskData> call = api.getSceneTaskIds(params);
        call.enqueue(new TaskListCallback());
    }

    public void submitAction() {
        HashMap<String, Object> params = new HashMap<>();
        // The row id is sent only in edit mode, which also chooses editSceneTask instead of
        // addSceneTask below.
        if (addMode == 0) {
            params.put("id",task.getId());
        }
        params.put("sceneid",scene.getSceneid());
        params.put("taskid",task.getTaskid());
        params.put("exectime",task.getExectime());

        // When the scene's id is 0, the scene's own name, school, weekdays, creator and unit ids
        // are sent together with the action.
        if (scene.getSceneid() == 0) {
            params.put("scenename", scene.getScenename());
            params.put("schoolid", scene.getSchoolid());
            params.put("weekdays", scene.getWeekdays());
            params.put("addby",teacherData.getTeacherid());
            params.put("eduUnitIds",joinEduUnitIds(scene.getEduUnitRange()));
        }

        EducationApi api = retrofit.create(EducationApi.class);
        Call<AppData> call = addMode==0 ? api.editSceneTask(params) : api.addSceneTask(params);
        call.enqueue(new AddCallback());
    }

    /**
     * Joins the unit values with commas and no trailing comma. For example, values 3, 7 and 9 give
     * "3,7,9", and a null or empty list gives "".
     */
    private String joinEduUnitIds(List<PureHouseSceneBean.EduUnitRangeBean> eduUnits) {
        String eduUnitIds = "";
        if (eduUnits != null && eduUnits.size() > 0) {
            int length = eduUnits.size();
            for (int index = 0; index < length; index ++) {
                if (index == length - 1) {
                    eduUnitIds += eduUnits.get(index).getValue();
                } else {
                    eduUnitIds += eduUnits.get(index).getValue() + ",";
                }
            }
        }
        return eduUnitIds;
    }

    @Override
    protected void onActivityResultData(int i, Intent data, Bundle b) {
        super.onActivityResultData(i, data, b);
    }

    @Override
    public void finish() {
        super.finish();
    }

    private class TaskListCallback extends AppResponseCallback<PureHouseTaskData> {

        @Override
        public void handleResponse(Call<PureHouseTaskData> call, Response<PureHouseTaskData> response) {
            loadingDialog.dismiss();
            // A missing body returns without any toast, though the dialog has already been
            // dismissed.
            if (response == null || response.body() == null) {
                return;
            }

            PureHouseTaskData t = response.body();
            // Success needs rtnCode 10000 and at least one item. An empty list is reported the
            // same way as a failed call.
            if (t == null || t.getRtnCode() != 10000 || t.getRtnData() == null || t.getRtnData().size() <= 0) {
                CommonUtils.showShortToast(activity,"获取动作指令失败");
                return;
            }

            taskAdapter = new TaskAdapter(activity,R.layout.flag_children_pop_item,t.getRtnData());
            // The actions are laid out four per row.
            actionRecycler.setLayoutManager(new GridLayoutManager(activity,4));
            actionRecycler.setAdapter(taskAdapter);
        }

        @Override
        public void handleFailure(Call<PureHouseTaskData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity,"获取动作指令失败");
        }
    }

    private class AddCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            AppData t = response.body();
            // The same success toast and RESULT_OK are used in both add and edit mode, so the
            // caller only learns that something was saved.
            if (t != null && t.getRtnCode() == 10000) {
                CommonUtils.showShortToast(activity,"添加成功");
                Intent intent = new Intent();
                setResult(RESULT_OK,intent);
                finish();
                transitionBack();
            } else {
                CommonUtils.showShortToast(activity,"添加失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity,"添加失败");
        }
    }

    /**
     * Lists the available actions as a single-choice grid, using the shared task bean as the
     * selection state.
     */
    private class TaskAdapter extends BaseRecyclerAdapter<PureHouseTaskData.RtnDataBean> {

        public TaskAdapter(Context context, int layoutResId, List<PureHouseTaskData.RtnDataBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(final RecyclerViewHolder holder, final PureHouseTaskData.RtnDataBean item, int position) {

            holder.setText(R.id.flag_checked_tv, item.getText());
            // In edit mode the saved action is highlighted on the first bind, because task already
            // carries its taskid.
            if (item.getValue() == task.getTaskid()) {
                holder.setTextColor(R.id.flag_checked_tv,mContext.getResources().getColor(R.color.green_1));
                holder.setBackgroundRes(R.id.flag_checked_tv,R.drawable.flag_shape_rectangle_bg);
            } else {
                holder.setTextColor(R.id.flag_checked_tv,mContext.getResources().getColor(R.color.black_1));
                holder.setBackgroundRes(R.id.flag_checked_tv,R.drawable.flag_shape_rectangle_bg_nor);
            }

            holder.setOnClickListener(R.id.flag_checked_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the selected cell clears it to 0, and tapping another cell selects
                    // it and copies its name. notifyDataSetChanged then rebinds every cell, so the
                    // cell that was highlighted before loses its highlight.
                    if (item.getValue() == task.getTaskid()) {
                        task.setTaskid(0);
                        holder.setTextColor(R.id.flag_checked_tv,mContext.getResources().getColor(R.color.black_1));
                        holder.setBackgroundRes(R.id.flag_checked_tv,R.drawable.flag_shape_rectangle_bg_nor);
                    } else {
                        task.setTaskid(item.getValue());
                        task.setTaskName(item.getText());
                        holder.setTextColor(R.id.flag_checked_tv,mContext.getResources().getColor(R.color.green_1));
                        holder.setBackgroundRes(R.id.flag_checked_tv,R.drawable.flag_shape_rectangle_bg);
                    }
                    taskAdapter.notifyDataSetChanged();
                }
            });
        }
    }


}
