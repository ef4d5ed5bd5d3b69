/*
 * Records a single school expenditure made of one amount, one expense item, a time and an optional
 * remark. Tapping the item row fetches the school's fee types with type "2" and shows their names
 * in a popup. The chosen name, rather than an id, becomes the expense. The time picker sets
 * feeTime, and a watcher keeps the amount to two decimals. submit() validates the inputs and the
 * range, sends one Expenditure through addExpenditure, and on success clears the form and finishes
 * the host activity.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.FinanceAccountActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.Expenditure;
import com.telvorix.educationinformation.bean.FeetypeData;
import com.telvorix.educationinformation.bean.data.FeetypeAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Form state lives in the fields below; submit() reads them, and a successful submit clears
 * feeName, feeTime and the inputs.
 */
public class FinanceAccountPayFragment extends BaseFragment {

    private LinearLayout itemView;
    private LinearLayout dateView;
    private TextView itemValue;
    private TextView dateValue;
    private List<FeetypeData> feeTypes;
    private Dialog itemDialog;
    private Dialog loadingDialog;
    /**
     * Name of the chosen expense item, sent as the expense itself; it stays null until a popup
     * pick, and submit refuses while it is empty.
     */
    private String feeName;
    /**
     * Selected time in yyyy-MM-dd HH:mm:ss; submit refuses while it is empty.
     */
    private String feeTime;
    private EditText amountInput;
    private EditText remarkInput;

    /**
     * Android needs a public no-arg constructor to re-instantiate a fragment.
     */
    public FinanceAccountPayFragment() {
    }

    public FinanceAccountPayFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        amountInput = view.findViewById(R.id.fm_sub_finance_account_pay_num);
        remarkInput = view.findViewById(R.id.fm_sub_finance_account_pay_remark);
        itemView = view.findViewById(R.id.fm_sub_finance_account_pay_item);
        dateView = view.findViewById(R.id.fm_sub_finance_account_pay_date);
        itemValue = view.findViewById(R.id.fm_sub_finance_account_pay_item_value);
        dateValue = view.findViewById(R.id.fm_sub_finance_account_pay_date_value);
    }

    @Override
    protected void initData() {
        super.initData();
        // One loading dialog is shared by the fee-type fetch and the submit.
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Allow at most two decimal places
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." is cleared. Otherwise, when the dot is not the first character and
                // more than two digits follow it, the third decimal is removed. For example,
                // "7.125" has dotIndex 1 and three decimals, so delete(4, 5) leaves "7.12".
                String input = s.toString();
                if (input.equals(".")) {
                    s.clear();
                } else {
                    int dotIndex = input.indexOf(".");
                    if (dotIndex > 0) {
                        if (input.length() - dotIndex - 1 > 2) {
                            s.delete(dotIndex + 3, dotIndex + 4);
                        }
                    }
                }
            }
        });

        itemView.setOnClickListener(clickListener);
        dateView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fm_sub_finance_account_pay_item:
                    // When no item dialog exists, each tap fetches the list again and the popup
                    // opens only once the fetch succeeds.
                    if (itemDialog != null) {
                        itemDialog.show();
                    } else {
                        loadingDialog.show();
                        loadFeeTypes();
                    }
                    break;
                // The long cast keeps 7300 × 86,400,000 = 630,720,000,000 ms from overflowing int
                // arithmetic.
                case R.id.fm_sub_finance_account_pay_date:
                    // Selectable range: the last 7300 days up to now
                    TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                            .setCancelStringId("取消")
                            .setSureStringId("确定")
                            .setTitleStringId("选择时间")
                            .setYearText(" 年")
                            .setMonthText(" 月")
                            .setDayText(" 日")
                            .setHourText(" 时")
                            .setMinuteText(" 分")
                            .setCyclic(true)
                            .setMinMillseconds(System.currentTimeMillis() - ((long) 7300 * 1000 * 60 * 60 * 24))
                            .setCurrentMillseconds(System.currentTimeMillis())
                            .setThemeColor(getResources().getColor(R.color.green_1))
                            .setType(Type.ALL)
                            .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                            .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                            .setWheelItemTextSize(14)
                            .setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
                                @Override
                                public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                    // The picked time is stored with seconds for the server, while
                                    // the label shows it only to the minute.
                                    Date date = new Date();
                                    date.setTime(millseconds);
                                    feeTime = DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                                    dateValue.setText(DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm"));
                                }
                            })
                            .build();
                    mDialogAll.show(getFragmentManager(), "1");
                    break;
            }
        }
    };

    /**
     * Same request as the income form, but with type "2"; the result arrives asynchronously in
     * FeetypeCallback.
     */
    private void loadFeeTypes() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolid", schoolId + "");
        params.put("type", "2");
        retrofit.create(EducationApi.class).getFeeTypesBySchoolAndType(params).enqueue(
                new FeetypeCallback()
        );
    }

    /**
     * Null names are shown as empty strings rather than skipped, so the popup position indexes
     * feeTypes directly.
     */
    private void showFeeTypePicker() {
        ArrayList<String> list = new ArrayList();
        for (FeetypeData feeType : feeTypes) {
            list.add(StringUtil.isEmpty(feeType.getFeename()) ? "" : feeType.getFeename());
        }
        StringPopup stringPopup = new StringPopup(context, list);
        stringPopup.showAtLocation(itemValue, Gravity.BOTTOM, 0, 0);
        stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> arrayLists, int position) {
                // A new pick overwrites the previous one; only the name is kept, not the fee type
                // id.
                FeetypeData feetypeData = feeTypes.get(position);
                feeName = feetypeData.getFeename();
                itemValue.setText(feeName);
            }
        });
    }

    /**
     * A return code of 10000 with a non-empty list opens the picker. An empty list gets its own
     * "nothing found" toast, and every other outcome shows a failure toast.
     */
    private class FeetypeCallback extends AppResponseCallback<FeetypeAppData> {

        @Override
        public void handleResponse(Call<FeetypeAppData> call, Response<FeetypeAppData> response) {
            if (response != null && response.body() != null) {
                FeetypeAppData result = response.body();
                // The dialog is dismissed only inside this branch, where both the response and its
                // body are present.
                loadingDialog.dismiss();
                if (result != null) {
                    int rtnCode = result.getRtnCode();
                    if (rtnCode == 10000) {
                        List<FeetypeData> rtnData = result.getRtnData();
                        if (!(rtnData == null || rtnData.isEmpty())) {
                            feeTypes = rtnData;
                            showFeeTypePicker();
                        } else {
                            CommonUtils.showShortToast(context, "未获取到支出项目");
                        }
                    } else {
                        CommonUtils.showShortToast(context, "获取支出项目失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "获取支出项目失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<FeetypeAppData> call, Throwable error) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(context, "获取支出项目失败");
        }
    }

    /**
     * Checks run in order: required fields first, then the amount range. Either failure shows a
     * toast and sends nothing.
     */
    public void submit() {
        if (StringUtil.isEmpty(amountInput.getText().toString())
                || StringUtil.isEmpty(feeName)
                || StringUtil.isEmpty(feeTime)) {
            CommonUtils.showShortToast(context, "您有未填写或选择的项");
        } else {
            // The emptiness check above guarantees there is text to parse. The range is 0 to
            // 99999999.99 inclusive, so 100000000 is rejected.
            double curAmount = Double.parseDouble(amountInput.getText().toString());
            if (!(curAmount <= 99999999.99 && curAmount >= 0)) {
                CommonUtils.showShortToast(context, "金额必须在0到99999999.99之间");
            } else {
                loadingDialog.show();
                Expenditure expenditure = new Expenditure();
                expenditure.setAddby(loginTeacher.getName());
                expenditure.setAddtime(DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                if (!StringUtil.isEmpty(remarkInput.getText().toString())) {
                    // The remark is sent only when non-empty, with every "€" character removed,
                    // and it goes into the expenditure's description.
                    expenditure.setDesc(remarkInput.getText().toString().replaceAll("€", ""));
                }
                expenditure.setExpends(feeName);
                // The amount is parsed again from the field rather than reusing curAmount; both
                // parses read the same text.
                expenditure.setFee(Double.parseDouble(amountInput.getText().toString()));
                expenditure.setFeetime(feeTime);
                // Uses the base fragment's schoolId field, whereas the income form takes the
                // school from loginTeacher.
                expenditure.setSchoolid(schoolId);
                // One Expenditure per submit; the result is handled by SubmitCallback.
                retrofit.create(EducationApi.class).addExpenditure(expenditure).enqueue(
                        new SubmitCallback()
                );
            }
        }
    }

    /**
     * A return code of 10000 is the only success case. It clears the form and closes the host
     * activity, and anything else keeps the entered values.
     */
    private class SubmitCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData result = response.body();
                loadingDialog.dismiss();
                if (result != null) {
                    int rtnCode = result.getRtnCode();
                    if (rtnCode == 10000) {
                        feeTime = null;
                        feeName = null;
                        itemValue.setText("");
                        dateValue.setText("");
                        amountInput.setText("");
                        remarkInput.setText("");
                        CommonUtils.showShortToast(context, "提交成功");
                        // This cast requires the fragment's context to be a
                        // FinanceAccountActivity; any other context throws ClassCastException
                        // here.
                        FinanceAccountActivity financeAccountActivity = (FinanceAccountActivity) context;
                        financeAccountActivity.finish();
                    } else {
                        CommonUtils.showShortToast(context, "提交失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "提交失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable error) {
            // A network failure leaves every field as entered, so the user can submit again.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(context, "提交失败");
        }
    }
}
