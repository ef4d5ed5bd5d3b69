/*
 * Shows the form filled in at one workflow node of a safety-check process, opened from a row of
 * the task history. initData calls loadNodeDetail, which requests the node by the intent's
 * i_ndns_id and the teacher id. FormDetailCallback then takes the form field list of the first
 * returned record and gives it to a SafeManageAdapter on the list view.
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
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 常规安全中 流程表单详情公共 界面
 * @name SafeManageFormDetailActivity
 */
public class SafeManageFormDetailActivity extends BaseBussActivity {
    private List<AssetFieldsBean> formFields;
    private SafeManageAdapter formAdapter;
    private MyListView formListView;
    private Dialog loadingDialog;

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
        // The dialog is created in findViews because loadNodeDetail, called from initData, shows
        // it right away. This only works if findViews runs before initData.
        loadingDialog = CommonUtils.createTaskDialog(activity,"请稍候...");
        formListView = (MyListView)findViewById(R.id.new_approve_main);
    }

    @Override
    public void initData() {
        super.initData();
        loadNodeDetail();
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    public void loadNodeDetail(){
        loadingDialog.show();
        Map<String,Object> maps = new HashMap<String,Object>();
        maps.put("i_ndns_id",getIntent().getStringExtra("i_ndns_id"));
        maps.put("i_user_id",""+teacherData.getTeacherid());
        retrofit.create(EducationApi.class)
                .getDangerNodeDetail(maps)
                .enqueue(new FormDetailCallback());
    }

    private class FormDetailCallback extends AppResponseCallback<BpmAppData>{
        @Override
        public void handleResponse(Call<BpmAppData> call, Response<BpmAppData> response) {
            // The dialog is dismissed first, so it closes on every reply whatever the body or
            // code.
            loadingDialog.dismiss();
            if (response!=null && response.body()!=null){
                BpmAppData bpmAppData = response.body();
                if (bpmAppData!=null){
                    switch (bpmAppData.getRtnCode()){
                        case 10000:
                            List<BpmRunning> bpmRunnings = bpmAppData.getRtnData();
                            if (bpmRunnings!=null && bpmRunnings.size()>0){
                                BpmRunning bpmRunning = bpmRunnings.get(0);
                                if (bpmRunning!=null){
                                    formFields = bpmRunning.getAppFormList();
                                    // A missing or empty field list leaves the list view without
                                    // an adapter, and no message is shown for this case.
                                    if (formFields!=null && formFields.size()>0){
                                        formAdapter = new SafeManageAdapter(SafeManageFormDetailActivity.this,formFields);
                                        formListView.setAdapter(formAdapter);
                                    }
                                }

                            }
                            break;
                        // Code 10002 shows a short 暂无内容 (no content) toast. Codes other than this
                        // and 10000 are ignored.
                        case 10002:
                            CommonUtils.showShortToast(activity,"暂无内容");
                        break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<BpmAppData> call, Throwable t) {
            // A failure only closes the dialog and leaves the screen empty, with no error message.
            loadingDialog.dismiss();
        }
    }
}
