/*
 * Records one income entry for a single student as a batch of fee charges. Tapping the add row
 * fetches the school's fee types (request type "1") and shows them in a popup. Each pick appends
 * an amount row whose value is committed to feeAmounts and to the running total when its field
 * loses focus. submit() turns every committed row into a Charge that shares the student, class,
 * time and remark, and sends them all in one batchInsertCharges call. On success all state is
 * cleared and the host activity is finished, and setStudent is the only place that makes a student
 * selectable for submit.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.FinanceAccountActivity;
import com.telvorix.educationinformation.activity.officework.SelectStudentActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.Charge;
import com.telvorix.educationinformation.bean.FeetypeData;
import com.telvorix.educationinformation.bean.data.FeetypeAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fields below hold the form state that submit() reads, and a successful submit resets every
 * one of them.
 */
public class FinanceAccountIncomeFragment extends BaseFragment {

    private LinearLayout itemPanel;
    private LinearLayout addItemView;
    private LinearLayout objectView;
    private LinearLayout dateView;
    private Dialog loadingDialog;
    private TextView totalText;

    /**
     * Android needs a public no-arg constructor to re-instantiate a fragment.
     */
    public FinanceAccountIncomeFragment() {
    }

    private TextView objectValue;
    private TextView dateValue;
    private EditText remarkInput;
    /**
     * Running sum of the values in feeAmounts, adjusted by the difference on each commit rather
     * than recomputed, and shown with two decimals in totalText.
     */
    private double totalAmount;
    private List<FeetypeData> feeTypes;
    private Dialog itemDialog;
    /**
     * Maps each fee row view to the last amount committed from its field; the row's tag carries
     * its FeetypeData, so the key alone is enough to build a Charge. Rows whose field never lost
     * focus are absent and are not submitted.
     */
    private HashMap<View, Double> feeAmounts;
    /**
     * Selected time in yyyy-MM-dd HH:mm:ss, sent with every charge; it stays null until a date is
     * picked, and submit refuses while it is empty.
     */
    private String feeTime;
    private int classId;
    private String className;
    /**
     * -1 means no student has been picked; submit refuses while it stays -1, and a successful
     * submit sets it back to -1.
     */
    private int studentId = -1;
    private String studentName;

    public FinanceAccountIncomeFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        itemPanel = view.findViewById(R.id.fm_sub_finance_account_income_item_panel);
        addItemView = view.findViewById(R.id.fm_sub_finance_account_income_add_item);
        objectView = view.findViewById(R.id.fm_sub_finance_account_income_object);
        dateView = view.findViewById(R.id.fm_sub_finance_account_income_date);
        totalText = view.findViewById(R.id.fm_sub_finance_account_income_total);
        objectValue = view.findViewById(R.id.fm_sub_finance_account_income_object_value);
        dateValue = view.findViewById(R.id.fm_sub_finance_account_income_date_value);
        remarkInput = view.findViewById(R.id.fm_sub_finance_account_income_remark);
    }

    @Override
    protected void initData() {
        super.initData();
        // The loading dialog is created once and shared by the fee-type fetch and the submit.
        // feeAmounts is created here, so this must run before any row is committed or submit() is
        // called.
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
        feeAmounts = new HashMap<>();
    }

    @Override
    protected void initListener() {
        super.initListener();
        addItemView.setOnClickListener(clickListener);
        objectView.setOnClickListener(clickListener);
        dateView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // When no item dialog exists, each tap fetches the fee types again and the popup
                // opens only once FeetypeCallback receives them.
                case R.id.fm_sub_finance_account_income_add_item:
                    if (itemDialog != null) {
                        itemDialog.show();
                    } else {
                        loadingDialog.show();
                        loadFeeTypes();
                    }
                    break;
                case R.id.fm_sub_finance_account_income_object:
                    Intent intent = new Intent(context, SelectStudentActivity.class);
                    // Request code 100 goes through the hosting activity's startActivityForResult,
                    // so the chosen student reaches the activity's onActivityResult, which has to
                    // hand it back through setStudent.
                    getActivity().startActivityForResult(intent, 100);
                    break;
                // The long cast keeps the day-to-millisecond product from overflowing int: 7300 ×
                // 86,400,000 = 630,720,000,000 ms, far above Integer.MAX_VALUE.
                case R.id.fm_sub_finance_account_income_date:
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
     * Asks for the current school's fee types with type "1" (the pay form sends "2"); the result
     * arrives asynchronously in FeetypeCallback.
     */
    private void loadFeeTypes() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("schoolid", schoolId + "");
        params.put("type", "1");
        retrofit.create(EducationApi.class).getFeeTypesBySchoolAndType(params).enqueue(
                new FeetypeCallback()
        );
    }

    /**
     * Null or empty fee names are shown as empty strings rather than skipped, so each popup
     * position stays equal to the index in feeTypes.
     */
    private void showFeeTypePicker() {
        ArrayList<String> list = new ArrayList();
        for (FeetypeData feeType : feeTypes) {
            list.add(StringUtil.isEmpty(feeType.getFeename()) ? "" : feeType.getFeename());
        }
        StringPopup popup = new StringPopup(context, list);
        popup.showAtLocation(itemPanel, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> arrayLists, int position) {
                // Each selection appends a new row, so picking the same fee type twice gives two
                // independent rows, each with its own entry in feeAmounts.
                FeetypeData feetypeData = feeTypes.get(position);
                LinearLayout linearLayout = createItemView(feetypeData);
                itemPanel.addView(linearLayout);
            }
        });
    }

    /**
     * The returned row is detached; the caller adds it to itemPanel. Its amount reaches feeAmounts
     * only through the focus listener below.
     */
    private LinearLayout createItemView(final FeetypeData feetypeData) {
        final LinearLayout itemView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fm_sub_finance_account_income_num_view, null);
        TextView itemText = itemView.findViewById(R.id.fm_sub_finance_account_income_num_view_pay_item);
        final EditText numInput = itemView.findViewById(R.id.fm_sub_finance_account_income_num_view_pay_num);
        final ImageView sureBut = itemView.findViewById(R.id.fm_sub_finance_account_income_num_view_pay_sure);
        itemView.findViewById(R.id.fm_sub_finance_account_income_num_view_pay_num_view);
        itemText.setText(feetypeData.getFeename());

        // Recalculate the total when the amount field loses focus
        numInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty field counts as 0.00, so clearing a row commits zero and subtracts its
                // old amount from the total.
                if (!hasFocus) {
                    double originalAmount = Double.parseDouble(StringUtil.isEmpty(numInput.getText().toString()) ? "0.00" : numInput.getText().toString());
                    // An amount outside 0–99999999.99 only raises a toast: the map entry and the
                    // total keep their previous values.
                    if (!(originalAmount <= 99999999.99 && originalAmount >= 0)) {
                        CommonUtils.showShortToast(context, "金额必须在0到99999999.99之间");
                    } else {
                        double preAmount = 0;
                        if (feeAmounts.containsKey(itemView)) {
                            preAmount = feeAmounts.get(itemView);
                        }
                        double curAmount = Double.parseDouble(StringUtil.isEmpty(numInput.getText().toString()) ? "0.00" : numInput.getText().toString());
                        feeAmounts.put(itemView, curAmount);
                        // The total changes by the difference. For example, a row that held 10.00
                        // and is changed to 25.50 moves a total of 40.00 to 55.50.
                        totalAmount = totalAmount + curAmount - preAmount;
                        String total = new DecimalFormat("0.00").format(totalAmount);
                        totalText.setText(total);
                    }
                }
            }
        });

        // Allow at most two decimal places
        numInput.addTextChangedListener(new TextWatcher() {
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
                // typing "12.345" gives dotIndex 2 and three decimals, so delete(5, 6) leaves
                // "12.34".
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

        // The tag is how submit() later recovers the fee type id from the map key.
        itemView.setTag(feetypeData);

        return itemView;
    }

    /**
     * Only a return code of 10000 with a non-empty list stores the fee types and opens the picker;
     * every other outcome shows the same failure toast.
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
                            CommonUtils.showShortToast(context, "获取收费项失败");
                        }
                    } else {
                        CommonUtils.showShortToast(context, "获取收费项失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "获取收费项失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<FeetypeAppData> call, Throwable error) {
            CommonUtils.showShortToast(context, "获取收费项失败");
            loadingDialog.dismiss();
        }
    }

    /**
     * Records the student chosen in SelectStudentActivity. The student's class id and name are
     * stored as well, because every Charge carries them as the education unit.
     */
    public void setStudent(AddressListItemData data) {
        objectValue.setText(StringUtil.isEmpty(data.getName()) ? "" : data.getName());
        classId = data.getClassId();
        className = data.getClassName();
        studentId = data.getItemId();
        studentName = data.getName();
    }

    public void submit() {
        // Submission needs at least one committed row, a picked time and a picked student;
        // otherwise a single generic toast is shown.
        if (feeAmounts.isEmpty() || StringUtil.isEmpty(feeTime) || studentId == -1) {
            CommonUtils.showShortToast(context, "您有未填写或选择的项");
        } else {
            loadingDialog.show();
            Set<View> views = feeAmounts.keySet();
            ArrayList<Charge> charges = new ArrayList<>();
            // One Charge per committed row, built by iterating a HashMap key set, so the order of
            // charges in the batch is not defined.
            for (View view : views) {
                Charge charge = new Charge();
                FeetypeData feetypeData = (FeetypeData) view.getTag();
                // Every charge gets the submit moment as its add time, independent of the chosen
                // fee time.
                charge.setAddtime(DateUtils2.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                charge.setEduunitid(classId);
                charge.setEduunitname(className);
                charge.setFee(feeAmounts.get(view));
                charge.setFeetime(feeTime);
                charge.setFeetype(feetypeData.getFeetypeid());
                charge.setAddby(loginTeacher.getName());
                if (!StringUtil.isEmpty(remarkInput.getText().toString())) {
                    // The remark is sent only when it is non-empty, with every "€" character
                    // removed, and the same text goes on each charge.
                    charge.setRemark(remarkInput.getText().toString().replaceAll("€", ""));
                }
                charge.setSchoolid(loginTeacher.getSchoolid());
                charge.setSchoolname(loginTeacher.getSchoolname());
                charge.setStudentid(studentId);
                charge.setStudentname(studentName);
                charges.add(charge);
            }
            // All charges go in a single request, so the server receives the whole entry in one
            // batchInsertCharges call.
            retrofit.create(EducationApi.class).batchInsertCharges(charges).enqueue(
                    new SubmitCallback()
            );
        }
    }

    /**
     * A return code of 10000 is the only success case. It clears the form and closes the host
     * activity, and anything else leaves the form intact for another attempt.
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
                        // Views, running total, time, student, class and the amount map are all
                        // reset together, so the class invariants hold again.
                        itemPanel.removeAllViews();
                        totalText.setText("0.00");
                        objectValue.setText("");
                        dateValue.setText("");
                        remarkInput.setText("");
                        totalAmount = 0;
                        feeTime = null;
                        classId = 0;
                        className = null;
                        studentId = -1;
                        studentName = null;
                        feeAmounts.clear();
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
            loadingDialog.dismiss();
            CommonUtils.showShortToast(context, "提交失败");
        }
    }

}
