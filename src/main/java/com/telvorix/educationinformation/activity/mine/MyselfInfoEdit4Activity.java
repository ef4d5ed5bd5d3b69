/*
 * Lets a teacher view, add and remove up to five certificate images, upload new ones to Qiniu
 * storage and save the resulting comma-separated list on the server. Existing certificates arrive
 * as a comma-separated string in the intent's status bean and are split into two parallel lists:
 * picker media for upload, and adapter beans for display that may end with an add-image tile.
 * Pressing submit either clears the certificates, starts the upload chain (progress dialog, token
 * request, one file at a time, then a save request), or just leaves the screen. A Handler created
 * in initData links these steps through message codes, and the type extra decides whether leaving
 * opens the main screen or returns RESULT_OK.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.activity.main.MainActivity;
import com.telvorix.educationinformation.api.ActivityApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.FilePhotoBean;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.ReportImageBean;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 介绍：其他信息：上传证书
 */
public class MyselfInfoEdit4Activity extends BaseBussActivity {

    private XRecyclerView recyclerView;            // 选择图片列表
    private Button submitButton;                   // 提交按钮
    private int type = 0;                          // 类型：1-完成后进入首页
    private boolean imagesChanged = false;         // 标记：资格证照是否修改
    private TeachStatusInfoBean teachStatusInfo;   // 老师状态信息
    private Dialog loadingDialog;                  // 操作等待框
    private ReportImageAdapter imageAdapter;       // 图片列表适配器
    private List<LocalMedia> selectedMedia;        // 从相册选择的图片
    /**
     * mediaList holds one entry per real image, in the same order as the real entries at the head
     * of imageBeans. imageBeans may also end with addImageBean, so index i names the same picture
     * in both lists only while i is below mediaList.size().
     */
    private List<LocalMedia> mediaList;            // 已选择的图片
    private ReportImageBean addImageBean;          // 添加图片标志图片
    private List<ReportImageBean> imageBeans;      // 图片组
    private UploadProgressDialog uploadDialog;     // 上传进度框
    private UploadHandler uploadHandler;           // 消息处理
    private String uploadToken;                    // 上传凭证
    private ArrayList<NoticeFileData> uploadedFiles;  // 已上传的文件
    /**
     * uploadIndex is where the next uploadImages pass starts scanning mediaList.
     * currentUploadIndex records which index the in-flight upload belongs to, so its completion
     * can move uploadIndex just past it.
     */
    private int uploadIndex = 0;                   // 上传文件序列
    private int currentUploadIndex = 0;            // 当前上传文件的序号

    /**
     * Read from the "taskType" extra. When it equals 97 and no earlier branch of the submit
     * handler applies, submitTask reports the task before the screen finishes.
     */
    private int taskType;                               // 任务类型

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_myself_edit4_info);
    }

    @Override
    public void findViews() {
        super.findViews();

        recyclerView = findViewById(R.id.myself_edit4_recyclerview);
        submitButton = findViewById(R.id.myself_edit4_login_button);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("其他信息");

        // The extras are optional in this check, but loadImages dereferences teachStatusInfo
        // without a null check, so callers must pass "teachStatusInfoBean".
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            taskType = intent.getIntExtra("taskType", 0);
            type = intent.getIntExtra("type", 0);

            Bundle bundle = intent.getExtras();
            teachStatusInfo = (TeachStatusInfoBean)bundle.getSerializable("teachStatusInfoBean");
        }

        // 初始化操作框
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        // The wait dialog stays up while loadImages builds the list and is dismissed at its end.
        // The same dialog is reused later by submitTask and saveCertifications.
        loadingDialog.show();
        // With type 1, finishing opens MainActivity instead of returning a result, so the button
        // label is changed to match.
        if (type == 1) {
            submitButton.setText("进入首页");
        }

        uploadHandler = new UploadHandler();  // 初始化消息处理

        // safetyImgsId 0 marks the add-image tile and real images get 1; the adapter and
        // refreshImages branch on that value. This one addImageBean instance is reused wherever
        // the tile is appended.
        addImageBean = new ReportImageBean();
        addImageBean.setSafetyImgsId(0);

        loadImages();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adapter data of size 1 can only be the add tile, because refreshImages and
                // loadImages append the tile after any shorter run of real images. So the teacher
                // removed every certificate, and "noImg" is saved in place of a list.
                if (imagesChanged && imageAdapter != null && imageAdapter.getData() != null && imageAdapter.getData().size() == 1) {
                    // 资格证照已修改且已全部删除，清空资格证照
                    saveCertifications("noImg");
                }
                else if (imagesChanged && mediaList != null && mediaList.size() > 0) {
                    // 老师已变更资格证照
                    // 上传图片
                    uploadDialog = new UploadProgressDialog(activity, 1);
                    uploadDialog.show();
                }
                else if (type == 1) {
                    // 进入首页
                    Intent intent = new Intent(activity, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                }
                else if (taskType == 97) {
                    // 提交任务
                    loadingDialog.show();
                    submitTask();
                }
                else {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    transitionBack();
                }
            }
        });

    }

    /**
     * 提交任务
     */
    private void submitTask() {
        // Marks task 97 for this school and user via updateTheTask. SubmitTaskCallback dismisses
        // the wait dialog shown by the click handler.
        HashMap<String, Object> params = new HashMap<>();
        params.put("schoolId", teacherData.getSchoolid());
        params.put("userId", teacherData.getUsersid());
        params.put("taskType", 97);

        ActivityApi activityApi = retrofit.create(ActivityApi.class);
        Call<AppData> call = activityApi.updateTheTask(params);
        call.enqueue(new SubmitTaskCallback());
    }

    private class SubmitTaskCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            // Only return code 10000 closes the screen with RESULT_OK. Any other code shows a
            // retry toast and keeps the screen open, and a missing body does nothing beyond
            // dismissing the dialog.
            if (response != null && response.body() != null) {
                AppData jsonData = response.body();
                if (jsonData != null) {
                    if (jsonData.getRtnCode() == 10000) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                        transitionBack();
                    }
                    else {
                        CommonUtils.showShortToast(activity, "请求失败，请稍候重试");
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "操作失败，请稍候重试");
        }
    }


    /**
     * 加载已有证照图片
     */
    private void loadImages() {
        // Both lists are rebuilt from scratch, so calling this again discards any unsaved
        // selection.
        imageBeans = new ArrayList<>();
        mediaList = new ArrayList<>();

        String[] images;
        // With no stored certificates the list is just the add tile. Otherwise, "u1,u2,u3" gives
        // three media, three display beans and a trailing add tile (3 < 5), while five stored
        // images leave no tile. Setting the compress path to the stored string lets uploadImages
        // and message 5 treat entries containing "http" as already uploaded.
        if (StringUtil.isEmpty(teachStatusInfo.getCertifications())) {
            imageBeans.add(addImageBean);
        }
        else {
            images = teachStatusInfo.getCertifications().split(",");
            for (String image : images) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setCompressPath(image);
                localMedia.setPath(image);
                mediaList.add(localMedia);

                ReportImageBean imageBean = new ReportImageBean();
                imageBean.setPhotoPath(image);
                imageBean.setSafetyImgsId(1);
                imageBeans.add(imageBean);
            }
            if (images.length < 5) {
                imageBeans.add(addImageBean);
            }
        }

        imageAdapter = new ReportImageAdapter(activity, R.layout.item_report_image_type, imageBeans);
        recyclerView.setAdapter(imageAdapter);

        loadingDialog.dismiss();
    }

    /**
     * 更新图片列表
     */
    private void refreshImages() {
        // Appends the add tile only when there is room (fewer than five entries) and the list does
        // not already end with it, that is, when it is empty or its last entry is a real image.
        // For example, four images become five entries, and five images stay at five.
        if (imageBeans != null && imageBeans.size() < 5 && (imageBeans.isEmpty() || imageBeans.get(imageBeans.size() - 1).getSafetyImgsId() > 0)) {
            imageBeans.add(addImageBean);
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * 打开相册
     */
    public void openGallery(){
        // The maximum of five matches the five-slot list. selectionMedia(mediaList) preselects the
        // current images, which matters because the CHOOSE_REQUEST branch replaces both lists with
        // whatever the picker returns.
        if (CommonUtils2.isExternalStorageMounted()){
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(5)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)             // 是否裁剪
                    .compress(true)     // 是否压缩
                    .glideOverride(160, 160)       // glide 加载宽高
                    .isGif(true)     // 是否显示gif图片
                    .openClickSound(false)
                    .selectionMedia(mediaList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);

        }else{
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    /**
     * 处理从其他页面返回的数据
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent intent, Bundle bundle) {
        super.onActivityResultData(requestCode, intent, bundle);

        switch (requestCode) {
            // Request 30 delivers a "cancelList" of paths. Each display entry whose photo path
            // equals one of them is removed from imageBeans, and at the same index from mediaList.
            // The index is then stepped back so the entry that slid into the freed slot is checked
            // too.
            case 30: {
                // 去除选择的文件
                if (bundle.getSerializable("cancelList") != null) {
                    ArrayList<FilePhotoBean> cancelPhotoBeans = (ArrayList<FilePhotoBean>) bundle.getSerializable("cancelList");
                    if (cancelPhotoBeans.size() > 0) {
                        int index;
                        for (FilePhotoBean cancelBean : cancelPhotoBeans) {
                            for (index = 0; index < imageBeans.size(); index++) {
                                if (cancelBean.getPath() != null && cancelBean.getPath().equals(imageBeans.get(index).getPhotoPath())) {
                                    imageBeans.remove(index);
                                    mediaList.remove(index);
                                    index--;
                                }
                            }
                        }

                        refreshImages();
                    }
                }
                break;
            }
            // 来自PictureSelector资源选择回调
            case PictureConfig.CHOOSE_REQUEST: {
                // A non-empty selection replaces both lists. The compress path is overwritten with
                // the original path, so uploadImages reads the picked file itself and treats each
                // path without "http" as needing upload. An empty or null result leaves the
                // current list untouched.
                selectedMedia = PictureSelector.obtainMultipleResult(intent);
                if (selectedMedia != null && selectedMedia.size() > 0) {
                    imageBeans.clear();
                    mediaList = selectedMedia;
                    for (LocalMedia localMedia : mediaList) {
                        ReportImageBean imageBean = new ReportImageBean();
                        imageBean.setSafetyImgsId(1);
                        imageBean.setPhotoPath(localMedia.getPath());
                        imageBeans.add(imageBean);
                        localMedia.setCompressPath(localMedia.getPath());
                    }
                    refreshImages();
                }
                break;
            }
        }
    }


    //-----------------------------------------------------------------------------------
    ///////////////////////////////////文件上传相关///////////////////////////////

    /**
     * 获取上传凭证
     */
    private void fetchUploadToken() {
        // Sends an empty parameter map. UploadTokenCallback takes the token from the first element
        // of rtnData.
        HashMap<String, Object> params = new HashMap<>();

        MainApi mainApi = retrofit.create(MainApi.class);
        Call<StringAppData> call = mainApi.getUploadToken(params);
        call.enqueue(new UploadTokenCallback());
    }

    /**
     * 获取上传凭证返回处理
     */
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            // Every outcome other than a body with code 10000 closes the progress dialog with the
            // same toast, which ends the chain. On success the upload state is reset before
            // uploadImages runs, so a second submit starts from index 0 with an empty
            // uploadedFiles.
            if (response != null && response.body() != null) {
                StringAppData jsonData = response.body();
                if (jsonData == null) {
                    uploadDialog.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                } else if (jsonData.getRtnCode() == 10000) {
                    uploadToken = jsonData.getRtnData().get(0);

                    uploadedFiles = new ArrayList<>();
                    uploadIndex = 0;
                    currentUploadIndex = 0;
                    uploadImages();
                } else {
                    uploadDialog.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                }
            } else {
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            uploadDialog.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    /**
     * 上传文件
     */
    private void uploadImages() {
        // Works as an asynchronous loop. Each call scans mediaList from uploadIndex, skips entries
        // whose compress path contains "http", and starts at most one Qiniu upload before breaking
        // out. The completion handler advances uploadIndex and calls back in. Reaching the end
        // sends message 5; a missing file or a failed upload sends message 4.
        if (uploadIndex == mediaList.size()) {
            // 提交证照
            uploadHandler.sendEmptyMessage(5);
        } else {
            for (int i = uploadIndex; i < mediaList.size(); i++) {
                String fileUrl = mediaList.get(i).getCompressPath();
                // 过滤已上传的文件
                if (fileUrl.indexOf("http") < 0) {
                    LocalMedia localMedia = mediaList.get(i);
                    File file = new File(localMedia.getCompressPath());
                    if (file != null && file.exists()) {
                        // 七牛云上传
                        UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                        currentUploadIndex = i;
                        // A null key is passed, and the "key" field read back from res is stored
                        // as both file name and path of the uploaded entry. An unsuccessful
                        // response or a missing key sends message 4.
                        uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    try {
                                        String url = res.getString("key");

                                        NoticeFileData fileData = new NoticeFileData();
                                        fileData.setFilename(url);
                                        fileData.setFilepath(url);
                                        fileData.setFiletype(1);

                                        uploadedFiles.add(fileData);

                                        uploadIndex = currentUploadIndex + 1;
                                        uploadImages();
                                    } catch (JSONException e) {
                                        uploadHandler.sendEmptyMessage(4);
                                    }
                                } else {
                                    uploadHandler.sendEmptyMessage(4);
                                }
                            }
                        }, null);
                        break;
                    } else {
                        uploadHandler.sendEmptyMessage(4);
                        break;
                    }
                }
                else {
                    // A remote entry triggers completion only when it is the last one. A remote
                    // entry in the middle just lets the loop move on to the next index.
                    if (i + 1 == mediaList.size()) {
                        // 最后一个文件已上传，提交证照
                        uploadIndex = i + 1;
                        uploadHandler.sendEmptyMessage(5);
                    }
                }
            }
        }
    }

    /**
     * 提交证照
     */
    private void saveCertifications(String certifications) {
        // Shows the wait dialog itself because both the click handler ("noImg") and message 5 call
        // this method. usersid is filled from the teacher id, not from the user id that submitTask
        // sends.
        loadingDialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("usersid", teacherData.getTeacherid());
        params.put("schoolStatusId", teachStatusInfo.getSchoolStatusId());
        params.put("certifications", certifications);

        SchoolApi schoolApi = retrofit.create(SchoolApi.class);
        Call<AppData> call = schoolApi.updateTeaSchoolStatus(params);
        call.enqueue(new SaveInfoCallback());
    }

    /**
     * 提交证照回调
     */
    private class SaveInfoCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                // Return code 10000 leaves the screen the same way the click handler does:
                // MainActivity for type 1, otherwise RESULT_OK. Other codes show a toast and keep
                // the screen open so the teacher can retry.
                switch (response.body().getRtnCode()) {
                    case 10000:
                        if (type == 1) {
                            // 进入首页
                            Intent intent = new Intent(activity, MainActivity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                        } else {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                            transitionBack();
                        }
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "保存信息失败，请重试");
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "保存信息失败，请重试");
        }
    }


    /**
     * 图片上传进度框初始化
     */
    private class UploadProgressDialog extends Dialog {
        private TextView messageText;
        private CircularProgressView progressView;

        public UploadProgressDialog(Context activity, int style) {
            super(activity, R.style.custom_window_dialog);
            //代码中获取LayoutInflater实例
            LayoutInflater layoutInflater = LayoutInflater.from(MyselfInfoEdit4Activity.this.activity);
            //通过layoutInflater获得布局的层级元素
            View contentView = layoutInflater.inflate(R.layout.task_dialog, null);
            //设置对话框内容
            setContentView(contentView);
            progressView = contentView.findViewById(R.id.task_dialog_pro);
            messageText = contentView.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();

            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            dialogWindow.setGravity(Gravity.CENTER);

            // The dialog is 190 dp square, centred and not cancellable, so the teacher cannot
            // dismiss it while the upload runs.
            lp.width = CommonUtils.dpToPx(MyselfInfoEdit4Activity.this.activity, 190f);
            lp.height = CommonUtils.dpToPx(MyselfInfoEdit4Activity.this.activity, 190f);
            dialogWindow.setAttributes(lp);

            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
            this.show();

            // uploadDialog is assigned only after this constructor returns, and message 2 calls
            // uploadDialog.setMessage. The step therefore relies on the message being queued and
            // handled after construction, not on it running inline.
            uploadHandler.sendEmptyMessage(2);  // 开始上传图片
        }

        public void setMessage(String message) {
            messageText.setText(message);
        }
    }

    /**
     * 消息处理
     */
    private class UploadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Codes 1 and 4 close the progress dialog with an error toast, 2 starts the token
            // request, 3 does nothing, and 5 builds and saves the final list.
            if (msg.what == 1) {
                // 图片处理失败
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片处理失败");
            } else if (msg.what == 2) {
                // 开始上传
                uploadDialog.setMessage("正在上传图片...");

                fetchUploadToken();   // 获取上传凭证

            } else if (msg.what == 3) {
            } else if (msg.what == 4) {
                // 图片上传失败，停止上传
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片上传失败");
            } else if (msg.what == 5) {
                // 保存上传成功的图片数据
                String images = "";
                for (LocalMedia localMedia : mediaList) {
                    images = localMedia.getCompressPath().indexOf("http") > -1 ? (images + localMedia.getCompressPath() + ",") : images;
                }

                if (uploadedFiles != null && uploadedFiles.size() > 0) {
                    for (NoticeFileData noticeFileData : uploadedFiles) {
                        images += noticeFileData.getFilepath() + ",";
                    }
                }

                if (StringUtil.isEmpty(images)) {
                    if (type == 1) {
                        // 进入首页
                        Intent intent = new Intent(activity, MainActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                    } else {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                        transitionBack();
                    }
                }
                else {
                    // 保存证照到服务器
                    saveCertifications(images.substring(0, images.length() - 1));
                }
                // The progress dialog is closed after saveCertifications has shown the wait
                // dialog, so one of the two stays visible until the save request answers.
                uploadDialog.dismiss();
            }
        }

    }

    /**
     * 证照图片列表适配器
     */
    private class ReportImageAdapter extends BaseRecyclerAdapter<ReportImageBean> {

        public ReportImageAdapter(Context mContext, int mLayoutId, List<ReportImageBean> mData) {
            super(mContext, mLayoutId, mData);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ReportImageBean item, final int position) {
            // Real images show a delete button over the loaded picture. The add tile hides that
            // button and opens the picker when tapped.
            if (item.getSafetyImgsId() > 0) {
                holder.setVisible(R.id.report_notice_image_del, true);
                holder.setImageUrl(R.id.report_notice_image, item.getPhotoPath(), false, R.drawable.default_image, R.drawable.default_image);

                holder.setOnClickListener(R.id.report_notice_image_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The lists are indexed at position minus one. The guard requires both
                        // lists to hold at least position entries before removing. After a
                        // removal, refreshImages restores the add tile if the list has dropped
                        // below five.
                        if (imageBeans.size() >= position && mediaList.size() >= position) {
                            imageBeans.remove(position - 1);
                            mediaList.remove(position - 1);

                            refreshImages();

                            imagesChanged = true;
                        }
                    }
                });
            }
            else {
                holder.setVisible(R.id.report_notice_image_del, false);
                holder.setImageResource(R.id.report_notice_image, R.drawable.btn_upload_pic);

                holder.setOnClickListener(R.id.report_notice_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGallery();
                        // Because a change is marked as soon as the picker opens, even a cancelled
                        // pick makes submit take the upload path. With only remote images, that
                        // path skips all uploads and saves the existing list again.
                        imagesChanged = true;
                    }
                });
            }
        }
    }

}
