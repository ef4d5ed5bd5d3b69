/*
 * Shows one hazard-check task: its type, its description, an optional handling result with photos,
 * the report photos, the node history, and up to three action buttons. Each onResume hides the
 * buttons and calls loadTaskDetail, which queries the server with ids from the launching intent.
 * DetailCallback then fills the views from the first returned record and stores that record in
 * taskDetail. onClick reads taskDetail and the buttons' text and tags to start the follow-up
 * screens, so it depends on the callback having run. Tapping a history row opens
 * SafeManageFormDetailActivity for that node.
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
import com.telvorix.educationinformation.bean.Role;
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
 * 安全常规 详情页
 * @name SafeManageDetailActivity
 */
public class SafeManageDetailActivity extends BaseBussActivity implements View.OnClickListener {
    private LinearLayout resultLayout;
    private TextView oneOperationTv;
    private TextView twoOperationTv;
    private TextView threeOperationTv;
    private Dialog loadingDialog;
    private NoScrollGridView reportPhotoGrid;
    private NoScrollGridView resultPhotoGrid;
    private ListView historyListView;
    private TextView hazardTypeTv;
    private TextView hazardDescTv;
    private TextView resultTv;
    /**
     * First record of the last successful detail response. It stays null until DetailCallback sets
     * it and is replaced on each successful reload from onResume.
     */
    private DMTaskDetailInfo taskDetail;


    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_manage_detail);
    }

    @Override
    public void findViews() {
        super.findViews();
        reportPhotoGrid = (NoScrollGridView) findViewById(R.id.sub_notify_publish_pv);
        resultPhotoGrid = (NoScrollGridView) findViewById(R.id.result_grid);
        historyListView = (ListView) findViewById(R.id.listview);
        oneOperationTv = (TextView) findViewById(R.id.one_opertion_tv);
        twoOperationTv = (TextView) findViewById(R.id.two_opertion_tv);
        threeOperationTv = (TextView) findViewById(R.id.three_opertion_tv);
        hazardTypeTv = (TextView) findViewById(R.id.tv_yhlx);
        // The labels get their prefixes now so the screen reads sensibly before the detail
        // arrives. DetailCallback later sets the same prefixes followed by the values.
        hazardTypeTv.setText("隐患类型：");
        hazardDescTv = (TextView) findViewById(R.id.tv_yhms);
        hazardDescTv.setText("隐患描述：");
        resultTv = (TextView) findViewById(R.id.tv_cljg);
        resultLayout = (LinearLayout) findViewById(R.id.cljg_ll);
    }

    @Override
    public void initData() {
        super.initData();
        HashMap<String, String> maps = new HashMap<String, String>();
        // Precondition: teacherData holds at least one role, because get(0) on an empty list
        // throws. The first role's name is sent as the "role" attribute of the analytics event.
        Role role = teacherData.getRoles().get(0);
        maps.put("role", role.getRolename() + "");
        MobclickAgent.onEvent(activity, "danger_check_detail_enter", maps);
        // loadTaskDetail shows this dialog, so it depends on the dialog being created here before
        // the first reload.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        oneOperationTv.setOnClickListener(this);
        twoOperationTv.setOnClickListener(this);
        threeOperationTv.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The buttons are reset before every reload because DetailCallback only ever makes them
        // visible. Without this reset, buttons from an earlier state of the task would stay on
        // screen. The middle button uses INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        oneOperationTv.setVisibility(View.GONE);
        twoOperationTv.setVisibility(View.INVISIBLE);
        threeOperationTv.setVisibility(View.GONE);
        loadTaskDetail();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(this);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the HistoryAdapter set in DetailCallback, so it is the
                // DMNodeHistory at that position. Its i_ndns_id is the only key the form detail
                // screen uses.
                DMNodeHistory node = (DMNodeHistory) historyListView.getItemAtPosition(position);
                if (node != null) {
                    Intent intent = new Intent();
                    intent.putExtra("moduleName", "详情");
                    intent.putExtra("i_ndns_id", node.getI_ndns_id());
                    intent.setClass(SafeManageDetailActivity.this, SafeManageFormDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.one_opertion_tv:
                //不处理
                Intent intent02 = new Intent();
                // The defer button passes its own label as the next screen's title and sends only
                // the process instance id. It relies on taskDetail being loaded, and that is the
                // only way this button becomes visible.
                intent02.putExtra("moduleName", oneOperationTv.getText() + "");
                intent02.putExtra("i_defins_id", taskDetail.getI_defins_id() + "");
                intent02.setClass(this, SafeManageNoOperationAcitivity.class);
                startActivity(intent02);
                break;
            case R.id.two_opertion_tv:
                Intent intent = new Intent();
                intent.putExtra("moduleName", twoOperationTv.getText() + "");
                intent.putExtra("act_proIns_id", taskDetail.getAct_proIns_id() + "");
                intent.putExtra("i_def_id", taskDetail.getI_def_id() + "");
                intent.putExtra("i_defins_id", taskDetail.getI_defins_id() + "");
                intent.putExtra("i_ndns_id", taskDetail.getI_ndns_id() + "");
                // DetailCallback stored this tag as a String (the action id plus ""), which is the
                // type this cast expects.
                intent.putExtra("i_action_id", (String) twoOperationTv.getTag());
                intent.setClass(this, SafeManageFormChildActivity.class);
                startActivity(intent);
                break;
            case R.id.three_opertion_tv:
                if (taskDetail != null) {
                    Intent intent1 = new Intent();
                    // The button's label chooses the extra flags: 再次上报 (report again) adds
                    // againCommit, 验收 (acceptance) adds yanshou, and any other label adds neither.
                    if ("再次上报".equals(threeOperationTv.getText() + ""))
                        intent1.putExtra("againCommit", true);
                    if ("验收".equals(threeOperationTv.getText() + ""))
                        intent1.putExtra("yanshou", true);
                    intent1.putExtra("moduleName", threeOperationTv.getText() + "");
                    intent1.putExtra("act_proIns_id", taskDetail.getAct_proIns_id() + "");
                    intent1.putExtra("i_def_id", taskDetail.getI_def_id() + "");
                    intent1.putExtra("i_defins_id", taskDetail.getI_defins_id() + "");
                    intent1.putExtra("i_ndns_id", taskDetail.getI_ndns_id() + "");
                    intent1.putExtra("i_action_id", (String) threeOperationTv.getTag());
                    intent1.setClass(this, SafeManageFormChildActivity.class);
                    startActivity(intent1);
                }
                break;
            default:

                break;
        }
    }

    /**
     * Backs the history list with the node records from the detail response. It holds the list it
     * is given, so rows reflect that list's order.
     */
    class HistoryAdapter extends BaseAdapter {
        List<DMNodeHistory> nodes;

        public HistoryAdapter(List<DMNodeHistory> nodes) {
            this.nodes = nodes;
        }

        @Override
        public int getCount() {
            return nodes.size();
        }

        @Override
        public Object getItem(int position) {
            return nodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: each inflated row looks up its views once and caches them in the
            // tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.safe_manage_process_item, null);
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.imageview);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_teacher_name);
                holder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            DMNodeHistory nodeHistory = nodes.get(position);
            holder.nameText.setText(nodeHistory.getV_update_user_name());
            holder.timeText.setText(nodeHistory.getV_node_create_time());
            // Appends " 详情" (details) to the trimmed description and colors only that suffix
            // green, marking the row as one that opens a detail screen. Example: the description "
            // 已上报 " trims to 3 characters, which gives a 6-character string whose span covers
            // indices 3 to 6. Prefixing with "" turns a null description into the text "null"
            // instead of throwing.
            String aa = ("" + nodeHistory.getV_describe()).trim() + " 详情";
            SpannableStringBuilder style = new SpannableStringBuilder(aa);
            style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.green_1)), ("" + nodeHistory.getV_describe()).trim().length(),aa.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.stateText.setText(style);
            String uri = nodeHistory.getV_user_photo_path();
            GlideImageLoader.loadCenterCropImage(activity, holder.avatarView, uri, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            return convertView;
        }
    }

    static class ViewHolder {
        public CircleImageView avatarView;
        public TextView nameText;
        public TextView stateText;
        public TextView timeText;
    }


    /**
     * Builds the request from the launching intent's i_defins_id and i_handler_type_id plus the
     * current teacher id. i_ndns_id is added only when the handler type is the string "2". The
     * dialog shown here is dismissed in both DetailCallback branches.
     */
    public void loadTaskDetail() {
        this.loadingDialog.show();
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("i_defins_id", getIntent().getStringExtra("i_defins_id"));
        maps.put("i_handler_type_id", getIntent().getStringExtra("i_handler_type_id"));
        maps.put("i_user_id", "" + teacherData.getTeacherid());
        if ("2".equals(getIntent().getStringExtra("i_handler_type_id"))) {
            maps.put("i_ndns_id", getIntent().getStringExtra("i_ndns_id"));
        }
        retrofit.create(EducationApi.class)
                .getDangerTaskDetail(maps)
                .enqueue(new DetailCallback());
    }

    /**
     * Fills the screen only for rtnCode 10000 with a non-empty list. Any other code, an empty body
     * or an empty list leaves the screen as onResume left it, with the action buttons hidden.
     */
    private class DetailCallback extends AppResponseCallback<DMTaskDetailAppData> {

        @Override
        public void handleResponse(Call<DMTaskDetailAppData> call, Response<DMTaskDetailAppData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                DMTaskDetailAppData taskDetailAppData = response.body();
                if (taskDetailAppData != null) {
                    switch (taskDetailAppData.getRtnCode()) {
                        case 10000:
                            List<DMTaskDetailInfo> taskDetailInfos = taskDetailAppData.getRtnData();
                            if (taskDetailInfos != null && taskDetailInfos.size() > 0) {
                                taskDetail = taskDetailInfos.get(0);
                                if (taskDetail != null) {
                                    hazardTypeTv.setText("隐患类型：" + taskDetail.getV_dm_type_name());
                                    hazardDescTv.setText("隐患描述：" + taskDetail.getV_dm_describe());
                                    // The result block and its photo grid appear only when the
                                    // task has result text, so result photos without result text
                                    // are not shown.
                                    if (StringUtil.isEmpty(taskDetail.getV_result())) {
                                        resultLayout.setVisibility(View.GONE);
                                    } else {
                                        resultLayout.setVisibility(View.VISIBLE);
                                        resultTv.setText(taskDetail.getV_result());
                                        List<NoticeFileData> photoLists = taskDetail.getResultPhotoList();
                                        if (photoLists != null && photoLists.size() > 0) {
                                            NoticeImageGridAdapter adapter = new NoticeImageGridAdapter(activity, photoLists, R.layout.sub_notify_publish_grid_item_show);
                                            resultPhotoGrid.setAdapter(adapter);
                                            resultPhotoGrid.setVisibility(View.VISIBLE);
                                        } else {
                                            resultPhotoGrid.setVisibility(View.GONE);
                                        }
                                    }
                                    //上报图片
                                    List<NoticeFileData> photoLists01 = taskDetail.getReportPhotoList();
                                    if (photoLists01 != null && photoLists01.size() > 0) {
                                        NoticeImageGridAdapter adapter = new NoticeImageGridAdapter(activity, photoLists01, R.layout.sub_notify_publish_grid_item_show);
                                        reportPhotoGrid.setAdapter(adapter);
                                        reportPhotoGrid.setVisibility(View.VISIBLE);
                                    } else {
                                        reportPhotoGrid.setVisibility(View.GONE);
                                    }
                                    List<DMNodeHistory> nodeHistoryList = taskDetail.getNodeHistoryList();
                                    if (nodeHistoryList != null && nodeHistoryList.size() > 0) {
                                        // With no history entries the adapter is not replaced, so
                                        // any list from an earlier load stays on screen.
                                        historyListView.setAdapter(new HistoryAdapter(nodeHistoryList));
                                    }
                                    List<BpmNdeAction> actionList = taskDetail.getActionList();
                                    // isFirst records that the third button is taken. The first
                                    // non-defer action goes to threeOperationTv, and each later
                                    // one overwrites twoOperationTv, so only the last of them
                                    // stays on the middle button. Example: actions [提交, 暂不处理, 退回,
                                    // 转办] give three=提交, the defer button shown, and two=转办.
                                    boolean isFirst = false;
                                    if (actionList != null && actionList.size() > 0) {
                                        for (int i = 0; (i < actionList.size()); i++) {
                                            BpmNdeAction nodeActionModel = actionList.get(i);
                                            // Actions appear only when the launcher passed
                                            // showLeftBtn=true. Otherwise the loop runs but
                                            // changes no button.
                                            if (nodeActionModel != null && getIntent().getBooleanExtra("showLeftBtn", false)) {
                                                if ("暂不处理".equals(nodeActionModel.getV_action_name())) {
                                                    // The defer button's tag is first set to the action
                                                    // id and then overwritten with the whole action
                                                    // object. onClick never reads this tag, and the
                                                    // button's text stays as the layout defines it.
                                                    oneOperationTv.setTag(nodeActionModel.getI_action_id());
                                                    oneOperationTv.setVisibility(View.VISIBLE);
                                                    oneOperationTv.setTag(nodeActionModel);
                                                } else {
                                                    if (isFirst) {
                                                        twoOperationTv.setTag(nodeActionModel.getI_action_id() + "");
                                                        twoOperationTv.setVisibility(View.VISIBLE);
                                                        twoOperationTv.setText(nodeActionModel.getV_action_name());
                                                    } else {
                                                        isFirst = true;
                                                        threeOperationTv.setTag(nodeActionModel.getI_action_id() + "");
                                                        threeOperationTv.setVisibility(View.VISIBLE);
                                                        threeOperationTv.setText(nodeActionModel.getV_action_name());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<DMTaskDetailAppData> call, Throwable t) {
            // A network failure only closes the dialog, so the buttons stay hidden and any earlier
            // detail text stays.
            loadingDialog.dismiss();
        }
    }
}
