/*
 * Shows one fee application and its approval chain, and lets the viewer approve, reject or delete
 * it. initData reads the ids and display flags from the intent and calls loadApplyDetail.
 * DetailCallback stores the first returned record in applyData, picks currentStatusId and fills
 * the amount and reason. Only then does it attach StatusAdapter, which reads applyData's status
 * list for every row. The approve and reject buttons hand the ids to opinion screens and close
 * this one. The back button goes through a confirm dialog to requestDelete and DeleteCallback.
 * loadingDialog is shown in findViews and dismissed by whichever callback answers.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.ApplyChargeAppData;
import com.telvorix.educationinformation.bean.data.ApplyChargeData;
import com.telvorix.educationinformation.bean.data.ApprovalStatusData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

//费用申请详情
public class FeeDetailsActivity extends BaseBussActivity {

    /**
     * Markers sent with the opinion intents under "resultok" and "resultno" respectively.
     */
    private static int RESULT_APPROVE_OK = 1;
    private static int RESULT_APPROVE_NO = 2;

    private StatusAdapter statusAdapter;
    private Dialog pendingDialog, loadingDialog;
    private ModuleButtonDao moduleButtonDao;
    /**
     * The three status codes come from extras keyed "11", "22" and "33" and are compared with
     * those same numbers; flag 1 selects the own-application title. Missing extras read as 0.
     */
    private int applyId, approvalId, statusCodeA, statusCodeB, statusCodeC, flag;//从上一个Activity传递过来的

    private TextView teacherNameText, amountText, reasonText, stateText;
    private ImageView photoImage;
    private Button rejectButton, agreeButton, backButton;
    private LinearLayout buttonLayout, backButtonLayout;
    /**
     * Set when the detail loads, from the status entry that reads "审批中". The opinion intents send
     * this value.
     */
    private int currentStatusId;
    private String photoPath, applicantName, applicantStatus;
    //根据申请id获取的申请信息及审批状态列表
    private ApplyChargeData applyData;
    private ListView statusList;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    // The back button does not navigate: it asks for confirmation and then deletes
                    // the application.
                    confirmDelete();
                    break;
                case R.id.noclick:
                    // Until DetailCallback has stored applyData, both buttons do nothing, since
                    // the intent needs its applyid.
                    if (applyData == null) break;
                    Intent intentA = new Intent(activity, ApprovalOpinionActivity.class);
                    intentA.putExtra("approvalId", approvalId);
                    intentA.putExtra("applyid", applyData.getApplyid());
                    intentA.putExtra("applyType", 2);
                    // currentStatusId stays 0 if the loaded detail had no step reading "审批中".
                    intentA.putExtra("id", currentStatusId);
                    intentA.putExtra("resultno", RESULT_APPROVE_NO);
                    startActivity(intentA);
                    // This screen closes at once; it does not wait for a result from the opinion
                    // screen.
                    finish();
                    break;
                case R.id.okclick:
                    if (applyData == null) break;
                    Intent intentB = new Intent(activity, ApprovalOkOpinionActivity.class);
                    intentB.putExtra("approvalId", approvalId);
                    intentB.putExtra("applyid", applyData.getApplyid());
                    intentB.putExtra("applyType", 2);
                    intentB.putExtra("id", currentStatusId);
                    intentB.putExtra("resultok", RESULT_APPROVE_OK);
                    startActivity(intentB);
                    finish();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_fee_iten);
        setAutoInitToast(false);// 不自动获取Toast提示
        setShowTitleBar(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Created and shown before the views are looked up; DetailCallback dismisses it on every
        // response and on failure.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.setCanceledOnTouchOutside(false);
        if (pendingDialog != null) {
            pendingDialog.show();
        } else {
            loadingDialog.show();
        }
        teacherNameText = findViewById(R.id.tv_teacher_name);
        amountText = findViewById(R.id.tv_approval_stat);
        reasonText = findViewById(R.id.tv_start_time_text);
        stateText = findViewById(R.id.tv_state);

        rejectButton = findViewById(R.id.noclick);
        agreeButton = findViewById(R.id.okclick);
        backButton = findViewById(R.id.back_btn);

        statusList = findViewById(R.id.listview);
        photoImage = findViewById(R.id.imageview);
        buttonLayout = findViewById(R.id.ll_button);
        backButtonLayout = findViewById(R.id.ll_back_button);
    }

    @Override
    public void initData() {
        super.initData();

        moduleButtonDao = new ModuleButtonDao(activity);
        Intent intent = getIntent();
        // Missing int extras default to 0, so an absent applyId or approvalId is sent to the
        // server as "0".
        applyId = intent.getIntExtra("applyId", 0);
        approvalId = intent.getIntExtra("approvalId", 0);
        statusCodeA = intent.getIntExtra("11", 0);
        statusCodeB = intent.getIntExtra("22", 0);
        statusCodeC = intent.getIntExtra("33", 0);
        flag = intent.getIntExtra("flag", 0);
        applicantName = intent.getStringExtra("name");
        applicantStatus = intent.getStringExtra("status");
        photoPath = intent.getStringExtra("photoPath");

        GlideImageLoader.loadCenterCropImage(activity, photoImage, photoPath, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        HashMap<String, String> params = new HashMap<String, String>();
        // Records an analytics event tagged with the name of the teacher's first role.
        params.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "approve_detail_enter", params);
        // flag 1 means the viewer's own application; otherwise the applicant name from the intent
        // goes into the title.
        if (flag == 1) {
            titleText.setText("我的费用申请");
        } else {
            titleText.setText(applicantName + "的费用申请");
        }
        titleText.setTextColor(Color.BLACK);
        teacherNameText.setText(StringUtil.isEmpty(applicantName) ? "" : applicantName);
        stateText.setText(StringUtil.isEmpty(applicantStatus) ? "" : applicantStatus);

        // The request starts before the button visibility is set. Its callback may later reveal
        // the back area but never touches buttonLayout.
        loadApplyDetail();
        // statusCodeA equal to 11 takes precedence and leaves the approve/reject row as laid out.
        // Otherwise 22 in statusCodeB or 33 in statusCodeC hides it, and with none of these the
        // row also stays.
        if (11 == statusCodeA) {
        } else if (22 == statusCodeB) {
            buttonLayout.setVisibility(View.GONE);
        } else if (33 == statusCodeC) {
            buttonLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void initListeners() {
        super.initListeners();
        rejectButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    //    Confirm whether to delete the application
    protected void confirmDelete() {
        // Only the confirm click shows the wait dialog and sends the delete; DeleteCallback hides
        // the dialog again.
        CommonUtils.createMoreDialog(activity, null, "您确定要删除吗？", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.show();
                requestDelete();
            }
        }, true, false, false, null, null);
    }

    //    Delete the application
    protected void requestDelete() {
        Map<String, Object> options = new HashMap<>();
        // Both ids are sent as strings, the same pair loadApplyDetail uses to fetch the record.
        options.put("approvalId", approvalId + "");
        options.put("applyId", applyId + "");
        retrofit.create(EducationApi.class).deleteCharge(options).enqueue(new DeleteCallback());
    }

    private class DeleteCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // The dialog is dismissed first, so every outcome below hides it. A code other than
            // 10000 or an empty body gives no message.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // RESULT_OK goes back to the caller, and the "update_action" broadcast
                            // reaches any receiver registered for that action.
                            setResult(RESULT_OK);
                            finish();
                            CommonUtils.showShortToast(activity, "删除成功");
                            sendBroadcast(new Intent("update_action"));
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求失败");
        }
    }

    //    Load the application detail
    private void loadApplyDetail() {
        Map<String, Object> options = new HashMap<>();
        options.put("approvalId", approvalId + "");
        options.put("applyId", applyId + "");
        retrofit.create(EducationApi.class).getApplyCharge(options).enqueue(new DetailCallback());
    }

    private class DetailCallback extends AppResponseCallback<ApplyChargeAppData> {
        @Override
        public void handleResponse(Call<ApplyChargeAppData> call, Response<ApplyChargeAppData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                ApplyChargeAppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // Only the first record of the list is used. An empty list leaves the
                            // screen with just the values from the intent and no adapter.
                            if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                                applyData = data.getRtnData().get(0);
                                if (applyData.getStatus() != null) {
                                    // Stops at the first step whose status reads "审批中", so if
                                    // several steps match, the earliest wins.
                                    for (ApprovalStatusData step : applyData.getStatus()) {
                                        if (step != null && "审批中".equals(step.getStatus())) {
                                            currentStatusId = step.getId();
                                            break;
                                        }
                                    }
                                }
                                //第二条审批状态为审批中时显示返回按钮区域
                                if (statusCodeC == 33 && applyData.getStatus() != null && applyData.getStatus().size() >= 2 && applyData.getStatus().get(1) != null && !StringUtil.isEmpty(applyData.getStatus().get(1).getStatus()) && applyData.getStatus().get(1).getStatus().equals("审批中")) {
                                    // Needs statusCodeC 33 and at least two steps, the second
                                    // reading "审批中". For example, three steps whose second is in
                                    // approval show the back area; a single step never does.
                                    backButtonLayout.setVisibility(View.VISIBLE);
                                }
                                // The fee goes through its decimal string into BigDecimal and is
                                // formatted with two decimals: 12.5 shows as "12.50". A request
                                // without a fee leaves the amount empty.
                                if (applyData.getApplyfee() != null) {
                                    BigDecimal b=new BigDecimal(applyData.getApplyfee()+"");
                                    amountText.setText(new DecimalFormat("0.00").format(b) );
                                }
                                // The concatenation turns the reason into a String for setText.
                                reasonText.setText(applyData.getReason()+"");

                                // The adapter is attached only here, after applyData is set,
                                // because getCount and getView read it directly.
                                statusAdapter = new StatusAdapter();
                                statusList.setAdapter(statusAdapter);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<ApplyChargeAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "请求失败");
            loadingDialog.dismiss();
        }
    }


    /**
     * Rows come straight from applyData's status list by position; getItem and getItemId return
     * fixed values and are not used for lookup.
     */
    class StatusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return applyData.getStatus().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A new row view stores its holder as the tag, and a recycled view reuses it, so every
            // field set below must be set on both paths.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_list, null);
                holder.photoIcon = convertView.findViewById(R.id.imageview);
                holder.okIcon = convertView.findViewById(R.id.imageview_ok);
                holder.noIcon = convertView.findViewById(R.id.imageview_no);
                holder.nameText = convertView.findViewById(R.id.tv_teacher_name);
                holder.stateText = convertView.findViewById(R.id.tv_state);
                holder.timeText = convertView.findViewById(R.id.tv_time);
                holder.dividerTop = convertView.findViewById(R.id.view_title);
                holder.dividerBottom = convertView.findViewById(R.id.view_bottoom);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ApprovalStatusData data = applyData.getStatus().get(position);
            // With a suggestion, the row shows the status followed by the suggestion in brackets:
            // status "A" with suggestion "B" gives "A(B)".
            if (!StringUtil.isEmpty(data.getSuggest())) {
                holder.stateText.setText(data.getStatus() + "(" + data.getSuggest() + ")");
            } else {
                holder.stateText.setText(data.getStatus());
            }
            holder.nameText.setText(data.getName());
            holder.timeText.setText(data.getApprovaltime());
            String photoPath = data.getPhotoPath();
            GlideImageLoader.loadCenterCropImage(activity, holder.photoIcon, photoPath, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            // The last row shows the no icon and hides both dividers; every earlier row shows the
            // ok icon and both dividers. With three steps, rows 0 and 1 get the ok icon and row 2
            // the no icon. The comparison uses statusList.getCount(), which equals the step count
            // when the list has no headers or footers.
            if (position == statusList.getCount() - 1) {
                holder.noIcon.setVisibility(View.VISIBLE);
                holder.okIcon.setVisibility(View.GONE);
                holder.dividerTop.setVisibility(View.GONE);
                holder.dividerBottom.setVisibility(View.GONE);
            } else {
                holder.okIcon.setVisibility(View.VISIBLE);
                holder.noIcon.setVisibility(View.GONE);
                holder.dividerTop.setVisibility(View.VISIBLE);
                holder.dividerBottom.setVisibility(View.VISIBLE);
            }
            return convertView;
        }


    }

    /**
     * Caches a row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        public ImageView photoIcon, okIcon, noIcon;
        public TextView nameText, stateText, timeText;
        public View dividerTop, dividerBottom;
    }


}
