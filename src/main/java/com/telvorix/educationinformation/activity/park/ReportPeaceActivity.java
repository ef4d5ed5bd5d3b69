/*
 * Shows and edits a school's report-peace settings: the device mode and two push states, notice
 * and image. initData starts a SchoolApi fetch whose FetchInfoCallback hands the result to
 * bindData, and it subscribes to two RxBus topics that update the push states. bindData replaces
 * the shared reportData and sets the labels. A mode chosen from a popup is held in safetyModeType
 * and posted by submitSafetyMode. SetModeCallback writes that mode into reportData and the labels
 * only when the reply code is 10000. The two RxBus subscriptions are released in onDestroy.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.ReportPeaceData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class ReportPeaceActivity extends BaseBussActivity implements View.OnClickListener {

    private LinearLayout modeLayout;
    private RelativeLayout noticeLayout;
    private RelativeLayout imageLayout;

    private TextView modeSwitchText;
    private TextView modeDescText;
    private TextView noticeStatusText;
    private TextView imageStatusText;

    /**
     * Current settings shown on screen. bindData replaces the whole object, while the RxBus
     * consumers and SetModeCallback change single fields on whichever instance is current.
     */
    private ReportPeaceData reportData;
    /**
     * Pending mode for the update request: 1 for safe mode, 2 for free mode. It is kept in a field
     * because SetModeCallback copies it into reportData once the server accepts it.
     */
    private int safetyModeType;
    /**
     * Both observables are kept so onDestroy can unregister exactly the instances registered under
     * each tag.
     */
    private Observable<Integer> noticeEvents;
    private Observable<Integer> imageEvents;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        // Automatic toast setup is turned off, so findViews calls initToastViews itself before
        // looking up the other views.
        setAutoInitToast(false);
        setContentView(R.layout.sub_report_peace_info);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        modeLayout = findViewById(R.id.report_peace_mode_layout);
        noticeLayout = findViewById(R.id.report_peace_notice_layout);
        imageLayout = findViewById(R.id.report_peace_image_layout);

        modeSwitchText = findViewById(R.id.report_peace_mode_switch_text);
        modeDescText = findViewById(R.id.report_peace_mode_text);
        noticeStatusText = findViewById(R.id.report_peace_notice_text);
        imageStatusText = findViewById(R.id.report_peace_image_text);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("报平安管理");
        // An empty placeholder, so a click or an RxBus event that arrives before the fetch returns
        // still has an object to read and write.
        reportData = new ReportPeaceData();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // Reads the first role only, so the teacher is expected to have at least one role, or
        // get(0) throws.
        paramsMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "safedevice_first_enter", paramsMap);

        // The loading indicator stays up until FetchInfoCallback hides it, whether the call
        // succeeds or fails.
        showLoading();
        loadSafetyInfo();

        // Other screens post to this topic. A value of 1 means push is on; any other value, for
        // example 0, sets the state to 0 and shows the grey "off" label.
        noticeEvents = RxBus.get().register("REPORT_NOTICE_REFRESH", Integer.class);
        noticeEvents.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Integer integer = (Integer) o;
                if (integer == 1) {
                    reportData.setAnnouncementState(1);
                    noticeStatusText.setText("推送开启");
                    noticeStatusText.setTextColor(getResources().getColor(R.color.green_1));
                } else {
                    reportData.setAnnouncementState(0);
                    noticeStatusText.setText("推送关闭");
                    noticeStatusText.setTextColor(getResources().getColor(R.color.small_black));
                }
            }
        });

        // Same handling as the notice topic, applied to the image push state and its label.
        imageEvents = RxBus.get().register("REPORT_IMAGE_REFRESH", Integer.class);
        imageEvents.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Integer integer = (Integer) o;
                if (integer == 1) {
                    reportData.setImgState(1);
                    imageStatusText.setText("推送开启");
                    imageStatusText.setTextColor(getResources().getColor(R.color.green_1));
                } else {
                    reportData.setImgState(0);
                    imageStatusText.setText("推送关闭");
                    imageStatusText.setTextColor(getResources().getColor(R.color.small_black));
                }
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        modeLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        imageLayout.setOnClickListener(this);
    }

    /**
     * Only the school id is sent; the reply carries the mode and both push states together.
     */
    private void loadSafetyInfo() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("schoolId", teacherData.getSchoolid());
        retrofit.create(SchoolApi.class).getSafetyState(paramsMap).enqueue(new FetchInfoCallback());
    }

    /**
     * Mode state 1 shows safe mode; any other value shows free mode. So the 2 stored after a
     * switch to free mode is also shown as free mode.
     */
    private void bindData(final ReportPeaceData reportData) {
        this.reportData = reportData;
        if (reportData.getModeState() == 1) {
            modeSwitchText.setText("安全模式");
            modeDescText.setText("安全模式下将启用报平安设备人脸识别功能，由系统自动验证当前接送人是否为已注册过的接送人；部分老设备机型不支持安全模式，设备将自动切换为自由模式。\n\n切换模式后，请重启设备。");
        } else {
            modeSwitchText.setText("自由模式");
            modeDescText.setText("自由模式下将关闭报平安设备人脸识别功能，需要人工核对当前接送人是否为已注册过的接送人。\n\n切换模式后，请重启设备。");
        }
        if (reportData.getAnnouncementState() == 1) {
            noticeStatusText.setText("推送开启");
            noticeStatusText.setTextColor(getResources().getColor(R.color.green_1));
        } else {
            noticeStatusText.setText("推送关闭");
            noticeStatusText.setTextColor(getResources().getColor(R.color.small_black));
        }
        if (reportData.getImgState() == 1) {
            imageStatusText.setText("推送开启");
            imageStatusText.setTextColor(getResources().getColor(R.color.green_1));
        } else {
            imageStatusText.setText("推送关闭");
            imageStatusText.setTextColor(getResources().getColor(R.color.small_black));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_peace_mode_layout:
                //切换模式
                ArrayList<String> list = new ArrayList<String>();
                list.add("安全模式");
                list.add("自由模式");
                StringPopup popup = new StringPopup(activity, list);
                popup.showAtLocation(modeSwitchText, Gravity.BOTTOM, 0, 0);
                popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                    @Override
                    public void onSelected(ArrayList<String> al, int selectIndex) {
                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
                        paramsMap.put("mode", "" + al.get(selectIndex));
                        MobclickAgent.onEvent(activity, "safedevice_first_devicemode_continue", paramsMap);

                        // A request is sent only when the choice differs from the current mode.
                        // For example, with modeState 1, picking safe mode does nothing and no
                        // loading indicator appears.
                        if (al.get(selectIndex).endsWith("安全模式")) {
                            if (reportData.getModeState() != 1) {
                                safetyModeType = 1;
                                showLoading();
                                submitSafetyMode();
                            }
                        } else if (al.get(selectIndex).endsWith("自由模式")) {
                            if (reportData.getModeState() == 1) {
                                // Free mode is sent as 2, and the display code reads it as "not
                                // 1".
                                safetyModeType = 2;
                                showLoading();
                                submitSafetyMode();
                            }
                        }
                    }
                });
                break;
            case R.id.report_peace_notice_layout:
                //通知配置
                startActivity(new Intent(activity, ReportNoticeActivity.class));
                break;
            case R.id.report_peace_image_layout:
                //图片配置
                startActivity(new Intent(activity, ReportImageActivity.class));
                break;
        }
    }

    /**
     * Uses the safetyModeType field, so callers must set it before calling. The teacher id is sent
     * along as the operator.
     */
    private void submitSafetyMode() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("schoolId", teacherData.getSchoolid());
        paramsMap.put("safetyModeType", safetyModeType);
        paramsMap.put("opratorId", teacherData.getTeacherid());

        retrofit.create(SchoolApi.class).updateSafetyMode(paramsMap).enqueue(new SetModeCallback());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters with the same tags used in initData, which stops the consumers from touching
        // views after the screen is gone.
        RxBus.get().unregister("REPORT_NOTICE_REFRESH", noticeEvents);
        RxBus.get().unregister("REPORT_IMAGE_REFRESH", imageEvents);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is built the same way in onPause, so the start and end analytics events
        // share one name.
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("ZNYJ", "BPAGL", application.getRoleModules()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("ZNYJ", "BPAGL", application.getRoleModules()));
        MobclickAgent.onPause(this);
    }

    private class FetchInfoCallback extends AppResponseCallback<ReportPeaceData> {
        @Override
        public void handleResponse(Call<ReportPeaceData> call, Response<ReportPeaceData> response) {
            // The loading indicator is hidden first, so it goes away on every outcome, including
            // an empty reply.
            hideLoading();
            // A null response or body only hides the loading indicator; no toast is shown and the
            // placeholder data stays.
            if (null != response && null != response.body()) {
                ReportPeaceData peaceData = response.body();
                // Both 10000 and 10002 count as success for this fetch. The mode update in
                // SetModeCallback accepts only 10000.
                if (null != peaceData && (peaceData.getRtnCode() == 10000 || peaceData.getRtnCode() == 10002)) {
                    bindData(peaceData);
                } else {
                    CommonUtils.showShortToast(activity, "请求失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<ReportPeaceData> call, Throwable t) {
            hideLoading();
            CommonUtils.showShortToast(activity, "接口响应失败");
        }
    }

    private class SetModeCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // The loading indicator shown before submitSafetyMode is cleared here, before the
            // reply is checked.
            hideLoading();
            if (null != response && null != response.body()) {
                AppData data = response.body();
                if (null != data && data.getRtnCode() == 10000) {
                    // The new mode is written only after the server accepts it. On failure
                    // reportData keeps the old mode, so choosing the same option again sends the
                    // request again.
                    reportData.setModeState(safetyModeType);
                    if (reportData.getModeState() == 1) {
                        modeSwitchText.setText("安全模式");
                        modeDescText.setText("安全模式下将启用报平安设备人脸识别功能，由系统自动验证当前接送人是否为已注册过的接送人；部分老设备机型不支持安全模式，设备将自动切换为自由模式。\n\n切换模式后，请重启设备。");
                    } else {
                        modeSwitchText.setText("自由模式");
                        modeDescText.setText("自由模式下将关闭报平安设备人脸识别功能，需要人工核对当前接送人是否为已注册过的接送人。\n\n切换模式后，请重启设备。");
                    }
                    // The labels are updated directly here rather than through bindData, so the
                    // push-state labels are left as they are.
                    CommonUtils.showShortToast(activity, "设置模式成功");
                } else {
                    CommonUtils.showShortToast(activity, "设置模式失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A network failure leaves reportData and the labels on the previous mode.
            hideLoading();
            CommonUtils.showShortToast(activity, "接口响应失败");
        }
    }

}
