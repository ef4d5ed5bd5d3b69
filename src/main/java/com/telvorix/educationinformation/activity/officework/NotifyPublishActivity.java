/*
 * Lets a user write and send a notice with a title, a body, up to eight photos, a receiver scope
 * chosen in NotifyScopeActivity and a device-show toggle. The photo grid's adapter list holds the
 * picked LocalMedia plus one null entry for the add cell, while selectedMedia holds the picks
 * without it; the picker, delete and preview results update both lists together. If no photos are
 * picked, submit posts the form at once. With photos, creating LoadingProgressDialog starts a
 * chain of UiHandler messages: message 2 fetches an upload token, each photo is uploaded,
 * checkAllUploaded sends message 4 once every photo has a server key, and message 4 posts the
 * form. SubmitCallback closes the dialogs and finishes with RESULT_OK when the server answers with
 * code 10000.
 */
package com.telvorix.educationinformation.activity.officework;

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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.telvorix.educationinformation.adapter.sub.PhotoGridAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.data.NoticeForm;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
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

public class NotifyPublishActivity extends BaseBussActivity {

    private EditText titleInput;
    private EditText descInput;
    private GridView pictureGrid;
    private View selectView;
    private TextView receiverText;
    private ToggleButton deviceShowSwitch;

    /**
     * Plain wait dialog for a submit without photos. The user can't dismiss it, so only the submit
     * callbacks or finish close it.
     */
    private Dialog loadingDialog;
    /**
     * Created anew for each submit with photos and null until the first one. The submit callbacks
     * and finish check it for null; the upload steps don't need to, because they only run after it
     * exists.
     */
    private LoadingProgressDialog progressDialog;

    private PhotoGridAdapter pictureAdapter;
    /**
     * Photos chosen in the picker. Before the first pick it holds a single null. The uploads
     * iterate over it, and checkAllUploaded compares the number of finished uploads against its
     * size.
     */
    private List<LocalMedia> selectedMedia;

    private UiHandler uiHandler;
    /**
     * Built from the scope result: each department key becomes an item of type 6 and each class
     * key an item of type 5. submitNotice joins both lists into the send list.
     */
    private ArrayList<AddressListItemData> deptList;
    private ArrayList<AddressListItemData> classList;
    /**
     * Id maps returned by the scope screen. Their keys are passed back on the next launch so the
     * same scope is preselected.
     */
    private HashMap<String, String> deptChecked;
    private HashMap<String, String> classChecked;
    /**
     * Server keys of uploaded photos. The list is rebuilt on each token response and attached to
     * the form only when it is not empty.
     */
    private ArrayList<NoticeFileData> uploadedFiles;
    /**
     * Input captured when submit passes validation. submitNotice reads these fields instead of the
     * views, because with photos it runs only after the uploads finish.
     */
    private String titleValue, contentValue;


    @Override
    public void initLayout() {
        super.initLayout();

        setShowTitleBar(true);
        setAutoInitToast(false);

        setContentView(R.layout.sub_notify_publish);
    }

    @Override
    public void findViews() {
        super.findViews();

        titleInput = (EditText) findViewById(R.id.sub_notify_publish_title);
        descInput = (EditText) findViewById(R.id.sub_notify_publish_desc);
        pictureGrid = (GridView) findViewById(R.id.sub_notify_publish_pv);
        selectView = findViewById(R.id.sub_notify_publish_select);
        receiverText = (TextView) findViewById(R.id.sub_notify_publish_select_value);
        deviceShowSwitch = (ToggleButton) findViewById(R.id.sub_notify_publish_switch);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("发布公告");
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("提交");
        leftButtonText.setText("取消");
        leftButtonText.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);

        // Bound to the looper of the thread that runs initData. The upload steps post to it rather
        // than driving the dialog directly.
        uiHandler = new UiHandler();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // Starting with one null makes the grid show only the add cell. The adapter gets its own
        // copy, so from here on the grid list and selectedMedia are separate lists that the
        // handlers below keep in step.
        selectedMedia = new ArrayList<>();
        selectedMedia.add(null);
        pictureAdapter = new PhotoGridAdapter(activity, new ArrayList<LocalMedia>(selectedMedia), R.layout.sub_notify_publish_grid_item);
        pictureGrid.setAdapter(pictureAdapter);
        pictureAdapter.setListener(new PhotoGridAdapter.PhotoActionListener() {
            @Override
            public void onAddClick() {
                openPictureSelector();
            }

            @Override
            public void onDeleteClick(int position) {
                // The photo leaves the grid and the picked list (separate lists after a pick); the
                // add cell comes back when missing.
                selectedMedia.remove(pictureAdapter.getItems().remove(position));
                if (!pictureAdapter.getItems().contains(null)) {
                    pictureAdapter.getItems().add(null);
                }
                pictureAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initListeners() {
        super.initListeners();

        rightButtonText.setOnClickListener(clickListener);
        leftButtonText.setOnClickListener(clickListener);
        selectView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_left_btn:
                    NotifyPublishActivity.this.finish();
                    break;
                case R.id.common_title_tv_btn:


                    // All three must be non-empty. receiverText is filled only from the scope
                    // result, so an empty label also means no scope has been chosen.
                    if (StringUtil.isEmpty(titleInput.getText().toString()) || StringUtil.isEmpty(descInput.getText().toString()) || StringUtil.isEmpty(receiverText.getText().toString())) {
                        CommonUtils.showShortToast(activity, "标题或者内容或者发送范围不能为空");
                    } else if (titleInput.getText().toString().trim().equals("€") || descInput.getText().toString().trim().equals("€")) {
                        CommonUtils.showShortToast(activity, "请不要输入€符号");
                    } else {
                        titleValue = titleInput.getText().toString();
                        contentValue = descInput.getText().toString();
                        // Removes the placeholder null that remains if no photo was ever picked,
                        // so isEmpty really means there are no photos.
                        selectedMedia.remove(null);
                        if (selectedMedia.isEmpty()) {
                            loadingDialog.show();
                            submitNotice();
                        } else {
                            // The constructor shows the dialog and posts message 2, which starts
                            // the token and upload chain. That message is handled only after this
                            // assignment completes, so UiHandler finds progressDialog already set.
                            progressDialog = new LoadingProgressDialog(activity, 1);
                            progressDialog.show();
                        }
                    }
                    break;
                case R.id.sub_notify_publish_select:
                    // The keys of the current selection go along so the scope screen can preselect
                    // them. Request code 101 routes its answer back to onActivityResultData.
                    Intent intent = new Intent(activity, NotifyScopeActivity.class);
                    Bundle bundle = new Bundle();
                    if (deptChecked != null && !deptChecked.isEmpty()) {
                        bundle.putSerializable("deptChecked", new ArrayList<String>(deptChecked.keySet()));
                    }
                    if (classChecked != null && !classChecked.isEmpty()) {
                        bundle.putSerializable("classChecked", new ArrayList<String>(classChecked.keySet()));
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 101);
                    break;
            }
        }
    };

    /**
     * Builds the form from the captured title and content with every € removed. It adds the school
     * and sender data inherited from the base activity and sets the device-show flag to 1 or 0.
     * Departments and then classes are merged into one send list, the uploaded files are added
     * when there are any, and the form is posted; SubmitCallback handles the reply.
     */
    private void submitNotice() {
        NoticeForm form = new NoticeForm();
        form.setContent(contentValue.replaceAll("€", ""));
        form.setSchoolid(schoolId);
        form.setSenderid(teacherData.getTeacherid());
        form.setSenderName(teacherData.getName());
        form.setSenderrole(loginRoleId);
        form.setTitle(titleValue.replaceAll("€", ""));
        form.setPlatform(17);
        if (deviceShowSwitch.isChecked()) {
            form.setDeviceShow(1);
        } else {
            form.setDeviceShow(0);
        }

        ArrayList<AddressListItemData> list = new ArrayList<AddressListItemData>();
        if (deptList != null && !deptList.isEmpty()) {
            list.addAll(deptList);
        }

        if (classList != null && !classList.isEmpty()) {
            list.addAll(classList);
        }

        form.setSendList(list);

        if (uploadedFiles != null && !uploadedFiles.isEmpty()) {
            form.setFiles(uploadedFiles);
        }
        retrofit.create(EducationApi.class).saveNotice(form).enqueue(new SubmitCallback());
    }


    @Override
    protected void onActivityResultData(int requestCode, Intent intent, Bundle bundle) {
        super.onActivityResultData(requestCode, intent, bundle);
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                selectedMedia = PictureSelector.obtainMultipleResult(intent);

                // An empty result leaves the grid unchanged.
                if (selectedMedia.size() > 0) {
                    // Rebuilds the grid as the picks followed by the add cell by clearing it,
                    // adding null and inserting the picks in front of it. With 8 picks the list
                    // reaches 9 items and the add cell is dropped, since the picker allows no
                    // more. For example, 3 picks give 4 cells, the last one being the add cell.
                    pictureAdapter.getItems().clear();
                    pictureAdapter.getItems().add(null);

                    pictureAdapter.getItems().addAll(0, selectedMedia);
                    if (pictureAdapter.getItems().size() == 9) {
                        pictureAdapter.getItems().remove(null);
                    }
                    pictureAdapter.notifyDataSetChanged();
                }
                break;
            case 101:
                StringBuffer receiveTarget = new StringBuffer("");
                // Each checked key becomes a type 6 item, and every key must parse as an int or
                // parseInt throws. The label reads all staff or some staff depending on deptIsAll.
                if (bundle.getSerializable("deptChecked") != null) {
                    deptChecked = (HashMap<String, String>) bundle.getSerializable("deptChecked");
                    if (deptList == null) {
                        deptList = new ArrayList<>();
                    }
                    deptList.clear();
                    for (String key : deptChecked.keySet()) {
                        AddressListItemData data = new AddressListItemData();
                        data.setItemId(Integer.parseInt(key));
                        data.setType(6);
                        deptList.add(data);
                    }

                    boolean isAll = bundle.getBoolean("deptIsAll", false);
                    if (isAll) {
                        receiveTarget.append("全部教职工");
                    } else {
                        receiveTarget.append("部分教职工");
                    }
                } else {
                    // No department selection came back, so any earlier one is discarded.
                    if (deptChecked != null) {
                        deptChecked.clear();
                    }
                    if (deptList != null) {
                        deptList.clear();
                    }
                }

                if (bundle.getSerializable("classChecked") != null) {
                    classChecked = (HashMap<String, String>) bundle.getSerializable("classChecked");
                    if (classList == null) {
                        classList = new ArrayList<>();
                    }

                    classList.clear();
                    for (String key : classChecked.keySet()) {
                        AddressListItemData data = new AddressListItemData();
                        data.setItemId(Integer.parseInt(key));
                        data.setType(5);
                        classList.add(data);
                    }

                    boolean isAll = bundle.getBoolean("classIsAll", false);
                    if (isAll) {
                        // A comma joins the parent label to a staff label that is already present,
                        // for example 全部教职工,部分家长.
                        if (StringUtil.isEmpty(receiveTarget.toString())) {
                            receiveTarget.append("全部家长");
                        } else {
                            receiveTarget.append(",全部家长");
                        }
                    } else {
                        if (StringUtil.isEmpty(receiveTarget.toString())) {
                            receiveTarget.append("部分家长");
                        } else {
                            receiveTarget.append(",部分家长");
                        }
                    }
                } else {
                    if (classChecked != null) {
                        classChecked.clear();
                    }
                    if (classList != null) {
                        classList.clear();
                    }
                }
                // An empty label means neither group came back. The maps are set to null so the
                // next scope launch preselects nothing, and the empty label makes the next submit
                // fail validation.
                if (!StringUtil.isEmpty(receiveTarget.toString())) {
                    receiverText.setText(receiveTarget.toString());
                } else {
                    deptChecked = null;
                    classChecked = null;
                    if (deptList != null) {
                        deptList.clear();
                    }
                    if (classList != null) {
                        classList.clear();
                    }
                    receiverText.setText("");
                }
                break;
            case 30:
                // Photos deselected in a preview are removed from both lists by equality. The add
                // cell is restored if it had been dropped at the 8-photo limit.
                if (bundle.getSerializable("cancelList")!=null) {
                    ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) bundle.getSerializable("cancelList");
                    if (cancelList.size() > 0) {
                        selectedMedia.removeAll(cancelList);
                        pictureAdapter.getItems().removeAll(cancelList);
                        if (pictureAdapter.getItems().indexOf(null)==-1){
                            pictureAdapter.getItems().add(null);
                        }
                        pictureAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }

    }

    /**
     * Runs the upload steps on the handler's looper. Message 1 shows the bundle's msg string in
     * the dialog, 2 fetches the upload token, 3 closes the dialog with an upload-failure toast,
     * and 4 posts the notice. Messages 2 to 4 assume progressDialog is set, which is true only
     * during a submit with photos.
     */
    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                progressDialog.setMessage(bundle.getString("msg"));
            } else if (msg.what == 2) {
                progressDialog.setMessage("正在上传图片...");
                fetchUploadToken();
            } else if (msg.what == 3) {
                progressDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
            } else if (msg.what == 4) {
                progressDialog.setMessage("正在发表通知公告...");
                submitNotice();
            }
        }
    }

    /**
     * Sends message 4 when the number of recorded uploads equals the number of picked photos. For
     * example, with 3 photos the third successful upload makes 3 equal 3 and triggers the post. A
     * failed upload adds no entry, so in that case the counts never meet and nothing is posted.
     */
    private void checkAllUploaded() {
        if (selectedMedia.size() == uploadedFiles.size()) {
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Closes whichever dialogs are open. Only return code 10000 sets RESULT_OK and finishes; any
     * other code gives a failure toast and keeps the screen open.
     */
    private class SubmitCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                loadingDialog.dismiss();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        setResult(RESULT_OK);
                        finish();
                        CommonUtils.showShortToast(activity, "发表成功");
                    } else {
                        CommonUtils.showShortToast(activity, "发送失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "发送失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "发表失败");
        }
    }

    /**
     * On code 10000, takes the first returned string as the upload token and starts one upload per
     * picked photo from the compressed path the picker produced. Each success records the server
     * key as both file name and path, with file type 1, and then checks whether all uploads are
     * done. A missing file, a failed upload or an unreadable key sends message 3. Every other
     * outcome closes the dialog with the same failure toast.
     */
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response != null && response.body() != null) {
                StringAppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        String uploadToken = data.getRtnData().get(0);
                        // Reset on every token response so the count for this batch starts from
                        // zero.
                        uploadedFiles = new ArrayList<>();
                        for (final LocalMedia file : selectedMedia) {
                            File imgFile = new File(file.getCompressPath());
                            if (imgFile != null && imgFile.exists()) {
                                new UploadManager(AppConfig.uploadConfig).put(imgFile, null, uploadToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if (info.isOK()) {
                                            try {
                                                // The stored key is read from the server's reply
                                                // rather than chosen here.
                                                String res_key = res.getString("key");
                                                NoticeFileData img = new NoticeFileData();
                                                img.setFilename(res_key);
                                                img.setFilepath(res_key);
                                                img.setFiletype(1);
                                                uploadedFiles.add(img);
                                                checkAllUploaded();
                                            } catch (JSONException e) {
                                                uiHandler.sendEmptyMessage(3);
                                            }
                                        } else {
                                            uiHandler.sendEmptyMessage(3);
                                        }
                                    }
                                }, null);
                            } else {
                                // A missing compressed file also stops the loop, so no further
                                // uploads are started.
                                uiHandler.sendEmptyMessage(3);
                                return;
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                        CommonUtils.showShortToast(NotifyPublishActivity.this.activity, "上传图片失败");
                    }
                } else {
                    progressDialog.dismiss();
                    CommonUtils.showShortToast(NotifyPublishActivity.this.activity, "上传图片失败");
                }
            } else {
                progressDialog.dismiss();
                CommonUtils.showShortToast(NotifyPublishActivity.this.activity, "上传图片失败");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            progressDialog.dismiss();
            CommonUtils.showShortToast(NotifyPublishActivity.this.activity, "上传图片失败");
        }
    }

    private void fetchUploadToken() {
        // Sends an empty parameter map, and UploadTokenCallback carries the chain on.
        HashMap<String, Object> params = new HashMap<>();
        retrofit.create(MainApi.class).getUploadToken(params).enqueue(new UploadTokenCallback());
    }

    /**
     * A non-cancelable, centred 190 dp square dialog with a spinning progress view and a message
     * line. Its constructor shows it and posts message 2, so creating it is what starts the upload
     * chain. The themeResId argument is not read; the custom_window_dialog style is always used.
     */
    private class LoadingProgressDialog extends Dialog {

        private CircularProgressView progressView;
        private TextView messageText;

        public LoadingProgressDialog(Context context, int themeResId) {
            super(context, R.style.custom_window_dialog);
            View v = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(v);
            progressView = (CircularProgressView) v.findViewById(R.id.task_dialog_pro);
            messageText = (TextView) v.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);
            lp.width = CommonUtils.dpToPx(activity, 190.0F); // 宽度
            lp.height = CommonUtils.dpToPx(activity, 190.0F); // 高度
            dialogWindow.setAttributes(lp);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            uiHandler.sendEmptyMessage(2);
        }

        public void setMessage(String message) {
            messageText.setText(message);
        }
    }

    @Override
    public void finish() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.finish();
    }

    /**
     * Without mounted external storage this only shows a toast. Otherwise it removes the
     * placeholder null so the picker's preselection holds only real photos, then opens a
     * multi-select gallery for 1 to 8 images with camera, preview and compression. Compression
     * produces the compress path the upload step reads, and the result comes back as
     * CHOOSE_REQUEST.
     */
    public void openPictureSelector() {
        if (CommonUtils2.isExternalStorageMounted()) {
            if (selectedMedia.contains(null)) {
                selectedMedia.remove(null);
            }
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(8)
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
                    .selectionMedia(selectedMedia)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

}
