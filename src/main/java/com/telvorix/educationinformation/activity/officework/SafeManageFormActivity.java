/*
 * Loads a hazard-report workflow form from the server, lets the user fill in text, switch,
 * contact, hazard-type and photo fields, and submits it. loadFormData requests the form, and
 * FormLoadCallback builds one photo grid per image field plus the list adapter. The cases in
 * onActivityResultData write picked contacts, hazard types, scan results and photos back into the
 * field beans and the shared BpmRunning. On submit, submitForm copies the view text into the beans
 * and validates it, then the progress dialog gathers the compressed photo files. UploadHandler
 * then runs the steps by message code: fetch an upload token, upload the files, group the returned
 * keys by field, and send the completed task. A change of hazard type starts a lookup, and the
 * first person it returns fills the contact fields and the candidate-user string.
 */
package com.telvorix.educationinformation.activity.officework;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.telvorix.educationinformation.activity.main.SafeManageScanActivity;
import com.telvorix.educationinformation.adapter.sub.PublishPhotoAdapter;
import com.telvorix.educationinformation.adapter.sub.AssetFieldsAdapter2;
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
import com.telvorix.educationinformation.bean.SafeManagePersonBean;
import com.telvorix.educationinformation.bean.SafeManangePersonDate;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class SafeManageFormActivity extends BaseBussActivity {
    /**
     * hasPermissions checks this list before the photo picker opens. If it is not granted, an
     * explanation dialog is shown first, and confirming that dialog opens the gallery.
     */
    private static final String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Key of the photo grid that picker and preview results apply to. While it is empty, both
     * photo result cases in onActivityResultData do nothing.
     */
    public static String currentFieldKey = "";
    private MyListView formListView;
    private ImageView scanImage;
    private TextView selectedValueView;
    private PublishPhotoAdapter imageAdapter;
    /**
     * Built by prepareFiles with one entry per real photo of every image field except the hidden
     * one. The add cell is skipped, and each entry is tagged with its field id.
     */
    private List<PendingMedia> pendingMediaList;
    /**
     * Runs parallel to pendingMediaList, in the same order, and holds the compressed file for each
     * photo. Its size is the count that onAllImagesUploaded waits for.
     */
    private List<PendingFile> pendingFileList;
    /**
     * Filled from the upload completion callbacks, one item per successful upload. It is recreated
     * each time a token arrives.
     */
    private List<UploadedFileItem> uploadedFiles;
    /**
     * Scratch list reused in onAllImagesUploaded. Each image field gets a fresh one, which is then
     * stored in filesByField.
     */
    private ArrayList<NoticeFileData> noticeFiles;
    private UploadProgressDialog uploadDialog;

    /**
     * Pairs a picked photo with the id of the form field whose grid it came from, so the uploads
     * can later be grouped back by field.
     */
    class PendingMedia {
        private String fieldId;
        private LocalMedia media;

        public String getFieldId() {
            return fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public LocalMedia getMedia() {
            return media;
        }

        public void setMedia(LocalMedia media) {
            this.media = media;
        }
    }

    /**
     * Pairs the compressed file on disk with its field id. The file is what gets uploaded.
     */
    class PendingFile {
        private String fieldId;
        private File file;

        public String getFieldId() {
            return fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }

    /**
     * Pairs the record built from one upload reply with its field id. onAllImagesUploaded groups
     * these records by field.
     */
    class UploadedFileItem {
        private String fieldId;
        private NoticeFileData noticeFile;

        public String getFieldId() {
            return fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public NoticeFileData getNoticeFile() {
            return noticeFile;
        }

        public void setNoticeFile(NoticeFileData noticeFile) {
            this.noticeFile = noticeFile;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that runs initData, so every
     * upload step it dispatches runs on that thread.
     */
    private UploadHandler uploadHandler;
    /**
     * Position in formItems of the contact or hazard-type row tapped last. At -1, results 100 and
     * 200 only update the tapped text view and leave the beans alone.
     */
    private int selectedFieldIndex = -1;
    /**
     * One photo grid adapter per image field id. FormLoadCallback fills this map and passes it to
     * the list adapter, and prepareFiles reads photos from it.
     */
    private Map<String, PublishPhotoAdapter> imageAdapters = new HashMap<>();
    /**
     * Maps each image field id to its media list, which starts as [null], where null is the add
     * cell. The empty-photo checks in hasUnsavedInput and submitForm read it.
     */
    private Map<String, List<LocalMedia>> mediaByField = new HashMap<>();
    /**
     * Maps each image field id to the file records built from upload replies. onAllImagesUploaded
     * fills it and submitBpmForm reads it.
     */
    private Map<String, ArrayList<NoticeFileData>> filesByField = new HashMap<>();
    /**
     * Id of the image field whose i_is_hidden is "1". submitForm resets it and looks it up on
     * every submit, and the last such field in the list wins. That field is skipped in photo
     * validation, file gathering and attachment.
     */
    private String imageFieldId;
    private Dialog loadingDialog;
    /**
     * Field beans of the form in list order. Row i of formListView is read as the view for field
     * i.
     */
    private List<AssetFieldsBean> formItems;
    private AssetFieldsAdapter2 formAdapter;
    /**
     * Workflow instance from the load reply. It carries the form list and the candidate-user
     * string that contact picks and person lookups rewrite, and it is the body sent to complete
     * the task.
     */
    private BpmRunning bpmRunning;
    private String typeId;
    /**
     * Calls collectTextValues whenever a "SAVE_MANAGE_SAVE_DATA" event arrives. It is unregistered
     * in onDestroy.
     */
    private io.reactivex.Observable<String> saveSubscription;
    private io.reactivex.Observable<Integer> deleteSubscription;
    /**
     * Media list the picker works with. At load it is the list of the last image field; after a
     * pick it is the picker's result list.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Hazard type id chosen last in the type list. It is handed back to that list when the list is
     * opened again.
     */
    private String yhTypeId = "";
    /**
     * Set when openGallery removed the add cell, so onResume knows to append it again.
     */
    private boolean needRestoreNull = false;
    /**
     * The bean whose id is "v_dm_type". Scan results write the region, the type and the type id
     * into it.
     */
    private AssetFieldsBean dangerTypeField;
    private ConfirmDialog permissionDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_safe_manage_commit);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //防止selectMedia对象去掉null项，每次onResume之后，如果目前没有null项就加上null项
        //如果有tag为needRestoreNull的，代表曾经去掉了，那么就要加回去
        if (selectedMedia != null) {
            // The null entry is the add-photo cell. openGallery takes it out before handing the
            // list to the picker and sets needRestoreNull, so it is put back here once the screen
            // resumes.
            if (needRestoreNull && !selectedMedia.contains(null)) {
                selectedMedia.add(null);
            }
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        // loadFormData shows this dialog straight away, so the dialog must exist before the form
        // request starts.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        formListView = (MyListView) findViewById(R.id.new_approve_main);
        scanImage = (ImageView) findViewById(R.id.scan_img);
    }

    @Override
    public void initData() {
        super.initData();
        uploadHandler = new UploadHandler();
        // A typeId of "2" marks the mode where the hazard arrives in intent extras. In that mode
        // the scan button is hidden, the hazard field is filled from the extras, and the
        // hazard-type chooser is not opened.
        typeId = getIntent().getStringExtra("typeId");
        if ("2".equals(typeId)) {
            scanImage.setVisibility(View.GONE);
        }
        loadFormData();
        // The name of the first role is sent as the "role" attribute of the analytics event. This
        // needs the teacher to have at least one role.
        final String classesID = teacherData.getRoles().get(0).getRolename();
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("role", classesID + "");
        MobclickAgent.onEvent(activity, "danger_check_reportleader_enter", map1);
        //设置顶部标题
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.GONE);
        //保存表单中已输入的文本
        saveSubscription = RxBus.get().register("SAVE_MANAGE_SAVE_DATA", String.class);
        saveSubscription.subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                collectTextValues();
            }
        });
        //删除上传照片
        deleteSubscription = RxBus.get().register("DELETE_PHOTO_ITEM", Integer.class);
        deleteSubscription.subscribe(new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The event carries a position in selectedMedia. Negative positions are ignored,
                // and nothing happens unless CommonUtils.isNotEmpty accepts the list. intValue()
                // selects the index overload of remove; passing the Integer itself would remove by
                // value.
                Integer deletePosition = (Integer) o;
                if (CommonUtils.isNotEmpty(selectedMedia)) {
                    if (deletePosition >= 0) {
                        selectedMedia.remove(deletePosition.intValue());
                    }
                }
            }
        });
    }

    /**
     * Shows the loading dialog and asks the server to start the workflow with key "dmlc" for the
     * current teacher. FormLoadCallback builds the screen from the reply and closes the dialog.
     */
    public void loadFormData() {
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("key", "dmlc");
        //传用户的id
        map.put("i_user_id", "" + teacherData.getTeacherid());
        Call<BpmAppData> call = retrofit.create(EducationApi.class).startBpmForm(map);
        call.enqueue(new FormLoadCallback());
    }

    @Override
    public void initListeners() {
        super.initListeners();
        //二维码扫描跳转
        scanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan result comes back to onActivityResultData under request code 101.
                Intent mIntent = new Intent(SafeManageFormActivity.this, SafeManageScanActivity.class);
                startActivityForResult(mIntent, 101);
            }
        });
        //右侧标题提交按钮
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });
        //左侧标题返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If there is typed text or a real photo, the user must confirm before leaving;
                // otherwise the screen closes at once. The left button below does the same.
                if (hasUnsavedInput()) {
                    confirmCancel();
                } else {
                    finish();
                }
            }
        });
        //左侧标题取消按钮
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasUnsavedInput()) {
                    confirmCancel();
                } else {
                    finish();
                }
            }
        });
    }

    //取消返回弹窗
    public void confirmCancel() {
        //弹出提示框
        CommonUtils.createMoreDialog(SafeManageFormActivity.this, null, "取消后信息将无法保存！是否继续取消？", new View.OnClickListener() {
            // Only the confirm action gets a listener. It closes the screen and drops everything
            // entered.
            @Override
            public void onClick(View view) {
                finish();
            }
        }, true, false, false, null, null);
    }

    //是否有数据输入
    public boolean hasUnsavedInput() {
        // Returns true at the first single-line, number or multi-line row that holds text. Failing
        // that, it returns true if any photo grid holds a real photo, and false while the form has
        // not loaded.
        boolean back = false;
        if (formItems != null && formItems.size() > 0) {
            for (int i = 0; i < formItems.size(); i++) {
                AssetFieldsBean field = formItems.get(i);
                if (field != null) {
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE || field.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                        // Expects the row view at position i to be a LinearLayout that contains
                        // the text box for field i.
                        EditText edit = (EditText) ((LinearLayout) formListView.getChildAt(i)).findViewById(R.id.type_0_value);
                        if (!TextUtils.isEmpty(edit.getText())) {
                            return true;
                        }
                    }
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI) {
                        EditText edit = (EditText) ((LinearLayout) formListView.getChildAt(i)).findViewById(R.id.type_2_value);
                        if (!TextUtils.isEmpty(edit.getText())) {
                            return true;
                        }
                    }
                }
            }
            // The add cell is not counted, so a grid holding only that cell counts as empty.
            for (Entry<String, List<LocalMedia>> entry : mediaByField.entrySet()) {
                List<LocalMedia> mediaItems = entry.getValue();
                // Example: [null] has size 1 and limit 1, so it counts as empty. [photo, null] has
                // size 2 and counts as input.
                if (mediaItems.size() > (mediaItems.contains(null) ? 1 : 0)) {
                    back = true;
                    break;
                }
            }
        }
        return back;
    }

    //提交表单
    public void submitForm() {
        // Copies each text and switch row into its bean, then checks the required fields in list
        // order and stops at the first failure with a toast. If all pass, it checks the photos and
        // then opens the progress dialog, which starts the upload chain.
        imageFieldId = "";
        if (formItems != null && formItems.size() > 0) {
            for (int i = 0; i < formItems.size(); i++) {
                AssetFieldsBean field = formItems.get(i);
                if (field != null) {
                    // Finds the hidden image field; its grid is left out of validation and upload.
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE && "1".equals(field.getI_is_hidden())) {
                        imageFieldId = field.getV_formitem_id();
                    }
                    //文本输入框
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE || field.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                        EditText edit = (EditText) ((LinearLayout) formListView.getChildAt(i)).findViewById(R.id.type_0_value);
                        // Appending "" turns the Editable into a String.
                        field.setV_content(edit.getText() + "");
                    }
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI) {
                        EditText edit = (EditText) ((LinearLayout) formListView.getChildAt(i)).findViewById(R.id.type_2_value);
                        field.setV_content(edit.getText() + "");
                    }
                    //开关
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_8_SWITCH) {
                        ToggleButton toggole = (ToggleButton) ((LinearLayout) formListView.getChildAt(i)).findViewById(R.id.type_8_value);
                        if (toggole.isChecked()) {
                            field.setV_content("是");
                        } else {
                            field.setV_content("否");
                        }
                    }
                    //必填项校验（隐藏项和图片项除外）
                    if ("0".equals(field.getI_is_must()) && StringUtil.isEmpty(field.getV_content()) && "0".equals(field.getI_is_hidden()) && field.getI_formitem_type() != FieldTypeEnum.TYPE_4_IMAGE) {
                        CommonUtils.showShortToast(activity, field.getV_formitem_title() + "为必填项");
                        return;
                    }
                }
            }
            for (Entry<String, List<LocalMedia>> entry : mediaByField.entrySet()) {
                // The hidden image field (imageFieldId) is exempt. Every other image field must
                // hold at least one real photo. The add cell is not counted, so emptiness counts
                // only photos, and it stays in the list so the grid still shows it.
                if (!entry.getKey().equals(imageFieldId)) {
                    List<LocalMedia> mediaItems = entry.getValue();
                    // Example: [null] has size 1 and limit 1, so it fails. [photo, null] has size
                    // 2 and passes. [photo] with the add cell removed at the cap has size 1 and
                    // limit 0, so it passes.
                    if (mediaItems.size() <= (mediaItems.contains(null) ? 1 : 0)) {
                        CommonUtils.showShortToast(activity, "照片为必填项");
                        return;
                    }
                }
            }
            // This clears the add cell from the current selection list before the files are
            // collected; the add cell is skipped when the files are collected.
            selectedMedia.remove(null);
            // The dialog's constructor shows the dialog and calls prepareFiles, which starts the
            // upload chain. The constructor does not read the mode argument.
            uploadDialog = new UploadProgressDialog(activity, 1);
            uploadDialog.show();
        }
    }

    //真正执行上传表单过程
    public void submitBpmForm() {
        // Runs from UploadHandler message 4 once all uploads are done. Each image field other than
        // the hidden one gets the file records stored under its id. Then the whole workflow
        // object, form list included, is posted and SubmitCallback handles the reply.
        for (AssetFieldsBean field : formItems) {
            if (field.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE) {
                for (Entry<String, ArrayList<NoticeFileData>> map : filesByField.entrySet()) {
                    if (!map.getKey().equals(imageFieldId) && field.getV_formitem_id().equals(map.getKey())) {
                        field.setFiles(map.getValue());
                        break;
                    }
                }
            }
        }
        // The current teacher is set as the acting user just before the task is sent.
        bpmRunning.setI_user_id(teacherData.getTeacherid());
        Call<BpmCompTaskAppData> call = retrofit.create(EducationApi.class).completeBpmTask(bpmRunning);
        call.enqueue(new SubmitCallback());
    }

    /**
     * Dispatches by request code. 30 drops photos cancelled in a preview from the current grid,
     * 200 takes a hazard type, 100 a contact, CHOOSE_REQUEST the picker's photos, and 101 a scan
     * result.
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle b) {
        super.onActivityResultData(requestCode, data, b);
        switch (requestCode) {
            case 30:
                if (!StringUtil.isEmpty(currentFieldKey)) {
                    PublishPhotoAdapter currentAdapter = imageAdapters.get(currentFieldKey);
                    // Removes the cancelled items from both the grid and selectedMedia, then
                    // appends the add cell if it is gone. Example: a full grid of 8 photos that
                    // loses one gets the add cell back at the end.
                    if (b.getSerializable("cancelList") != null) {
                        ArrayList<LocalMedia> cancelList = (ArrayList<LocalMedia>) b.getSerializable("cancelList");
                        if (cancelList.size() > 0) {
                            currentAdapter.getItems().removeAll(cancelList);
                            selectedMedia.removeAll(cancelList);
                            int nullIndex = currentAdapter.getItems().indexOf(null);
                            if (nullIndex == -1) {
                                currentAdapter.getItems().add(null);
                            }
                            currentAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 200:
                if (data != null) {
                    String yhTypeName = data.getStringExtra("yhType");
                    // The name goes into the tapped row and the bean's content, and the id into
                    // the bean's default value, which is where this field carries the chosen type
                    // id.
                    selectedValueView.setText(StringUtil.isEmpty(yhTypeName) ? "" : yhTypeName);
                    if (selectedFieldIndex != -1) {
                        formItems.get(selectedFieldIndex).setV_content(yhTypeName);
                        yhTypeId = data.getStringExtra("yhTypeId");
                        formItems.get(selectedFieldIndex).setV_default_value(yhTypeId);
                        // A new type can have a different responsible person; PersonQueryCallback
                        // updates the contact fields.
                        queryDangerTypeById(yhTypeId);
                    }
                }
                break;
            case 100:
                if (b.getSerializable("bean") != null) {
                    AddressListItemData bean = (AddressListItemData) b.getSerializable("bean");
                    selectedValueView.setText(StringUtil.isEmpty(bean.getName()) ? "" : bean.getName());
                    if (selectedFieldIndex != -1) {
                        formItems.get(selectedFieldIndex).setV_content(bean.getName());
                        // The candidate-user string has the form "first:second". The part before
                        // the first colon is kept and the picked contact's id replaces the rest.
                        // Example: "u7:u3" with item id u9 becomes "u7:u9", and "u7" alone also
                        // becomes "u7:u9".
                        String person = bpmRunning.getV_condidate_user();
                        if (!StringUtil.isEmpty(person)) {
                            String[] temp = person.split(":");
                            if (temp.length >= 1) {
                                person = temp[0];
                            }
                        }
                        bpmRunning.setV_condidate_user(person + ":" + bean.getItemId());
                        Log.i("SafeManageForm", "222222:::" + bpmRunning.getV_condidate_user());
                    }
                }
                break;
            case PictureConfig.CHOOSE_REQUEST:
                if (!StringUtil.isEmpty(currentFieldKey)) {
                    PublishPhotoAdapter currentAdapter = imageAdapters.get(currentFieldKey);
                    // The picker's result replaces selectedMedia. If it is empty, the grid stays
                    // as it was.
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    if (selectedMedia.size() > 0) {
                        // Rebuilds the grid as the picked photos followed by the add cell.
                        // Example: 3 picks give [p1, p2, p3, null]. 8 picks, the picker's maximum,
                        // give 9 items, so the add cell is removed and the grid holds only the 8
                        // photos.
                        currentAdapter.getItems().clear();
                        currentAdapter.getItems().add(null);
                        currentAdapter.getItems().addAll(0, selectedMedia);
                        if (currentAdapter.getItems().size() == 9) {
                            currentAdapter.getItems().remove(null);
                        }
                        currentAdapter.notifyDataSetChanged();
                    }
                }
                break;
            //二维码扫描结果
            case 101:
                if (b != null) {
                    // result_type 1 carries a hazard type and region, and 2 means the code could
                    // not be read. Any other value is ignored.
                    int resultType = b.getInt("result_type");
                    if (resultType == 1) {
                        String i_dm_type_id = b.getString("i_dm_type_id");
                        String v_danger_region_name = b.getString("v_danger_region_name");
                        String v_danger_type_name = b.getString("v_danger_type_name");
                        // Content is stored as "region>type" with the type id as the default
                        // value, the same shape the load step uses when typeId is "2".
                        dangerTypeField.setV_content(v_danger_region_name + ">" + v_danger_type_name);
                        dangerTypeField.setV_default_value(i_dm_type_id);
                        formAdapter.notifyDataSetChanged();
                        //查人
                        queryDangerTypeById(i_dm_type_id);
                    } else if (resultType == 2) {
                        Toast.makeText(SafeManageFormActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    //文件上传令牌申请
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {
        /**
         * On code 10000, takes the first returned string as the upload token and starts one upload
         * per pending file. Any other code, an empty body or a failed request closes the progress
         * dialog with a failure toast.
         */
        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response != null && response.body() != null) {
                StringAppData resultData = response.body();
                if (resultData != null) {
                    if (resultData.getRtnCode() == 10000) {
                        final String uploadToken = resultData.getRtnData().get(0);
                        // Reset here so that records from an earlier attempt are not counted
                        // toward this one.
                        uploadedFiles = new ArrayList<>();
                        for (int i = 0; i < pendingFileList.size(); i++) {
                            PendingFile pending = pendingFileList.get(i);
                            // A missing file stops the loop and reports failure through message 3.
                            // Uploads already started for earlier files keep running.
                            if (pending.getFile() != null && pending.getFile().exists()) {
                                final String fieldId = pending.getFieldId();
                                //一切ok真正开始上传
                                UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                                // No key is passed, so the stored name is read from the "key"
                                // field of the JSON reply.
                                uploadManager.put(pending.getFile(), null, uploadToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            try {
                                                String value = response.getString("key");
                                                NoticeFileData noticeFile = new NoticeFileData();
                                                // The returned key serves as both name and path, and
                                                // the record is given file type 1.
                                                noticeFile.setFilename(value);
                                                noticeFile.setFilepath(value);
                                                noticeFile.setFiletype(1);
                                                UploadedFileItem uploadedFile = new UploadedFileItem();
                                                uploadedFile.setFieldId(fieldId);
                                                uploadedFile.setNoticeFile(noticeFile);
                                                uploadedFiles.add(uploadedFile);
                                                // Called after every success. It acts only once the
                                                // number of successes equals the number of files.
                                                onAllImagesUploaded();
                                            } catch (JSONException e) {
                                                uploadHandler.sendEmptyMessage(3);
                                            }
                                        } else {
                                            uploadHandler.sendEmptyMessage(3);
                                        }
                                    }
                                }, null);
                            } else {
                                uploadHandler.sendEmptyMessage(3);
                                break;
                            }
                        }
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

    /**
     * Requests an upload token with an empty parameter map; UploadTokenCallback continues the
     * chain.
     */
    private void uploadImages() {
        HashMap<String, Object> map = new HashMap<>();
        Call<StringAppData> call = retrofit.create(MainApi.class).getUploadToken(map);
        call.enqueue(new UploadTokenCallback());
    }

    private void onAllImagesUploaded() {
        // Example: with 3 pending files, the first two successes return here and the third goes
        // on. Each visible image field gets a list of its own uploads, empty if it had none, and
        // then message 4 starts the submit.
        if (uploadedFiles.size() == pendingFileList.size()) {
            for (Entry<String, PublishPhotoAdapter> entry : imageAdapters.entrySet()) {
                if (!entry.getKey().equals(imageFieldId)) {
                    noticeFiles = new ArrayList<>();
                    for (UploadedFileItem item : uploadedFiles) {
                        if (entry.getKey().equals(item.getFieldId())) {
                            noticeFiles.add(item.getNoticeFile());
                        }
                    }
                    filesByField.put(entry.getKey(), noticeFiles);
                }
            }
            uploadHandler.sendEmptyMessage(4);
        }
    }

    //上传进行弹窗
    private class UploadProgressDialog extends Dialog {
        private TextView messageView;
        private CircularProgressView progressView;

        /**
         * Builds a fixed 190 dp square dialog that back and outside touches cannot cancel, so the
         * screen stays blocked during the upload. It then shows itself and gathers the files at
         * once.
         */
        public UploadProgressDialog(Context context, int mode) {
            super(context, R.style.custom_window_dialog);
            View view = LayoutInflater.from(activity).inflate(R.layout.task_dialog, null);
            setContentView(view);
            progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
            messageView = (TextView) view.findViewById(R.id.task_dialog_text);
            progressView.startAnimation();
            //居中显示并设置弹窗大小
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            params.width = CommonUtils.dpToPx(activity, 190);
            params.height = CommonUtils.dpToPx(activity, 190);
            window.setAttributes(params);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            prepareFiles();
        }

        /**
         * Gathers photos field by field, skipping the add cell and the hidden image field, and
         * builds the file list from each photo's compressed path. It then sends message 2 to
         * request a token, and sends it even when no photos were found.
         */
        public void prepareFiles() {
            if (imageAdapters != null && imageAdapters.values() != null) {
                pendingMediaList = new ArrayList<>();
                for (Entry<String, PublishPhotoAdapter> imageAdapterMap : imageAdapters.entrySet()) {
                    if (!imageAdapterMap.getKey().equals(imageFieldId)) {
                        PublishPhotoAdapter adapter = imageAdapterMap.getValue();
                        for (LocalMedia media : adapter.getItems()) {
                            if (media == null) {
                                continue;
                            }
                            PendingMedia pending = new PendingMedia();
                            pending.setFieldId(imageAdapterMap.getKey());
                            pending.setMedia(media);
                            pendingMediaList.add(pending);
                        }
                    }
                }

                if (pendingMediaList != null && pendingMediaList.size() > 0) {
                    pendingFileList = new ArrayList<>();
                    messageView.setText("正在压缩图片..");
                    for (int i = 0; i < pendingMediaList.size(); i++) {
                        LocalMedia media = pendingMediaList.get(i).getMedia();
                        String fieldId = pendingMediaList.get(i).getFieldId();
                        PendingFile pending = new PendingFile();
                        pending.setFieldId(fieldId);
                        // Uses the compressed copy, which the picker produces because openGallery
                        // enables compression.
                        pending.setFile(new File(media.getCompressPath()));
                        pendingFileList.add(pending);
                    }
                }
                uploadHandler.sendEmptyMessage(2);
            }
        }

        /**
         * Lets UploadHandler change the status text while the dialog stays open.
         */
        public void setMessage(String message) {
            messageView.setText(message);
        }
    }

    //上传信息
    private class UploadHandler extends Handler {
        /**
         * Each code is one step. 1 shows the "msg" string from the bundle, 2 requests the token
         * and uploads, 3 closes the dialog with a failure toast, and 4 shows a submitting message
         * and sends the form.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bundle bundle = msg.getData();
                    uploadDialog.setMessage(bundle.getString("msg"));
                    break;
                case 2:
                    uploadDialog.setMessage("正在上传图片...");
                    uploadImages();
                    break;
                case 3:
                    uploadDialog.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                    break;
                case 4:
                    uploadDialog.setMessage("正在提交数据...");
                    submitBpmForm();
                    break;
            }
        }
    }

    //提交表单请求
    private class SubmitCallback extends AppResponseCallback<BpmCompTaskAppData> {
        /**
         * On code 10000, returns the first item of the reply data, if there is one, as "definsId"
         * with RESULT_OK and closes the screen. Other codes, an empty body or a failed call leave
         * the screen open with a failure toast. The progress dialog is closed in every branch.
         */
        @Override
        public void handleResponse(Call<BpmCompTaskAppData> call, Response<BpmCompTaskAppData> response) {
            if (response != null && response.body() != null) {
                BpmCompTaskAppData resultData = response.body();
                uploadDialog.dismiss();
                if (resultData != null) {
                    String defInsId = "";
                    List<String> data = resultData.getRtnData();
                    if (data != null && data.size() > 0) {
                        defInsId = data.get(0);
                    }
                    switch (resultData.getRtnCode()) {
                        case 10000: {
                            CommonUtils.showShortToast(activity, "提交成功");
                            Intent data1 = new Intent();
                            data1.putExtra("definsId", defInsId);
                            setResult(Activity.RESULT_OK, data1);
                            finish();
                            break;
                        }
                        default: {
                            CommonUtils.showShortToast(activity, "提交失败");
                            break;
                        }
                    }
                } else {
                    CommonUtils.showShortToast(activity, "提交失败");
                }
            } else {
                uploadDialog.dismiss();
                CommonUtils.showShortToast(activity, "提交失败");
            }
        }

        @Override
        public void handleFailure(Call<BpmCompTaskAppData> call, Throwable t) {
            uploadDialog.dismiss();
            CommonUtils.showShortToast(activity, "提交失败");
        }
    }

    //加载表单请求回调
    private class FormLoadCallback extends AppResponseCallback<BpmAppData> {
        /**
         * On code 10000, takes the first workflow and sets up each field. Every image field gets a
         * [null] media list and a grid adapter, the hazard field is adjusted, and when typeId is
         * "2" the contact fields are filled from the intent extras; the list adapter is set last.
         * Code 10002 shows a no-content toast. The loading dialog closes when a body arrives or
         * the call fails.
         */
        @Override
        public void handleResponse(Call<BpmAppData> call, Response<BpmAppData> response) {
            if (response != null && response.body() != null) {
                BpmAppData resultData = response.body();
                loadingDialog.dismiss();
                if (resultData != null) {
                    switch (resultData.getRtnCode()) {
                        case 10000:
                            List<BpmRunning> bpms = resultData.getRtnData();
                            if (bpms != null && bpms.size() > 0) {
                                bpmRunning = bpms.get(0);
                                if (bpmRunning != null) {
                                    formItems = bpmRunning.getAppFormList();
                                    if (formItems != null && formItems.size() > 0) {
                                        for (AssetFieldsBean field : formItems) {
                                            if (field.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE) {
                                                // Each image field gets a new list, so after the
                                                // loop selectedMedia is the list of the last image
                                                // field.
                                                selectedMedia = new ArrayList<>();
                                                selectedMedia.add(null);
                                                mediaByField.put(field.getV_formitem_id(), selectedMedia);
                                                imageAdapter = new PublishPhotoAdapter(activity, selectedMedia, R.layout.sub_notify_publish_grid_item, "0");
                                                imageAdapters.put(field.getV_formitem_id(), imageAdapter);
                                            }
                                            // Without typeId "2", the field gets a location title
                                            // and a prompt as its default value. With it, the
                                            // content and the type id come from the intent extras.
                                            if ("v_dm_type".equals(field.getV_formitem_id())) {
                                                dangerTypeField = field;
                                                if (!"2".equals(typeId)) {
                                                    field.setV_formitem_title("隐患位置");
                                                    field.setV_default_value("选择隐患位置或点击下方扫码");
                                                } else {
                                                    field.setV_content(getIntent().getStringExtra("v_danger_region_name") + ">" + getIntent().getStringExtra("v_danger_type_name"));
                                                    field.setV_default_value(getIntent().getStringExtra("i_dm_type_id"));
                                                }
                                            }
                                            //排查模块处理当前责任人、抄送人
                                            if ("2".equals(typeId)) {
                                                if (field.getI_formitem_type() == FieldTypeEnum.TYPE_5_CONTACT) {
                                                    if (!StringUtil.isEmpty("" + (getIntent().getStringExtra("v_danger_default_operate_real_name")))) {
                                                        //隐患接收人
                                                        field.setV_content("" + getIntent().getStringExtra("v_danger_default_operate_real_name"));
                                                    }
                                                    if (!StringUtil.isEmpty("" + (getIntent().getStringExtra("v_danger_default_condidate_user")))) {
                                                        //隐患抄送人
                                                        bpmRunning.setV_condidate_user("" + getIntent().getStringExtra("v_danger_default_condidate_user"));
                                                    }
                                                }
                                            }
                                        }
                                        // Tapping a contact or hazard-type row stores the row's
                                        // text view and its position from the tag, then opens the
                                        // matching chooser. The hazard-type chooser is not opened
                                        // when typeId is "2".
                                        formAdapter = new AssetFieldsAdapter2(typeId, imageAdapters, SafeManageFormActivity.this, SafeManageFormActivity.this, formItems, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.type_5_ll:
                                                        selectedValueView = (TextView) view.getTag();
                                                        CommonTagBean tag = (CommonTagBean) selectedValueView.getTag();
                                                        if (tag != null) {
                                                            selectedFieldIndex = tag.getPosition();
                                                            if (tag.getFieldTypeEnum() == FieldTypeEnum.TYPE_5_CONTACT) {
                                                                // 联系人
                                                                Intent mIntent = new Intent(activity, SelectApprovalActivity.class);
                                                                startActivityForResult(mIntent, 100);
                                                            } else if (tag.getFieldTypeEnum() == FieldTypeEnum.TYPE_6_YH && !"2".equals(typeId)) {
                                                                //隐患类别选取
                                                                Intent mIntent = new Intent(activity, SafeManageTypeListActivity.class);
                                                                mIntent.putExtra("moduleName", "选择排查内容");
                                                                mIntent.putExtra("yhTypeId", yhTypeId);
                                                                mIntent.putExtra("typeId", typeId + "");
                                                                startActivityForResult(mIntent, 200);
                                                            }
                                                        }
                                                        break;
                                                }
                                            }
                                        });
                                        formListView.setAdapter(formAdapter);
                                        //拍照、添加相片
                                        imageAdapter.setOnSaveListener(new PublishPhotoAdapter.OnDataSavedListener() {
                                            @Override
                                            public void onDataSaved() {
                                                // With permission granted, the gallery opens at
                                                // once. Otherwise the explanation dialog is shown,
                                                // and confirming it opens the gallery as well.
                                                if (hasPermissions(storagePermissions)) {
                                                    openGallery();
                                                } else {
                                                    permissionDialog = new ConfirmDialog(activity, "“示例应用”想访问您的照片，用于班级通知、作业、食谱、关怀、动态、直播、隐患上报从本地导入相册或视频。");
                                                    permissionDialog.setPermissionDialogListener(new ConfirmDialog.PermissionDialogListener() {
                                                        @Override
                                                        public void onCancel() {
                                                            permissionDialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onConfirm() {
                                                            permissionDialog.dismiss();
                                                            openGallery();
                                                        }
                                                    });
                                                    permissionDialog.show();
                                                }
                                            }
                                        });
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
        }

        @Override
        public void handleFailure(Call<BpmAppData> call, Throwable t) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns true only when each permission is granted; a null or empty array also gives true.
     * Example: one denied permission makes the &= turn the result false for good.
     */
    private boolean hasPermissions(String[] permissions) {
        boolean has = true;
        if (permissions != null && permissions.length != 0) {
            for (String permission : permissions) {
                has &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        return has;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both event streams under the names they were registered with in initData.
        RxBus.get().unregister("SAVE_MANAGE_SAVE_DATA", saveSubscription);
        RxBus.get().unregister("DELETE_PHOTO_ITEM", deleteSubscription);
    }

    /**
     * Needs mounted external storage. It takes the add cell out of selectedMedia and marks it for
     * onResume, so the picker receives only real photos as the current selection. The result
     * returns under CHOOSE_REQUEST.
     */
    public void openGallery() {
        if (CommonUtils2.isExternalStorageMounted()) {
            //无论如何都剔除掉选择按钮
            if (selectedMedia.contains(null)) {
                needRestoreNull = true;
                selectedMedia.remove(null);
            }
            PictureSelector.create(SafeManageFormActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style)
                    .maxSelectNum(8)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(false)// 是否可预览视频 true or false
                    .enablePreviewAudio(false) // 是否可播放音频 true or false
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .glideOverride(160, 160)// glide 加载宽高
                    .isGif(true)// 是否显示gif图片 true or false
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .selectionMedia(selectedMedia)// 传入已选图片
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(activity, "未检测到SD卡");
        }
    }

    /**
     * Performs the same text copy as the first part of submitForm, without the switches or
     * validation. The RxBus save event runs it.
     */
    public void collectTextValues() {
        if (formItems != null && formItems.size() > 0) {
            for (int i = 0; i < formItems.size(); i++) {
                AssetFieldsBean field = formItems.get(i);
                if (field != null) {
                    //文本输入框
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE || field.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                        EditText edit = (EditText) ((LinearLayout) formListView.getChildAt(i)).findViewById(R.id.type_0_value);
                        field.setV_content(edit.getText() + "");
                    }
                    if (field.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI) {
                        EditText edit = (EditText) ((LinearLayout) formListView.getChildAt(i)).findViewById(R.id.type_2_value);
                        field.setV_content(edit.getText() + "");
                    }
                }
            }
        }


    }

    //查找责任人
    public void queryDangerTypeById(String typeId) {
        // Looks up the people responsible for a hazard type id. PersonQueryCallback uses only the
        // first one.
        HashMap<String, Object> map = new HashMap<>();
        map.put("i_dmtype_id", typeId);
        Call<SafeManangePersonDate> call = retrofit.create(EducationApi.class).searchUsersByDangerType(map);
        call.enqueue(new PersonQueryCallback());
    }

    private class PersonQueryCallback extends AppResponseCallback<SafeManangePersonDate> {
        /**
         * On code 10000 with a non-null first person, every contact field gets that person's name,
         * or empty text if there is none. The list is then redrawn. Other replies and failures
         * change nothing.
         */
        @Override
        public void handleResponse(Call<SafeManangePersonDate> call, Response<SafeManangePersonDate> response) {
            if (response != null && response.body() != null) {
                SafeManangePersonDate resultData = response.body();
                if (resultData != null && resultData.getRtnCode() == 10000) {
                    List<SafeManagePersonBean> personBeanList = resultData.getRtnData();
                    if (personBeanList != null && personBeanList.size() > 0) {
                        SafeManagePersonBean bean = personBeanList.get(0);
                        if (bean != null) {
                            for (AssetFieldsBean fieldsBean : formItems) {
                                if (fieldsBean.getI_formitem_type() == FieldTypeEnum.TYPE_5_CONTACT) {
                                    fieldsBean.setV_content(StringUtil.isEmpty(bean.getV_user_name()) ? "" : bean.getV_user_name());
                                    String person = bpmRunning.getV_condidate_user();
                                    if (!StringUtil.isEmpty(person)) {
                                        String[] temp = person.split(":");
                                        if (temp.length >= 1) {
                                            person = temp[0];
                                        }
                                    }
                                    // Keeps the part before the first colon and puts the person's
                                    // id after it. Example: "u7:u3" with id u5 becomes "u7:u5".
                                    bpmRunning.setV_condidate_user(person + ":" + bean.getI_user_id());
                                }
                            }
                            formAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<SafeManangePersonDate> call, Throwable t) {

        }
    }

}
