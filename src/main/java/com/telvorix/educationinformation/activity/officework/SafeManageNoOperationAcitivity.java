/*
 * Collects a written reason why a hazard cannot be handled and submits it to close the hazard task
 * named by the "i_defins_id" intent extra. The title's submit button refuses an empty reason, then
 * asks for confirmation before submitReason sends the task id, the teacher's id and the text.
 * Leaving through the back or left button asks for confirmation only when text has been typed. A
 * successful response closes the screen; a failed one leaves the text in place.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.BpmAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

// 不能操作
public class SafeManageNoOperationAcitivity extends BaseBussActivity implements View.OnClickListener {

    private EditText reasonEdit;
    private Dialog loadingDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.adapter_safe_manage_no_operation);
    }

    @Override
    public void findViews(){
        super.findViews();
        reasonEdit = (EditText) findViewById(R.id.no_oper_edit);
    }

    @Override
    public void initData() {
        super.initData();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        leftButton.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(this);

        // Both back controls share this rule: with typed text, confirm before discarding it; with
        // an empty field, close at once.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !TextUtils.isEmpty(reasonEdit.getText()) ) {
                    showCancelConfirm();
                } else {
                    finish();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( !TextUtils.isEmpty(reasonEdit.getText()) ) {
                    showCancelConfirm();
                } else {
                    finish();
                }
            }
        });
    }

    public void showCancelConfirm() {
        // Only the confirm action gets a listener; confirming closes the screen and drops the
        // typed reason.
        CommonUtils.createMoreDialog(this, null, "取消后信息将无法保存！是否继续取消？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, false,false, null,null);
    }
    public void showSubmitConfirm() {
        // In this class, confirming here is what calls submitReason, and onClick has already
        // checked that the reason is not empty.
        CommonUtils.createMoreDialog(this, null, "提交后将无法进行隐患处理！", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReason();
            }
        }, true, false,false, null,null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_tv_btn:
                // An empty reason stops the submit with a toast before any dialog appears.
                if ( TextUtils.isEmpty(reasonEdit.getText())) {
                    CommonUtils.showShortToast(activity, "请输入原因");
                    return;
                }
                showSubmitConfirm();
                break;
        }
    }

    public void submitReason() {
        // Shown before the request and dismissed in both callback methods.
        loadingDialog.show();
        EducationApi api = retrofit.create(EducationApi.class);
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("i_defins_id",  getIntent().getStringExtra("i_defins_id"));
        paramsMap.put("i_user_id", ""+ teacherData.getTeacherid());
        // Concatenating with an empty string turns the Editable into its plain String text.
        paramsMap.put("v_content",  "" +reasonEdit.getText());
        Call<BpmAppData> call = api.finishDangerTask(paramsMap);
        call.enqueue(new SubmitCallback());
    }

    private class SubmitCallback extends AppResponseCallback<BpmAppData> {


        @Override
        public void handleResponse(Call<BpmAppData> call, Response<BpmAppData> response) {

            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                CommonUtils.showShortToast(activity, "提交失败");
                return;
            }
            BpmAppData result = response.body();
            if (result != null) {
                switch(result.getRtnCode()) {
                    // 10000 marks success and closes the screen; any other code keeps the screen
                    // and its text so the user can submit again.
                    case 10000:
                        CommonUtils.showShortToast(activity,"提交成功");
                        finish();
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "提交失败");
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<BpmAppData> call, Throwable t) {
            // A network failure only hides the progress dialog; no message is shown and the text
            // stays for another try.
            loadingDialog.dismiss();
        }

    }
}
