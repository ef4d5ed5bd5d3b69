/*
 * Shows one hazard task: its check content, description, optional handling result with photos,
 * report photos, a node-history list and up to three action buttons. Each onResume hides the
 * buttons and requests the detail again, and DetailCallback fills every view and decides which
 * buttons to show from the returned action list. Buttons start form screens with ids copied from
 * detailInfo and the action id kept in the button's tag. Tapping a history row opens
 * FoodSafeManageFormDetailActivity for that node.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.NoticeImageGridAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.BpmNdeAction;
import com.telvorix.educationinformation.bean.DMNodeHistory;
import com.telvorix.educationinformation.bean.DMTaskDetailAppData;
import com.telvorix.educationinformation.bean.DMTaskDetailInfo;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 食品安全隐患 -> 详情页面
 */
public class FoodSafeManageDetailActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * Wraps the handling result; shown only when the result text is non-empty.
     */
    private LinearLayout resultLayout;

    private TextView checkContentLabel;

    private TextView descriptionLabel;

    private TextView resultText;

    /**
     * Report photos; hidden when the task has none.
     */
    private NoScrollGridView reportGrid;

    /**
     * Result photos; hidden when a result exists but has no photos.
     */
    private NoScrollGridView resultGrid;

    /**
     * Rows are DMNodeHistory items served by NodeHistoryAdapter.
     */
    private ListView nodeListView;

    private Dialog loadingDialog;

    /**
     * Shown only when the action list contains the "暂不处理" action.
     */
    private TextView operationOneView;

    /**
     * Receives the second and each later ordinary action; its tag holds the action id as a String.
     */
    private TextView operationTwoView;

    /**
     * Receives the first ordinary action; its tag holds the action id as a String.
     */
    private TextView operationThreeView;

    /**
     * Null until a response with code 10000 and a non-empty list arrives; then the first element
     * of rtnData.
     */
    private DMTaskDetailInfo detailInfo;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_food_safe_manage_detail);
    }

    @Override
    public void findViews() {
        super.findViews();
        reportGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        resultGrid = (NoScrollGridView) findViewById(R.id.result_grid);
        nodeListView = (ListView) findViewById(R.id.listview);
        operationOneView = (TextView) findViewById(R.id.one_opertion_tv);
        operationTwoView = (TextView) findViewById(R.id.two_opertion_tv);
        operationThreeView = (TextView) findViewById(R.id.three_opertion_tv);

        checkContentLabel = (TextView) findViewById(R.id.tv_yhlx);
        // Prefixes are shown before data arrives and the callback rewrites them with the same
        // prefix plus the value.
        checkContentLabel.setText("排查内容：");
        descriptionLabel = (TextView) findViewById(R.id.tv_yhms);
        descriptionLabel.setText("描述：");
        resultText = (TextView) findViewById(R.id.tv_cljg);
        resultLayout = (LinearLayout) findViewById(R.id.cljg_ll);
    }

    @Override
    public void initData() {
        super.initData();
        Map<String, String> calendarMap = new HashMap<String, String>();
        // get(0) assumes the teacher has at least one role; an empty role list throws
        // IndexOutOfBoundsException.
        calendarMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "danger_check_detail_enter", calendarMap);
        // loadDetail shows this dialog, so it has to exist before the first onResume calls
        // loadDetail.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        operationOneView.setOnClickListener(this);
        operationTwoView.setOnClickListener(this);
        operationThreeView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Buttons are reset before every load so actions from an earlier response do not stay
        // visible; the second button is INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        operationOneView.setVisibility(View.GONE);
        operationTwoView.setVisibility(View.INVISIBLE);
        operationThreeView.setVisibility(View.GONE);
        // Reloading on every resume refreshes the task after returning from a form screen that
        // changed it.
        loadDetail();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(this);
        nodeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's getItem returns the DMNodeHistory at that row.
                DMNodeHistory nodeHistory = (DMNodeHistory) nodeListView.getItemAtPosition(position);
                if(nodeHistory!=null){
                    //  跳到记录详情页面
                    Intent intent = new Intent();
                    intent.putExtra("moduleName","记录详情");
                    intent.putExtra("i_ndns_id", nodeHistory.getI_ndns_id());
                    intent.setClass(FoodSafeManageDetailActivity.this,FoodSafeManageFormDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_opertion_tv://暂不处理
                Intent intent = new Intent();
                // The button's own text becomes the next screen's title.
                intent.putExtra("moduleName", "" + operationOneView.getText());
                intent.putExtra("i_defins_id", "" + detailInfo.getI_defins_id());
                intent.setClass(this, SafeManageNoOperationAcitivity.class);
                startActivity(intent);
                break;
            case R.id.two_opertion_tv:
                Intent intent2 = new Intent();
                intent2.putExtra("moduleName", "" + operationTwoView.getText());
                intent2.putExtra("act_proIns_id", "" + detailInfo.getAct_proIns_id());
                intent2.putExtra("i_def_id", "" + detailInfo.getI_def_id());
                intent2.putExtra("i_defins_id", "" + detailInfo.getI_defins_id());
                intent2.putExtra("i_ndns_id", "" + detailInfo.getI_ndns_id());
                // The cast works because the callback stores the id with + "", making it a String.
                intent2.putExtra("i_action_id", (String) operationTwoView.getTag());

                intent2.setClass(this, SafeManageFormChildActivity.class);
                startActivity(intent2);
                break;
            case R.id.three_opertion_tv:
                if (detailInfo != null) {
                    Intent intent3 = new Intent();
                    // The button text selects the extra flag: "再次上报" sets againCommit, "验收" sets
                    // yanshou, any other text sets neither.
                    if ("再次上报".equals("" + operationThreeView.getText())) {
                        intent3.putExtra("againCommit", true);
                    }
                    if ("验收".equals("" + operationThreeView.getText())) {
                        intent3.putExtra("yanshou", true);
                    }
                    intent3.putExtra("moduleName", "" + operationThreeView.getText());
                    intent3.putExtra("act_proIns_id", "" + detailInfo.getAct_proIns_id());
                    intent3.putExtra("i_def_id", "" + detailInfo.getI_def_id());
                    intent3.putExtra("i_defins_id", "" + detailInfo.getI_defins_id());
                    intent3.putExtra("i_ndns_id", "" + detailInfo.getI_ndns_id());
                    intent3.putExtra("i_action_id", (String) operationThreeView.getTag());
                    intent3.setClass(this, SafeManageFormChildActivity.class);
                    startActivity(intent3);
                }
                break;
        }
    }

    public void loadDetail() {
        loadingDialog.show();
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("i_defins_id", getIntent().getStringExtra("i_defins_id"));
        requestData.put("i_handler_type_id", getIntent().getStringExtra("i_handler_type_id"));
        requestData.put("i_user_id", teacherData.getTeacherid() + "");
        // i_ndns_id is sent only for handler type "2"; the constant-first equals also copes with a
        // missing extra.
        if ("2".equals(getIntent().getStringExtra("i_handler_type_id"))) {
            requestData.put("i_ndns_id", getIntent().getStringExtra("i_ndns_id"));
        }
        // Asynchronous; the dialog stays up until DetailCallback dismisses it.
        retrofit.create(EducationApi.class).getFoodTaskDetail(requestData).enqueue(new DetailCallback());
    }


    private class DetailCallback extends AppResponseCallback<DMTaskDetailAppData> {

        @Override
        public void handleResponse(Call<DMTaskDetailAppData> call, Response<DMTaskDetailAppData> response) {
            // Dismissed before any check so every response path closes the dialog.
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            DMTaskDetailAppData appData = response.body();
            if (appData == null) return;
            // Only code 10000 updates the screen; any other code leaves the views as onResume left
            // them.
            switch (appData.getRtnCode()) {
                case 10000: {
                    List<DMTaskDetailInfo> detailInfoList = appData.getRtnData();
                    if (detailInfoList == null || detailInfoList.size() <= 0) {
                        return;
                    }
                    // Only the first record of rtnData is displayed.
                    detailInfo = detailInfoList.get(0);
                    if (detailInfo != null) {
                        // 排查内容
                        checkContentLabel.setText("排查内容：" + detailInfo.getV_dm_type_name());
                        // 描述
                        descriptionLabel.setText("描述：" + detailInfo.getV_dm_describe());
                        // 处理结果
                        if (StringUtil.isEmpty(detailInfo.getV_result())) {
                            resultLayout.setVisibility(View.GONE);
                        } else {
                            resultLayout.setVisibility(View.VISIBLE);
                            String resultStr = detailInfo.getV_result();
                            resultText.setText(resultStr);
                            List<NoticeFileData> resultImages = detailInfo.getResultPhotoList();
                            if (resultImages != null && resultImages.size() > 0) {
                                NoticeImageGridAdapter adapter = new NoticeImageGridAdapter(activity, resultImages,
                                        R.layout.sub_notify_publish_grid_item_show);
                                resultGrid.setAdapter(adapter);
                            } else {
                                resultGrid.setVisibility(View.GONE);
                            }
                        }
                        // 图片
                        List<NoticeFileData> reportImages = detailInfo.getReportPhotoList();
                        if (reportImages != null && reportImages.size() > 0) {
                            NoticeImageGridAdapter adapter = new NoticeImageGridAdapter(activity, reportImages,
                                    R.layout.sub_notify_publish_grid_item_show);
                            reportGrid.setAdapter(adapter);
                        } else {
                            reportGrid.setVisibility(View.GONE);
                        }
                        // 进度
                        List<DMNodeHistory> nodeHistoryList = detailInfo.getNodeHistoryList();
                        if (nodeHistoryList != null && nodeHistoryList.size() > 0) {
                            // With no history the list keeps whatever adapter it had, if any.
                            nodeListView.setAdapter(new NodeHistoryAdapter(nodeHistoryList));
                        }
                        // 控制按钮
                        List<BpmNdeAction> actionList = detailInfo.getActionList();
                        if (actionList != null && actionList.size() > 0) {
                            // Every action except "暂不处理" is an ordinary action. The first ordinary
                            // action goes to button three and each later one overwrites button
                            // two. For example, actions [暂不处理, A, B, C] show button one, button
                            // three as A and button two as C.
                            boolean isAdd = false;
                            for (int i = 0; i < actionList.size(); i++) {
                                BpmNdeAction action = actionList.get(i);
                                if (action != null) {
                                    if ("暂不处理".equals(action.getV_action_name())) {
                                        operationOneView.setTag(action.getI_action_id());
                                        operationOneView.setVisibility(View.VISIBLE);
                                        // This replaces the id tag set just above, so the tag ends
                                        // up holding the BpmNdeAction itself; the click handler
                                        // for this button does not read the tag.
                                        operationOneView.setTag(action);
                                    } else if (isAdd) {
                                        // + "" turns the id into a String so onClick can cast the
                                        // tag.
                                        operationTwoView.setTag(action.getI_action_id() + "");
                                        operationTwoView.setVisibility(View.VISIBLE);
                                        operationTwoView.setText(action.getV_action_name());
                                    } else {
                                        isAdd = true;
                                        operationThreeView.setTag(action.getI_action_id() + "");
                                        operationThreeView.setVisibility(View.VISIBLE);
                                        operationThreeView.setText(action.getV_action_name());
                                    }

                                }
                            }
                        }
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }

        @Override
        public void handleFailure(Call<DMTaskDetailAppData> call, Throwable t) {
            // A failed request only closes the dialog; buttons stay hidden from onResume.
            loadingDialog.dismiss();
        }
    }

    /**
     * Caches one row's views so getView avoids repeated findViewById on recycled rows.
     */
    static class ViewHolder{
        public CircleImageView avatarView;
        public TextView nameView;
        public TextView stateView;
        public TextView timeView;
    }


    /**
     * Wraps a non-null list; getCount reads its size directly.
     */
    class NodeHistoryAdapter extends BaseAdapter{

        List<DMNodeHistory> nodes;

        public NodeHistoryAdapter(List<DMNodeHistory> nodes) {
            this.nodes = nodes;
        }

        @Override
        public int getCount() {
            return this.nodes.size();
        }

        @Override
        public Object getItem(int position) {
            return nodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FoodSafeManageDetailActivity.ViewHolder viewHolder;
            // Rows are inflated only when no recycled view is offered; otherwise the cached holder
            // is reused.
            if (convertView == null) {
                viewHolder = new FoodSafeManageDetailActivity.ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.safe_manage_process_item, null);
                viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.imageview);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_teacher_name);
                viewHolder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FoodSafeManageDetailActivity.ViewHolder) convertView.getTag();
            }
            DMNodeHistory history = nodes.get(position);
            viewHolder.nameView.setText(history.getV_update_user_name());
            viewHolder.timeView.setText(history.getV_node_create_time());
            // The description is trimmed and " 详情" appended; a null description becomes the text
            // "null". For example, "已上报 " trims to "已上报" (length 3), giving "已上报 详情" (length 6).
            String state = ("" + history.getV_describe()).trim() + " 详情";
            SpannableStringBuilder builder = new SpannableStringBuilder(state);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.green_1));
            // The span runs from the trimmed description's length to the end, so in the example
            // characters 3 to 6, the space and "详情", take the green_1 colour.
            builder.setSpan(redSpan, ("" + history.getV_describe()).trim().length(), state.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.stateView.setText(builder);
            String photoPath = history.getV_user_photo_path();
            // The default head drawable is passed for both drawable arguments.
            GlideImageLoader.loadCenterCropImage(activity, viewHolder.avatarView, photoPath,
                    R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            return convertView;
        }
    }

}
