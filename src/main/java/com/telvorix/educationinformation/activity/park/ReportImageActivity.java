/*
 * Lets a teacher manage up to nine images for the school's image area, switch a push state on or
 * off, and save both to the server. Loading fills two lists that run in parallel by index:
 * imageBeans holds the rows the adapter shows, and mediaList holds one LocalMedia per real image.
 * A placeholder row is added at the end of imageBeans while there is room. Saving runs as a chain:
 * the progress dialog's constructor sends message 2, which requests an upload token. The token
 * callback starts uploadNextImage, which uploads local files one at a time to Qiniu. When every
 * file is done, message 5 calls publishImages, and its callback posts the push state on RxBus and
 * closes the screen.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.util.RxBus;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.FilePhotoBean;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.ReportImageBean;
import com.telvorix.educationinformation.bean.park.ReportImageData;
import com.telvorix.educationinformation.bean.park.SaveSafetyBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The loading listener is registered, but pull-to-refresh and load-more are both turned off in
 * initListeners, so onRefresh and onLoadMore do nothing.
 */
public class ReportImageActivity extends BaseBussActivity implements View.OnClickListener, XRecyclerView.LoadListener {
    /**
     * This is the same list object as imageListData's rtnData. When there are fewer than nine
     * images, the last entry may be addImageBean.
     */
    private List<ReportImageBean> imageBeans;
    private ReportImageAdapter imageAdapter;
    private ReportImageData imageListData;
    /**
     * Sent as state 1 or 0 in publishImages and posted on RxBus after a successful save.
     */
    private boolean pushEnabled = false;
    /**
     * A shared placeholder row with id 0. The adapter draws any row with id 0 as the add-picture
     * button.
     */
    private ReportImageBean addImageBean;
    private TextView pushSwitchText;
    private XRecyclerView imageRecyclerView;
    private List<LocalMedia> pickedMedia;
    /**
     * Holds one entry per real image row and never includes the placeholder. A compressPath
     * containing "http" marks an image that is already on the server, and any other path is a
     * local file that must be uploaded.
     */
    private List<LocalMedia> mediaList;
    private UploadProgressDialog uploadDialog;
    private UploadHandler uiHandler;
    /**
     * The index in mediaList where the next upload scan starts. It is reset to 0 whenever a new
     * token arrives.
     */
    private int nextUploadIndex = 0;
    /**
     * The index of the file now being uploaded, so the completion callback can move
     * nextUploadIndex past it.
     */
    private int currentUploadIndex = 0;
    /**
     * Server keys of files uploaded during the current save. It is recreated for each token.
     */
    private ArrayList<NoticeFileData> uploadedFileList;
    private String uploadToken;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);

        // The toast views are built by hand in findViews through initToastViews, after the content
        // view exists.
        setAutoInitToast(false);
        setContentView(R.layout.sub_report_image_info);
    }

    @Override
    public void findViews() {
        super.findViews();
        this.initToastViews();

        pushSwitchText = (TextView) findViewById(R.id.report_image_push_text);
        imageRecyclerView = (XRecyclerView) findViewById(R.id.pull_view);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("图片区域");
        this.rightButton.setVisibility(View.VISIBLE);
        this.rightButton.setText("保存");

        // The placeholder gets id 0 so it is told apart from real images, which have ids greater
        // than 0.
        addImageBean = new ReportImageBean();
        addImageBean.setSafetyImgsId(0);

        uiHandler = new UploadHandler();

        // Records an analytics event tagged with the name of the teacher's first role.
        HashMap params = new HashMap();
        params.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "safedevice_placemanage_enter", params);

        // Both outcomes of LoadImagesCallback hide this loading indicator.
        showLoading();
        loadImages();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        CustomLinearLayoutManager cllm = new CustomLinearLayoutManager(activity);
        cllm.setOrientation(CustomLinearLayoutManager.VERTICAL);
        imageRecyclerView.setLayoutManager(cllm);
        pushSwitchText.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        imageRecyclerView.setLoadingListener(this);
        imageRecyclerView.setPullRefreshEnabled(false);
        imageRecyclerView.setLoadingMoreEnabled(false);
    }

    private void loadImages() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("schoolId", teacherData.getSchoolid());
        Call<ReportImageData> call = retrofit.create(SchoolApi.class).getSafetyImages(params);
        call.enqueue(new LoadImagesCallback());
    }

    /**
     * Runs only after a successful load. The first row's state decides the switch: state 1 turns
     * it on, and any other value or an empty list turns it off. For example, three rows from the
     * server give mediaList three entries and imageBeans four, the last being the placeholder.
     * Nine rows give no placeholder.
     */
    private void bindImageData() {
        if (imageListData.getRtnData() != null && imageListData.getRtnData().size() > 0) {
            if (imageListData.getRtnData().get(0).getState() == 1) {
                pushEnabled = true;
                pushSwitchText.setBackgroundResource(R.drawable.btn_switch_on);
            } else {
                pushEnabled = false;
                pushSwitchText.setBackgroundResource(R.drawable.btn_switch_off);
            }
        } else {
            pushEnabled = false;
            pushSwitchText.setBackgroundResource(R.drawable.btn_switch_off);
        }

        // A null or empty rtnData is replaced with a new list, so the placeholder can still be
        // added and the adapter gets a list it can change.
        if (imageListData.getRtnData() == null || imageListData.getRtnData().size() == 0) {
            List<ReportImageBean> tempImageBeans = new ArrayList<ReportImageBean>();
            imageListData.setRtnData(tempImageBeans);
        }
        imageBeans = imageListData.getRtnData();
        mediaList = new ArrayList<>();
        for (ReportImageBean imageBean : imageBeans) {
            LocalMedia media = new LocalMedia();
            media.setCompressPath(imageBean.getPhotoPath());
            media.setPath(imageBean.getPhotoPath());
            mediaList.add(media);
        }

        // Nine is the limit, which matches maxSelectNum in the picker.
        if (imageBeans.size() < 9) {
            imageBeans.add(addImageBean);
        }
        imageListData.setRtnData(imageBeans);

        imageAdapter = new ReportImageAdapter(activity, R.layout.item_report_image_type, imageBeans);
        imageRecyclerView.setAdapter(imageAdapter);
    }

    /**
     * Called after rows are added or removed. The placeholder is added back only when there is
     * room and the last row is a real image (id > 0), so it never appears twice at the end.
     */
    private void refreshImageAdapter() {
        if (imageBeans != null && imageBeans.size() < 9) {
            int lastIndex = imageBeans.size() - 1;
            if (imageBeans.get(lastIndex).getSafetyImgsId() > 0) {
                imageBeans.add(addImageBean);
            }
        }

        imageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_title_tv_btn:
                // Saving needs at least one image. Creating the dialog starts the upload chain
                // from inside its constructor.
                if (mediaList == null || mediaList.size() == 0) {
                    CommonUtils.showShortToast(activity, "请选择一张图片！");
                } else {
                    uploadDialog = new UploadProgressDialog(activity, 1);
                    uploadDialog.show();
                }
                break;
            case R.id.report_image_push_text:
                // This only flips the local flag and the switch picture. Nothing is sent until
                // saving.
                if (!pushEnabled) {
                    pushEnabled = true;
                    pushSwitchText.setBackgroundResource(R.drawable.btn_switch_on);
                } else {
                    pushEnabled = false;
                    pushSwitchText.setBackgroundResource(R.drawable.btn_switch_off);
                }
                break;
        }
    }

    /**
     * Builds the saved list: first every mediaList entry already on the server, in order, then the
     * new keys in upload order. For example, [http A, local B] becomes [A, key of B].
     */
    private void publishImages() {
        SaveSafetyBean safetyBean = new SaveSafetyBean();
        safetyBean.setSchoolId(teacherData.getSchoolid());
        safetyBean.setOpratorId(teacherData.getTeacherid());
        if (pushEnabled) {
            safetyBean.setState(1);
        } else {
            safetyBean.setState(0);
        }
        List<String> imgList = new ArrayList<String>();
        for (LocalMedia media : mediaList) {
            if (media.getCompressPath().indexOf("http") > -1) {
                imgList.add(media.getCompressPath());
            }
        }
        if (uploadedFileList != null && uploadedFileList.size() > 0) {
            for (NoticeFileData tempFile : uploadedFileList) {
                imgList.add(tempFile.getFilepath());
            }
        }

        safetyBean.setImgList(imgList);
        Call<AppData> call = retrofit.create(SchoolApi.class).saveSafetyImages(safetyBean);
        call.enqueue(new SaveImagesCallback());
    }

    /**
     * Preselects mediaList, so the picker returns the full new selection, not only the images
     * added this time.
     */
    public void openImagePicker() {
        if (CommonUtils2.isExternalStorageMounted()) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(9)
                    .minSelectNum(1)
                    .imageSpanCount(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)
                    .previewVideo(false)
                    .enablePreviewAudio(false)
                    .isCamera(true)
                    .isZoomAnim(true)
                    .enableCrop(false)
                    .compress(true)
                    .glideOverride(160, 160)
                    .isGif(true)
                    .openClickSound(false)
                    .selectionMedia(mediaList)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent intent,
                                        Bundle bundle) {
        super.onActivityResultData(requestCode, intent, bundle);

        switch (requestCode) {
            // The result replaces every row. Each picked image gets id 1 so the adapter shows it
            // with a delete button. Its compressPath is set to its local path, which has no
            // "http", so uploadNextImage will upload it. Server images that are left out of the
            // selection are dropped.
            case PictureConfig.CHOOSE_REQUEST:
                pickedMedia = PictureSelector.obtainMultipleResult(intent);
                if (pickedMedia != null && pickedMedia.size() > 0) {
                    imageBeans.clear();

                    mediaList = pickedMedia;
                    for (LocalMedia tempMedia : mediaList) {
                        ReportImageBean imageBean = new ReportImageBean();
                        imageBean.setSafetyImgsId(1);
                        imageBean.setPhotoPath(tempMedia.getPath());
                        imageBeans.add(imageBean);

                        tempMedia.setCompressPath(tempMedia.getPath());
                    }
                    refreshImageAdapter();
                }
                break;
            // A result with request code 30 may carry a "cancelList" of files. Any row whose photo
            // path equals one of those paths is removed from both lists at the same index, so they
            // stay aligned.
            case 30:
                if (bundle.getSerializable("cancelList") != null) {
                    List<FilePhotoBean> resultFileList = (List<FilePhotoBean>) bundle.getSerializable("cancelList");
                    if (resultFileList.size() > 0) {
                        for (FilePhotoBean tempFile : resultFileList) {
                            for (int i = 0; i < imageBeans.size(); i++) {
                                if (tempFile.getPath().equals(imageBeans.get(i).getPhotoPath())) {
                                    imageBeans.remove(i);
                                    mediaList.remove(i);
                                }
                            }
                        }
                        refreshImageAdapter();
                    }
                }
                break;

        }
    }

    private void requestUploadToken() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends an empty parameter map. The token comes back in UploadTokenCallback.
        Call<StringAppData> call = retrofit.create(MainApi.class).getUploadToken(params);
        call.enqueue(new UploadTokenCallback());
    }

    /**
     * Scans from nextUploadIndex, skips entries already on the server, and starts one upload for
     * the first local file, then returns. The completion callback moves the index forward and
     * calls this method again. For example, with [http A, local B, http C]: index 0 is skipped and
     * B is uploaded with currentUploadIndex 1. On success the scan resumes at 2, and C is both
     * remote and last, so message 5 is sent.
     */
    private void uploadNextImage() {
        // Reached when the file just uploaded was the last entry, so publishing can start.
        if (nextUploadIndex == mediaList.size()) {
            uiHandler.sendEmptyMessage(5);
            return;
        }

        for (int i = nextUploadIndex; i < mediaList.size(); i++) {
            if (mediaList.get(i).getCompressPath().indexOf("http") < 0) {
                final LocalMedia media = mediaList.get(i);
                File uploadFile = new File(media.getCompressPath());
                // A local file that is missing fails the whole save through message 4. Nothing is
                // published.
                if (uploadFile == null || !uploadFile.exists()) {
                    uiHandler.sendEmptyMessage(4);
                    return;
                }
                UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                currentUploadIndex = i;
                // No key is passed in. The stored name is read back from the "key" field of the
                // response and saved as both name and path.
                uploadManager.put(uploadFile, null, uploadToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            try {
                                String fileUrl = response.getString("key");
                                NoticeFileData tempFile = new NoticeFileData();
                                tempFile.setFilename(fileUrl);
                                tempFile.setFilepath(fileUrl);
                                tempFile.setFiletype(1);
                                uploadedFileList.add(tempFile);
                                // Uses currentUploadIndex, which was set before put was called, to
                                // resume just after the finished file.
                                nextUploadIndex = currentUploadIndex + 1;
                                uploadNextImage();
                            } catch (JSONException e) {
                                uiHandler.sendEmptyMessage(4);
                            }
                        } else {
                            uiHandler.sendEmptyMessage(4);
                        }

                    }
                }, null);
                // Only one upload runs at a time. The next one starts only from the completion
                // callback.
                return;
            } else {
                // A remote entry in the last position ends the scan with success.
                if ((i + 1) == mediaList.size()) {
                    nextUploadIndex = i + 1;
                    uiHandler.sendEmptyMessage(5);
                    return;
                }
            }
        }

    }

    /**
     * Created in initData, so it runs its work on the thread that created it. Its what codes are:
     * 1 means processing failed, 2 means fetch a token, 3 is ignored, 4 means upload failed, and 5
     * means publish. Codes 1 and 4 close the dialog.
     */
    private class UploadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                //图片处理失败
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片处理失败");
            } else if (msg.what == 2) {
                //开始上传图片
                uploadDialog.setMessage("正在上传图片...");
                requestUploadToken();
            } else if (msg.what == 3) {
                //不做处理
            } else if (msg.what == 4) {
                //图片上传失败
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片上传失败");
            } else if (msg.what == 5) {
                //全部上传成功
                uploadDialog.setMessage("正在发布...");
                // The dialog is closed right away, and the general loading indicator covers the
                // publish request until SaveImagesCallback hides it.
                uploadDialog.dismiss();
                showLoading();
                publishImages();
            }
        }
    }

    /**
     * The click listeners capture the bound row and position, and they change the activity's
     * imageBeans and mediaList directly.
     */
    private class ReportImageAdapter extends BaseRecyclerAdapter<ReportImageBean> {

        public ReportImageAdapter(Context context, int layoutResId, List<ReportImageBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final ReportImageBean data, final int position) {
            // A positive id marks a real image, shown with a delete button. Id 0 is the
            // placeholder, which opens the picker.
            if (data.getSafetyImgsId() > 0) {
                holder.setVisible(R.id.report_notice_image_del, true);
                holder.setImageUrl(R.id.report_notice_image, data.getPhotoPath(), false, R.drawable.default_image, R.drawable.default_image);
                holder.setOnClickListener(R.id.report_notice_image_del, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is treated as one-based: the entry at position - 1 is removed
                        // from both lists. For example, position 1 removes index 0 from imageBeans
                        // and mediaList.
                        if (imageBeans.size() >= position && mediaList.size() >= position) {
                            imageBeans.remove(position - 1);
                            mediaList.remove(position - 1);
                            refreshImageAdapter();
                        }
                    }
                });
            } else {
                holder.setVisible(R.id.report_notice_image_del, false);
                holder.setImageResource(R.id.report_notice_image, R.drawable.btn_upload_pic);
                holder.setOnClickListener(R.id.report_notice_image, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImagePicker();
                    }
                });
            }
        }
    }

    /**
     * Not cancelable by back or by an outside touch, so it stays up until a failure or success
     * message closes it.
     */
    private class UploadProgressDialog extends Dialog {
        private CircularProgressView progressView;
        private TextView messageView;

        public UploadProgressDialog(Context context, int flag) {
            super(context, R.style.custom_window_dialog);
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(dialogView);

            progressView = (CircularProgressView) dialogView.findViewById(R.id.task_dialog_pro);
            messageView = (TextView) dialogView.findViewById(R.id.task_dialog_text);

            // The constructor shows the dialog itself and then sends message 2. Building it is
            // enough to start the token request.
            progressView.startAnimation();

            Window win = getWindow();
            WindowManager.LayoutParams params = win.getAttributes();
            win.setGravity(Gravity.CENTER);
            // Sets a fixed 190 dp square in the center of the screen.
            params.width = CommonUtils.dpToPx(activity, 190f);
            params.height = CommonUtils.dpToPx(activity, 190f);
            win.setAttributes(params);

            setCancelable(false);
            setCanceledOnTouchOutside(false);

            show();

            uiHandler.sendEmptyMessage(2);
        }

        public void setMessage(String text) {
            messageView.setText(text);
        }
    }

    /**
     * Rows are bound when the code is 10000 with a non-empty list, or when the code is 10002 with
     * any data. A 10000 reply with an empty list, or any other code, only shows the failure toast.
     * A null body does nothing beyond hiding the loading indicator.
     */
    private class LoadImagesCallback extends AppResponseCallback<ReportImageData> {

        @Override
        public void handleResponse(Call<ReportImageData> call, Response<ReportImageData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                ReportImageData responseData = response.body();
                if (responseData != null && responseData.getRtnCode() == 10000 && responseData.getRtnData() != null && responseData.getRtnData().size() > 0) {
                    imageListData = responseData;
                    bindImageData();
                } else {
                    if (responseData != null && responseData.getRtnCode() == 10002) {
                        imageListData = responseData;
                        bindImageData();
                    } else {
                        CommonUtils.showShortToast(activity, "请求失败");
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<ReportImageData> call, Throwable t) {
            hideLoading();
            CommonUtils.showShortToast(activity, "接口响应失败");
        }
    }

    /**
     * Success is code 10000. The screen then posts "REPORT_IMAGE_REFRESH" with 1 for push on or 0
     * for off, and closes.
     */
    private class SaveImagesCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                AppData responseData = response.body();
                if (responseData != null && responseData.getRtnCode() == 10000) {
                    CommonUtils.showShortToast(activity, "更新图片区域成功");
                    if (pushEnabled) {
                        RxBus.get().post("REPORT_IMAGE_REFRESH", 1);
                    } else {
                        RxBus.get().post("REPORT_IMAGE_REFRESH", 0);
                    }
                    finish();
                } else {
                    CommonUtils.showShortToast(activity, "更新图片区域失败");
                }

            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            hideLoading();
            CommonUtils.showShortToast(activity, "更新图片区域失败");
        }
    }

    /**
     * Success is code 10000. The first rtnData element is used as the upload token, and the upload
     * state is reset before the first file is sent. Every other outcome closes the dialog with a
     * failure toast.
     */
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response != null && response.body() != null) {
                StringAppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        uploadToken = appData.getRtnData().get(0);
                        uploadedFileList = new ArrayList<NoticeFileData>();
                        nextUploadIndex = 0;
                        currentUploadIndex = 0;
                        uploadNextImage();
                    } else {
                        uploadDialog.dismiss();
                        CommonUtils.showShortToast(activity, "上传图片失败");
                    }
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

    @Override
    public void onRefresh() {

    }

    /**
     * Casts the given context to Activity. The keyboard is hidden only when the input manager is
     * active and a view has focus, since the window token comes from that focused view.
     */
    @Override
    public void hideInputMethod(Context contet) {
        Activity activity = (Activity)contet;
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
            //得到InputMethodManager的实例
            if (imm.isActive()) {
                //如果开启
                if(activity.getCurrentFocus() != null){
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    //关闭软键盘
                }
            }
        }
    }

    @Override
    public void onLoadMore() {

    }
}
