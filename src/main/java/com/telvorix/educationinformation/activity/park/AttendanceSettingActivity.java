/*
 * Lets a teacher view their attendance cards and replace the reserved card photo. initData shows a
 * loading dialog and requests the card list. CardListCallback fills the head image and the card
 * rows, and tapping a row opens AttendanceEditActivity with request 101, whose result reloads the
 * list. Tapping the head image opens the picker; its result previews the image and builds
 * ProgressDialog2, whose constructor sends message 2 to UiHandler. Message 2 fetches an upload
 * token, the upload finishing last sends message 5, and message 5 saves the photo key, with
 * SavePhotoCallback dismissing the dialog.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.park.AttenCardListBean;
import com.telvorix.educationinformation.bean.park.AttenCardListData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 考勤卡设置
 */
public class AttendanceSettingActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * Blocking dialog for the card list request; created in initData and shown again before each
     * reload after request 101.
     */
    private Dialog loadingDialog;
    private MyRectangleView headImage;
    private TextView nameText;
    private XRecyclerView cardRecycler;
    private CardListAdapter cardAdapter;
    /**
     * Created in initData; ProgressDialog2's constructor posts to it, so it must exist before any
     * picker result arrives.
     */
    private UiHandler uiHandler;
    /**
     * Upload-and-save dialog; every path after an image is picked ends by dismissing it, through
     * UiHandler messages 1, 3 or 4 or through the token or save callbacks.
     */
    private ProgressDialog2 progressDialog;
    /**
     * Picker result; the upload loop walks it, and checkAllUploaded compares its size with
     * uploadedFiles.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Storage keys of finished uploads, reset for each token response; saveCardPhoto sends the
     * first entry's name.
     */
    private ArrayList<NoticeFileData> uploadedFiles;

    @Override
    public void initLayout() {
        super.initLayout();
        this.setShowTitleBar(true);
        this.setAutoInitToast(false);
        this.setContentView(R.layout.sub_attendance_setting_layout);
    }

    @Override
    public void findViews() {
        super.findViews();
        headImage = (MyRectangleView) findViewById(R.id.attendance_setting_head_image);
        nameText = (TextView) findViewById(R.id.attendance_setting_name_text);
        cardRecycler = (XRecyclerView) findViewById(R.id.attendance_setting_xrecycleview);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The whole list comes from one request, so pull-to-refresh and load-more are both turned
        // off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        cardRecycler.setLayoutManager(linearLayoutManager);
        cardRecycler.setPullRefreshEnabled(false);
        cardRecycler.setLoadingMoreEnabled(false);
        headImage.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("考勤卡设置");
        // Shown before the request so the screen stays blocked until CardListCallback dismisses
        // it, on success or on failure.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.show();

        Map<String, String> continueMap = new HashMap<>();
        // Assumes the teacher has at least one role and tags the event with the first role's name;
        // the empty-string prefix turns a null name into the text "null".
        continueMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "teacher_attendance_setup_continue", continueMap);

        // Created before the first request so that later picker results can post to it.
        uiHandler = new UiHandler();
        nameText.setText(teacherData.getName());
        loadAttendanceCards();
    }

    /**
     * Requests the card list for the current teacher id; CardListCallback handles the reply and
     * always dismisses loadingDialog.
     */
    private void loadAttendanceCards() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", teacherData.getTeacherid());
        SchoolApi schoolApi = retrofit.create(SchoolApi.class);
        schoolApi.getAttendanceCardList(map).enqueue(new CardListCallback());
    }

    /**
     * A null or empty list is replaced by one placeholder card with id "0" and an empty number, so
     * there is always a row to tap, and tapping it opens the edit screen with card_id "0". A new
     * adapter is set on every call, so a reload after request 101 replaces every row.
     */
    private void showCards(List<AttenCardListBean> listData) {
        if (listData == null || listData.size() == 0) {
            listData = new ArrayList<>();
            AttenCardListBean bean = new AttenCardListBean();
            bean.setI_card_id("0");
            bean.setV_card_no("");
            listData.add(bean);
        }

        cardAdapter = new CardListAdapter(activity, R.layout.atten_card_list_item, listData);
        cardRecycler.setAdapter(cardAdapter);
    }

    /**
     * 页面点击处理
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attendance_setting_head_image:
                openGalleryPicker();
                break;
        }
    }

    /**
     * 打开图片选择器
     */
    public void openGalleryPicker() {
        // The picker opens only when external storage is mounted; otherwise a toast is shown and
        // nothing else happens.
        if (CommonUtils2.isExternalStorageMounted()) {
            // Asks for exactly one image (min and max 1) with the camera and compression turned
            // on. Compression gives each LocalMedia the compressed path that the upload reads
            // later, and multiple-selection mode means the result comes back as a list.
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).
                    theme(R.style.picture_default_style).maxSelectNum(1).minSelectNum(1).imageSpanCount(3).selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true).previewVideo(false).enablePreviewAudio(false).isCamera(true).isZoomAnim(true)
                    .enableCrop(false).compress(true).glideOverride(160, 160).isGif(true).openClickSound(false)
                    .selectionMedia(null).forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // Request 101 comes back from the card edit screen and reloads the whole list;
        // CHOOSE_REQUEST comes back from the picker.
        switch (requestCode) {
            case 101:
                loadingDialog.show();
                loadAttendanceCards();
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // The original local path is previewed at once, before any upload; the dialog
                // built next starts the upload chain itself.
                selectedMedia = PictureSelector.obtainMultipleResult(data);
                GlideImageLoader.loadCenterCropImage(activity, headImage, "file://" + selectedMedia.get(0).getPath(),
                        R.drawable.add_teacherphone, R.drawable.add_teacherphone);
                // The constructor already shows the dialog and posts message 2, so the token
                // request starts here; the constructor does not read the style value 1.
                progressDialog = new ProgressDialog2(activity, 1);
                progressDialog.show();
                break;
        }
    }

    /**
     * Asks for an upload token with an empty parameter map; UploadTokenCallback receives the
     * reply.
     */
    private void fetchUploadToken() {
        Map<String, Object> tokenMap = new HashMap<String, Object>();
        MainApi mainApi = retrofit.create(MainApi.class);
        mainApi.getUploadToken(tokenMap).enqueue(new UploadTokenCallback());
    }

    /**
     * On code 10000, takes the first element of the returned data as the token and uploads the
     * compressed version of each selected file. Any other code, a null body or a network failure
     * dismisses the dialog with an upload-failure toast.
     */
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response != null && response.body() != null) {
                StringAppData tokenData = response.body();
                if (tokenData != null) {
                    if (tokenData.getRtnCode() == 10000) {
                        String uploadToken = tokenData.getRtnData().get(0);
                        // Reset here so that a second upload does not count keys from the one
                        // before.
                        uploadedFiles = new ArrayList<>();
                        for (LocalMedia localMedia : selectedMedia) {
                            File file = new File(localMedia.getCompressPath());
                            // A missing compressed file sends message 3, which dismisses the
                            // dialog without a toast, and returns, so later files in the list are
                            // not uploaded.
                            if (file != null && file.exists()) {
                                UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                                // Uploads with a null key; the key the storage service returns in
                                // the JSON "key" field is kept as both the file name and the path,
                                // with file type 1.
                                uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if (info.isOK()) {
                                            try {
                                                String filepath = res.getString("key");
                                                NoticeFileData f = new NoticeFileData();
                                                f.setFilename(filepath);
                                                f.setFilepath(filepath);
                                                f.setFiletype(1);
                                                uploadedFiles.add(f);
                                                // Checked after each success, so only the upload
                                                // that finishes last starts the save.
                                                checkAllUploaded();
                                            } catch (JSONException e) {
                                                // A response without "key" ends the run like an
                                                // upload failure (message 4).
                                                uiHandler.sendEmptyMessage(4);
                                            }
                                        } else {
                                            uiHandler.sendEmptyMessage(4);
                                        }
                                    }
                                }, null);
                            } else {
                                uiHandler.sendEmptyMessage(3);
                                return;
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                        CommonUtils.showShortToast(activity, "上传图片失败");
                    }
                } else {
                    progressDialog.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                }
            } else {
                progressDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            progressDialog.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    /**
     * Sends message 5 once the number of finished uploads equals the number of picked files; with
     * the picker limited to one image, the first success gives 1 == 1 and the save starts.
     */
    private void checkAllUploaded() {
        if (selectedMedia.size() == uploadedFiles.size()) {
            uiHandler.sendEmptyMessage(5);
        }
    }

    /**
     * 保存预留图片
     */
    private void saveCardPhoto() {
        // Always sends the teacher id; the photo path is added only when at least one upload has
        // finished, and only the first uploaded name is used.
        Map<String, Object> map = new HashMap<>();
        map.put("i_user_id", teacherData.getTeacherid());
        if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
            map.put("v_card_photo_path", uploadedFiles.get(0).getFilename());
        }
        retrofit.create(SchoolApi.class).updateAttendanceCardPhoto(map).enqueue(new SavePhotoCallback());
    }

    //页面处理
    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                progressDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片处理失败");
            } else if (msg.what == 2) {
                progressDialog.setMessage("正在上传图片...");
                fetchUploadToken();
            } else if (msg.what == 3) {
                progressDialog.dismiss();
            } else if (msg.what == 4) {
                progressDialog.dismiss();
                CommonUtils.showShortToast(activity, "图片上传失败");
            } else if (msg.what == 5) {
                progressDialog.setMessage("正在提交...");
                saveCardPhoto();
            }
        }
    }

    /**
     * Dismisses the progress dialog first, then shows success only for code 10000 and failure for
     * any other code, a null body or a network error. The list is not reloaded afterwards, and the
     * head image keeps the picked file.
     */
    private class SavePhotoCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                switch (response.body().getRtnCode()) {
                    case 10000:
                        CommonUtils.showShortToast(activity, "设置预留图片成功");
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "设置预留图片失败");
                        break;
                }
            } else {
                CommonUtils.showShortToast(activity, "设置预留图片失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            progressDialog.dismiss();
            CommonUtils.showShortToast(activity, "设置预留图片失败");
        }
    }

    /**
     * A centred 190 by 190 dp spinner dialog that neither the back key nor an outside touch can
     * cancel, so it stays until a UiHandler message or a callback dismisses it.
     */
    private class ProgressDialog2 extends Dialog {

        private CircularProgressView progressView;
        private TextView messageText;

        public ProgressDialog2(Context context, int style) {
            super(context, R.style.custom_window_dialog);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(contentView);
            progressView = (CircularProgressView) contentView.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) contentView.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            lp.width = CommonUtils.dpToPx(activity, 190.0F);
            lp.height = CommonUtils.dpToPx(activity, 190.0F);
            window.setAttributes(lp);
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
            this.show();
            // Posting message 2 here is what starts the upload, so building this dialog is enough
            // to begin the token request.
            uiHandler.sendEmptyMessage(2);
        }

        /**
         * Lets UiHandler change the text between the token step and the save step.
         */
        public void setMessage(String message) {
            messageText.setText(message);
        }
    }

    private class CardListAdapter extends BaseRecyclerAdapter<AttenCardListBean> {

        public CardListAdapter(Context context, int layoutResId, List<AttenCardListBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AttenCardListBean card, int i) {
            // The placeholder card shows an empty number, so its row shows the layout's hint.
            holder.setText(R.id.atten_card_name_text, card.getV_card_no());
            holder.setOnClickListener(R.id.atten_card_name_layout, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Passes the card's id and number to the edit screen; its result under request
                    // 101 makes onActivityResultData reload the list.
                    Intent intent = new Intent(activity, AttendanceEditActivity.class);
                    intent.putExtra("card_id", card.getI_card_id());
                    intent.putExtra("card_no", card.getV_card_no());
                    activity.startActivityForResult(intent, 101);
                    transitionForward();
                }
            });
        }
    }

    private class CardListCallback extends AppResponseCallback<AttenCardListData> {

        @Override
        public void handleResponse(Call<AttenCardListData> call, Response<AttenCardListData> response) {
            // Dismissed before the body is checked, so the loading dialog closes on every reply.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AttenCardListData dataList = response.body();
                switch (dataList.getRtnCode()) {
                    case 10000:
                        // A 10000 reply loads the saved card photo into the head image, then hands
                        // the card data to showCards, which turns a null or empty list into one
                        // placeholder row.
                        GlideImageLoader.loadCenterCropImage(activity, headImage, dataList.getV_card_photo_path(),
                                R.drawable.add_teacherphone, R.drawable.add_teacherphone);
                        showCards(dataList.getRtnData());
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "获取考勤卡数据失败");
                        break;
                }
            } else {
                CommonUtils.showShortToast(activity, "获取考勤卡数据失败");
            }
        }

        @Override
        public void handleFailure(Call<AttenCardListData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "获取考勤卡数据失败");
        }
    }
}
