/*
 * Fills in and submits one step of a server-driven workflow form. It loads the step's field list,
 * shows it through a field adapter with one photo grid per image field, and on submit checks
 * required fields, uploads newly picked photos to Qiniu storage and completes the task. Loading
 * goes through loadBpmRunning or, for a resubmission, loadFormByInstance; both end in
 * LoadCallback, which fills formFields, mediaLists, loadedFiles and imageAdapters, all keyed by
 * the field's v_formitem_id. Submitting runs validateAndSubmit, then
 * LoadingDialog.startUploadQueue, then UiHandler messages 2 and 4, which chain the upload-token
 * request, the per-file uploads and submitForm. In acceptance mode no photos are uploaded, and the
 * static currentFieldKey picks which photo grid the picker and its results apply to.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
import com.telvorix.educationinformation.adapter.sub.AssetFieldsAdapter2;
import com.telvorix.educationinformation.adapter.sub.PublishPhotoAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AssetFieldsBean;
import com.telvorix.educationinformation.bean.BpmAppData;
import com.telvorix.educationinformation.bean.BpmCompTaskAppData;
import com.telvorix.educationinformation.bean.BpmRunning;
import com.telvorix.educationinformation.bean.CommonTagBean;
import com.telvorix.educationinformation.bean.FieldTypeEnum;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SafeManageFormChildActivity extends BaseBussActivity {

    /**
     * Rows are read back by index with getChildAt, so the code here takes child i to be the row of
     * formFields entry i.
     */
    private MyListView listView;
    /**
     * Plain wait dialog for form loading; both load paths show it and LoadCallback dismisses it on
     * every outcome.
     */
    private Dialog loadingDialogHolder;
    /**
     * Progress dialog of the submit pipeline; UiHandler and the upload and submit callbacks update
     * and dismiss it, so it must be assigned before any of their messages run.
     */
    private LoadingDialog loadingDialog;
    /**
     * Runs the pipeline steps posted by number: 1 sets the dialog text from the message bundle, 2
     * starts uploading, 3 reports an upload failure, 4 submits the form.
     */
    private UiHandler uiHandler;

    /**
     * Static, so shared by every instance: the v_formitem_id of the image field being edited.
     * onResume, openImagePicker and the picker and removal results look up their lists with it and
     * do nothing while it is empty.
     */
    public static String currentFieldKey = "";


    /**
     * Workflow step returned by LoadCallback; contact picks append to its candidate users and
     * submitForm sets the user id on it and sends it to complete the task.
     */
    private BpmRunning bpmRunning;

    private AssetFieldsAdapter2 formAdapter;

    /**
     * Form fields in display order; validateAndSubmit and syncFieldValues copy the values typed
     * into rows into them.
     */
    private List<AssetFieldsBean> formFields;
    /**
     * TextView of the row last tapped for a contact or hazard-type pick; the result of request 100
     * or 200 is written into it.
     */
    private TextView selectedTextView;

    /**
     * Index in formFields of that row, -1 until a row is tapped; picker results are stored into a
     * field only once it is set.
     */
    private int selectedPosition = -1;

    /**
     * Photo grid adapter per image field, keyed by v_formitem_id; startUploadQueue and
     * onAllFilesUploaded walk these keys.
     */
    private Map<String, PublishPhotoAdapter> imageAdapters = new HashMap<>();

    /**
     * Photo list per image field as built in LoadCallback, holding any prefilled server photos
     * and, outside acceptance mode, a trailing null add slot.
     */
    private Map<String, List<LocalMedia>> mediaLists = new HashMap<>();

    /**
     * Uploaded files per image field from the latest complete upload run; onAllFilesUploaded puts
     * an entry, possibly empty, for every non-hidden image field and submitForm reads them.
     */
    private Map<String, ArrayList<NoticeFileData>> fileLists = new HashMap<>();

    /**
     * The files each image field had when the form was loaded, keyed by v_formitem_id. Each submit
     * sends these plus that attempt's uploads.
     */
    private Map<String, List<NoticeFileData>> loadedFiles = new HashMap<>();

    /**
     * Last adapter built in LoadCallback; the per-field adapters are the ones in imageAdapters.
     */
    private PublishPhotoAdapter imageAdapter = null;

    /**
     * Scratch list reassigned for each field in onAllFilesUploaded; every list stored in fileLists
     * is a fresh one.
     */
    private ArrayList<NoticeFileData> fileList;

    /**
     * Must flag of the visible image field, where "0" means required, as in the other field
     * checks; validateAndSubmit overwrites it from each visible image field in turn.
     */
    private String photoRequired = "0";

    /**
     * Stream of save messages from RxBus, subscribed in initData and unregistered in onDestroy.
     */
    private io.reactivex.Observable<String> busSubscription;

    /**
     * Local photos waiting for upload, each tagged with its field id.
     */
    private List<PendingMedia> pendingMedia;
    /**
     * Files built from those photos' compressed paths, in the same order.
     */
    private List<PendingUpload> pendingUploads;
    /**
     * Results of finished uploads; once its size equals that of pendingUploads the run is
     * complete.
     */
    private List<UploadedFileItem> uploadedFiles;

    /**
     * Set from the againCommit extra: the form is reloaded by instance and its saved photos are
     * shown again.
     */
    private boolean againCommit;

    /**
     * Set from the yanshou extra: saved photos are shown without an add slot, no photo is uploaded
     * and single-line text does not count as unsaved input.
     */
    private boolean acceptanceMode;

    /**
     * Set when openImagePicker takes the add slot out of a list, so that onResume can put it back.
     */
    private boolean photoChanged = false;

    /**
     * v_formitem_id of a hidden image field, found again by each validateAndSubmit; that field is
     * skipped by the photo check, the upload queue and the file assignment.
     */
    private String hiddenImageFieldId = "";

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
        // Created once here and reused by both load paths.
        loadingDialogHolder = CommonUtils.createTaskDialog(activity, "请稍候...");
        listView = (MyListView) findViewById(R.id.new_approve_main);
    }

    /**
     * On return from the gallery the current field's list may lack its add slot, because
     * openImagePicker removed it; if that happened and no null is present, one is appended at the
     * end so the grid shows its add cell again, for example after the picker is left without
     * choosing anything.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!StringUtil.isEmpty(currentFieldKey)) {
            List<LocalMedia> list = mediaLists.get(currentFieldKey);

            if (list != null) {
                if(photoChanged) {
                    if(!list.contains(null)){
                        list.add(null);
                    }
                }
            }

        }
    }

    @Override
    public void initData() {
        super.initData();
        uiHandler = new UiHandler();
        // The mode extras are read before loading because the choice of load call depends on
        // againCommit; both calls report to LoadCallback.
        againCommit = getIntent().getBooleanExtra("againCommit", false);
        acceptanceMode = getIntent().getBooleanExtra("yanshou", false);
        if (againCommit) {
            loadFormByInstance();
        } else {
            loadBpmRunning();
        }

        //关闭按钮显示
        leftButton.setVisibility(View.VISIBLE);

        //标题栏右按钮显示
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);

        // Any message posted under this key makes the activity copy the typed text into
        // formFields; the message content itself is not used.
        busSubscription = RxBus.get().register("SAVE_MANAGE_SAVE_CHILD_DATA", String.class);
        busSubscription.subscribe(new io.reactivex.functions.Consumer<String>() {
            @Override
            public void accept(String message) throws Exception {
                onSaveMessage(message);
            }

            public void onSaveMessage(String saveData) {
                syncFieldValues();
            }
        });
    }

    /**
     * Starts a fresh run of the step from intent extras. The four ids are parsed from strings, so
     * a missing or non-numeric extra throws, is caught and printed, and no request is sent. The
     * user id is the signed-in teacher's.
     */
    public void loadBpmRunning() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                loadingDialogHolder.show();
                BpmRunning bpmRunning = new BpmRunning();
                bpmRunning.setAct_proIns_id(intent.getStringExtra("act_proIns_id"));
                bpmRunning.setI_def_id(Long.parseLong(intent.getStringExtra("i_def_id")));
                bpmRunning.setI_defins_id(Long.parseLong(intent.getStringExtra("i_defins_id")));
                bpmRunning.setI_ndns_id(Long.parseLong(intent.getStringExtra("i_ndns_id")));
                bpmRunning.setI_action_id(Integer.parseInt(intent.getStringExtra("i_action_id")));
                bpmRunning.setI_user_id(teacherData.getTeacherid());
                // The reply, a list of workflow steps, is handled by LoadCallback.
                retrofit.create(EducationApi.class).executeBpmFlow(bpmRunning).enqueue(new LoadCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads a form already submitted so it can be sent again, passing the definition instance id
     * and the teacher id as strings; LoadCallback then prefills image fields from their stored
     * files.
     */
    public void loadFormByInstance() {
        Intent intent = getIntent();
        if (intent != null) {
            try {
                loadingDialogHolder.show();
                HashMap<String, Object> formParams = new HashMap<String, Object>();
                formParams.put("i_defins_id", intent.getStringExtra("i_defins_id"));
                formParams.put("i_user_id", teacherData.getTeacherid() + "");
                retrofit.create(EducationApi.class).restartDangerFlow(formParams).enqueue(new LoadCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // Submitting only starts the upload and submit chain when validation passes.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
        // Back and close ask for confirmation only when hasUnsavedInput finds typed text or
        // photos; otherwise they close at once.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasUnsavedInput()) {
                    showCancelConfirm();
                } else {
                    finish();
                }
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasUnsavedInput()) {
                    showCancelConfirm();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Confirmation dialog whose confirm action closes the activity and discards the form.
     */
    public void showCancelConfirm(){
        CommonUtils.createMoreDialog(SafeManageFormChildActivity.this,null, "取消后信息将无法保存！是否继续取消？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, true, false, false, null, null);
    }


    /**
     * Returns true at the first sign of input: non-empty single-line or numeric text outside
     * acceptance mode, non-empty multi-line text in any mode, or, outside acceptance mode, any
     * image list holding more than its add slot. Example: [null] has size 1 with a slot, and 1 > 1
     * is false; [photo, null] gives 2 > 1, true. Prefilled photos of a resubmission also count,
     * and a field whose row is not a child of listView is not checked.
     */
    public boolean hasUnsavedInput() {
        boolean flag = false;
        if (formFields != null && formFields.size() > 0) {
            for (int i = 0; i < formFields.size(); i++) {
                AssetFieldsBean field = formFields.get(i);
                if (field != null) {
                    if (!acceptanceMode) {
                        //文本
                        if (field.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE || field.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                            LinearLayout editLayout = (LinearLayout) listView.getChildAt(i);
                            if (editLayout != null) {
                                EditText editText = (EditText) editLayout.findViewById(R.id.type_0_value);
                                if (!TextUtils.isEmpty(editText.getText())) {

                                    return true;
                                }
                            }
                        }
                    }

                    //文本
                    if(field.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI){
                        LinearLayout editLayout = (LinearLayout) listView.getChildAt(i);
                        if (editLayout != null) {
                            EditText editText = (EditText) editLayout.findViewById(R.id.type_2_value);
                            if (!TextUtils.isEmpty(editText.getText())) {
                                return true;
                            }
                        }
                    }

                }
            }

            if (!acceptanceMode) {

                // Every image list is checked here, including that of a hidden image field.
                for (Map.Entry<String, List<LocalMedia>> entry : mediaLists.entrySet()) {

                    List<LocalMedia> mediaList = entry.getValue();
                    // The null add slot is ignored when deciding whether photos were picked.
                    if (mediaList.size() > (mediaList.contains(null) ? 1 : 0)) {
                        return true;
                    }
                }
            }
        }
        return flag;
    }
    /**
     * Copies row values into formFields, checks required fields, and only then builds the
     * LoadingDialog, whose constructor starts the upload and submit chain. Any failed check shows
     * a toast and returns before that dialog exists.
     */
    public void validateAndSubmit() {
        // Reset so that a hidden field found on an earlier attempt is not carried over.
        hiddenImageFieldId = "";
        if (formFields != null && formFields.size() > 0) {
            for (int i = 0; i < formFields.size(); i++) {
                AssetFieldsBean field = formFields.get(i);
                if (field != null) {
                    // With several visible image fields, the last one in the list decides
                    // photoRequired.
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE && !"1".equals(field.getI_is_hidden())) {
                        photoRequired = field.getI_is_must();
                    }

                    if(field.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE && "1".equals(field.getI_is_hidden())){
                        hiddenImageFieldId = field.getV_formitem_id();
                    }

                    //文本
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE || field.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                        LinearLayout editLayout = (LinearLayout) listView.getChildAt(i);
                        if (editLayout != null) {
                            EditText editText = (EditText) editLayout.findViewById(R.id.type_0_value);
                            // Empty text yields an empty string, since the Editable is joined with
                            // "".
                            field.setV_content(editText.getText() + "");
                        }
                    }

                    //文本
                    if(field.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI){
                        LinearLayout editLayout = (LinearLayout) listView.getChildAt(i);
                        if (editLayout != null) {
                            EditText editText = (EditText) editLayout.findViewById(R.id.type_2_value);
                            field.setV_content(editText.getText() + "");
                        }
                    }

                    if(field.getI_formitem_type() == FieldTypeEnum.TYPE_8_SWITCH){
                        LinearLayout editLayout = (LinearLayout) listView.getChildAt(i);
                        if (editLayout != null) {
                            ToggleButton toggleButton=(ToggleButton)editLayout.findViewById(R.id.type_8_value);
                            // A switch always gets a value, so it can never fail the required
                            // check below.
                            if(toggleButton.isChecked()){
                                field.setV_content("是");
                            }else{
                                field.setV_content("否");
                            }
                        }
                    }

                    // "0" marks a field as required and as shown. The check runs inside the loop,
                    // so fields after the first failing one have not been read from their rows
                    // yet. Image fields are checked below against their photo lists instead of
                    // v_content.
                    if ("0".equals(field.getI_is_must()) && StringUtil.isEmpty(field.getV_content()) && "0".equals(field.getI_is_hidden())) {
                        if (field.getI_formitem_type() != FieldTypeEnum.TYPE_4_IMAGE) {
                            //非图片类型，必填校验
                            CommonUtils.showShortToast(activity, field.getV_formitem_title() + "为必填项");
                            return;
                        }

                    }
                }
            }

            // Example: a visible field whose list is [null] has size 1 with a slot, 1 <= 1 holds,
            // so the submit stops; [photo, null] gives 2 <= 1, false, and the check passes.
            if ("0".equals(photoRequired)) {

                for (Map.Entry<String, List<LocalMedia>> entry : mediaLists.entrySet()) {
                    if(!entry.getKey().equals(hiddenImageFieldId)){
                        List<LocalMedia> mediaList = entry.getValue();
                        // The null add slot is not counted and stays in the list, so the grid
                        // still has its slot. With no photo the submit stops.
                        if (mediaList.size() <= (mediaList.contains(null) ? 1 : 0)) {
                            CommonUtils.showShortToast(activity, "照片为必填项");
                            return;
                        }
                    }

                }
            }

            // Building the dialog shows it and calls startUploadQueue; its steps are posted to
            // uiHandler, so they run after this assignment and find loadingDialog set.
            loadingDialog = new LoadingDialog(activity, 1);
            loadingDialog.show();
        }
    }

    /**
     * Last step of the chain, reached through message 4: fills each visible image field's files
     * from fileLists, then sends bpmRunning to complete the task, with SubmitCallback handling the
     * reply.
     */
    public void submitForm() {
        for (AssetFieldsBean bean : formFields) {
            if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE) {
                for (Map.Entry<String, ArrayList<NoticeFileData>> fileListEntry : fileLists.entrySet()) {
                    // Hidden image fields keep the files they were loaded with.
                    if(!fileListEntry.getKey().equals(hiddenImageFieldId)) {
                        if (bean.getV_formitem_id().equals(fileListEntry.getKey())) {
                            Log.i("SafeManageFormChild", bean.getV_formitem_id() + "ID.." + fileListEntry.getValue().size());
                            // Files the bean had when loaded, such as those of a resubmission,
                            // are kept and this attempt's uploads are appended, so a submit sent
                            // again does not carry an earlier attempt's uploads too. Otherwise the
                            // uploaded list replaces them. Image fields with no entry in fileLists
                            // keep their files unchanged.
                            List<NoticeFileData> loaded = loadedFiles.get(bean.getV_formitem_id());
                            if (loaded != null && loaded.size() > 0 && fileListEntry.getValue() != null) {
                                bean.setFiles(new ArrayList<>(loaded));
                                bean.getFiles().addAll(fileListEntry.getValue());
                            } else {
                                bean.setFiles(fileListEntry.getValue());
                            }

                            // Map keys are unique, so the search for this field ends at its match.
                            break;
                        }
                    }
                }
            }
        }
        bpmRunning.setI_user_id(teacherData.getTeacherid());
        retrofit.create(EducationApi.class).completeBpmTask(bpmRunning).enqueue(new SubmitCallback());
    }

    /**
     * Dispatches results by request code: 100 a contact, 200 a hazard type, the picker's request
     * code a new photo selection, and 30 a cancelList of photos to take out of the current grid.
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        switch (requestCode) {
            case 100:
                // The contact's name goes into the row and the field; its item id is appended to
                // the candidate users after a colon, so each pick adds to the string, e.g. "a"
                // followed by a pick with id 7 gives "a:7".
                if (bundle.getSerializable("bean") != null) {
                    AddressListItemData bean = (AddressListItemData) bundle.getSerializable("bean");
                    selectedTextView.setText((StringUtil.isEmpty(bean.getName()) ? "" : bean.getName()));
                    // With no row selected the name is only shown and neither the field nor the
                    // candidates change.
                    if (selectedPosition != -1) {
                        formFields.get(selectedPosition).setV_content(bean.getName());
                        bpmRunning.setV_condidate_user(bpmRunning.getV_condidate_user() + ":" + bean.getItemId());
                    }
                }
                break;

            case 200:
                if (data != null) {
                    // The chosen type name arrives as an intent extra, unlike the contact, which
                    // comes in the bundle.
                    String yhType = data.getStringExtra("yhType");
                    selectedTextView.setText((StringUtil.isEmpty(yhType) ? "" : yhType));
                    if (selectedPosition != -1) {
                        formFields.get(selectedPosition).setV_content(yhType);
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:

                if (!StringUtil.isEmpty(currentFieldKey)) {
                    PublishPhotoAdapter adapter = imageAdapters.get(currentFieldKey);

                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // The picker was given the grid's photos as its starting selection, so its
                        // result replaces the whole list: cleared, slot added, then the selection
                        // inserted before the slot, leaving the slot last. An empty result leaves
                        // the list as it is.
                        adapter.getItems().clear();
                        adapter.getItems().add(null);

                        adapter.getItems().addAll(0, selectList);

                        // Eight picked photos plus the slot make 9, the picker's maximum being 8,
                        // so the add slot is dropped; with 3 picked the list is [p1, p2, p3,
                        // null].
                        if (adapter.getItems().size() == 9) {
                            adapter.getItems().remove(null);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case 30:

                if (!StringUtil.isEmpty(currentFieldKey)) {
                    PublishPhotoAdapter adapter = imageAdapters.get(currentFieldKey);
                    if (bundle.getSerializable("cancelList") != null) {
                        ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) bundle.getSerializable("cancelList");
                        if (cancelList.size() > 0) {
                            // After removing the photos the slot is appended if it was missing, so
                            // the grid can add again.
                            adapter.getItems().removeAll(cancelList);
                            if (adapter.getItems().indexOf(null) == -1) {
                                adapter.getItems().add(null);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            default:
                break;
        }

    }


    private class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bundle data = msg.getData();
                loadingDialog.setMessage(data.getString("msg"));
            } else if (msg.what == 2) {
                loadingDialog.setMessage("正在上传图片...");
                // Fetches the token first; the uploads themselves start in UploadTokenCallback.
                requestUploadToken();
            } else if (msg.what == 3) {
                loadingDialog.dismiss();
                // Reached from any failed or missing upload; the run stops here with no submit.
                CommonUtils.showShortToast(activity, "上传图片失败");
            } else if (msg.what == 4) {
                loadingDialog.setMessage("正在提交数据...");
                // Reached when there is nothing to upload, in acceptance mode, or after the last
                // upload finished.
                submitForm();
            }
        }
    }

    /**
     * Pairs a photo waiting for upload with the image field it belongs to.
     */
    class PendingMedia {
        private String formItemId;

        private LocalMedia media;

        public String getFormItemId() {
            return formItemId;
        }

        public void setFormItemId(String formItemId) {
            this.formItemId = formItemId;
        }

        public LocalMedia getMedia() {
            return media;
        }

        public void setMedia(LocalMedia media) {
            this.media = media;
        }


    }

    /**
     * Pairs the file to upload, the photo's compressed copy, with its field id; the file stays
     * null when the photo is null.
     */
    class PendingUpload {
        private String formItemId;

        private File file;

        public String getFormItemId() {
            return formItemId;
        }

        public void setFormItemId(String formItemId) {
            this.formItemId = formItemId;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }

    /**
     * Pairs an uploaded file's record with its field id, so that onAllFilesUploaded can group
     * results per field.
     */
    class UploadedFileItem {
        private String formItemId;

        private NoticeFileData file;

        public String getFormItemId() {
            return formItemId;
        }

        public void setFormItemId(String formItemId) {
            this.formItemId = formItemId;
        }

        public NoticeFileData getFile() {
            return file;
        }

        public void setFile(NoticeFileData file) {
            this.file = file;
        }
    }

    /**
     * Non-cancelable progress dialog that also starts the submit pipeline: building one shows it
     * and queues the first step, so every submit makes a new instance.
     */
    private class LoadingDialog extends Dialog {

        TextView messageView;

        CircularProgressView progressView;

        public LoadingDialog(Context context, int type) {
            super(context, R.style.custom_window_dialog);

            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            final View view = layoutInflater.inflate(R.layout.task_dialog, null);
            setContentView(view);
            progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
            messageView = (TextView) view.findViewById(R.id.task_dialog_text);

            progressView.startAnimation();

            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // Fixed 190 dp square, centred on the screen.
            lp.width = CommonUtils.dpToPx(activity, 190);
            lp.height = CommonUtils.dpToPx(activity, 190);
            window.setAttributes(lp);

            // Back presses and outside taps cannot close it, so it stays up until the pipeline's
            // own dismiss calls on success or failure.
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
            this.show();

            startUploadQueue();
        }


        /**
         * Collects the local photos to upload and posts message 2, or posts 4 to submit at once in
         * acceptance mode or when there is nothing to upload.
         */
        public void startUploadQueue() {
            if(acceptanceMode){
                uiHandler.sendEmptyMessage(4);

            }else {
                if (imageAdapters != null && imageAdapters.values() != null) {


                    pendingMedia = new ArrayList<>();
                    for (Map.Entry<String, PublishPhotoAdapter> entry : imageAdapters.entrySet()) {
                        if(!entry.getKey().equals(hiddenImageFieldId)) {
                            if (entry.getValue() != null && entry.getValue().getItems() != null && entry.getValue().getItems().size() > 0) {
                                for (LocalMedia localMedia : entry.getValue().getItems()) {
                                    // Null add slots are skipped, and a path containing http is
                                    // taken as already on the server: a prefilled item whose path
                                    // contains http is skipped, while a newly picked gallery photo
                                    // is queued.
                                    if (localMedia != null && (StringUtil.isEmpty(localMedia.getPath()) || !localMedia.getPath().contains("http"))) {
                                        PendingMedia pendingMedia = new PendingMedia();
                                        pendingMedia.setFormItemId(entry.getKey());
                                        pendingMedia.setMedia(localMedia);

                                        // The qualified name is needed because the local variable
                                        // above shadows the field of the same name.
                                        SafeManageFormChildActivity.this.pendingMedia.add(pendingMedia);
                                    }
                                }
                            }
                        }
                    }

                    if (pendingMedia != null && pendingMedia.size() > 0) {
                        pendingUploads = new ArrayList<>();
                        for (int i = 0; i < pendingMedia.size(); i++) {
                            LocalMedia m = pendingMedia.get(i).getMedia();
                            String id = pendingMedia.get(i).getFormItemId();

                            PendingUpload pendingUpload = new PendingUpload();
                            pendingUpload.setFormItemId(id);
                            if (m != null) {
                                // The compressed copy is uploaded; the picker makes one because
                                // openImagePicker sets compress(true).
                                pendingUpload.setFile(new File(m.getCompressPath()));
                            }
                            pendingUploads.add(pendingUpload);
                        }

                        uiHandler.sendEmptyMessage(2);
                    } else {
                        uiHandler.sendEmptyMessage(4);
                    }
                }
            }

        }




        public void setMessage(String message) {
            messageView.setText(message);
        }

    }

    /**
     * Asks the server for an upload token with an empty parameter map; the reply goes to
     * UploadTokenCallback.
     */
    private void requestUploadToken() {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        retrofit.create(MainApi.class).getUploadToken(paramMap).enqueue(new UploadTokenCallback());
    }

    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
                return;
            }
            StringAppData data = response.body();
            if (data != null) {
                if (data.getRtnCode() == 10000) {
                    final String token = data.getRtnData().get(0);
                    uploadedFiles = new ArrayList<>();
                    for (PendingUpload pendingUpload : pendingUploads) {
                        // A missing file stops the loop and reports failure; uploads already
                        // started for earlier files still run.
                        if (pendingUpload.getFile() == null || !pendingUpload.getFile().exists()) {
                            uiHandler.sendEmptyMessage(3);
                            return;
                        }

                        final UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                        final String formItemId = pendingUpload.getFormItemId();
                        // A null key is passed, so the stored name is read from the response's key
                        // field below; filename and filepath both get it and filetype is set to 1.
                        uploadManager.put(pendingUpload.getFile(), null, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                if (info.isOK()) {
                                    try {
                                        String k = res.getString("key");
                                        NoticeFileData noticeFileData = new NoticeFileData();
                                        noticeFileData.setFilename(k);
                                        noticeFileData.setFilepath(k);
                                        noticeFileData.setFiletype(1);

                                        UploadedFileItem item = new UploadedFileItem();
                                        item.setFormItemId(formItemId);
                                        item.setFile(noticeFileData);

                                        uploadedFiles.add(item);
                                        // Called after every success; only the call at which the
                                        // counts match goes on to submit.
                                        onAllFilesUploaded();
                                    } catch (JSONException e) {
                                        // A failure posts 3, which dismisses the dialog;
                                        // uploadedFiles then never reaches the size of
                                        // pendingUploads, so no submit follows.
                                        uiHandler.sendEmptyMessage(3);
                                    }
                                } else {
                                    uiHandler.sendEmptyMessage(3);
                                }
                            }
                        }, null);
                    }
                } else {
                    loadingDialog.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                }
            } else {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "上传图片失败");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable throwable) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

    /**
     * Runs after each finished upload and acts once all are done. Example: with 3 pending uploads,
     * the first two calls see sizes 1 and 2 and return, the third sees 3 and groups the results.
     * Each visible image field gets a fresh list of its own uploads, empty if it had none, which
     * submitForm then uses for that field.
     */
    private void onAllFilesUploaded() {
        if (uploadedFiles.size() == pendingUploads.size()) {
            for (Map.Entry<String, PublishPhotoAdapter> entry : imageAdapters.entrySet()) {
                if(!entry.getKey().equals(hiddenImageFieldId)) {
                    fileList = new ArrayList<>();
                    for (UploadedFileItem item : uploadedFiles) {
                        if (entry.getKey().equals(item.getFormItemId())) {
                            fileList.add(item.getFile());
                        }
                    }
                    Log.i("SafeManageFormChild", "全部上传完" + fileList.size());
                    fileLists.put(entry.getKey(), fileList);
                }
            }
            uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Closes the progress dialog on every outcome; only rtnCode 10000 counts as success and
     * finishes the activity, while anything else leaves the form open for another try.
     */
    private class SubmitCallback extends AppResponseCallback<BpmCompTaskAppData> {

        @Override
        public void handleResponse(Call<BpmCompTaskAppData> call, Response<BpmCompTaskAppData> response) {
            if (response == null || response.body() == null) {
                loadingDialog.dismiss();
                CommonUtils.showShortToast(activity, "提交失败");
                return;
            }
            BpmCompTaskAppData data = response.body();
            loadingDialog.dismiss();
            if (data != null) {
                List<String> list = data.getRtnData();

                String procIns_id = "";
                if (list != null && list.size() > 0) {
                    procIns_id = list.get(0);
                }
                if (data.getRtnCode() == 10000) {
                    CommonUtils.showShortToast(activity, "提交成功");
                    finish();
                } else {
                    CommonUtils.showShortToast(activity, "提交失败。");
                }
            } else {
                CommonUtils.showShortToast(activity, "提交失败");
            }
        }

        @Override
        public void handleFailure(Call<BpmCompTaskAppData> call, Throwable throwable) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "提交失败!");
        }
    }

    /**
     * Shared by both load paths. On rtnCode 10000 it takes the first step in rtnData, uses its
     * form list as formFields and, for each image field, builds the photo list, records the loaded
     * files and creates the grid adapter, before binding everything to listView through
     * AssetFieldsAdapter2. Code 10002 shows a no-content toast; other codes and failures only
     * close the wait dialog.
     */
    private class LoadCallback extends AppResponseCallback<BpmAppData> {

        @Override
        public void handleResponse(Call<BpmAppData> call, Response<BpmAppData> response) {
            if (response == null || response.body() == null) {
                loadingDialogHolder.dismiss();
                return;
            }
            BpmAppData data = response.body();
            loadingDialogHolder.dismiss();
            if (data != null) {
                switch (data.getRtnCode()) {
                    case 10000:
                        List<BpmRunning> info = data.getRtnData();
                        if (info != null && info.size() > 0) {
                            bpmRunning = info.get(0);
                            if (bpmRunning != null) {
                                formFields = bpmRunning.getAppFormList();
                                if (formFields != null && formFields.size() > 0) {
                                    for (AssetFieldsBean bean : formFields) {

                                        if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE) {
                                            List<LocalMedia> list = new ArrayList<LocalMedia>();

                                            // Saved files are shown as photos whose path is the
                                            // stored file path, which startUploadQueue later skips
                                            // when that path contains http.
                                            if (againCommit || acceptanceMode) {
                                                List<NoticeFileData> files = bean.getFiles();
                                                if (files != null && files.size() > 0) {
                                                    for (NoticeFileData file : files) {
                                                        LocalMedia localMedia = new LocalMedia();
                                                        localMedia.setPath(file.getFilepath());
                                                        list.add(localMedia);
                                                    }
                                                }
                                            }

                                            // The null entry is the grid's add slot; acceptance
                                            // mode gets none.
                                            if (!acceptanceMode) {
                                                list.add(null);
                                            }


                                            mediaLists.put(bean.getV_formitem_id(), list);
                                            // Kept so that submitForm can send these files again
                                            // together with the next attempt's uploads.
                                            loadedFiles.put(bean.getV_formitem_id(), bean.getFiles());

                                            imageAdapter = new PublishPhotoAdapter(SafeManageFormChildActivity.this.activity, list, R.layout.sub_notify_publish_grid_item, "1",acceptanceMode);
                                            imageAdapters.put(bean.getV_formitem_id(), imageAdapter);

                                            //给适配器增加图片点击保存方法
                                            if(imageAdapter!= null){
                                                // The grid calls back here to open the gallery for
                                                // the field named by currentFieldKey.
                                                imageAdapter.setOnSaveListener(new PublishPhotoAdapter.OnDataSavedListener() {
                                                    @Override
                                                    public void onDataSaved() {

                                                        openImagePicker();
                                                    }
                                                });
                                            }
                                        }
                                    }

                                    formAdapter = new AssetFieldsAdapter2(true, imageAdapters, SafeManageFormChildActivity.this, SafeManageFormChildActivity.this, formFields, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The tapped view's tag is the row's TextView, and
                                            // that view's tag is a CommonTagBean giving the row
                                            // position and field type; the type chooses contact
                                            // picking, request 100, or hazard-type picking,
                                            // request 200.
                                            switch (v.getId()) {
                                                case R.id.type_5_ll:
                                                    selectedTextView = (TextView) v.getTag();

                                                    CommonTagBean tag = (CommonTagBean) selectedTextView.getTag();
                                                    if (tag != null) {
                                                        selectedPosition = tag.getPosition();
                                                        if (tag.getFieldTypeEnum() == FieldTypeEnum.TYPE_5_CONTACT) {
                                                            Intent intent = new Intent(activity, SelectApprovalActivity.class);
                                                            startActivityForResult(intent, 100);
                                                        } else if (tag.getFieldTypeEnum() == FieldTypeEnum.TYPE_6_YH) {
                                                            Intent intent = new Intent(activity, SafeManageTypeListActivity.class);
                                                            intent.putExtra("moduleName", "选择排查内容");
                                                            startActivityForResult(intent, 200);
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                                    listView.setAdapter(formAdapter);
                                }
                            }
                        }
                        break;
                    case 10002:
                        CommonUtils.showShortToast(activity, "暂无内容");
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<BpmAppData> call, Throwable throwable) {
            loadingDialogHolder.dismiss();
        }
    }

    /**
     * Copies single-line, numeric and multi-line text from the rows into formFields without any
     * validation; the RxBus save message calls it. Switch values are only read on submit.
     */
    public void syncFieldValues() {
        if (formFields != null && formFields.size() > 0) {
            for (int i = 0; i < formFields.size(); i++) {
                AssetFieldsBean field = formFields.get(i);
                if (field != null) {
                    //文本
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE
                            || field.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                        LinearLayout editLayout = (LinearLayout) listView.getChildAt(i);
                        if (editLayout != null) {
                            EditText editText = (EditText) editLayout.findViewById(R.id.type_0_value);
                            field.setV_content(editText.getText() + "");
                        }
                    }

                    //文本
                    if(field.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI){
                        LinearLayout editLayout = (LinearLayout) listView.getChildAt(i);
                        if (editLayout != null) {

                            EditText editText = (EditText) editLayout.findViewById(R.id.type_2_value);
                            field.setV_content(editText.getText() + "");
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the save stream registered in initData, so no further save message reaches
        // this activity.
        RxBus.get().unregister("SAVE_MANAGE_SAVE_CHILD_DATA", busSubscription);
    }



    /**
     * Opens the gallery for the field named by currentFieldKey, passing its current photos as the
     * starting selection. The add slot is removed first so the picker sees only real photos, and
     * photoChanged tells onResume to put it back. With no storage mounted a toast is shown
     * instead.
     */
    public void openImagePicker(){
        if (CommonUtils2.isExternalStorageMounted()) {
            if (!StringUtil.isEmpty(currentFieldKey)) {
                List<LocalMedia> list = mediaLists.get(currentFieldKey);

                if(list.contains(null)){
                    photoChanged = true;
                    list.remove(null);
                }

                // Up to 8 images, which with the add slot make the 9 entries at which the result
                // handler drops the slot; the compressed copies are what startUploadQueue uploads.
                PictureSelector.create(SafeManageFormChildActivity.this)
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
                        .selectionMedia(list)
                        .forResult(PictureConfig.CHOOSE_REQUEST);


            }
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

}
