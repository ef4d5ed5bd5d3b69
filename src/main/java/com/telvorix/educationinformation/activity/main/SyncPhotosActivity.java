/*
 * Finds recent photos in the device image store that show children, lets the user prune them, and
 * submits them for upload in groups by day. loadLocalPhotos collects images whose file time is not
 * before DateUtils2.getMillisAfterMonths(-6), drops paths already recorded as uploaded, and sorts
 * the rest newest first into pendingPhotos. requestAccessToken then starts a chain driven by
 * checkIndex, in which processNextPhoto sends one downscaled Base64 JPEG at a time to searchFace
 * and each response calls it again. Photos with at least one face aged 3 to 12 are appended to day
 * groups in photoGroups, which LocalPhotoAdapter displays. After the chain ends, the title bar
 * offers submit: an edit mode deletes selected photos, AddSystemPhotoActivity can add more, and
 * submit hands one upload parameter per group to a background PhotoUploadTask.
 */
package com.telvorix.educationinformation.activity.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.LocalPhotoAdapter;
import com.telvorix.educationinformation.bean.AccessTokenBean;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.LocalPhotoBean;
import com.telvorix.educationinformation.bean.LocalPhotoData;
import com.telvorix.educationinformation.bean.SearchFaceRequest;
import com.telvorix.educationinformation.bean.photoface.FaceListBean;
import com.telvorix.educationinformation.bean.photoface.FaceSearchBean;
import com.telvorix.educationinformation.bean.photoface.LocationBean;
import com.telvorix.educationinformation.bean.photoface.ResultBean;
import com.telvorix.educationinformation.bean.uploadphoto.SamplingPhotoInfoBean;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadDynamicPhotoParameter;
import com.telvorix.educationinformation.bean.uploadphoto.UpLoadPhotoBean;
import com.telvorix.educationinformation.common.FaceConfig;
import com.telvorix.educationinformation.common.GsonRequest;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.receiver.NetStateChangeReceiver;
import com.telvorix.educationinformation.receiver.NetworkChangeListener;
import com.telvorix.educationinformation.receiver.NetworkType;
import com.telvorix.educationinformation.upload.PhotoUploadTask;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.dialog.ProgressDialogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Receives per-photo and select-all taps from LocalPhotoAdapter through PhotoListener, and
 * connectivity changes from NetStateChangeReceiver through NetworkChangeListener; the listener is
 * attached only between onResume and onPause.
 */
public class SyncPhotosActivity extends BaseBussActivity
        implements LocalPhotoAdapter.PhotoListener, NetworkChangeListener {

    /**
     * One Volley queue, created in initData, carries both the token request and every detection
     * request; onDestroy stops it.
     */
    private RequestQueue requestQueue;
    private TextView titleLeftButton;
    private TextView pageTitleText;
    private TextView titleRightButton;
    private ListView photoListView;
    /**
     * Day groups shown in the list. loadLocalPhotos replaces the list, searchFace and
     * onActivityResult append to it, deletion in edit mode prunes it, and submit reads it in its
     * current order.
     */
    private List<LocalPhotoData> photoGroups;
    /**
     * Group that searchFace is currently filling; a new one is opened whenever a kept photo's day
     * differs from lastPhotoTime.
     */
    private LocalPhotoData currentGroup;
    private LinearLayout progressLayout;
    private TextView progressText;
    private LinearLayout dealLayout;
    private TextView deletePhotoButton;
    private TextView addPhotoButton;
    private LocalPhotoAdapter photoAdapter;
    /**
     * Built fresh on each submit, with one entry per group that still holds photos.
     */
    private List<UpLoadDynamicPhotoParameter> uploadParams;
    /**
     * Face boxes for the photo just answered. A new list is made per response, so each kept photo
     * keeps its own list.
     */
    private List<SamplingPhotoInfoBean> samplingInfos;
    /**
     * Photo list for the group being turned into an upload parameter; a new list is made per
     * group, so no two parameters share one.
     */
    private List<UpLoadPhotoBean> upLoadPhotos;
    /**
     * Day string of the group opened last. It starts empty, so the first kept photo always opens a
     * group.
     */
    private String lastPhotoTime = "";
    /**
     * Number of photos kept by face detection since the last loadLocalPhotos; it is shown in the
     * toast when the chain ends.
     */
    private int successCount = 0;
    /**
     * True while the user is selecting photos to delete; it changes what both title buttons do.
     */
    private boolean editMode = false;
    /**
     * Comma-joined ids of every class from ClassDao, for example "5,7" for two classes; it stays
     * empty when there are none.
     */
    private String eduUnitIds = "";
    /**
     * Photo count added up at submit and handed to PhotoUploadTask and to the progress text posted
     * on RxBus.
     */
    private int totalCount = 0;
    /**
     * Photos waiting for face detection, ordered newest first; checkIndex points into this list.
     */
    private List<LocalPhotoBean> pendingPhotos;
    /**
     * inSampleSize used for the last decoded bitmap. searchFace multiplies face coordinates by it,
     * which matches the answered photo because only one detection request is in flight at a time.
     */
    private int sampleScale = 1;
    private String accessToken = "";
    /**
     * Position in pendingPhotos of the photo being checked; when it equals the list size the chain
     * is finished.
     */
    private int checkIndex = 0;
    /**
     * Set once a token arrives; onNetworkChanged uses it to choose between fetching a token and
     * resuming detection.
     */
    private boolean tokenReady = false;
    /**
     * True from sending a detection request until its response or error; it keeps onNetworkChanged
     * from sending a second request for the same index.
     */
    private boolean detectionInFlight = false;
    /**
     * Set in onDestroy so late responses do not advance or restart the chain.
     */
    private boolean destroyed = false;
    /**
     * Upload parameters stored earlier under the success key; their photo paths are removed from
     * pendingPhotos.
     */
    private List<UpLoadDynamicPhotoParameter> uploadedParams;
    private List<LocalPhotoBean> currentPhotoBeans;
    private ArrayList<EduunitData> eduUnits;
    private ClassDao eduUnitDao;
    /**
     * Only read access to external storage is needed, because photos are found through MediaStore
     * and read from their file paths.
     */
    private static final String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_sync_photos);
        setShowTitleBar(false);
        setAutoInitToast(false);
        // Sets the inherited activity field that the rest of this class passes as the context to
        // dialogs, DAOs, requests and storage helpers.
        activity = this;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        titleLeftButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode the left button only leaves edit mode and restores the
                        // submit button, deleting nothing; outside edit mode it closes the screen.
                        if (editMode) {
                            editMode = false;
                            pageTitleText.setText("上传照片");
                            titleRightButton.setVisibility(View.VISIBLE);
                            titleRightButton.setText("提交");
                            titleRightButton.setTextColor(getResources().getColor(R.color.color_13d761));
                            titleRightButton.setEnabled(true);
                            dealLayout.setVisibility(View.VISIBLE);
                            if (photoAdapter != null) {
                                photoAdapter.setAllSelectMode(editMode);
                            }
                        } else {
                            finish();
                        }
                    }
                });
        titleRightButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode the right button removes the selected photos; otherwise it
                        // submits every remaining group for upload.
                        if (editMode) {
                            editMode = false;
                            pageTitleText.setText("上传照片");
                            titleRightButton.setVisibility(View.VISIBLE);
                            titleRightButton.setText("提交");
                            titleRightButton.setTextColor(getResources().getColor(R.color.color_13d761));
                            titleRightButton.setEnabled(true);
                            dealLayout.setVisibility(View.VISIBLE);
                            if (photoGroups != null && photoGroups.size() > 0) {
                                for (int i = 0; i < photoGroups.size(); i++) {
                                    LocalPhotoData localPhotoData = photoGroups.get(i);
                                    // Clears the group's select-all tick, since the photos still
                                    // in the group are unselected.
                                    localPhotoData.setAllSelect(false);
                                    List<LocalPhotoBean> localPhotoBeans = localPhotoData.getPhotoBeanList();
                                    if (localPhotoBeans != null && localPhotoBeans.size() > 0) {
                                        for (int j = 0; j < localPhotoBeans.size(); j++) {
                                            LocalPhotoBean bean = localPhotoBeans.get(j);
                                            if (bean.isSelect()) {
                                                // Removing an item shifts the later items left by
                                                // one, so j is stepped back to look at the same
                                                // index again; with [a*, b*, c] both a and b are
                                                // removed and c is kept.
                                                localPhotoBeans.remove(bean);
                                                j -= 1;
                                            }
                                        }
                                    }
                                    if (localPhotoBeans == null || localPhotoBeans.size() == 0) {//一条记录下的图片全部被选中并删除了
                                        photoGroups.remove(localPhotoData);//移除这条记录
                                        // Same step-back as for photos, so the group that moves
                                        // into this index is not skipped.
                                        i -= 1;
                                    }
                                }
                                if (photoAdapter != null) {
                                    photoAdapter.notifyDataSetChanged();
                                }
                            }
                            if (photoAdapter != null) {
                                photoAdapter.setAllSelectMode(editMode);
                            }
                            CommonUtils.showCustomToast(activity, "删除成功");
                        } else {
                            // Each group with photos becomes one UpLoadDynamicPhotoParameter that
                            // carries the teacher's ids, the first role's id and the joined class
                            // ids as both the class id string and the album class id.
                            if (photoGroups != null && photoGroups.size() > 0) {
                                uploadParams = new ArrayList<>();
                                for (int i = 0; i < photoGroups.size(); i++) {
                                    LocalPhotoData data = photoGroups.get(i);
                                    List<LocalPhotoBean> beans = data.getPhotoBeanList();
                                    if (beans != null && beans.size() > 0) {
                                        // Adds up across all groups, so the count matches the
                                        // number of UpLoadPhotoBean entries handed to the upload
                                        // task.
                                        totalCount += beans.size();
                                        upLoadPhotos = new ArrayList<>();
                                        UpLoadDynamicPhotoParameter parameter = new UpLoadDynamicPhotoParameter();
                                        parameter.setSchoolId(teacherData.getSchoolid());
                                        parameter.setUserId(teacherData.getTeacherid());
                                        parameter.setName(teacherData.getName());
                                        parameter.setRoleId(teacherData.getRoles().get(0).getRoleid());
                                        parameter.setEduUnitIdStr(eduUnitIds);
                                        parameter.setReceiverType(4);
                                        parameter.setPlatform(17);
                                        parameter.setEduUnit(1);
                                        parameter.setEduUnitIdOfAlbum(eduUnitIds);
                                        parameter.setLoginId(teacherData.getUsersid());
                                        for (int j = 0; j < beans.size(); j++) {
                                            LocalPhotoBean bean = beans.get(j);
                                            String paths = bean.getPath();
                                            String shootTime = bean.getShoottime();
                                            List<SamplingPhotoInfoBean> samplingPhotoInfoBeen = bean.getSamplingInfoBean();
                                            String photoDesc = "";
                                            // The face boxes travel as a JSON array in the photo
                                            // description; a photo with no boxes sends an empty
                                            // string.
                                            if (samplingPhotoInfoBeen != null && samplingPhotoInfoBeen.size() > 0) {
                                                photoDesc = new Gson().toJson(samplingPhotoInfoBeen);
                                            }
                                            UpLoadPhotoBean upLoadPhotoBean = new UpLoadPhotoBean();
                                            upLoadPhotoBean.setPath(paths);
                                            upLoadPhotoBean.setShoottime(shootTime);
                                            // 480 by 800 is used when CommonUtils.getImageSize
                                            // returns null for the path.
                                            int width = 480;
                                            int height = 800;
                                            Pair<Integer, Integer> pair = CommonUtils.getImageSize(paths);
                                            if (pair != null) {
                                                width = pair.first;
                                                height = pair.second;
                                            }
                                            upLoadPhotoBean.setWidth(width);
                                            upLoadPhotoBean.setHeight(height);
                                            upLoadPhotoBean.setPhotodesc(photoDesc);
                                            upLoadPhotos.add(upLoadPhotoBean);
                                        }
                                        parameter.setPhotos(upLoadPhotos);
                                        uploadParams.add(parameter);
                                    }
                                }
                                // Nothing is sent and the screen stays open when no group has
                                // photos; otherwise the upload starts on its own thread, the
                                // initial "0 of total" progress text is posted on RxBus, and the
                                // screen closes.
                                if (uploadParams != null && uploadParams.size() > 0) {
                                    uploadPhotos(uploadParams);
                                    RxBus.get().post("UPLOAD_PHOTO_REFRESH", "照片正在上传中（0/" + totalCount + "）");
                                    finish();
                                }
                            }
                        }
                    }
                });
        deletePhotoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Enters edit mode. The right button becomes a disabled delete button
                        // until updateSubmitButton sees a selection, and the bottom bar is hidden.
                        editMode = true;
                        pageTitleText.setText("选择照片");
                        titleRightButton.setVisibility(View.VISIBLE);
                        titleRightButton.setText("删除");
                        titleRightButton.setTextColor(getResources().getColor(R.color.alivc_text_999999));
                        titleRightButton.setEnabled(false);
                        dealLayout.setVisibility(View.GONE);
                        if (photoAdapter != null) {
                            photoAdapter.setAllSelectMode(editMode);
                        }
                    }
                });
        addPhotoButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saves the current groups under a storage key so the picker screen can
                        // read them; the picked photos come back through onActivityResult with
                        // request code 1000.
                        CommonUtils.putList(activity, "&_&photoList", photoGroups);
                        Intent intent = new Intent(activity, AddSystemPhotoActivity.class);
                        startActivityForResult(intent, 1000);
                    }
                });
    }

    @Override
    public void findViews() {
        super.findViews();
        titleLeftButton = findViewById(R.id.common_title_left_btn);
        pageTitleText = findViewById(R.id.common_title_tvTitle);
        titleRightButton = findViewById(R.id.common_title_right_btn);
        photoListView = findViewById(R.id.sync_photos_nslv_list);
        progressLayout = findViewById(R.id.sync_photos_ll_progress);
        progressText = findViewById(R.id.sync_photos_tv_progress);
        dealLayout = findViewById(R.id.sync_photos_ll_deal);
        deletePhotoButton = findViewById(R.id.sync_photos_tv_delete_photo);
        addPhotoButton = findViewById(R.id.sync_photos_tv_add_photo);
    }

    @Override
    public void initData() {
        super.initData();
        //获取上传成功的条目
        uploadedParams = CommonUtils.getList(activity, "&_&uploadSuccess", UpLoadDynamicPhotoParameter.class);
        eduUnitDao = new ClassDao(activity);
        eduUnits = eduUnitDao.getClassList();
        // Joins class ids with commas and no leading separator; ids 5 and 7 give "5,7".
        if (eduUnits != null && eduUnits.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (EduunitData data : eduUnits) {
                if (buffer.length() == 0) {
                    buffer.append(data.getEduunitid());
                } else {
                    buffer.append("," + data.getEduunitid());
                }
            }
            eduUnitIds = buffer.toString();
        }
        // Registers the receiver for the life of the screen; the listener itself is added in
        // onResume and removed in onPause, and onDestroy unregisters the receiver.
        NetStateChangeReceiver.register(this);
        requestQueue = Volley.newRequestQueue(activity);
        // Photos are loaded at once only when read access is already granted; otherwise loading
        // waits for onRequestPermissionsResult.
        if (!hasPermissions(permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            loadLocalPhotos();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetStateChangeReceiver.addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NetStateChangeReceiver.removeListener(this);
    }

    private boolean hasPermissions(String[] permissions) {
        boolean result = true;
        if (permissions != null && permissions.length != 0) {
            String[] permissionArray = permissions;
            int count = permissions.length;

            for (int i = 0; i < count; ++i) {
                String perm = permissionArray[i];
                // Every permission must be granted for a
                // true result, and a null or empty array counts as granted.
                result &= ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result must be granted. An empty grantResults array leaves the flag false.
        boolean hasPermissionDismiss = grantResults.length > 0;
        int length = grantResults.length;

        for (int i = 0; i < length; ++i) {
            int result = grantResults[i];

            hasPermissionDismiss &= result == PackageManager.PERMISSION_GRANTED;
        }
        // All requested permissions must be granted before photos are loaded; otherwise a toast
        // tells the user to enable storage access in settings.
        if (hasPermissionDismiss) {//权限全部通过
            loadLocalPhotos();
        } else {
            Toast.makeText(this, "请在手机设置页面打开存储权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches a token with the client-credentials grant built from FaceConfig's key and secret. On
     * success it stores the token, sets tokenReady and starts the chain at the current checkIndex.
     * On error it only dismisses the dialog, which leaves tokenReady false so the next network
     * change requests a token again.
     */
    public void requestAccessToken() {
        String clientId = FaceConfig.apiKey;
        String clientSecret = FaceConfig.secretKey;
        String url = FaceConfig.tokenUrl + "grant_type=client_credentials" + "&client_id=" + clientId + "&client_secret=" + clientSecret;
        hideInputMethod(activity);
        GsonRequest<AccessTokenBean> request = new GsonRequest<AccessTokenBean>(url,
                AccessTokenBean.class, null, new Response.Listener<AccessTokenBean>() {
            @Override
            public void onResponse(AccessTokenBean accessTokenBean) {
                ProgressDialogUtil.dismiss(activity);
                if (accessTokenBean != null) {
                    accessToken = accessTokenBean.getAccess_token();
                    tokenReady = true;
                    processNextPhoto();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismiss(activity);
            }
        });
        requestQueue.add(request);
    }

    /**
     * Posts one Base64 image with the age and quality face fields and up to 10 faces. Each
     * response or service error moves checkIndex on by one and calls processNextPhoto, so photos
     * are checked strictly one after another.
     */
    public void searchFace(String data, final LocalPhotoBean photoBean) {
        String url = FaceConfig.detectUrl + "?access_token=" + accessToken;
        SearchFaceRequest requestBody = new SearchFaceRequest();
        requestBody.setImage(data);
        requestBody.setImage_type("BASE64");
        requestBody.setFace_field("age,quality");
        requestBody.setMax_face_num("10");
        requestBody.setFace_type("LIVE");
        requestBody.setLiveness_control("LOW");
        String bodyJsonStr = new Gson().toJson(requestBody);
        // The input method is hidden only before the first photo.
        if (checkIndex == 0) {
            hideInputMethod(activity);
        }
        GsonRequest<FaceSearchBean> request = new GsonRequest<FaceSearchBean>(Request.Method.POST, url,
                FaceSearchBean.class, null, bodyJsonStr, new Response.Listener<FaceSearchBean>() {
            @Override
            public void onResponse(FaceSearchBean faceSearchBean) {
                Log.e("Yinszzzss", new Gson().toJson(faceSearchBean) + "&&&&");
                detectionInFlight = false;
                // The dialog is dismissed once the last pending photo has been answered.
                if (checkIndex == pendingPhotos.size() - 1) {
                    ProgressDialogUtil.dismiss(activity);
                }
                ResultBean resultBean = faceSearchBean.getResult();
                if (resultBean != null) {
                    List<FaceListBean> faceListBeals = resultBean.getFace_list();
                    if (faceListBeals != null && faceListBeals.size() > 0) {
                        samplingInfos = new ArrayList<>();
                        boolean hasAgeOnPicFlag = false;
                        // Only faces aged 3 to 12 produce a box; a photo whose faces all fall
                        // outside that range is not kept.
                        for (int i = 0; i < faceListBeals.size(); i++) {
                            FaceListBean faceListBean = faceListBeals.get(i);
                            int age = faceListBean.getAge();
                            if (age <= 12 && age >= 3) { //年龄在三岁到十二岁之间
                                double blur = faceListBean.getBlur();
                                double left = 0, top = 0, width = 0, height = 0;
                                String rotationAgle = "";
                                LocationBean locationBean = faceListBean.getLocation();
                                if (locationBean != null) {
                                    // Detection ran on the downscaled bitmap, so the box is scaled
                                    // back by sampleScale; with a scale of 2, a face at left 100
                                    // in the decoded image becomes left 200 in the original.
                                    left = (locationBean.getLeft()) * sampleScale;
                                    top = locationBean.getTop() * sampleScale;
                                    width = locationBean.getWidth() * sampleScale;
                                    height = locationBean.getHeight() * sampleScale;
                                    rotationAgle = locationBean.getRotation();
                                }
                                String face_token = faceListBean.getFace_token();
                                SamplingPhotoInfoBean samplingPhotoInfoBean = new SamplingPhotoInfoBean();
                                samplingPhotoInfoBean.setBlur(blur);
                                samplingPhotoInfoBean.setLeft(left);
                                samplingPhotoInfoBean.setTop(top);
                                samplingPhotoInfoBean.setWidth(width);
                                samplingPhotoInfoBean.setHeight(height);
                                samplingPhotoInfoBean.setRotation(rotationAgle);
                                samplingPhotoInfoBean.setFace_token(face_token);
                                samplingInfos.add(samplingPhotoInfoBean);
                                hasAgeOnPicFlag = true;
                            }
                        }
                        if (hasAgeOnPicFlag) {
                            // Because pendingPhotos is sorted newest first, photos from the same
                            // day arrive one after another and join the same group. A day that
                            // shows up again after a different day opens a second group.
                            if (!lastPhotoTime.equals(photoBean.getPhotoTime())) {
                                currentGroup = new LocalPhotoData();
                                currentPhotoBeans = new ArrayList<>();
                                lastPhotoTime = photoBean.getPhotoTime();
                                currentGroup.setClassTime(lastPhotoTime);
                                currentGroup.setTimeStamp(photoBean.getFileTime());
                                currentGroup.setPhotoBeanList(currentPhotoBeans);
                                photoGroups.add(currentGroup);
                            }
                            photoBean.setSamplingInfoBean(samplingInfos);
                            // currentPhotoBeans is the list held by currentGroup, so adding to it
                            // also adds the photo to the displayed group.
                            currentPhotoBeans.add(photoBean);
                            successCount += 1;
                        }
                    }
                    // The adapter is created and bound when the first group exists and is only
                    // notified after that.
                    if (photoGroups != null && photoGroups.size() > 0) {
                        if (photoAdapter == null) {
                            photoAdapter = new LocalPhotoAdapter(activity, photoGroups, R.layout.item_baby_photo_list);
                            photoListView.setAdapter(photoAdapter);
                            photoAdapter.setListener(SyncPhotosActivity.this);
                        } else {
                            photoAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The counter shows the number of photos answered so far, for example "3/40" after
                // the third response.
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText("AI人脸识别照片整理中 " + (checkIndex + 1) + "/" + pendingPhotos.size());
                if (!destroyed) {
                    checkIndex += 1;
                    processNextPhoto();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ProgressDialogUtil.dismiss(activity);
                detectionInFlight = false;
                // A failure without any HTTP response leaves checkIndex unchanged and stops the
                // chain, so that onNetworkChanged can send the same photo again.
                if (!destroyed && error.networkResponse != null) {
                    checkIndex += 1;
                    processNextPhoto();
                }
            }
        });
        // Set before queuing so that a network change arriving during the request does not send a
        // duplicate.
        detectionInFlight = true;
        requestQueue.add(request);
    }

    /**
     * Rebuilds the work list from MediaStore, drops paths already uploaded, sorts the rest newest
     * first and starts the detection chain by requesting a token. Nothing is requested when no
     * photos remain.
     */
    public void loadLocalPhotos() {
        pendingPhotos = new ArrayList<>();
        photoGroups = new ArrayList<>();
        successCount = 0;
        Uri cartUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns every column; only the DATA column with the file path is read
        // below.
        Cursor cursor = activity.getContentResolver().query(cartUri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            long fileTime = 0;
            while (cursor.moveToNext()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                String paths = cursor.getString(index);
                File file = new File(paths);
                // Rows whose file no longer exists are skipped.
                if (file.exists()) {
                    LocalPhotoBean bean = new LocalPhotoBean();
                    Uri uri = Uri.fromFile(file);
                    bean.setPath(paths);
                    // Uri.fromFile always produces a file scheme, so every existing file gets its
                    // modification time here.
                    if (uri.getScheme().contains("file")) {
                        fileTime = new File(uri.getPath()).lastModified();
                        bean.setFileTime(fileTime);
                        // When lastModified gives 0, no day or shoot time is set, and the cutoff
                        // check below then leaves the photo out.
                        if (fileTime != 0) {
                            bean.setPhotoTime(new SimpleDateFormat("yyyy-MM-dd").format(fileTime));
                            bean.setShoottime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fileTime));
                        }
                    }
                    long beforeMillis = DateUtils2.getMillisAfterMonths(-6);
                    // Photos with a file time before the cutoff from
                    // DateUtils2.getMillisAfterMonths(-6) are not queued for detection.
                    if (fileTime >= beforeMillis) {
                        pendingPhotos.add(bean);
                    }
                }
            }
            // Every pending photo whose path equals a path in any stored uploaded parameter is
            // removed, duplicates included.
            if (uploadedParams != null && uploadedParams.size() > 0) {
                for (int i = 0; i < uploadedParams.size(); i++) {
                    UpLoadDynamicPhotoParameter parameter = uploadedParams.get(i);
                    if (parameter != null) {
                        List<UpLoadPhotoBean> uploadSuccessPhotos = parameter.getPhotos();
                        if (uploadSuccessPhotos != null && uploadSuccessPhotos.size() > 0) {
                            for (int j = 0; j < uploadSuccessPhotos.size(); j++) {
                                UpLoadPhotoBean bean = uploadSuccessPhotos.get(j);
                                String localPath = bean.getPath();
                                if (pendingPhotos != null && pendingPhotos.size() > 0) {
                                    for (int k = 0; k < pendingPhotos.size(); k++) {
                                        LocalPhotoBean localPhotoBean = pendingPhotos.get(k);
                                        if (localPath.equals(localPhotoBean.getPath())) {
                                            pendingPhotos.remove(localPhotoBean);
                                            // Removing an item shifts the later items left, so k
                                            // is stepped back to check the item that moved into
                                            // this index.
                                            k -= 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (pendingPhotos != null && pendingPhotos.size() > 0) {
                Collections.sort(pendingPhotos, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareByFileTime((LocalPhotoBean) o1, (LocalPhotoBean) o2);
                    }

                    public int compareByFileTime(LocalPhotoBean photoBean1, LocalPhotoBean photoBean2) {
                        // Arguments are compared in reverse order, so the newest file comes first;
                        // file times 300, 100, 200 sort to 300, 200, 100.
                        return photoBean2.getFileTime().compareTo(photoBean1.getFileTime());
                    }
                });
                progressLayout.setVisibility(View.VISIBLE);
                progressText.setText("AI人脸识别照片整理中 0/" + pendingPhotos.size());
                requestAccessToken();
            }
        }
        // The cursor is closed on every path, including an empty result.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Sends the photo at checkIndex for detection. When checkIndex has reached the end, it shows
     * the kept count and switches the title bar and bottom bar to submit mode.
     */
    private void processNextPhoto() {
        if (checkIndex != pendingPhotos.size()) {
            LocalPhotoBean photoBean = pendingPhotos.get(checkIndex);
            String base64Data = encodeImageToBase64(photoBean.getPath());
            searchFace(base64Data, photoBean);
        } else {
            CommonUtils.showCustomToast(activity, "已为你整理出" + successCount + "张宝贝们半年内的照片");
            pageTitleText.setText("上传照片");
            titleRightButton.setVisibility(View.VISIBLE);
            titleRightButton.setText("提交");
            titleRightButton.setTextColor(getResources().getColor(R.color.color_13d761));
            titleRightButton.setEnabled(true);
            progressLayout.setVisibility(View.GONE);
            dealLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides returning the bitmap, this stores the chosen scale in sampleScale for searchFace to
     * use.
     */
    private Bitmap decodeSampledBitmap(String path) {
        // First decode with inJustDecodeBounds = true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        sampleScale = calculateSampleSize(options, 480, 800);
        if (sampleScale == 0) {
            sampleScale = 1;
        }
        options.inSampleSize = sampleScale;

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Doubles the sample size until half of each side, divided by it, fits the requested size. For
     * a 4000x3000 image against 480x800 the halves are 2000 and 1500, and the loop goes 1, 2, 4
     * and stops at 8, since 2000/8 is 250; decoding then yields about 500x375.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images already within 480 by 800 keep a sample size of 1 and are decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while ((halfWidth / inSampleSize) > reqWidth || (halfHeight / inSampleSize) > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns the downscaled image as a full-quality JPEG in Base64, or null when the file cannot
     * be decoded. Base64.DEFAULT inserts line breaks into the output.
     */
    public String encodeImageToBase64(String path) {
        Bitmap bitmap = decodeSampledBitmap(path);
        ByteArrayOutputStream byteArrayOutputStream = null;
        String result = null;
        if (bitmap != null) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                int quality = 100;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                result = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing a ByteArrayOutputStream has no effect, so closing it again here after
                // the try block does no harm.
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Losing the network does nothing here; an in-flight request ends through the error listener
     * in searchFace.
     */
    @Override
    public void onNetworkLost() {

    }

    @Override
    public void onPhotoClick(LocalPhotoData localPhotoData, int position) {
        List<LocalPhotoBean> beans = localPhotoData.getPhotoBeanList();
        if (beans != null && beans.size() > 0) {
            LocalPhotoBean bean = beans.get(position);
            bean.setSelect(!bean.isSelect());
            int count = 0;
            for (int i = 0; i < beans.size(); i++) {
                boolean beanSelect = beans.get(i).isSelect();
                if (beanSelect) {
                    count += 1;
                }
            }
            if (count == 0) {
                localPhotoData.setAllSelect(false);
            }
            if (count == beans.size()) {
                localPhotoData.setAllSelect(true);
            }
            updateSubmitButton();
            if (photoAdapter != null) {
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelectAllClick(LocalPhotoData localPhotoData) {
        List<LocalPhotoBean> beans = localPhotoData.getPhotoBeanList();
        boolean allSelect = localPhotoData.isAllSelect();
        if (allSelect) {//当前的全选是打钩的，点击之后应该取消
            localPhotoData.setAllSelect(!allSelect);
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setSelect(false);
                }
            }
        } else {
            localPhotoData.setAllSelect(!allSelect);
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    beans.get(i).setSelect(true);
                }
            }
        }
        updateSubmitButton();
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts selected photos across all groups and enables the right button, shown as delete in
     * edit mode, only when at least one is selected.
     */
    public void updateSubmitButton() {
        int count = 0;
        if (photoGroups != null && photoGroups.size() > 0) {
            for (int i = 0; i < photoGroups.size(); i++) {
                LocalPhotoData photoData = photoGroups.get(i);
                List<LocalPhotoBean> beans = photoData.getPhotoBeanList();
                if (beans != null && beans.size() > 0) {
                    for (int j = 0; j < beans.size(); j++) {
                        boolean beanSelect = beans.get(j).isSelect();
                        if (beanSelect) {
                            count += 1;
                        }
                    }
                }
            }
        }
        if (count == 0) {
            titleRightButton.setTextColor(getResources().getColor(R.color.alivc_text_999999));
            titleRightButton.setEnabled(false);
        } else {
            titleRightButton.setTextColor(getResources().getColor(R.color.color_13d761));
            titleRightButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result from the picker with result code 1000 is handled; the picked photos are
        // read from storage under their own key.
        if (requestCode == 1000 && resultCode == 1000) {
            List<LocalPhotoBean> beans = CommonUtils.getList(activity, "&_&addList", LocalPhotoBean.class);
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    LocalPhotoBean localPhotoBean = beans.get(i);
                    String photoTime = localPhotoBean.getPhotoTime();
                    long fileTime = localPhotoBean.getFileTime();
                    if (photoGroups != null && photoGroups.size() > 0) {
                        int flag = 0;
                        for (int j = 0; j < photoGroups.size(); j++) {
                            LocalPhotoData data = photoGroups.get(j);
                            // An added photo goes into every group whose day matches its own, and
                            // flag counts those matches; a new group is opened only when none
                            // match.
                            if (photoTime.equals(data.getClassTime())) {
                                List<LocalPhotoBean> photoBeans = data.getPhotoBeanList();
                                photoBeans.add(localPhotoBean);
                                flag += 1;
                            }
                        }
                        if (flag == 0) {
                            LocalPhotoData data = new LocalPhotoData();
                            data.setClassTime(photoTime);
                            data.setTimeStamp(fileTime);
                            currentPhotoBeans = new ArrayList<>();
                            currentPhotoBeans.add(localPhotoBean);
                            data.setPhotoBeanList(currentPhotoBeans);
                            photoGroups.add(data);
                        }
                    } else {
                        // With no groups yet, the old adapter is dropped so a new one is created
                        // below for the new list. From the second added photo on, the list is no
                        // longer empty and the matching branch above is used.
                        photoAdapter = null;
                        photoGroups = new ArrayList<>();
                        LocalPhotoData data = new LocalPhotoData();
                        data.setClassTime(photoTime);
                        data.setTimeStamp(fileTime);
                        currentPhotoBeans = new ArrayList<>();
                        currentPhotoBeans.add(localPhotoBean);
                        data.setPhotoBeanList(currentPhotoBeans);
                        photoGroups.add(data);
                    }
                }
                if (photoGroups != null && photoGroups.size() > 0) {
                    // Groups are sorted by their time stamp, newest first, and this is also the
                    // order used when they are submitted.
                    Collections.sort(photoGroups, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByTimeStamp((LocalPhotoData) o1, (LocalPhotoData) o2);
                        }

                        public int compareByTimeStamp(LocalPhotoData data1, LocalPhotoData data2) {
                            return data2.getTimeStamp().compareTo(data1.getTimeStamp());
                        }
                    });
                    if (photoAdapter == null) {
                        photoAdapter = new LocalPhotoAdapter(activity, photoGroups, R.layout.item_baby_photo_list);
                        photoListView.setAdapter(photoAdapter);
                        photoAdapter.setListener(SyncPhotosActivity.this);
                    } else {
                        photoAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Runs the upload on a single background thread; shutdown lets the task finish and then ends
     * the thread, so the upload continues after this screen closes.
     */
    private void uploadPhotos(List<UpLoadDynamicPhotoParameter> beans) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new PhotoUploadTask(activity, beans, totalCount));
        executor.shutdown();
    }

    @Override
    public void onNetworkChanged(NetworkType networkType) {
        if (tokenReady) {
            if (!detectionInFlight) {
                hideInputMethod(activity);
                // Resumes at the current checkIndex when no detection request is in flight. An
                // error answered by the service advances the index past the failed photo; a
                // request that failed on the network is sent again.
                processNextPhoto();
            }
        } else if (pendingPhotos != null && pendingPhotos.size() > 0) {
            requestAccessToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the detection chain; requests still queued are dropped when the queue stops.
        destroyed = true;
        if (requestQueue != null) {
            requestQueue.stop();
        }
        NetStateChangeReceiver.unregister(this);
    }
}
