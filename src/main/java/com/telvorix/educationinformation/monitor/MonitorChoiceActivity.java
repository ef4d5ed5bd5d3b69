/*
 * Lets the user pick a school area and then a camera in it, and plays that camera's live stream in
 * a CPlayView through NetDEVSDK. initData starts the SDK and asks the server for areas, and
 * ChildAreaCallback stores them. The region wheel sets areaId, and the camera button fetches that
 * area's cameras, which CameraListCallback shows in a popup. Picking a camera starts a worker
 * thread that runs connectCamera and then startPreview, and results come back to the main thread
 * through handler as message 1 for failure or 2 for success. Logins are shared across instances
 * through static SDK fields and playHandle, and nvrName and serialNum let a repeat choice skip
 * logins already done.
 */
package com.telvorix.educationinformation.monitor;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sdk.AlarmCallBack_PF;
import com.sdk.NETDEV_CLOUD_DEV_INFO_S;
import com.sdk.NETDEV_CLOUD_DEV_LOGIN_S;
import com.sdk.NETDEV_DEVICE_INFO_S;
import com.sdk.NETDEV_PREVIEWINFO_S;
import com.sdk.NetDEVSDK;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.CameraByAreaBean;
import com.telvorix.educationinformation.bean.CameraByAreaData;
import com.telvorix.educationinformation.bean.ChildAreaBySchool;
import com.telvorix.educationinformation.bean.ChildAreaBySchoolBean;
import com.telvorix.educationinformation.bean.ChildAreaData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.sitewheelview.SiteWheelView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 监控界面：选择监控区域和摄像头，登录云端和设备后开始预览
 */
public class MonitorChoiceActivity extends BaseBussActivity implements
        View.OnClickListener {

    /**
     * 预览句柄，由NETDEV_RealPlay返回<br/>
     * 当满足playHandle != 0时，需要先调用NETDEV_StopRealPlay(playHandle)释放资源
     */
    public static int playHandle = 0;
    /**
     * Null until ChildAreaCallback gets a success code with data, so the region button shows the
     * "area empty" toast until then.
     */
    private List<ChildAreaBySchool> schoolAreas;
    private TextView regionChoiceView;
    /**
     * Id of the chosen child area, or of the school-level area when it has no children. Empty
     * blocks loadCameras.
     */
    private String areaId = "";
    private TextView monitorChoiceView;
    /**
     * Same order as the names shown in the camera popup, so the popup's selected index is used
     * directly as an index here.
     */
    private List<CameraByAreaBean> cameras;
    private Dialog loadingDialog;
    private NetDEVSDK netDevSdk;
    private Dialog cameraInitDialog;
    /**
     * Set on the main thread and read by connectCamera on the worker thread. Cleared whenever a
     * new area is picked.
     */
    private CameraByAreaBean selectedCamera;
    /*
     * 摄像头的通道号
	 */
    private int channelId = 1;
    private CPlayView playView;
    /*
     * 上次登录的nvr名称
	 */
    private String nvrName = "";
    /*
     * 上次登录的serialNum名称
	 */
    private String serialNum = "";

    /**
     * Last wheel positions, passed back into SiteWheelView so the picker reopens on the previous
     * choice.
     */
    private int schoolIndex = 0;
    private int childAreaIndex = 0;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Both codes
     * clear isInitializing and hide the init dialog: 1 also shows the tip and a failure toast, and
     * 2 hides the tip because video is playing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isInitializing = false;
                    cameraInitDialog.hide();
                    tipView.setVisibility(View.VISIBLE);
                    CommonUtils.showShortToast(activity, "初始化摄像头失败");
                    break;
                case 2:
                    isInitializing = false;
                    tipView.setVisibility(View.GONE);
                    cameraInitDialog.hide();
                    break;
            }
        }
    };

    /**
     * Set true on the worker thread and cleared only by a handler message. While true, both
     * buttons only show a toast.
     */
    private boolean isInitializing;

    /**
     * Read and written only inside synchronized (this), so onDestroy and a late startPreview agree
     * on whether a new play handle may be kept.
     */
    private boolean isScreenDestroyed;

    private TextView tipView;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_monitor_choice);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        regionChoiceView = (TextView) findViewById(R.id.tv_region_choice);
        monitorChoiceView = (TextView) findViewById(R.id.tv_monitor_choice);
        playView = (CPlayView) findViewById(R.id.monitor_play_view);
        tipView = (TextView) findViewById(R.id.tip_tv);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        regionChoiceView.setOnClickListener(this);
        monitorChoiceView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("校园监控");
        // This dialog is dismissed by ChildAreaCallback on both response and failure.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.show();
        netDevSdk = new NetDEVSDK();
        // Runs before any request, so the SDK is initialised before connectCamera can be reached.
        netDevSdk.NETDEV_Init();
        // 加载区域列表
        loadSchoolAreas();

    }

    /**
     * Sends the teacher's school id as a string; the result arrives later in ChildAreaCallback.
     */
    public void loadSchoolAreas() {
        Map map = new HashMap();
        map.put("schoolid", "" + teacherData.getSchoolid());
        Call<ChildAreaData> gradeCall = retrofit.create(EducationApi.class)
                .getAreasBySchool(map);
        gradeCall.enqueue(new ChildAreaCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_region_choice:
                /**
                 * 区域选择
                 */
                if (isInitializing) {
                    CommonUtils.showShortToast(activity, "正在初始化摄像头");
                } else {
                    if (CommonUtils.isNotEmpty(schoolAreas)) {
                        this.showAreaPicker();
                    } else {
                        CommonUtils.showShortToast(activity, "监控区域为空");
                    }
                }

                break;

            case R.id.tv_monitor_choice:
                /**
                 * 摄像头位置选择
                 */
                if (isInitializing) {
                    CommonUtils.showShortToast(activity, "正在初始化摄像头");
                } else {
                    // Each click sends a new request instead of reusing the cameras list, so the
                    // popup reflects the area chosen last.
                    if (!StringUtil.isEmpty(areaId)) {
                        loadCameras();
                    } else {
                        CommonUtils.showShortToast(activity, "请先选择监控区域");
                    }
                }
                break;
        }
    }

    /**
     * Shows a two-level wheel of schools and child areas starting at the remembered indexes.
     * Choosing an entry updates the label, areaId and the indexes, and stops playback.
     */
    private void showAreaPicker() {
        SiteWheelView mSiteSelectView = new SiteWheelView(activity,
                schoolAreas, schoolIndex, childAreaIndex);
        mSiteSelectView.showAtLocation(regionChoiceView, Gravity.BOTTOM, 0, 0);
        mSiteSelectView
                .setOnWheelClickListener(new SiteWheelView.OnWheelClickListener() {

                    @Override
                    public void onClick(int int_school, int int_child) {
                        // A new area makes the old camera choice invalid, so the selection and
                        // label are reset before anything else.
                        selectedCamera = null;
                        monitorChoiceView.setText("摄像头位置");
                        tipView.setVisibility(View.VISIBLE);
                        try {
                            // An out-of-range school index leaves the indexes and areaId
                            // unchanged. Any exception in the lookup is only logged, with the
                            // camera label already reset.
                            if (int_school < schoolAreas.size()) {
                                schoolIndex = int_school;
                                childAreaIndex = int_child;
                                String strArea = "";
                                ChildAreaBySchool curSchool = schoolAreas
                                        .get(schoolIndex);
                                if (curSchool != null) {
                                    strArea = curSchool.getAreaname();
                                    areaId = curSchool.getId() + "";
                                    List<ChildAreaBySchoolBean> childAreas = curSchool.getChilds();
                                    if (CommonUtils.isNotEmpty(childAreas)) {
                                        ChildAreaBySchoolBean childArea = childAreas.get(childAreaIndex);
                                        if (childArea != null) {
                                            strArea += "-" + childArea.getAreaname();
                                            // The child id replaces the school id. For example,
                                            // school "A" with id 3 and child "B" with id 7 gives
                                            // the label "A-B" and areaId "7".
                                            areaId = childArea.getId() + "";
                                        }
                                    }
                                }
                                // 监控区域选择
                                regionChoiceView.setText(strArea);
                                // 停止播放当前视频
                                stopPreview();
                            }
                        } catch (Exception e) {
                            Log.e("camre", "mChangeSitePopwindow");
                        }
                    }
                });
    }

    public void loadCameras() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("areaid", areaId);
        Log.i("lumo", "areaid:" + areaId);
        Call<CameraByAreaData> gradeCall = retrofit.create(EducationApi.class)
                .getCamerasByArea(map);
        gradeCall.enqueue(new CameraListCallback());
    }

    /**
     * Records an analytics event tagged with the teacher's first role name, then lists each
     * camera's remark. An empty or null list shows nothing and no toast.
     */
    private void showCameraPicker() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("role", teacherData.getRoles().get(0).getRolename() + "");

        MobclickAgent.onEvent(activity,
                "monitor_first_selectcamera_continue", map);
        if (CommonUtils.isNotEmpty(cameras)) {
            ArrayList<String> names = new ArrayList<String>();
            CameraByAreaBean camera = null;
            for (int i = 0; i < cameras.size(); i++) {
                camera = cameras.get(i);
                names.add(camera.getRemark());
            }
            StringPopup mStringPopup = new StringPopup(activity, names
            );
            mStringPopup.showAtLocation(regionChoiceView, Gravity.BOTTOM, 0, 0);
            mStringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> items,
                                               int selected) {
                            // Picking a camera stops the current preview, updates the label and
                            // starts the connection.
                            selectedCamera = cameras.get(selected);
                            if (selectedCamera != null) {
                                stopPreview();
                                monitorChoiceView.setText(selectedCamera
                                        .getRemark());

                                // 可以开始接下来的步骤了
                                if (selectedCamera != null) {
                                    // 显示对话框并初始化摄像头
                                    if (cameraInitDialog != null) {
                                        cameraInitDialog.dismiss();
                                    }
                                    cameraInitDialog = CommonUtils
                                            .createTaskDialog(activity, "正在初始化摄像头...");
                                    cameraInitDialog.show();
                                    // The SDK login and play calls block, so they run off the main
                                    // thread, and results return only through handler messages.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            isInitializing = true;
                                            connectCamera();
                                        }
                                    }).start();
                                } else {
                                    CommonUtils.showShortToast(activity,
                                            "请先选择摄像头位置");
                                }
                            }
                        }

                    }

            );
        }
    }

    /**
     * Works in three stages: cloud login, device login and preview. A stage is skipped when the
     * cached name or serial already matches the selected camera. A failed stage posts message 1
     * and returns, leaving the caches as they were, so the next attempt retries it.
     */
    private void connectCamera() {
        int dwResult = 0;
        // nvrName starts empty in each new activity, so the first connection in every instance
        // logs into the cloud again even though glpcloudID is static.
        if (StringUtil.isEmpty(nvrName)
                || !nvrName.equals(selectedCamera.getNvrname())) {
            // 登录云端
            NetDEVSDK.glpcloudID = NetDEVSDK.NETDEV_LoginCloud(
                    "http://ezcloud.uniview.com", selectedCamera.getNvrname(),
                    selectedCamera.getNvrpassword());
            LogUtils.logError("qp = " + NetDEVSDK.glpcloudID);
            // A zero id means the cloud login failed. nvrName is not updated, so the next
            // selection tries again.
            if (NetDEVSDK.glpcloudID == 0) {
                LogUtils.logError("NetDEVSDK.glpcloudID  = "
                        + NetDEVSDK.glpcloudID);
                handler.sendEmptyMessage(1);
                return;
            }
            nvrName = selectedCamera.getNvrname();
        }
        // 登录设备
        if (NetDEVSDK.lpUserID == 0
                || StringUtil.isEmpty(serialNum)
                || !serialNum
                .equals(selectedCamera.getSerialnum())) {
            // 登录设备
            if (NetDEVSDK.lpUserID != 0) {
                // 注销之前先注销掉之前登录的摄像头
                NetDEVSDK.NETDEV_Logout(NetDEVSDK.lpUserID);
            }

            // 查找设备名称
            int lpHandle = NetDEVSDK
                    .NETDEV_FindCloudDevList(NetDEVSDK.glpcloudID);
            // A zero handle means the device list could not be opened.
            if (lpHandle == 0) {
                Log.i("lumo", "dwFileHandle  = " + lpHandle);
                handler.sendEmptyMessage(1);
                return;
            }
            // 清除上一次查找到的设备名称，避免登录到之前的设备
            NetDEVSDK.strDevName = null;
            NETDEV_CLOUD_DEV_INFO_S strTmpDevInfo = new NETDEV_CLOUD_DEV_INFO_S();
            int iCount = 1000;// 最多查找的设备数
            // Stops at the first entry whose serial matches, when the next-entry call returns 0,
            // or after 1000 entries.
            for (int i = 0; i < iCount; ++i) {
                dwResult = NetDEVSDK.NETDEV_FindNextCloudDevInfo(lpHandle,
                        strTmpDevInfo);
                if (dwResult == 0) {
                    break;
                } else if (strTmpDevInfo.szDevSerialNum.equals(selectedCamera
                        .getSerialnum())) {
                    NetDEVSDK.strDevName = strTmpDevInfo.szDevUserName;
                    break;
                }
            }
            // No matching serial was found, so there is no device name to log in with.
            if (NetDEVSDK.strDevName == null
                    || NetDEVSDK.strDevName.length() == 0) {
                Log.i("lumo", "NetDEVSDK.strDevName ");
                handler.sendEmptyMessage(1);
                return;
            }

            // 设备登录
            NETDEV_CLOUD_DEV_LOGIN_S pstCloudDevLogin = new NETDEV_CLOUD_DEV_LOGIN_S();
            NETDEV_DEVICE_INFO_S pstDevInfo = new NETDEV_DEVICE_INFO_S();

            pstCloudDevLogin.szDeviceName = NetDEVSDK.strDevName;

            pstCloudDevLogin.szDevicePassword = "";

            pstCloudDevLogin.dwT2UTimeout = 10;
            // A zero result is caught by the check below and posts message 1.
            NetDEVSDK.lpUserID = NetDEVSDK.NETDEV_LoginByDynamic(
                    NetDEVSDK.glpcloudID, pstCloudDevLogin, pstDevInfo);
            // Recorded even if the login returned 0. In that case the zero lpUserID still forces a
            // new login next time.
            serialNum = selectedCamera.getSerialnum();
        }
        if (NetDEVSDK.lpUserID != 0) {
            // The camera's channel is stored for startPreview to put into the preview request.
            channelId = selectedCamera.getDevchannelid();
            AlarmCallBack_PF af = new AlarmCallBack_PF();
            // Registers an alarm callback on the new device session before playback starts.
            netDevSdk.NETDEV_Android_SetAlarmCallBack(
                    NetDEVSDK.lpUserID, af, 0);
            // 开启预览

            startPreview();
            Log.i("lumo", "摄像头初始化成功");
        } else {
            Log.i("lumo", "初始化摄像头失败 NetDEVSDK.lpUserID");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Stops any existing stream, then asks the SDK for a live stream on channelId with link mode 1
     * and stream index 1. The new handle is kept only if the screen still exists. Success or
     * failure is reported to handler.
     */
    private void startPreview() {
        if (playHandle != 0) {
            NetDEVSDK.NETDEV_StopRealPlay(playHandle);
            playHandle = 0;
        }
        NETDEV_PREVIEWINFO_S previewInfo = new NETDEV_PREVIEWINFO_S();
        previewInfo.dwChannelID = channelId;
        previewInfo.dwLinkMode = 1;
        previewInfo.dwStreamIndex = 1;

        if (playHandle != 0) {
            NetDEVSDK.NETDEV_StopRealPlay(playHandle);
        }
        playView.isPlaying = true;
        int handle = NetDEVSDK.NETDEV_RealPlay(NetDEVSDK.lpUserID,
                previewInfo);
        // Shared lock with onDestroy. If the activity was destroyed while NETDEV_RealPlay ran, the
        // new stream is stopped at once and no message is posted, so no view of a dead screen is
        // touched.
        synchronized (this) {
            if (isScreenDestroyed) {
                if (handle != 0) {
                    NetDEVSDK.NETDEV_StopRealPlay(handle);
                }
                return;
            }
            playHandle = handle;
        }
        // A zero handle means the stream did not start.
        if (playHandle == 0) {
            handler.sendEmptyMessage(1);
        } else {
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * Sets the destroyed flag under the lock first so an in-flight startPreview will drop its
     * handle. Then it stops playback, closes the dialog, and logs out the device. lpUserID is
     * reset to 0 so the next instance logs in again; glpcloudID is left as is.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 结束播放并登出
        synchronized (this) {
            isScreenDestroyed = true;
        }
        stopPreview();
        if (cameraInitDialog != null) {
            cameraInitDialog.dismiss();
        }
        if (NetDEVSDK.lpUserID != 0) {
            NetDEVSDK.NETDEV_Logout(NetDEVSDK.lpUserID);
            NetDEVSDK.lpUserID = 0;
        }
    }

    /**
     * Called on area change, before switching cameras, and on destroy. It runs even when
     * playHandle is already 0 and always leaves it at 0.
     */
    public void stopPreview() {
        playView.isPlaying = false;
        NetDEVSDK.NETDEV_StopRealPlay(playHandle);
        playHandle = 0;
    }

    /**
     * Only code 10000 with non-null data replaces schoolAreas. Other codes or a null body change
     * nothing silently, and the loading dialog is dismissed in every case.
     */
    private class ChildAreaCallback extends AppResponseCallback<ChildAreaData> {

        @Override
        public void handleResponse(Call<ChildAreaData> call,
                                   Response<ChildAreaData> response) {
            loadingDialog.dismiss();
            if (response != null) {
                ChildAreaData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // 加载成功
                            if (data.getRtnData() != null) {
                                schoolAreas = data.getRtnData();
                            }

                            break;

                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<ChildAreaData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * Code 10000 with data stores the list and opens the picker. Null data or any other code shows
     * a "no cameras" toast, and a null body shows nothing.
     */
    private class CameraListCallback extends
            AppResponseCallback<CameraByAreaData> {

        @Override
        public void handleResponse(Call<CameraByAreaData> call,
                                   Response<CameraByAreaData> response) {
            if (response != null) {
                CameraByAreaData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // 加载成功
                            if (data.getRtnData() != null) {
                                cameras = data.getRtnData();
                                showCameraPicker();
                            } else {
                                CommonUtils.showShortToast(activity,
                                        "该区域下无摄像头");
                            }

                            break;

                        default:
                            CommonUtils.showShortToast(activity,
                                    "该区域下无摄像头");
                            break;
                    }
                }
            }

        }

        @Override
        public void handleFailure(Call<CameraByAreaData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * Starts analytics page timing, under a page name taken from the role modules, paired with the
     * page end in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("ZNYJ", "QZSC", application.getRoleModules()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("ZNYJ", "QZSC", application.getRoleModules()));
        MobclickAgent.onPause(this);
    }
}
