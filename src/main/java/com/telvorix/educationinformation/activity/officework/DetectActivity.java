/*
 * Runs a camera screen that captures the teacher's face, uploads it and registers it with the
 * school server for one scene. onCreate makes sure the camera permission is granted, through a
 * confirm dialog and then the system request, before it wires the views, loads the scene and
 * teacher data and starts the detector. A register click only arms uploadState; the next tracked
 * best face is cropped into faceBitmap, and then a token request, a JPEG upload, a handler message
 * and registerFace follow in that order, passing uploadToken, photoKey and faceBitmap between
 * callbacks. fetchRegisterState reads the server's state to set the button and tip text, and it
 * polls every two seconds while that state is "1".
 */
package com.telvorix.educationinformation.activity.officework;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.idl.facesdk.FaceInfo;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.UserWebActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.RegistFaceStateBean;
import com.telvorix.educationinformation.bean.RegistFaceStateData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.util.BrightnessUtils;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DetectActivity extends AppCompatActivity {

    // 页面控件
    private Button registerButton;
    private LinearLayout agreeLayout;
    private CheckBox agreeCheckBox;
    private TextView agreementText;
    private Button deleteButton;
    private TextView tipText;
    private ConfirmDialog permissionDialog;
    private com.baidu.aip.face.FaceDetectManager faceDetector;
    private Context context;
    private com.baidu.aip.face.CameraImageSource faceHelper;
    private PreviewView previewView;
    private TextureView textureView;

    /**
     * Set by stopDetection and onStop, cleared by startDetection and onResume.
     */
    private boolean detectorPaused = false; // 人脸检测控制标志
    private com.baidu.aip.face.DetectRegionProcessor faceTracker = new com.baidu.aip.face.DetectRegionProcessor(); // 跟踪相关对象
    private Paint paint = new Paint();
    private List<Bitmap> bitmaps = new ArrayList<>();
    private int frameCount = 0;
    /**
     * Holds the default of 2 until initScreenSize replaces it with the pixel size of
     * R.dimen.round.
     */
    private int cornerRadius = 2;
    private static final String[] cameraPermissions = {Manifest.permission.CAMERA}; // 相机权限

    // 加载进度条
    private Dialog loadingDialog;

    // 更换图片控件
    private ImageView headImage; // 头像Image
    private ImageView backImage;
    private ImageView changeHeadImage; // 更换Image
    private String registerState; // 来自服务器的 页面形象照的采集状态 1:审核中 ,2:审核通过 ,3:审核失败
    /**
     * Set in onDestroy; the delayed polling runnable checks it so that it stops re-querying once
     * the activity is gone.
     */
    private boolean destroyed;

    private String uploadToken; // 七牛获取的token
    /**
     * Written by the track callback and read twice afterwards: TokenCallback uploads it as JPEG,
     * and FaceHandler sends it as PNG base64 to registerFace.
     */
    private Bitmap faceBitmap; // 返回的bitmap

    // handler
    private FaceHandler faceHandler;

    // 存储的图片名称
    private String photoKey;

    /**
     * Together with screenHeight, set in initScreenSize and used by startDetection as the detect
     * region covering the full screen.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * These are the message codes that the upload completion handler posts to FaceHandler, and the
     * two values must stay distinct.
     */
    private static final int MAKE_SUCCEED = 3;
    private static final int MAKE_FAILED = 4;

    /**
     * 当前的上传状态是什么 0：正在上传 2:可通过采集图片操作上传
     */
    private int uploadState = 2;

    /**
     * One Retrofit instance serves every request; each call builds its API proxy from it with
     * create.
     */
    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit(); // retrofit

    protected MainApplication app; // 全局应用

    /**
     * Used only to post the delayed 2000 ms re-query while the registration is under review.
     */
    private Handler uiHandler = new Handler();

    private int faceStatus = -1; // -1：非正常状态 0：人脸检测正常，可采集
    /**
     * Flipped by the change-head image; setCameraEnabled passes it to the camera control as 1 or
     * 0.
     */
    private boolean cameraOn = true;
    private String sceneId =""; // 场景ID
    protected LoginTeacherData teacherData; // 老师持有数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect);
        context = this;
        faceDetector = new com.baidu.aip.face.FaceDetectManager(this);
        initScreenSize();
        boolean permissionsOK = hasPermissions(cameraPermissions);
        if (permissionsOK) {
            initViews();
            loadScene();
            startDetection();
        } else {
            String notice = "“晨光学堂”想访问相机，采集您的人脸信息用于校门门禁刷脸出入、校领导陪餐刷脸识别。";
            permissionDialog = new ConfirmDialog(context
                    , notice);
            permissionDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {

                @Override
                public void onConfirm() {
                    permissionDialog.dismiss();
                    // Checks again on confirm, because the permission may have changed while the
                    // dialog was open. A request made here is answered in
                    // onRequestPermissionsResult with request code 1.
                    if (!hasPermissions(cameraPermissions)) {
                        ActivityCompat.requestPermissions(DetectActivity.this, cameraPermissions, 1);
                    } else {
                        initViews();
                        loadScene();
                        startDetection();
                    }
                }

                @Override
                public void onCancel() {
                    permissionDialog.dismiss();
                    // Declining the notice closes the screen without ever creating the camera
                    // source.
                    DetectActivity.this.finish();
                }
            });
            permissionDialog.show();
        }
    }

    /**
     * Reads the display metrics in pixels, so on a 1080x1920 display the detect rect becomes
     * 0,0,1080,1920.
     */
    private void initScreenSize() {
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Resources resources = getResources();
        cornerRadius = resources.getDimensionPixelSize(R.dimen.round);
    }

    public void loadScene() {
        // sceneId stays null if the intent has no "sceneId" extra, and it is then sent as null in
        // every request map.
        Intent intent = getIntent();
        sceneId = intent.getStringExtra("sceneId");
        app = (MainApplication) getApplication();
        // fetchRegisterState and registerFace dereference teacherData, so the application must
        // already hold a logged-in teacher here.
        teacherData = app.getLoginTeacher();
        fetchRegisterState();
    }

    /**
     * Must run before startDetection, because it attaches the camera source, the detect and track
     * listeners and the region processor to faceDetector. It also creates loadingDialog, which
     * every network callback dismisses.
     */
    private void initViews() {
        loadingDialog = CommonUtils.createTaskDialog(this, "请稍候...");
        backImage = (ImageView) findViewById(R.id.face_mode_iv_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headImage = (ImageView) findViewById(R.id.myimg);
        changeHeadImage = (ImageView) findViewById(R.id.change_head);
        changeHeadImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Detection is stopped around the toggle and started again afterwards.
                // stopDetection sets detectorPaused and startDetection clears it.
                stopDetection();
                if (cameraOn) {
                    cameraOn = false;
                    setCameraEnabled(faceHelper, cameraOn);
                } else {
                    cameraOn = true;
                    setCameraEnabled(faceHelper, cameraOn);
                }
                startDetection();
            }
        });

        agreeLayout = (LinearLayout) findViewById(R.id.detect_ll_agree);
        agreeCheckBox = (CheckBox) findViewById(R.id.detect_cb_agree);

        agreementText = (TextView) findViewById(R.id.detect_tv_face_agreement);
        agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent3 = new Intent();
                intent3.setClass(context, UserWebActivity.class);
                intent3.putExtra("webType", "facePrivacy");
                intent3.putExtra("title", "人脸信息安全隐私协议");
                startActivity(intent3);
            }
        });

        registerButton = (Button) findViewById(R.id.register_btn);
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A click arms the capture only when three things hold: the agreement is checked,
                // no capture is pending (uploadState 2), and the latest frame had a usable face
                // (faceStatus 0). Otherwise the click does nothing, unless the agreement is
                // unchecked, in which case it shakes the agreement row and shows a toast.
                if (agreeCheckBox.isChecked()) {
                    if (uploadState == 2) {
                        if (faceStatus == 0) {
                            // 正常状态下保存图片
                            uploadState = 0;
                            loadingDialog.show();
                        }
                    }
                } else {
                    // 动画
                    Animation shakeAnimation = AnimationUtils.loadAnimation(
                            context, R.anim.shake);
                    agreeLayout.startAnimation(shakeAnimation);
                    CommonUtils.showCustomToast(context, "请先阅读并同意相关协议!");
                }
            }
        });

        deleteButton = (Button) findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteFace();
            }
        });
        tipText = (TextView) findViewById(R.id.tip_tv);
        faceHandler = new FaceHandler();
        previewView = (PreviewView) findViewById(R.id.preview_view);
        textureView = (TextureView) findViewById(R.id.texture_view);
        textureView.setOpaque(false);
        textureView.setKeepScreenOn(true);
        faceHelper = new com.baidu.aip.face.CameraImageSource(this);
        faceHelper.setPreviewView(previewView);
        faceDetector.setImageSource(faceHelper);
        faceDetector.setOnFaceDetectListener(new com.baidu.aip.face.FaceDetectManager.OnFaceDetectListener() {

            @Override
            public void onDetectFace(int i, FaceInfo[] faceInfos, com.baidu.aip.ImageFrame info) {
                faceStatus = i;
            }
        });
        faceDetector.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(final FaceFilter.TrackedModel bestFaceInfo) {
                // Moves the check onto the main thread, where the click handler changes
                // uploadState and where loadingDialog is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bestFaceInfo != null) {
                            // 只有在执行注册时才获取图片并上传
                            // Only a click-armed state (0) turns a best face into a token request.
                            // The state returns to 2 whether or not a bitmap came back, so one
                            // click yields at most one request.
                            if (uploadState == 0) {
                                faceBitmap = bestFaceInfo.cropFace();
                                if (faceBitmap != null) {
                                    fetchUploadToken();
                                } else {
                                    // With no cropped face there is nothing to upload, so the
                                    // dialog closes and a later click must arm the capture again.
                                    loadingDialog.dismiss();
                                }
                                uploadState = 2;
                            }
                        }
                    }
                });
            }
        });
        faceHelper.getCameraControl().setPermissionCallback(new com.baidu.aip.face.camera.PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // Uses request code 100, but onRequestPermissionsResult ignores the code, so a
                // grant here also runs the full initViews, loadScene and startDetection path.
                ActivityCompat.requestPermissions(DetectActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                return true;
            }
        });
        faceHelper.getCameraControl().setPreviewView(previewView);
        faceDetector.addPreProcessor(faceTracker);

        // Portrait fits the preview to the width and landscape fits it to the height.
        boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (portrait) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Passes the current display rotation so that the preview lines up with the screen.
        faceHelper.getCameraControl().setDisplayOrientation(rotation);
        setCameraEnabled(faceHelper, true);

        ensureBrightness();

        initPaint();
    }

    /**
     * The result starts true and is ANDed with each check. A null or empty array therefore returns
     * true, and one denied entry makes the result false.
     */
    private boolean hasPermissions(String[] permissions) {
        boolean result = true;
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                result &= ContextCompat.checkSelfPermission(this, permission) ==
                        PackageManager.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stays 1 only if every entry is granted. An empty grantResults array counts as not
        // granted.
        int result = grantResults.length > 0 ? 1 : 0;
        for (int pr : grantResults) {
            result &= pr == PackageManager.PERMISSION_GRANTED ? 1 : 0;
        }
        // This is the same start-up sequence as the granted branch in onCreate, so a grant leads
        // to views, scene data and detection in the same order.
        if (result == 1) {
            initViews();
            loadScene();
            startDetection();
        } else {
            Toast.makeText(this, "请在设置页面打开拍照权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void ensureBrightness() {
        // Raises the screen brightness to at least 200 for detection: a reading of 120 is set to
        // 200, while 230 is left as it is.
        int CUR_BRIGHTNESS = BrightnessUtils.getBrightness(this);
        if (CUR_BRIGHTNESS < 200) {
            BrightnessUtils.setBrightness(this, 200);
        }
    }

    private void startDetection() {
        // Sets the region before start, so detection covers the whole screen measured in
        // initScreenSize.
        RectF rect =
                new RectF(0, 0, screenWidth, screenHeight);
        faceTracker.setDetectedRect(rect);
        faceDetector.start();
        detectorPaused = false;
    }

    private void stopDetection() {
        faceDetector.stop();
        detectorPaused = true;
    }

    private void fetchUploadToken() {
        // The request goes out with an empty parameter map, and the token comes back through
        // TokenCallback.
        Map<String, Object> params = new HashMap<>();
        MainApi mainApi = retrofit.create(MainApi.class);
        mainApi.getUploadToken(params).enqueue(new TokenCallback());
    }

    @Override
    protected void onStop() {
        // Stops the detector and records the pause so that onResume knows it should restart.
        super.onStop();
        faceDetector.stop();
        detectorPaused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // detectorPaused starts false, so the first onResume does not start the detector before
        // the permission path has run. After onStop it restarts the detector that was stopped
        // there.
        if (detectorPaused) {
            faceDetector.start();
            detectorPaused = false;
        }
    }


    private void initPaint() {
        paint.setColor(0xFF00FF00);
        paint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Maps the boolean to the 1 or 0 flag that the camera control takes.
     */
    private void setCameraEnabled(com.baidu.aip.face.CameraImageSource helper, boolean enable) {
        if (enable) {
            helper.getCameraControl().setCameraEnabled(1);
        } else {
            helper.getCameraControl().setCameraEnabled(0);
        }

    }

    /**
     * 注册相关
     */
    private class TokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(context, "获取七牛token失败.");
                return;
            }
            StringAppData appData = response.body();
            if (appData != null) {
                int rtnCode = appData.getRtnCode();
                if (rtnCode == 10000) {
                    // The token is taken as the first element of rtnData.
                    uploadToken = appData.getRtnData().get(0);
                    // 七牛上传相关
                    if (faceBitmap != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Compresses the cropped face as JPEG at quality 100 for the storage
                        // upload. The server registration later gets a separate PNG encoding.
                        faceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] bytes = baos.toByteArray();
                        if (bytes != null) {
                            UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                            // The upload passes a null key, and the stored name is read from the
                            // response's "key" field on success. The outcome is posted to
                            // faceHandler, so the follow-up runs on the thread where that handler
                            // was created.
                            uploadManager.put(bytes, null, uploadToken,
                                    new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            Log.e("yond", new Gson().toJson(info));
                                            if (info.isOK()) {
                                                try {
                                                    photoKey = response.getString("key");
                                                    faceHandler.sendEmptyMessage(MAKE_SUCCEED);
                                                } catch (JSONException e) {
                                                    faceHandler.sendEmptyMessage(MAKE_FAILED);
                                                }
                                            } else {
                                                faceHandler.sendEmptyMessage(MAKE_FAILED);
                                            }
                                        }
                                    }, null);
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    CommonUtils.showShortToast(context, "获取七牛token失败.");
                }
            } else {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(context, "获取七牛token失败..");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable throwable) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(context, "获取七牛token失败...");
        }
    }

    // handler
    private class FaceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MAKE_SUCCEED) {
                registerFace(bitmapToBase64(faceBitmap));
            } else if (msg.what == MAKE_FAILED) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(context, "图片上传失败");
            }
        }
    }


    // 保存人脸相关
    public void registerFace(String base64) {
        // Sends the uploaded key, the scene, the PNG base64 image and the teacher's identifiers.
        // The schoolId is sent as a string here but as its raw value in fetchRegisterState.
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("photoPath", photoKey);
        params.put("sceneId", sceneId);
        params.put("bases64", base64);
        params.put("schoolId", teacherData.getSchoolid() + "");
        params.put("userId", teacherData.getTeacherid());
        educationApi.updateFacePhoto(params).enqueue(new RegisterCallback());
    }

    private class RegisterCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            AppData appData = response.body();
            Log.e("yinddsdd", new Gson().toJson(appData));
            if (appData != null) {
                String msg = appData.getResult();
                int rtnCode = appData.getRtnCode();
                switch (rtnCode) {
                    case 10000:
                        registerButton.setClickable(false);
                        registerButton.setText("审核中");
                        tipText.setText("照片审核中，请耐心等候");
                        fetchRegisterState();
                        break;
                    default:
                        if (StringUtil.isEmpty(msg)) {
                            Toast.makeText(context, "提交失败，请重新拍摄", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable throwable) {
            loadingDialog.dismiss();
        }
    }

    public void deleteFace() {
        // Sends the same scene, school and user identifiers as registerFace, but without any
        // photo.
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("schoolId", teacherData.getSchoolid() + "");
        params.put("userId", teacherData.getTeacherid());
        educationApi.deleteFacePhoto(params).enqueue(new DeleteFaceCallback());
    }

    private class DeleteFaceCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            AppData appData = response.body();
            Log.e("yoiindds", new Gson().toJson(appData));
            if (appData != null) {
                String msg = appData.getResult();
                int rtnCode = appData.getRtnCode();
                switch (rtnCode) {
                    case 10000:
                        registerButton.setText("注册");
                        registerButton.setClickable(true);
                        tipText.setText("未注册:请确保能采集到完整的面部信息后点击注册");
                        headImage.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        break;
                    default:
                        if (StringUtil.isEmpty(msg)) {
                            Toast.makeText(context, "人脸删除失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable throwable) {
            loadingDialog.dismiss();
        }
    }

    // 获取注册状态
    public void fetchRegisterState() {
        // Asks the server for this teacher's face state in the scene. RegisterStateCallback turns
        // the answer into button and tip text, and calls back into this method while the review is
        // pending.
        MainApi mainApi = retrofit.create(MainApi.class);
        Map<String, Object> params = new HashMap<>();
        params.put("sceneId", sceneId);
        params.put("schoolId", teacherData.getSchoolid());
        params.put("userId", teacherData.getTeacherid());
        mainApi.selectFaceByUserId(params).enqueue(new RegisterStateCallback());
    }

    private class RegisterStateCallback extends AppResponseCallback<RegistFaceStateData> {

        @Override
        public void handleResponse(Call<RegistFaceStateData> call, Response<RegistFaceStateData> response) {
            loadingDialog.dismiss();
            if (response == null || response.body() == null) {
                return;
            }
            RegistFaceStateData data = response.body();
            if (data != null) {
                int rtn = data.getRtnCode();
                switch (rtn) {
                    case 1001:
                        registerButton.setClickable(false);
                        CommonUtils.createMoreDialog(context, "",
                                "您所在的园所未配置人脸识别设备，暂不支持人脸采样", null, false, true
                                , false, "知道了", "");
                        break;
                    case 10000:
                        List<RegistFaceStateBean> registFaceStateBean = data.getRtnData();
                        if (registFaceStateBean != null) {
                            if (registFaceStateBean.size() > 0) {
                                RegistFaceStateBean bean = registFaceStateBean.get(0);
                                if (bean != null) {
                                    registerState = bean.getIsRegister(); //注册状态
                                    if ("2".equals(registerState)) {
                                        headImage.setVisibility(View.VISIBLE);
                                        deleteButton.setVisibility(View.VISIBLE);
                                        String picPath = bean.getPhotoPath();
                                        GlideImageLoader.loadCenterCropImage(getApplicationContext(), headImage, picPath,
                                                R.drawable.user_head_img_default, R.drawable.user_head_img_default);
                                        registerButton.setText("重新注册");
                                        registerButton.setClickable(true);
                                        tipText.setText("已注册:点击重新注册按钮可更换采样照片");
                                    } else {
                                        if ("1".equals(registerState)) {
                                            registerButton.setClickable(false);
                                            registerButton.setText("审核中");
                                            // Re-queries after 2000 ms each time the state is "1",
                                            // so a review that takes 10 seconds costs about five
                                            // extra requests before "2" or "3" ends the loop.
                                            uiHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!destroyed) {
                                                        fetchRegisterState();
                                                    }
                                                }
                                            }, 2000);
                                            tipText.setText("照片审核中，请耐心等候");
                                        }
                                        if ("3".equals(registerState)) {
                                            registerButton.setText("注册");
                                            registerButton.setClickable(true);
                                            tipText.setText("审核失败:请确保能采集到完整的面部信息后重新注册");
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<RegistFaceStateData> call, Throwable throwable) {
            loadingDialog.dismiss();
        }
    }

    public String bitmapToBase64(Bitmap bitmap) {
        // PNG keeps the image lossless, and NO_WRAP gives one base64 string with no line breaks.
        // The bitmap must be non-null.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
