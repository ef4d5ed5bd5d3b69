/*
 * Collects an approver's remark and, optionally, a next approver for one approval record, then
 * submits them as a single Approvalstatus through EducationApi.approveApply. initData reads the
 * record ids and the result value from the launching Intent. The switch shows or hides the
 * approver row, and tapping that row opens SelectApprovalActivity for a result.
 * onActivityResultData copies the picked contact into the shared approvalStatus. The title-bar
 * button shows the loading dialog and calls submitApproval; on return code 10000 the callback
 * broadcasts update_action, posts an RxBus refresh event and closes the screen.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.Approvalstatus;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.switchbutton.SwitchButton;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import retrofit2.Call;
import retrofit2.Response;

public class ApprovalOkOpinionActivity extends BaseBussActivity {

    private EditText remarkInput;
    private TextView approverText;
    private LinearLayout approverLayout;
    private SwitchButton approverSwitch;
    /**
     * Each of these int ids comes from an Intent extra in initData and falls back to 0 when the
     * extra is absent.
     */
    private int approvalId;
    private int applyId;
    private int applyType;
    private int recordId; // 审批记录id
    /**
     * Read from the "resultok" extra and sent unchanged as the approval result.
     */
    private int resultOk;
    private ModuleButtonDao moduleButtonDao;
    /**
     * A single instance shared by checkListener, onActivityResultData and submitApproval, so an
     * approver picked earlier stays in it until submission.
     */
    private Approvalstatus approvalStatus;
    private Dialog loadingDialog;
    /**
     * Turning the switch off clears the approver id, name and sort and blanks the label, so a
     * later submit carries no approver even if one was picked before.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) { // 指定审批人
                approverLayout.setVisibility(View.VISIBLE);
            } else { // 不指定
                approverLayout.setVisibility(View.GONE);
                approvalStatus.setApprovalerid(0);
                approvalStatus.setApprovaler(null);
                // sort 0 here pairs with the sort 1 set when a contact is picked.
                approvalStatus.setSort(0);
                approverText.setText("");
            }
        }
    };
    /**
     * The title-bar submit button and the approver row share this listener and are told apart by
     * view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_tv_btn:
                    // The dialog is shown before the asynchronous call starts and is dismissed in
                    // ApprovalOkCallback.
                    loadingDialog.show();
                    submitApproval();
                    break;
                case R.id.fm_sub_finance_account_income_people: // 指定审批人
                    Intent intent = new Intent(activity, SelectApprovalActivity.class);
                    // Request code 100 must match the check in onActivityResultData, or the picked
                    // contact is ignored.
                    startActivityForResult(intent, 100);
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_approve_ok);
        setAutoInitToast(false); // 不自动初始化吐司
        setShowTitleBar(true); // 显示标题栏
    }

    @Override
    public void findViews() {
        super.findViews();
        titleText.setText("审批意见");
        titleText.setTextColor(Color.BLACK);
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        remarkInput = (EditText) findViewById(R.id.fm_sub_finance_account_income_remark);
        approverText = (TextView) findViewById(R.id.fm_sub_finance_account_income_object_people);
        approverLayout = (LinearLayout) findViewById(R.id.fm_sub_finance_account_income_people);
        approverSwitch = (SwitchButton) findViewById(R.id.fm_sub_finance_account_income_people_switch_btn);
    }

    @Override
    public void initData() {
        super.initData();
        moduleButtonDao = new ModuleButtonDao(activity);
        // The row starts INVISIBLE, which keeps its space, while checkListener later switches it
        // between VISIBLE and GONE.
        approverLayout.setVisibility(View.INVISIBLE);
        // This runs before initListeners attaches checkListener, so no clearing branch fires, and
        // approvalStatus, created below, is not touched yet.
        approverSwitch.setChecked(false);
        // 加载提示框
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        approvalId = intent.getIntExtra("approvalId", 0);
        applyId = intent.getIntExtra("applyid", 0);
        applyType = intent.getIntExtra("applyType", 0);
        recordId = intent.getIntExtra("id", 0);
        resultOk = intent.getIntExtra("resultok", 0);
        // Created after the extras are read and before any listener can write to it.
        approvalStatus = new Approvalstatus();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(clickListener);
        approverLayout.setOnClickListener(clickListener);
        approverSwitch.setOnCheckedChangeListener(checkListener);
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent intent, Bundle bundle) {
        super.onActivityResultData(requestCode, intent, bundle);
        // Only results for request code 100 from SelectApprovalActivity are handled here.
        if (requestCode == 100) {
            // A null "bean" leaves any earlier approver values unchanged.
            if (bundle.getSerializable("bean") != null) {
                AddressListItemData addressListItemData = (AddressListItemData) bundle.getSerializable("bean");
                approvalStatus.setApprovalerid(addressListItemData.getItemId());
                approvalStatus.setApprovaler(addressListItemData.getName());
                approvalStatus.setSort(1);
                // A contact with an empty name shows a blank label, but its id is still stored
                // above.
                approverText.setText(StringUtil.isEmpty(addressListItemData.getName()) ? "" : addressListItemData.getName());
            }
        }
    }


    /**
     * Writes the remark, result and record ids into the shared approvalStatus, keeping any
     * approver fields set earlier, and adds the logged-in teacher's ids. It then enqueues the
     * request without blocking the UI thread.
     */
    private void submitApproval() {
        String remark = remarkInput.getText().toString();
        approvalStatus.setResult(resultOk);
        approvalStatus.setSuggest(remark);
        approvalStatus.setApprovalid(approvalId);
        approvalStatus.setId(recordId);
        approvalStatus.setUserId(teacherData.getTeacherid());
        approvalStatus.setLoginId(teacherData.getUsersid());
        approvalStatus.setSchoolId(teacherData.getSchoolid());
        // A new service proxy is built from the base activity's retrofit on every submit.
        EducationApi api = retrofit.create(EducationApi.class);
        Call<AppData> call = api.approveApply(applyId, applyType, approvalStatus);
        call.enqueue(new ApprovalOkCallback());
    }

    private class ApprovalOkCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            AppData appData = response.body();
            loadingDialog.dismiss();
            if (appData != null) {
                // Only return code 10000 counts as success; any other code keeps the screen open
                // with a toast so the user can retry.
                if (appData.getRtnCode() == 10000) {
                    // The broadcast and the RxBus event let other screens refresh their lists
                    // before this one finishes.
                    sendBroadcast(new Intent("update_action"));
                    RxBus.get().post("APPROVAL_OK_OPINION_REFRESH", "");
                    finish();
                } else { // 提交失败
                    CommonUtils.showShortToast(activity, "提交失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // On a network or conversion failure the dialog is dismissed so the submit button can
            // be used again.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "提交失败");
        }
    }
}
