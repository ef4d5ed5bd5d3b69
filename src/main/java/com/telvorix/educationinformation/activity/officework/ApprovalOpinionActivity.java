/*
 * Submits an approval opinion whose result value comes from the "resultno" extra, together with
 * the typed remark, via EducationApi.approveApply. initData reads the record ids from the
 * launching Intent. The OK button shows a loading dialog and calls submitApproval. On return code
 * 10000 the callback sets RESULT_OK, broadcasts update_action, posts the RxBus refresh event and
 * finishes.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.Approvalstatus;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ApprovalOpinionActivity extends BaseBussActivity {

    private EditText remarkInput;
    private int approvalId;
    private int applyId;
    private int applyType;
    private int recordId; // 审批记录id
    /**
     * Read from the "resultno" extra and sent unchanged as the approval result.
     */
    private int resultNo;
    private Button okButton;
    private Dialog loadingDialog;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok:
                    // The dialog stays up until ApprovalOpinionCallback dismisses it.
                    loadingDialog.show();
                    submitApproval();
                    break;
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_approve);
        setAutoInitToast(false); // 不自动初始化吐司
        setShowTitleBar(true); // 显示标题栏
    }

    @Override
    public void findViews() {
        super.findViews();
        titleText.setText("审批意见");
        titleText.setTextColor(Color.BLACK);
        remarkInput = (EditText) findViewById(R.id.fm_sub_finance_account_income_remark);
        okButton = (Button) findViewById(R.id.ok);
    }

    @Override
    public void initData() {
        super.initData();
        // 加载提示框
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.setCanceledOnTouchOutside(false);
        Intent intent = getIntent();
        approvalId = intent.getIntExtra("approvalId", 0);
        applyId = intent.getIntExtra("applyid", 0);
        applyType = intent.getIntExtra("applyType", 0);
        recordId = intent.getIntExtra("id", 0);
        // Missing extras leave the ids and the result at 0.
        resultNo = intent.getIntExtra("resultno", 0);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        okButton.setOnClickListener(clickListener);
    }

    /**
     * Builds a fresh Approvalstatus on each call, so nothing carries over between attempts. No
     * approver fields or userId are set here, only the result, remark, record ids and login and
     * school ids.
     */
    private void submitApproval() {
        String remark = remarkInput.getText().toString();
        Approvalstatus approvalStatus = new Approvalstatus();
        approvalStatus.setResult(resultNo);
        approvalStatus.setSuggest(remark);
        approvalStatus.setApprovalid(approvalId);
        approvalStatus.setId(recordId);
        approvalStatus.setLoginId(teacherData.getUsersid());
        approvalStatus.setSchoolId(teacherData.getSchoolid());
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<AppData> call = educationApi.approveApply(applyId, applyType, approvalStatus);
        call.enqueue(new ApprovalOpinionCallback());
    }

    private class ApprovalOpinionCallback extends AppResponseCallback<AppData> {


        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            AppData appData = response.body();
            loadingDialog.dismiss();
            if (appData != null) {
                // Only return code 10000 is treated as success.
                if (appData.getRtnCode() == 10000) {
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // submission went through.
                    setResult(RESULT_OK);
                    sendBroadcast(new Intent("update_action"));
                    // The same refresh event and broadcast that the approve screen sends, so
                    // listeners react the same way.
                    RxBus.get().post("APPROVAL_OK_OPINION_REFRESH", "");
                    finish();
                } else { // 提交失败
                    CommonUtils.showShortToast(activity, "提交失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // Dismisses the loading dialog after a failed call.
            loadingDialog.dismiss();
        }
    }
}
