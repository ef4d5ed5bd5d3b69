/*
 * Lets the user choose one or more classes for a camera and saves that choice to the server.
 * Extras supply the camera id and the classes already chosen, and those classes are handed to
 * SelectClassFragment. When the confirm button is pressed, the chosen ids and names are each
 * joined with commas, and the camera id with the ids is sent through Retrofit. If the server
 * returns code 10000, the ids and names go back to the caller as a RESULT_OK result and the screen
 * closes. Otherwise a toast reports the failure. The loading dialog is created in initData, shown
 * on confirm and dismissed in the callback.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.data.CCameraLiveClassAndroidData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.SelectClassFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe: 设置班级
 */
public class MonitorSelectClassActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    /**
     * Read from the "cameraId" extra and sent with every submit request.
     */
    private String cameraId;
    /**
     * Set by the confirm handler just before the request is sent, and read back by the success
     * callback, so the two values always describe the selection that was last submitted.
     */
    private String eduunitIds;
    private String eduunitNames;

    private SelectClassFragment selectClassFragment;
    private Dialog loadingDialog;
    /**
     * Classes to show as already chosen. They come from the "selectedClass" extra, or an empty
     * list is used when that extra is absent.
     */
    private ArrayList<String> selectedClasses;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.common_select_class);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();

        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getSerializable("selectedClass") != null) {
                selectedClasses = (ArrayList<String>) getIntent().getExtras().getSerializable("selectedClass");
            } else {
                selectedClasses = new ArrayList<>();
            }
            cameraId = getIntent().getExtras().getString("cameraId");
        }

        selectClassFragment = new SelectClassFragment(activity, R.layout.sub_chooseclass, selectedClasses);
        showFragment(selectClassFragment);
    }

    @Override
    public void initData() {
        super.initData();

        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");

        sureButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        sureButton.setOnClickListener(confirmClickListener);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Keys are class ids and values are class names, as the joins below show. A null or
            // empty map only shows a toast, and no request is sent.
            HashMap<String, String> selectedItems = selectClassFragment.getSelectedItems();
            if (selectedItems == null || selectedItems.isEmpty()) {
                //没有选择班级
                CommonUtils.showShortToast(activity, "请至少选择一个班级");
            } else {
                //选择班级
                loadingDialog.show();

                //拼接班级的id和名称字符串
                Iterator<String> iterator = selectedItems.keySet().iterator();
                // Every id is prefixed with a comma, and the leading one is cut off afterwards.
                // For keys "a" and "b", the loop builds ",a,b" and substring(1) gives "a,b". The
                // map is known to be non-empty here, so substring(1) cannot fail.
                String ids = "";
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    ids += "," + id;
                }
                ids = ids.substring(1);
                eduunitIds = ids;
                eduunitNames = CommonUtils2.joinStrings(",", selectedItems.values());
                submitSelection();
            }
        }
    };

    @Override
    public void onCallback(Object... params) {
    }

    /**
     * The fragment is placed in the container with replace and added to the back stack the first
     * time. A fragment that is already added is only shown.
     */
    private void showFragment(Fragment showFragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!showFragment.isAdded()) {
            try {
                getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.club_video_select_view, showFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            } catch (Exception e) {
            }
        } else {
            transaction.show(showFragment);
        }
    }

    private void submitSelection() {

        // The request carries just the camera id and the comma-joined id string. Names are kept
        // locally for the result.
        HashMap<String, Object> pramMap = new HashMap<>();
        pramMap.put("cameraId", cameraId);
        pramMap.put("eduunitIds", eduunitIds);

        retrofit.create(EducationApi.class)
                .getNoticeDetailForLiveClass(pramMap)
                .enqueue(new SetClassCallback());
    }

    private class SetClassCallback extends AppResponseCallback<CCameraLiveClassAndroidData> {

        @Override
        public void handleResponse(Call<CCameraLiveClassAndroidData> call, Response<CCameraLiveClassAndroidData> response) {
            if (response != null && response.body() != null) {
                CCameraLiveClassAndroidData data = response.body();
                loadingDialog.dismiss();
                if (data != null) {
                    // Only return code 10000 counts as success. Any other code shows the failure
                    // toast, and the activity stays open so the user can try again.
                    switch (data.getRtnCode()) {
                        case 10000:
                            //设置成功
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("eduunitIds", eduunitIds);//班级id
                            bundle.putString("eduunitNames", eduunitNames);//班级名称
                            intent.putExtras(bundle);
                            // The caller gets the comma-joined ids and names under "eduunitIds"
                            // and "eduunitNames".
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "设置失败");
                            break;
                    }
                } else {
                    CommonUtils.showShortToast(activity, "设置失败");
                }
            }
        }

        /**
         * On a network or transport error the toast is shown and the dialog is dismissed, so the
         * user can confirm again.
         */
        @Override
        public void handleFailure(Call<CCameraLiveClassAndroidData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "设置失败");
            loadingDialog.dismiss();
        }
    }
}
