/*
 * Orders a package for the child it was opened with: it reads the child's name, userId and
 * guardians from the intent, loads the school's packages, lets the user pick a guardian and a
 * package in popups, and submits the order. firstPhone is fixed to the first guardian, while
 * ordPhone, priceValue and the guardian and package labels change as the user picks. The guardian
 * label drives the rules, which the two pickers and the confirm button apply. The first guardian
 * is offered only paid packages and cannot switch to the zero-price one. Picking the second
 * guardian forces the zero-price package, and the second guardian cannot be submitted with
 * anything else. A successful submit finishes the screen.
 */
package com.telvorix.educationinformation.activity.officework.childorder;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ParentsRelationBean;
import com.telvorix.educationinformation.bean.TcBean;
import com.telvorix.educationinformation.bean.data.TcData;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChildOrderRegisterActivity extends BaseBussActivity implements View.OnClickListener {

    private TextView childNameTv;
    private TextView guardianTv;
    private TextView packageTv;
    private LinearLayout childNameLayout;
    private EditText snCodeEdit;

    private Dialog loadingDialog;
    private String userId;
    /**
     * Phone of the first parent in the list. It is set once in initData and sent as firstPhone,
     * whichever guardian is chosen.
     */
    private String firstPhone;
    /**
     * Phone of the guardian currently chosen. It starts as the first guardian's phone and changes
     * only when showParentPicker accepts a choice.
     */
    private String ordPhone;
    /**
     * typeName of the chosen package. The confirm button refuses to submit while this is empty.
     */
    private String priceValue;
    /**
     * typeName of the zero-price package from the last package load. If several entries carry that
     * description, the last one wins.
     */
    private String zeroPriceValue;
    private List<ParentsRelationBean> parents;
    /**
     * Holds every package description, in the same order as tcList, so a picker index is also an
     * index into tcList.
     */
    private ArrayList<String> tcDescList;
    private List<TcBean> tcList;
    /**
     * Paid descriptions only, index-aligned with paidTcList, for the same picker lookup.
     */
    private ArrayList<String> paidTcDescList;
    private List<TcBean> paidTcList;
    private Integer selectedIndex = -1;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_child_order_register);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        childNameTv = (TextView) findViewById(R.id.child_name);
        guardianTv = (TextView) findViewById(R.id.add_jhr_tv);
        childNameLayout = (LinearLayout) findViewById(R.id.child_name_ll);
        snCodeEdit = (EditText) findViewById(R.id.yzm_tv);
        packageTv = (TextView) findViewById(R.id.dg_tc_tv);
    }

    @Override
    public void initData() {
        super.initData();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");
        titleText.setText("订购套餐");

        Intent intent = getIntent();
        childNameTv.setText(intent.getStringExtra("childerName"));
        userId = intent.getStringExtra("userId");
        // Unchecked cast. This is null when the detail screen left the extra out, and then no
        // guardian is preselected.
        parents = (List<ParentsRelationBean>) intent.getSerializableExtra("parents");
        if (CommonUtils.isNotEmpty(parents)) {
            ParentsRelationBean item = parents.get(0);
            if (item != null) {
                firstPhone = item.getPhone();
                ordPhone = item.getPhone();
                // The label text is what the other handlers test with contains("第一") and
                // contains("第二监护人") to decide which rules apply.
                guardianTv.setText("第一监护人(" + firstPhone + ")");
            }
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String string = guardianTv.getText() + "";
                // The second guardian may only be given the zero-price package here
                if (string.contains("第二监护人") && !("" + packageTv.getText()).contains("零元资费")) {
                    CommonUtils.showShortToast(activity, "该业务请通知家长在客户端订购");
                } else if (StringUtil.isEmpty(priceValue)) {
                    CommonUtils.showShortToast(activity, "请选择订购套餐");
                } else {
                    // Shown here and dismissed in SubmitCallback.
                    loadingDialog.show();
                    submitRegister();
                }
            }
        });
        loadingDialog.show();
        // The package lists stay null until TcCallback succeeds.
        loadTcList();
    }

    /**
     * Routes clicks by view id: child_jhr_ll opens the guardian picker and child_tc_ll opens the
     * package picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.child_jhr_ll:
                showParentPicker();
                break;

            case R.id.child_tc_ll:
                String string = guardianTv.getText() + "";
                // A label naming the first guardian gets the paid list only. Any other label,
                // including an empty one when there were no parents, gets the full list with the
                // zero-price package.
                if (string.contains("第一")) {
                    showTcPicker(paidTcDescList, paidTcList);
                } else {
                    showTcPicker(tcDescList, tcList);
                }
                break;

            default:
                break;
        }
    }

    public void loadTcList() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("schoolId", teacherData.getSchoolid() + "");
        // TcCallback rebuilds all four package lists from the response.
        retrofit.create(EducationApi.class).getTcList(requestParams).enqueue(new TcCallback());
    }

    public void submitRegister() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", userId);
        requestParams.put("firstPhone", firstPhone);
        requestParams.put("price", priceValue);
        requestParams.put("opratorId", teacherData.getTeacherid() + "");
        requestParams.put("userName", teacherData.getName());
        requestParams.put("ordPhone", ordPhone);
        requestParams.put("schoolId", teacherData.getSchoolid() + "");
        // The + "" turns the editable text into a String. An empty field is sent as an empty code.
        requestParams.put("sncode", snCodeEdit.getText() + "");
        retrofit.create(EducationApi.class).getOrdPriceByUser(requestParams).enqueue(new SubmitCallback());
    }

    /**
     * On success the screen finishes, and ChildOrderDetailActivity reloads its orders in onResume.
     * On any other code the server's result text is shown as the toast and the user stays here.
     */
    private class SubmitCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    int rtnCode = appData.getRtnCode();
                    switch (rtnCode) {
                        case 10000:
                            CommonUtils.showShortToast(activity, "订购成功");
                            finish();
                            break;

                        default:
                            CommonUtils.showShortToast(activity, appData.getResult());
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * Only rtnCode 10000 fills the lists. A failure dismisses the dialog without any message.
     */
    private class TcCallback extends AppResponseCallback<TcData> {

        @Override
        public void handleResponse(Call<TcData> call, Response<TcData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                TcData tcData = response.body();
                if (tcData != null) {
                    int rtnCode = tcData.getRtnCode();
                    switch (rtnCode) {
                        case 10000:
                            // New lists are made on each successful load, so earlier entries are
                            // not kept.
                            tcDescList = new ArrayList<>();
                            paidTcDescList = new ArrayList<>();
                            tcList = tcData.getRtnData();
                            paidTcList = new ArrayList<>();
                            if (CommonUtils.isNotEmpty(tcList)) {
                                // Split packages into paid ones and remember the zero-price one separately
                                for (int i = 0; i < tcList.size(); i++) {
                                    TcBean tcBean = tcList.get(i);
                                    if (!"零元资费".equals(tcBean.getTypeDesc())) {
                                        paidTcList.add(tcBean);
                                        paidTcDescList.add(tcBean.getTypeDesc());
                                    } else {
                                        zeroPriceValue = tcBean.getTypeName();
                                    }
                                    // Every entry, paid or zero-price, is added here, which keeps
                                    // tcDescList index-aligned with tcList.
                                    tcDescList.add(tcBean.getTypeDesc());
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TcData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds one option per parent, numbered from 1, in the same order as parents. For example,
     * two parents give "第一监护人(phone)" and "第二监护人(phone)".
     */
    private void showParentPicker() {
        ArrayList<String> options = new ArrayList<>();
        if (CommonUtils.isNotEmpty(parents)) {
            for (int i = 0; i < parents.size(); i++) {
                options.add("第" + CommonUtils.toChineseNumber(i + 1 + "") + "监护人(" + parents.get(i).getPhone() + ")");
            }
        }
        StringPopup popup = new StringPopup(
                ChildOrderRegisterActivity.this.activity, options);
        popup.showAtLocation(childNameLayout, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {

            @Override
            public void onSelected(ArrayList<String> options, int optionsItem) {
                // optionsItem indexes parents directly because the options were built in the same
                // order.
                ParentsRelationBean item = parents.get(optionsItem);
                String string = options.get(optionsItem) + "";
                if (string.contains("第二监护人")) {
                    // Picking the second guardian sets the package to zero-price before the check
                    // below runs.
                    priceValue = zeroPriceValue;
                    packageTv.setText("零元资费");
                }
                // Choosing the first guardian while the zero-price package is set is rejected, and
                // the guardian label and ordPhone stay as they were. For example, after picking
                // the second guardian the package becomes zero-price, so switching back to the
                // first guardian needs a paid package to be picked first.
                if (string.contains("第一监护人") && !TextUtils.isEmpty(packageTv.getText())
                        && packageTv.getText().toString().contains("零元资费")) {
                    CommonUtils.showShortToast(activity, "第一监护人不能订购零元资费套餐");
                } else {
                    if (item != null) {
                        ordPhone = item.getPhone();
                    }
                    guardianTv.setText(string);
                }
            }
        });
    }

    /**
     * options and tcBeanList must be index-aligned, because the selected index is looked up in
     * tcBeanList. A selection sets priceValue to the package's typeName and shows its description
     * in the package label.
     */
    private void showTcPicker(final ArrayList<String> options, final List<TcBean> tcBeanList) {
        StringPopup popup = new StringPopup(
                ChildOrderRegisterActivity.this.activity, options);
        popup.showAtLocation(childNameLayout, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> options, int optionsItem) {
                if (CommonUtils.isNotEmpty(tcBeanList)) {
                    TcBean tcBean = tcBeanList.get(optionsItem);
                    if (tcBean != null) {
                        priceValue = tcBean.getTypeName();
                        packageTv.setText(tcBean.getTypeDesc());
                    }
                }
            }
        });
    }

}
