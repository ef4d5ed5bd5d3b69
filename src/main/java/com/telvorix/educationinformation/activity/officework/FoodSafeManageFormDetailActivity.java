/*
 * Shows the recorded form of one process node, identified by the i_ndns_id extra that the detail
 * screen's history rows pass. loadForm sends that id with the user id to getFoodNodeDetail, and
 * FormCallback puts the first returned record's form fields into the list through
 * SafeManageAdapter. The form is loaded once per activity creation, unlike the detail screen,
 * which reloads on each resume.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.SafeManageAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AssetFieldsBean;
import com.telvorix.educationinformation.bean.BpmAppData;
import com.telvorix.educationinformation.bean.BpmRunning;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 食品安全隐患->记录详情页面
 */

public class FoodSafeManageFormDetailActivity extends BaseBussActivity{

    /**
     * Created in findViews so it exists before initData calls loadForm, which shows it.
     */
    private Dialog loadingDialog;
    private MyListView formListView;
    private SafeManageAdapter formAdapter;
    /**
     * Fields of the first BpmRunning in the response; stays null until a successful load.
     */
    private List<AssetFieldsBean> formFields;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_manage_common);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        formListView = (MyListView) findViewById(R.id.new_approve_main);
    }

    @Override
    public void initData() {
        super.initData();
        loadForm();
    }

    public void loadForm() {
        loadingDialog.show();
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("i_ndns_id", getIntent().getStringExtra("i_ndns_id"));
        requestData.put("i_user_id",teacherData.getTeacherid()+"");
        retrofit.create(EducationApi.class).getFoodNodeDetail(requestData).enqueue(new FormCallback());
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    private class FormCallback extends AppResponseCallback<BpmAppData> {
        @Override
        public void handleResponse(Call<BpmAppData> call, Response<BpmAppData> response) {
            // The dialog is closed on this early-return path too, so it never stays up after a
            // response.
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                return;
            }
            BpmAppData appData = response.body();
            loadingDialog.dismiss();
            if (appData == null) return;
            switch (appData.getRtnCode()) {
                case 10000: {
                    List<BpmRunning> runningList = appData.getRtnData();
                    // Only the first record is used; an empty or null list leaves the list view
                    // without an adapter.
                    if (runningList != null && runningList.size() > 0) {
                        BpmRunning bpmRunning = runningList.get(0);
                        if (bpmRunning != null) {
                            formFields = bpmRunning.getAppFormList();
                            // The adapter is set only when fields exist, so an empty form shows a
                            // blank list.
                            if (formFields != null && formFields.size() > 0) {
                                formAdapter = new SafeManageAdapter(FoodSafeManageFormDetailActivity.this, formFields);
                                formListView.setAdapter(formAdapter);
                            }
                        }
                    }
                    break;
                }
                // Code 10002 shows the toast and then falls into default, which only breaks, so
                // the toast is its only effect.
                case 10002:
                    CommonUtils.showShortToast(activity,"暂无内容");
                default: {
                    break;
                }
            }
        }

        @Override
        public void handleFailure(Call<BpmAppData> call, Throwable t) {
            // A network failure only closes the dialog; no message is shown.
            loadingDialog.dismiss();
        }
    }
}
