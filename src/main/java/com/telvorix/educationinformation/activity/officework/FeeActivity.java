/*
 * Fee application screen: the user enters an amount and a remark, picks an approver through
 * SelectApprovalActivity and an expense type from a server list, then submits. All clicks go
 * through one listener. The type row fetches fee types through FeeTypeCallback, which fills
 * feeTypes and opens a StringPopup. The chosen approver comes back through onActivityResultData,
 * which builds the single Approvalstatus. The submit button checks that all four fields are filled
 * and the amount is in range, shows loadingDialog and calls submitApplication, whose
 * SubmitCallback dismisses that dialog on every path and closes the screen on success.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.FeetypeData;
import com.telvorix.educationinformation.bean.data.ApplyChargeForm;
import com.telvorix.educationinformation.bean.data.Approvalstatus;
import com.telvorix.educationinformation.bean.data.FeetypeAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

//金额申请
public class FeeActivity extends BaseBussActivity {

    /**
     * Fee types from the last successful load. The index the popup reports is looked up in this
     * list, so the popup labels must be built in the same order.
     */
    private List<FeetypeData> feeTypes;
    /**
     * The approver picked on the selection screen, sent by submitApplication as the only approver
     * entry. The approver text is only filled by the result handler that also sets this field, so
     * the submit check on that text keeps it set before sending.
     */
    private Approvalstatus approval;
    private String selectedFeeType;
    private LinearLayout approverLayout;
    private TextView approverText;
    private Dialog typePickerDialog;
    private LinearLayout expenseTypeLayout;
    private TextView expenseTypeText;
    /**
     * Shared wait dialog for both requests; every branch of both callbacks dismisses it.
     */
    private Dialog loadingDialog;
    private EditText amountEdit, remarkEdit;

    /**
     * One listener serves both title buttons and both picker rows, dispatching on the clicked
     * view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 点击标题栏 右侧按钮
                case R.id.common_title_tv_btn:
                    // Submission needs remark, amount, approver and expense type all non-empty; if
                    // any is empty, a toast reports the missing item and nothing is parsed or
                    // sent.
                    if (!TextUtils.isEmpty(remarkEdit.getText()) && !TextUtils.isEmpty(amountEdit.getText()) && !TextUtils.isEmpty(approverText.getText()) && !TextUtils.isEmpty(expenseTypeText.getText())) {
                        double actualMoney = Double.parseDouble(amountEdit.getText().toString());
                        // Accepts 0 through 99999999.99 inclusive. For example 100000000 or -1
                        // shows the range toast and no request is made.
                        if (!(actualMoney <= 99999999.99 && actualMoney >= 0)) {
                            CommonUtils.showShortToast(activity, "金额必须在0到99999999.99之间");
                        } else {
                            // The dialog is shown before the request starts; SubmitCallback is
                            // what hides it again.
                            loadingDialog.show();
                            submitApplication();
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "您有未填写或选择的项");

                    }
                    break;
                // 点击标题栏 左侧按钮
                case R.id.common_title_left_btn:
                    finish();
                    transitionBack();
                    break;

                case R.id.fm_sub_finance_account_income_people:
                    // Request code 100 is the one onActivityResultData handles to read the chosen
                    // approver.
                    Intent intent2 = new Intent(activity, SelectApprovalActivity.class);
                    startActivityForResult(intent2, 100);
                    break;
                case R.id.fm_sub_finance_account_income_endtime:
                    if (typePickerDialog != null) {
                        typePickerDialog.show();
                    } else {
                        // The list is requested from the server. The popup is opened from
                        // FeeTypeCallback once data arrives, not here.
                        loadingDialog.show();
                        loadFeeTypes();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_fee);
        setAutoInitToast(false);// 不自动获取Toast提示
        setShowTitleBar(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        approverLayout = findViewById(R.id.fm_sub_finance_account_income_people);
        expenseTypeLayout = findViewById(R.id.fm_sub_finance_account_income_endtime);
        expenseTypeText = findViewById(R.id.fm_sub_finance_account_income_object_endtime);
        approverText = findViewById(R.id.fm_sub_finance_account_income_object_people);
        amountEdit = findViewById(R.id.fm_sub_finance_account_income_edit);
        remarkEdit = findViewById(R.id.fm_sub_finance_account_income_remark);
    }

    @Override
    public void initData() {
        super.initData();

        // Lets the remark wrap over several lines instead of scrolling sideways.
        remarkEdit.setSingleLine(false);
        remarkEdit.setHorizontallyScrolling(false);
        titleText.setText("我的费用申请");
        titleText.setTextColor(Color.BLACK);
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setText("取消");
        leftButton.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);

        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        // Tapping outside cannot cancel it, so it stays until a callback dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);

        approverLayout.setOnClickListener(clickListener);
        expenseTypeLayout.setOnClickListener(clickListener);

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // A lone point is cleared at once, so the field never holds just ".".
                if (text.equals(".")) {
                    s.clear();
                    return;
                }
                // 最多保留两位小数
                int index = text.indexOf(".");
                // Trims only when the point is past the first character and more than two digits
                // follow it. For "12.345" the point is at 2, 6-2-1 = 3 > 2, and delete(5, 6)
                // removes the "5", leaving "12.34". The delete calls this watcher again, and that
                // pass finds two decimals and stops.
                if (index > 0 && text.length() - index - 1 > 2) {
                    s.delete(index + 3, index + 4);
                }
            }
        });
    }

    private void loadFeeTypes() {
        Map<String, String> options = new HashMap<>();
        // schoolId is sent as text with a fixed "type" value; FeeTypeCallback handles the reply.
        options.put("schoolid", schoolId + "");
        options.put("type", "2");
        retrofit.create(EducationApi.class).getFeeTypesBySchoolAndType(options).enqueue(new FeeTypeCallback());
    }

    private void showFeeTypePicker() {
        ArrayList<String> options = new ArrayList<>();
        // Labels are added in feeTypes order, so the index returned by the popup maps back to the
        // same entry.
        for (FeetypeData data : feeTypes) {
            options.add(data.getFeename());
        }
        StringPopup popup = new StringPopup(activity, options);
        popup.showAtLocation(expenseTypeText, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> options, int index) {
                FeetypeData typeData = feeTypes.get(index);
                // Only the fee name is kept; submitApplication sends the text shown in
                // expenseTypeText, not the FeetypeData object.
                selectedFeeType = typeData.getFeename();
                expenseTypeText.setText(selectedFeeType);
            }
        });
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent intent,
                                        Bundle params) {
        super.onActivityResultData(requestCode, intent, params);
        switch (requestCode) {
            case 100:
                // A result without a "bean" extra leaves any earlier approver in place.
                if (null != params.getSerializable("bean")) {
                    AddressListItemData item = (AddressListItemData) params.getSerializable("bean");
                    approval = new Approvalstatus();
                    //得到的是审批人的id
                    approval.setApprovalerid(item.getItemId());
                    approval.setApprovaler(item.getName());
                    // Sort is 1 because the request carries just this one approver.
                    approval.setSort(1);
                    // A missing name shows an empty row, which the submit check then treats as no
                    // approver chosen.
                    approverText.setText(StringUtil.isEmpty(item.getName()) ? "" : item.getName());
                }

                break;
            default:
                break;
        }
    }

    private class FeeTypeCallback extends AppResponseCallback<FeetypeAppData> {
        @Override
        public void handleResponse(Call<FeetypeAppData> call, Response<FeetypeAppData> response) {
            // A null response or body dismisses the dialog and shows the failure toast. Only
            // return code 10000 with a non-empty list stores the types and opens the popup; an
            // empty list gets its own toast.
            if (response != null && response.body() != null) {
                FeetypeAppData responseData = response.body();
                loadingDialog.dismiss();
                if (responseData != null) {
                    switch (responseData.getRtnCode()) {
                        case 10000:
                            if (responseData.getRtnData() != null && !responseData.getRtnData().isEmpty()) {
                                feeTypes = responseData.getRtnData();
                                showFeeTypePicker();
                            } else {
                                CommonUtils.showShortToast(activity, "未获取到支出项目");
                            }
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "获取支出项目失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "获取支出项目失败");
                }
            } else {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "获取支出项目失败");
            }
        }

        @Override
        public void handleFailure(Call<FeetypeAppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取支出项目失败");
            loadingDialog.dismiss();
        }
    }

    protected void submitApplication() {
        // The amount was already parsed and range-checked in the click listener; here it is parsed
        // again from the same text.
        double amount = Double.valueOf(amountEdit.getText().toString());
        String type = expenseTypeText.getText().toString();
        String reason = remarkEdit.getText().toString();

        ApplyChargeForm applyCharge = new ApplyChargeForm();

        applyCharge.setApplyfee(amount);
        applyCharge.setExpends(type);
        // Every euro sign is removed from the remark before it is sent.
        applyCharge.setReason(reason.replaceAll("€", ""));
        applyCharge.setApplyerid(teacherData.getTeacherid());
        applyCharge.setSchoolid(schoolId);
        applyCharge.setLoginId(teacherData.getUsersid());
        // The approver list holds exactly one entry, the approval built from the selection result,
        // and its approval id is copied onto the form.
        List<Approvalstatus> approvalers = new ArrayList<>();
        approvalers.add(approval);
        applyCharge.setApprovalid(approval.getApprovalid());
        applyCharge.setApprovalers(approvalers);

        retrofit.create(EducationApi.class)
                .saveChargeApply(applyCharge)
                .enqueue(new SubmitCallback());
    }

    private class SubmitCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // On return code 10000 the form is cleared, RESULT_OK is set and the screen closes.
            // Any other code, an empty body or a failure only shows the failure toast and keeps
            // the entries so the user can submit again.
            if (response != null && response.body() != null) {
                AppData responseData = response.body();

                loadingDialog.dismiss();
                if (responseData != null) {
                    switch (responseData.getRtnCode()) {
                        case 10000:
                            approverText.setText("");
                            expenseTypeText.setText("");
                            remarkEdit.setText("");
                            amountEdit.setText("");
                            CommonUtils.showShortToast(activity, "申请成功");
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "申请失败");

                    }
                } else {
                    CommonUtils.showShortToast(activity, "申请失败");
                }
            } else {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "申请失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "申请失败");
        }
    }

}
