/*
 * Shows one scene's detail screen: its title, date range, education-unit range and task list, all
 * loaded from the server using the scene id passed in the launching intent. initData shows a
 * loading dialog and calls requestScene. SceneCallback then dismisses the dialog and hands the
 * first returned scene to showScene, which stores it in the shared scene field and builds a
 * TaskAdapter over that scene's own task list. The title-bar button and the add-action row open
 * editor screens for a result, and coming back with request 1000 or 1001 reloads the scene.
 * Deleting the scene posts a refresh event on RxBus and closes the screen, while deleting a task
 * removes it from the in-memory list and redraws the adapter.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.PureHouseSceneBean;
import com.telvorix.educationinformation.bean.data.PureHouseSceneData;
import com.telvorix.educationinformation.bean.data.PureTasksBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class PureHouseSceneDetailActivity extends BaseBussActivity implements View.OnClickListener,BaseFragment.FragmentCallBack {

    private TextView weekText;
    private TextView eduUnitText;
    private LinearLayout addActionLayout;
    private RecyclerView taskRecyclerView;
    private String sceneName;
    /**
     * Scene from the last successful load, null until SceneCallback succeeds; it is passed as the
     * "secenelist" extra to both editor screens and its task list backs the adapter.
     */
    private PureHouseSceneBean scene;
    private TaskAdapter taskAdapter;
    /**
     * Created once in initData and reused: it is shown before each scene request and task delete,
     * and SceneCallback and DeleteTaskCallback dismiss it on both success and failure.
     */
    private Dialog loadingDialog;
    /**
     * Stays null if the activity has no intent, otherwise holds the "sceneId" int extra; this
     * value is the only parameter of both the scene request and the scene delete.
     */
    private Integer sceneId = null;
    private Dialog confirmDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        this.setShowTitleBar(true);
        this.setAutoInitToast(false);
        this.setContentView(R.layout.sub_purehouse_sencedetail);
    }

    @Override
    public void findViews() {
        super.findViews();
        this.initToastViews();
        this.weekText = (TextView)this.findViewById(R.id.tv_week);
        this.eduUnitText = (TextView)this.findViewById(R.id.tv_eduunit);
        this.taskRecyclerView = (RecyclerView)this.findViewById(R.id.task_recyclerview);
        this.addActionLayout = (LinearLayout)this.findViewById(R.id.ll_addaction);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = this.getIntent();
        if (intent != null){
            this.sceneName = intent.getStringExtra("scenename");
            // getIntExtra falls back to 0 when the extra is missing, so the request is then sent
            // with scene id 0.
            this.sceneId = intent.getIntExtra("sceneId",0);
        }
        // rightButton and titleText are inherited title-bar views, available here because
        // initLayout turned the title bar on; the intent's name is shown until the server's name
        // replaces it in showScene.
        this.rightButton.setVisibility(View.VISIBLE);
        this.titleText.setText(this.sceneName);
        this.rightButton.setText("更多");
        // The dialog is shown before the request is enqueued so the screen is covered until
        // SceneCallback dismisses it.
        this.loadingDialog = CommonUtils.createTaskDialog(this.activity,"请稍候...");
        this.loadingDialog.show();
        this.requestScene();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.taskRecyclerView.setLayoutManager(linearLayoutManager);
    }
    @Override
    public void initListeners(){
        super.initListeners();
        this.addActionLayout.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
    }
    /**
     * Sends a one-entry map keyed "sceneid" and hands the result to SceneCallback; it is called
     * from initData and again from onActivityResultData after an editor returns.
     */
    public void requestScene(){
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sceneid", this.sceneId);
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<PureHouseSceneData> call = educationApi.getSceneDetail(data);
        call.enqueue(new SceneCallback());
    }
    /**
     * Each load builds a new adapter instead of updating the old one, so the list always matches
     * the latest response; the adapter wraps the scene's own task list, which DeleteTaskCallback
     * later edits in place.
     */
    public void showScene(PureHouseSceneBean scene){
        this.scene = scene;
        this.titleText.setText(scene.getScenename());
        // With no date range, weekText keeps whatever text it already had.
        if (scene.getDateRange() != null) {
            this.weekText.setText(scene.getDateRange().toString());
        }
        this.showEduUnitRange(scene.getEduUnitRange());
        this.taskAdapter = new TaskAdapter(this.activity,R.layout.club_pure_house_scene_detail_item,scene.getTasks());
        this.taskRecyclerView.setAdapter(this.taskAdapter);
    }
    /**
     * Joins the unit texts with commas and no trailing comma, e.g. A, B, C gives "A,B,C"; a null
     * or empty list shows the fixed whole-school label instead.
     */
    private void showEduUnitRange(List<PureHouseSceneBean.EduUnitRangeBean> eduUnits){
        if (eduUnits != null && eduUnits.size() > 0) {
            int size = eduUnits.size();
            String text = "";
            for (int i = 0; i < size; i++) {
                if (i == (size - 1)) {
                    text += eduUnits.get(i).getText();
                } else {
                    text += eduUnits.get(i).getText() + ",";
                }
            }
            this.eduUnitText.setText(text);
        }else{
            this.eduUnitText.setText("全校");
        }
    }
    /**
     * Required by FragmentCallBack; fragment callbacks are ignored on this screen.
     */
    @Override
    public void onCallback(Object... params) {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.common_title_tv_btn:
                // The order of the options decides the index given to onSelected: 0 is edit, 1 is
                // delete.
                final ArrayList<String> options2 = new ArrayList<String>();
                options2.add("编辑");
                options2.add("删除");
                StringPopup stringPopup = new StringPopup(this.activity,options2);
                stringPopup.showAtLocation(this.rightButton, Gravity.BOTTOM, 0, 0);
                stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {

                    @Override
                    public void onSelected(ArrayList<String> option1, int index) {
                        switch (index){
                            case 0:
                                // Edit opens the add-scene screen with flag 1 and the current
                                // scene, using request 1001 so that returning reloads the scene.
                                Intent intent = new Intent(PureHouseSceneDetailActivity.this.activity,PureHouseAddSceneActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("flag",1);
                                bundle.putSerializable("secenelist", PureHouseSceneDetailActivity.this.scene);
                                intent.putExtras(bundle);
                                PureHouseSceneDetailActivity.this.startActivityForResult(intent, 1001);
                                transitionForward();
                                break;
                            case 1:
                                // Scene deletion starts immediately, with no confirmation dialog
                                // and no loading dialog.
                                deleteScene();
                                break;
                        }
                    }
                });
                break;
            case R.id.ll_addaction:
                // Adding an action passes isAdd 1 and the current scene; request 1000 makes
                // onActivityResultData reload on return.
                intent = new Intent(activity,PureHouseAddActionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("secenelist", this.scene);
                intent.putExtra("isAdd", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1000);
                transitionForward();
                break;
        }
    }

    /**
     * Uses the same "sceneid" key as requestScene; the outcome is handled only by
     * DeleteSceneCallback.
     */
    private void deleteScene(){
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sceneid", this.sceneId);
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<AppData> call = educationApi.deleteScene(data);
        call.enqueue(new DeleteSceneCallback());
    }
    /**
     * The task id is also given to the callback so the matching row can be removed locally without
     * reloading the whole scene.
     */
    private void deleteTask(int taskId){
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("taskId", taskId);
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<AppData> call = educationApi.deleteSceneTask(data);
        call.enqueue(new DeleteTaskCallback(taskId));
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // Both editor request codes trigger the same reload, showing the loading dialog first just
        // as initData does.
        switch (requestCode){
            case 1000:
            case 1001:
                this.loadingDialog.show();
                this.requestScene();
                break;
        }
    }

    /**
     * Handles the scene-delete reply: only rtnCode 10000 counts as success; a null response or
     * body does nothing at all.
     */
    private class DeleteSceneCallback extends AppResponseCallback<AppData>{

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data.getRtnCode() == 10000) {
                    //成功
                    CommonUtils.showShortToast(PureHouseSceneDetailActivity.this.activity, "删除成功 ");
                    // The refresh event is posted before finish so subscribers can reload their
                    // scene lists once this screen closes.
                    RxBus.get().post("REFRESH_PUREHOUSE_SCENE", "");
                    PureHouseSceneDetailActivity.this.finish();
                } else {
                    CommonUtils.showShortToast(PureHouseSceneDetailActivity.this.activity, "删除失败");
                }
            }
        }
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(PureHouseSceneDetailActivity.this.activity, "删除失败");
        }
    }

    private class DeleteTaskCallback extends AppResponseCallback<AppData>{
        private int taskId;
        public DeleteTaskCallback(int taskId){
            this.taskId = taskId;
        }
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // The dialog shown by the long-press confirm is dismissed first, whatever the outcome.
            PureHouseSceneDetailActivity.this.loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null && data.getRtnCode() == 10000) {
                    CommonUtils.showShortToast(PureHouseSceneDetailActivity.this.activity, "删除动作成功");
                    //删除成功
                    for (PureTasksBean pureTasksBean : PureHouseSceneDetailActivity.this.scene.getTasks()){
                        if (this.taskId == pureTasksBean.getId()){
                            PureHouseSceneDetailActivity.this.scene.getTasks().remove(pureTasksBean);
                            // The adapter holds this same list, so notifying it is enough to drop
                            // the row.
                            PureHouseSceneDetailActivity.this.taskAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    CommonUtils.showShortToast(PureHouseSceneDetailActivity.this.activity, "删除动作失败");
                }
            }
        }
        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            PureHouseSceneDetailActivity.this.loadingDialog.dismiss();
            CommonUtils.showShortToast(PureHouseSceneDetailActivity.this.activity, "删除动作失败");
        }
    }

    /**
     * Maps the scene reply to the screen: a success code with at least one scene shows the first
     * scene, and every other case passes a state code to showStateView.
     */
    private class SceneCallback extends AppResponseCallback<PureHouseSceneData>{

        @Override
        public void handleResponse(Call<PureHouseSceneData> call, Response<PureHouseSceneData> response) {
            PureHouseSceneDetailActivity.this.loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                PureHouseSceneData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                                PureHouseSceneDetailActivity.this.scene = data.getRtnData().get(0);
                                PureHouseSceneDetailActivity.this.showScene(data.getRtnData().get(0));
                            }else{
                                // A success code with a null or empty list is shown with state
                                // 10002, the same as when the server itself returns 10002.
                                PureHouseSceneDetailActivity.this.showStateView(10002);
                            }
                            break;
                        case 10002:
                            PureHouseSceneDetailActivity.this.showStateView(10002);
                            break;
                        case 10003:
                            PureHouseSceneDetailActivity.this.showStateView(10003);
                            break;
                        // Any code other than 10000, 10002 or 10003 is shown as state 10001, the
                        // same state a network failure gets.
                        default:
                            PureHouseSceneDetailActivity.this.showStateView(10001);
                            break;
                    }
                } else {
                    PureHouseSceneDetailActivity.this.showStateView(10001);
                }
            }
        }

        @Override
        public void handleFailure(Call<PureHouseSceneData> call, Throwable t) {
            PureHouseSceneDetailActivity.this.loadingDialog.dismiss();
            PureHouseSceneDetailActivity.this.showStateView(10001);
        }
    }


    /**
     * Each row shows a task's name and execution time; a tap opens the action editor and a long
     * press asks whether to delete the task.
     */
    public class TaskAdapter extends BaseRecyclerAdapter<PureTasksBean>{

        /**
         * The same list object as scene.getTasks(), so removals done by DeleteTaskCallback appear
         * after notifyDataSetChanged.
         */
        List<PureTasksBean> tasks;

        public TaskAdapter(Context context, int layoutId, List<PureTasksBean> datas) {
            super(context, layoutId, datas);
            this.tasks = datas;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, PureTasksBean data, int position) {
            holder.setText(R.id.scene_detail_item_task_name,data.getTaskName());
            holder.setText(R.id.scene_detail_item_task_time, data.getExectime());
            // Final copy so the click listeners below can capture this row's task.
            final PureTasksBean task = data;
            holder.setOnClickListener(R.id.scene_detail_item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing passes the task, the scene and isAdd 0, and uses request 1001 so the
                    // scene reloads when the editor returns.
                    Intent intent = new Intent(PureHouseSceneDetailActivity.this.activity,PureHouseAddActionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("secenelist", PureHouseSceneDetailActivity.this.scene);
                    intent.putExtra("tasksBean", task);
                    intent.putExtra("isAdd", 0);
                    intent.putExtras(bundle);
                    PureHouseSceneDetailActivity.this.startActivityForResult(intent, 1001);
                    transitionForward();
                }
            });
            holder.setOnLongClickListener(R.id.scene_detail_item_layout, new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog is kept in a field so its confirm listener can dismiss it after
                    // starting the delete.
                    PureHouseSceneDetailActivity.this.confirmDialog = CommonUtils.createMoreDialog(PureHouseSceneDetailActivity.this.activity,null,"确定删除选择的项？",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming shows the loading dialog, enqueues the delete for
                                    // this task's id, and closes the confirmation.
                                    PureHouseSceneDetailActivity.this.loadingDialog.show();
                                    deleteTask(task.getId());
                                    PureHouseSceneDetailActivity.this.confirmDialog.dismiss();
                                }
                            }, true, false, false, null, null);
                    // Returning true consumes the long press, so the row click does not also
                    // fire.
                    return true;
                }
            });
        }
    }
}
