/*
 * Loads a workflow start form (requested with key "food") for the current teacher, renders its
 * fields through AssetFieldsAdapter, and submits the filled form by completing the task.
 * Submitting runs in stages. submit copies row values into the field beans and validates them.
 * Creating LoadingDialog collects every visible image field's pictures into CompressedFile
 * entries. UiHandler message 2 fetches an upload token, UploadCallback uploads each file, and
 * checkUploadComplete groups the results per field before message 4 calls submitForm. Image grids
 * are keyed by v_formitem_id across imageLists, imageAdapters and uploadedFileMap, and a null
 * entry in a grid list stands for its add tile. Two RxBus subscriptions are registered in initData
 * and unregistered in onDestroy.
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
import com.telvorix.educationinformation.adapter.sub.AssetFieldsAdapter;
import com.telvorix.educationinformation.adapter.sub.ImageGridAdapter;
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
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Child screens report back through onActivityResultData with request codes 30, 100, 200 and
 * PictureConfig.CHOOSE_REQUEST, and the last picked row is remembered in selectedTextView and
 * selectedPosition.
 */
public class FoodSafeManageFormActivity extends BaseBussActivity {

    /**
     * submit, hasInputContent and saveInputContent fetch a field's row with getChildAt(i), so
     * child i must be the LinearLayout built for formFields.get(i).
     */
    private MyListView listView;
    private AssetFieldsAdapter formAdapter;
    /**
     * Filled from the loaded BpmRunning's form list. submit and saveInputContent write user input
     * into these beans before bpmRunning is sent.
     */
    private List<AssetFieldsBean> formFields;
    /**
     * The TextView of the last tapped type_5_ll row. Results 100 and 200 write the chosen name
     * into it.
     */
    private TextView selectedTextView;
    /**
     * Index into formFields of the last tapped picker row. The value -1 means no row has been
     * tapped, and results 100 and 200 then only update the TextView.
     */
    private int selectedPosition = -1;
    /**
     * Created in submit. Its constructor starts the compress, upload and submit stages, and it is
     * dismissed on upload failure or when the submit call returns.
     */
    private LoadingDialog progressDialog;
    private UiHandler uiHandler;
    /**
     * Holds the adapter of the last image field built in LoadBpmCallback, and only that adapter
     * gets the add-click listener that opens the picker.
     */
    private ImageGridAdapter imageAdapter;
    /**
     * Rebuilt for each visible image field in checkUploadComplete and stored in uploadedFileMap
     * under that field's id.
     */
    private ArrayList<NoticeFileData> fileDataList;
    /**
     * Filled in order by prepareCompression and then by UploadCallback. Entries keep their field
     * id so uploads can be grouped back per field.
     */
    private List<PendingImage> pendingImages;
    private List<CompressedFile> compressedFiles;
    private List<UploadedFile> uploadedFiles;
    /**
     * Reset to "" at each submit and set to the id of an image field whose i_is_hidden is "1". If
     * several fields qualify, the last one in form order wins. That field is skipped by photo
     * validation, compression, grouping and file attaching.
     */
    private String hiddenImageFieldId;
    private Dialog loadingDialog;
    private BpmRunning bpmRunning;
    private io.reactivex.Observable<String> saveDataObservable;
    private io.reactivex.Observable<Integer> deletePhotoObservable;
    /**
     * Starts as the last image field's list from LoadBpmCallback and is reassigned to each picker
     * result. The delete event, the cancel result and the placeholder handling in submit,
     * selectPicture and onResume all act on whatever list it holds at that moment.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Static, so its value outlives this instance. While it is empty, preview and picker results
     * are ignored.
     */
    public static String selectedFieldKey = "";
    /**
     * The three maps share keys (v_formitem_id). imageLists and imageAdapters are filled together
     * when the form loads, and uploadedFileMap is filled after upload.
     */
    private Map<String, ImageGridAdapter> imageAdapters = new HashMap<>();
    private Map<String, List<LocalMedia>> imageLists = new HashMap<>();
    private Map<String, ArrayList<NoticeFileData>> uploadedFileMap = new HashMap<>();

    /**
     * Last chosen hidden-danger type id. It is sent back to SafeManageTypeListActivity so the list
     * can reopen with it, and it is stored as the field's default value.
     */
    private String yhTypeId = "";
    /**
     * Only selectPicture sets this, and only to true, so after the first picker opening with a
     * placeholder present, onResume keeps re-adding the add tile.
     */
    private boolean addButtonRemoved = false;
    private String typeId;
    private String dmId;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_food_safe_manage_common);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts back the null add tile that selectPicture removed before opening the picker. The
        // contains check stops a second null being added on later resumes.
        if (selectedMedia != null && addButtonRemoved) {
            if (!selectedMedia.contains(null)) {
                selectedMedia.add(null);
            }
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        // loadForm, called from initData, shows this dialog, so it has to exist by then.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        listView = findViewById(R.id.new_approve_main);
    }

    @Override
    public void initData() {
        super.initData();

        this.uiHandler = new UiHandler();
        // A typeId of "2" makes LoadBpmCallback prefill contact fields from intent extras, and
        // typeId is also forwarded to the type list screen. dmId becomes the content of the field
        // with id "v_dm_type".
        typeId = getIntent().getStringExtra("typeId");
        dmId = getIntent().getStringExtra("dmId");


        loadForm();

        // Reports an analytics event tagged with the first role's name. It needs getRoles() to
        // hold at least one entry.
        HashMap map = new HashMap();
        map.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "danger_check_reportleader_enter", map);


        this.leftButton.setVisibility(View.VISIBLE);
        this.rightButton.setText("提交");
        this.rightButton.setVisibility(View.VISIBLE);
        this.leftImage.setVisibility(View.GONE);
        // A SAVE_MANAGE_SAVE_DATA event only copies text fields into the beans, with no validation
        // and no upload. The payload string is ignored.
        this.saveDataObservable = RxBus.get().register("SAVE_MANAGE_SAVE_DATA", String.class);
        this.saveDataObservable.subscribe(new Consumer<String>() {
            @Override
            public void accept(String saveDataMessage) throws Exception {
                onSaveDataMessage(saveDataMessage);
            }

            public void onSaveDataMessage(String data) {
                saveInputContent();
            }
        });
        // A DELETE_PHOTO_ITEM event removes the picture at the given index from selectedMedia. A
        // negative index or an empty list leaves it unchanged.
        deletePhotoObservable = RxBus.get().register("DELETE_PHOTO_ITEM", Integer.class);
        deletePhotoObservable.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer deletePhotoMessage) throws Exception {
                onDeletePhotoMessage(deletePhotoMessage);
            }

            public void onDeletePhotoMessage(Integer deletePosition) {
                if (CommonUtils.isNotEmpty(selectedMedia)) {
                    if (deletePosition >= 0) {
                        // intValue() selects List.remove(int), which removes by position. Passing
                        // the Integer would resolve to remove(Object) and search for an equal
                        // element instead.
                        selectedMedia.remove(deletePosition.intValue());
                    }
                }
            }
        });
    }

    /**
     * The dialog is dismissed in LoadBpmCallback on both response and failure. The form rows are
     * built only when that call returns rtnCode 10000 with a non-empty list.
     */
    public void loadForm() {
        loadingDialog.show();
        HashMap map = new HashMap();
        map.put("key", "food");
        map.put("i_user_id", teacherData.getTeacherid() + "");
        retrofit.create(EducationApi.class).startBpmForm(map).enqueue(new LoadBpmCallback());
    }

    @Override
    public void initListeners() {
        super.initListeners();
        this.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // The back and left buttons behave the same: they ask before leaving only when
        // hasInputContent finds typed text or a picked picture.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (hasInputContent()) {
                    showCancelDialog();
                } else {
                    FoodSafeManageFormActivity.this.finish();
                }
            }
        });
        this.leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (hasInputContent()) {
                    showCancelDialog();
                } else {
                    FoodSafeManageFormActivity.this.finish();
                }
            }
        });
    }

    public void showCancelDialog() {
        // Only the confirm listener is given, and it finishes the activity without saving
        // anything.
        CommonUtils.createMoreDialog(this, null, "取消后信息将无法保存！是否继续取消？", 
                              new View.OnClickListener() {
            public void onClick(View v) {
                FoodSafeManageFormActivity.this.finish();
            }
        }, true, false, false, null, null);
    }

    /**
     * Only single-line, numeric and multi-line text rows and image grids count as input. Switches
     * and picker rows do not, and with an empty or null formFields the result is false.
     */
    public boolean hasInputContent() {
        if (this.formFields != null && this.formFields.size() > 0) {
            for (int i = 0; i < this.formFields.size(); i++) {
                AssetFieldsBean bean = this.formFields.get(i);
                if (bean != null) {
                    if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE || bean.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                        EditText editText = (EditText) ((LinearLayout) this.listView.getChildAt(i)).findViewById(R.id.type_0_value);
                        if (editText != null && !TextUtils.isEmpty(editText.getText())) {
                            return true;
                        }
                    }
                    if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI) {
                        EditText editText2 = (EditText) ((LinearLayout) this.listView.getChildAt(i)).findViewById(R.id.type_2_value);
                        if (editText2 != null && !TextUtils.isEmpty(editText2.getText())) {
                            return true;
                        }
                    }
                }
            }
            // The null placeholder is not counted, so a grid holding only the add
            // button counts as empty.
            for (Map.Entry entry : this.imageLists.entrySet()) {
                // For example, [null] gives 1 > 1, which is false, while [a, null] gives 2 > 1 and
                // [a] gives 1 > 0, both true.
                List value = (List) entry.getValue();
                if (value.size() > (value.contains(null) ? 1 : 0)) {

                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Does nothing when formFields is null or empty. On the first failed check it shows a toast
     * and returns, and beans later in the list are then not updated.
     */
    public void submit() {
        hiddenImageFieldId = "";

        if (this.formFields != null && formFields.size() > 0) {
            for (int i = 0; i < this.formFields.size(); i++) {
                AssetFieldsBean bean = this.formFields.get(i);
                if (bean != null) {
                    // This check runs before the required check, so a hidden image field is known
                    // by the time the image lists are validated.
                    if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE && "1".equals(bean.getI_is_hidden())) {
                        hiddenImageFieldId = bean.getV_formitem_id();
                    }
                    if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE || bean.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                        EditText et = (EditText) ((LinearLayout) this.listView.getChildAt(i)).findViewById(R.id.type_0_value);
                        if (et != null) {
                            // Appending "" turns the Editable into a String, so an empty box
                            // stores "" rather than leaving the earlier content in place.
                            bean.setV_content(et.getText() + "");
                        }
                    }
                    if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI) {
                        EditText editText = (EditText) ((LinearLayout) this.listView.getChildAt(i)).findViewById(R.id.type_2_value);
                        if (editText != null) {
                            bean.setV_content(editText.getText() + "");
                        }
                    }
                    // Switch rows always get a value, one of the two fixed strings, so they can
                    // never fail the required check.
                    if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_8_SWITCH) {
                        ToggleButton toggleButton = (ToggleButton) ((LinearLayout) this.listView.getChildAt(i)).findViewById(R.id.type_8_value);
                        if (toggleButton.isChecked()) {
                            bean.setV_content("是");
                        } else {
                            bean.setV_content("否");
                        }
                    }
                    // By this code a field is required when i_is_must is "0". Image fields are
                    // left to the photo loop below, and hidden fields are skipped. The toast names
                    // the first failing field in form order.
                    if ("0".equals(bean.getI_is_must()) && StringUtil.isEmpty(bean.getV_content()) && "0".equals(bean.getI_is_hidden()) && bean.getI_formitem_type() != FieldTypeEnum.TYPE_4_IMAGE) {
                        CommonUtils.showShortToast(activity, bean.getV_formitem_title() + "为必填项");
                        return;
                    }
                }
            }

            // Each visible image list loses its null add tile here. A list left empty gets its
            // tile back and stops the submit. Lists checked before it stay without their tile, and
            // HashMap iteration gives no fixed order.
            for (Map.Entry<String, List<LocalMedia>> listEntry : this.imageLists.entrySet()) {
                if (!listEntry.getKey().equals(hiddenImageFieldId)) {
                    List<LocalMedia> list = listEntry.getValue();
                    list.remove(null);
                    if (list.isEmpty()) {
                        list.add(null);
                        CommonUtils.showShortToast(this.activity, "照片为必填项");
                        return;
                    }
                }
            }

            // This removes the placeholder from the list selectedMedia currently refers to, which
            // is the last image field's list or the last picker result, if the form has one.
            if (selectedMedia != null) {
                selectedMedia.remove(null);
            }

            //将图片压缩并上传七牛,表单内容提交三步曲
            this.progressDialog = new LoadingDialog(this.activity, 1);
            this.progressDialog.show();
        }
    }

    /**
     * Runs from UiHandler message 4. Each image field gets the uploaded file list stored under its
     * own id. The hidden field, and any field without an entry, keep whatever files they had.
     */
    public void submitForm() {
        Iterator it = this.formFields.iterator();
        while (true) {
            if (it.hasNext()) {
                AssetFieldsBean bean = (AssetFieldsBean) it.next();
                if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE) {
                    Iterator it2 = this.uploadedFileMap.entrySet().iterator();
                    while (true) {
                        if (!it2.hasNext()) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) it2.next();
                        if (!((String) entry.getKey()).equals(hiddenImageFieldId) && bean.getV_formitem_id().equals(entry.getKey())) {
                            bean.setFiles((ArrayList) entry.getValue());
                            break;
                        }
                    }
                }
            } else {
                break;
            }
        }
        // The user id is set just before sending, so bpmRunning carries the current teacher
        // together with the field beans that submit updated.
        this.bpmRunning.setI_user_id(this.teacherData.getTeacherid());
        this.retrofit.create(EducationApi.class).completeBpmTask(this.bpmRunning).enqueue(new SubmitCallback());
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent intent, Bundle bundle) {
        AddressListItemData data;
        super.onActivityResultData(requestCode, intent, bundle);

        switch (requestCode) {
            // Request 30 returns a cancelList of pictures to remove from the current grid and from
            // selectedMedia. The add tile is put back if it is missing, since fewer than the
            // maximum now remain.
            case 30:
                // selectedFieldKey is a static that identifies which image field's grid this
                // result applies to. It is read by cases 30 and 188.
                if (!StringUtil.isEmpty(selectedFieldKey)) {
                    ImageGridAdapter adapter1 = imageAdapters.get(selectedFieldKey);
                    if (bundle.getSerializable("cancelList") != null) {
                        ArrayList list = (ArrayList) bundle.getSerializable("cancelList");
                        if (list.size() > 0) {
                            adapter1.getItems().removeAll(list);
                            selectedMedia.removeAll(list);
                            if (adapter1.getItems().indexOf(null) == -1) {
                                adapter1.getItems().add(null);
                            }
                            adapter1.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Request 100 is an approver chosen for a contact row. Besides showing the name, it
            // rewrites the candidate-user value on bpmRunning.
            case 100:
                if (bundle.getSerializable("bean") != null) {
                    data = (AddressListItemData) bundle.getSerializable("bean");
                    TextView textView = this.selectedTextView;
                    textView.setText(StringUtil.isEmpty(data.getName()) ? "" : data.getName());
                    if (selectedPosition != -1) {
                        this.formFields.get(this.selectedPosition).setV_content(data.getName());
                        // The candidate value becomes its part before the first ':' followed by
                        // ':' and the chosen item id. For example, "a:5" with id 7 gives "a:7",
                        // and "a" gives "a:7". An empty value, or ":" (which splits to an empty
                        // array), is kept whole as the prefix.
                        String V_condidate_user = bpmRunning.getV_condidate_user();

                        if (!StringUtil.isEmpty(V_condidate_user)) {
                            String[] split = V_condidate_user.split(":");
                            if (split.length >= 1) {
                                V_condidate_user = split[0];
                            }
                        }
                        bpmRunning.setV_condidate_user(V_condidate_user + ":" + data.getItemId());
                        Log.i("dev", "222222:::" + bpmRunning.getV_condidate_user());

                    }
                }

                break;
            // The grid is rebuilt as the picked items followed by the add tile. Three picks give
            // [a, b, c, null], size 4, and the tile stays. Eight picks, the picker maximum, give
            // size 9, so the tile is removed.
            case PictureConfig.CHOOSE_REQUEST:
                //选择图片完毕回调
                if (!StringUtil.isEmpty(selectedFieldKey)) {
                    ImageGridAdapter adapter1 = imageAdapters.get(selectedFieldKey);
                    selectedMedia = PictureSelector.obtainMultipleResult(intent);
                    if (selectedMedia.size() > 0) {
                        adapter1.getItems().clear();
                        adapter1.getItems().add(null);
                        adapter1.getItems().addAll(0, selectedMedia);
                        if (adapter1.getItems().size() == 9) {
                            adapter1.getItems().remove(null);
                        }
                        adapter1.notifyDataSetChanged();
                    }
                }
                break;
            // Request 200 is a chosen hidden-danger type. Its name becomes the field content and
            // its id becomes the field default value, which is also kept in yhTypeId for the next
            // opening.
            case 200:
                if (intent != null) {
                    String stringExtra = intent.getStringExtra("yhType");
                    TextView textView = this.selectedTextView;
                    textView.setText(StringUtil.isEmpty(stringExtra) ? "" : stringExtra);
                    if (this.selectedPosition != -1) {
                        this.formFields.get(this.selectedPosition).setV_content(stringExtra);
                        this.yhTypeId = intent.getStringExtra("yhTypeId");
                        this.formFields.get(this.selectedPosition).setV_default_value(this.yhTypeId);
                    }
                }
                break;
        }
    }

    /**
     * No parameters are sent. UploadCallback takes the token from the first element of rtnData.
     */
    private void requestUploadToken() {
        HashMap hashMap = new HashMap();
        this.retrofit.create(MainApi.class).getUploadToken(hashMap).enqueue(new UploadCallback());
    }

    /**
     * Called after each successful upload. Only when every compressed file has succeeded do the
     * counts match, for example on the third success out of 3. A failed upload sends message 3
     * instead, so the counts never match and the form is not submitted.
     */
    private void checkUploadComplete() {
        if (this.uploadedFiles.size() == this.compressedFiles.size()) {
            Iterator it = this.imageAdapters.entrySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (((String) entry.getKey()).equals(hiddenImageFieldId)) {
                        continue;
                    } else {
                        // A fresh list per field means a visible image field with no successful
                        // uploads is still stored, with an empty list.
                        this.fileDataList = new ArrayList<>();
                        for (UploadedFile file : this.uploadedFiles) {
                            if (((String) entry.getKey()).equals(file.getFieldId())) {
                                this.fileDataList.add(file.getFileData());
                            }
                        }
                        this.uploadedFileMap.put((String) entry.getKey(), this.fileDataList);
                    }
                } else {
                    break;
                }
            }
            // submitForm runs through the handler on the thread uiHandler was created on, which
            // was initData's.
            this.uiHandler.sendEmptyMessage(4);
        }
    }

    /**
     * Mirrors the copying in submit but leaves switches alone and skips validation, so it can run
     * at any time to keep text in the beans.
     */
    public void saveInputContent() {
        if (this.formFields != null && this.formFields.size() > 0) {
            int i = 0;
            while (i < this.formFields.size()) {
                AssetFieldsBean bean = this.formFields.get(i);
                if (bean != null) {
                    if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_0_TEXT_SINGLE || bean.getI_formitem_type() == FieldTypeEnum.TYPE_9_TEXT_NUM) {
                        EditText et = (EditText) ((LinearLayout) this.listView.getChildAt(i)).findViewById(R.id.type_0_value);
                        if (et != null) {
                            bean.setV_content(et.getText() + "");
                        }
                    }
                    if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_2_TEXT_MULTI) {
                        EditText et = (EditText) ((LinearLayout) this.listView.getChildAt(i)).findViewById(R.id.type_2_value);
                        if (et != null) {
                            bean.setV_content(et.getText() + "");
                        }
                    }
                }
                i++;
            }
        }
    }

    /**
     * Handles the token response. On rtnCode 10000 it starts one asynchronous upload per
     * compressed file, and any other outcome dismisses the progress dialog with a failure toast.
     */
    private class UploadCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response != null && response.body() != null) {
                StringAppData appData = response.body();
                if (appData != null) {
                    //获得了七牛返回的图片令牌,将所有stage2中封装完毕的图片上传七牛
                    if (appData.getRtnCode() == 10000) {
                        final String token = appData.getRtnData().get(0);
                        // Reset before uploads start, so checkUploadComplete counts only this
                        // round's results against compressedFiles.
                        FoodSafeManageFormActivity.this.uploadedFiles = new ArrayList();
                        //遍历所有压缩完毕，准备上传的图片
                        Iterator<CompressedFile> iterator = compressedFiles.iterator();
                        while (iterator.hasNext()) {
                            CompressedFile fildst = iterator.next();
                            if (fildst.getFile() != null && fildst.getFile().exists()) {
                                final String fieldId = fildst.getFieldId();
                                UploadManager uploadManager = new UploadManager(AppConfig.uploadConfig);
                                // Passing a null key leaves naming to the upload service. The key
                                // it returns becomes both the filename and the filepath of the
                                // stored file data.
                                uploadManager.put(fildst.getFile(), null, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        if (info.isOK()) {
                                            try {
                                                //获取上传成功后的七牛返回键值对
                                                String filepath = response.getString("key");
                                                //解释返回键值对的含义
                                                NoticeFileData fileData = new NoticeFileData();
                                                fileData.setFilename(filepath);
                                                fileData.setFilepath(filepath);
                                                fileData.setFiletype(1);
                                                //将字段值和对应返回七牛附表的键值对和一起存入UploadedFile，方便根据界面图片字段的ID查询到图片返回七牛后的命名
                                                UploadedFile uploadedFile = new UploadedFile();
                                                uploadedFile.setFieldId(fieldId);
                                                uploadedFile.setFileData(fileData);
                                                uploadedFiles.add(uploadedFile);
                                                checkUploadComplete();
                                            } catch (JSONException e) {
                                                uiHandler.sendEmptyMessage(3);
                                            }
                                        } else {
                                            uiHandler.sendEmptyMessage(3);
                                        }
                                    }
                                }, null);
                            } else {
                                // A missing compressed file reports failure and stops starting
                                // further uploads. Uploads already started still run and may still
                                // call checkUploadComplete.
                                FoodSafeManageFormActivity.this.uiHandler.sendEmptyMessage(3);
                                return;
                            }
                        }
                    } else {
                        progressDialog.dismiss();
                        CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "上传图片失败");
                    }
                } else {
                    progressDialog.dismiss();
                    CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "上传图片失败");
                }
            } else {
                progressDialog.dismiss();
                CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "上传图片失败");
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            progressDialog.dismiss();
            CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "上传图片失败");
        }
    }

    /**
     * Drives the submit stages on the thread that created it. Message 1 changes the dialog text, 2
     * fetches the upload token, 3 ends with a failure toast, and 4 submits the form. Messages 2
     * and 4 come from prepareCompression and checkUploadComplete, and message 3 from
     * UploadCallback.
     */
    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                progressDialog.setMessage(msg.getData().getString("msg"));
            } else if (msg.what == 2) {
                progressDialog.setMessage("正在上传图片...");
                requestUploadToken();
            } else if (msg.what == 3) {
                progressDialog.dismiss();
                CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "上传图片失败");
            } else if (msg.what == 4) {
                progressDialog.setMessage("正在提交数据...");
                submitForm();
            }
        }
    }

    /**
     * Pairs a file on disk with the image field it belongs to, so uploaded results can be grouped
     * back by field id.
     */
    class CompressedFile {

        private String fieldId;
        private File file;

        public String getFieldId() {
            return this.fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public File getFile() {
            return this.file;
        }

        public void setFile(File file) {
            this.file = file;
        }
    }

    /**
     * Pairs a picked picture with its image field before its compressed file is looked up.
     */
    class PendingImage {
        private String fieldId;
        private LocalMedia media;

        public String getFieldId() {
            return this.fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public LocalMedia getMedia() {
            return this.media;
        }

        public void setMedia(LocalMedia media) {
            this.media = media;
        }
    }

    /**
     * Unregisters with the same tags used in initData, so bus events stop reaching this activity
     * once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister("SAVE_MANAGE_SAVE_DATA", this.saveDataObservable);
        RxBus.get().unregister("DELETE_PHOTO_ITEM", this.deletePhotoObservable);
    }

    /**
     * The add tile is removed before the list is passed to selectionMedia, so it is not treated as
     * a selected picture. addButtonRemoved tells onResume to restore it. With maxSelectNum(8), a
     * full grid of 8 reaches the 9-item rule in CHOOSE_REQUEST. compress(true) supplies the
     * compress path that prepareCompression reads.
     */
    public void selectPicture() {
        if (CommonUtils2.isExternalStorageMounted()) {
            if (this.selectedMedia.contains(null)) {
                this.addButtonRemoved = true;
                this.selectedMedia.remove(null);
            }
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).theme(R.style.picture_default_style).maxSelectNum(8).minSelectNum(1).imageSpanCount(3).selectionMode(PictureConfig.MULTIPLE).previewImage(true).previewVideo(false).enablePreviewAudio(false).isCamera(true).isZoomAnim(true).enableCrop(false).compress(true).glideOverride(160, 160).isGif(true).openClickSound(false).selectionMedia(selectedMedia).forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            CommonUtils.showShortToast(this.activity, "未检测到SD卡");
        }
    }

    /**
     * Holds the stored file data for one successful upload with its field id, and is grouped per
     * field in checkUploadComplete.
     */
    class UploadedFile {
        private String fieldId;
        private NoticeFileData fileData;

        public String getFieldId() {
            return this.fieldId;
        }

        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        public NoticeFileData getFileData() {
            return this.fileData;
        }

        public void setFileData(NoticeFileData fileData) {
            this.fileData = fileData;
        }
    }

    /**
     * On rtnCode 10000 it returns RESULT_OK with the first rtnData element as "definsId" ("" when
     * the list is empty or null). Any other code shows a failure toast and keeps the screen open.
     */
    private class SubmitCallback extends AppResponseCallback<BpmCompTaskAppData> {

        @Override
        public void handleResponse(Call<BpmCompTaskAppData> call, Response<BpmCompTaskAppData> response) {
            if (response != null && response.body() != null) {
                BpmCompTaskAppData data = response.body();
                FoodSafeManageFormActivity.this.progressDialog.dismiss();
                if (data != null) {
                    String defID = "";
                    List<String> list = data.getRtnData();
                    if (list != null && list.size() > 0) {
                        defID = list.get(0);
                    }
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "提交成功");
                        Intent intent = new Intent();
                        intent.putExtra("definsId", defID);
                        // RESULT_OK is returned only for rtnCode 10000.
                        FoodSafeManageFormActivity.this.setResult(RESULT_OK, intent);
                        FoodSafeManageFormActivity.this.finish();
                        return;
                    }
                    CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "提交失败");
                    return;
                }
                CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "提交失败");
            }
        }

        @Override
        public void handleFailure(Call<BpmCompTaskAppData> call, Throwable t) {
            FoodSafeManageFormActivity.this.progressDialog.dismiss();
            CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "提交失败");
        }
    }

    /**
     * Creating this dialog starts submission: the constructor shows it and calls
     * prepareCompression.
     */
    private class LoadingDialog extends Dialog {
        private TextView messageView;
        private CircularProgressView progressView;

        public LoadingDialog(Context context, int i) {
            super(context, R.style.custom_window_dialog);
            View view = LayoutInflater.from(FoodSafeManageFormActivity.this.activity).inflate(R.layout.task_dialog, null);
            setContentView(view);
            this.progressView = (CircularProgressView) view.findViewById(R.id.task_dialog_pro);
            this.messageView = (TextView) view.findViewById(R.id.task_dialog_text);
            this.progressView.startAnimation();
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The 190 dp square sits in the middle of the screen.
            window.setGravity(Gravity.CENTER);
            attributes.width = CommonUtils.dpToPx(FoodSafeManageFormActivity.this.activity, 190.0f);
            attributes.height = CommonUtils.dpToPx(FoodSafeManageFormActivity.this.activity, 190.0f);
            window.setAttributes(attributes);
            // The dialog cannot be cancelled by back or outside touches, so it closes only through
            // the failure paths or a submit response.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            prepareCompression();
        }

        /**
         * Collects every item of each visible image grid, not counting the hidden field. Each
         * item's compress path becomes a CompressedFile, and a file missing from disk is caught
         * later in UploadCallback.
         */
        public void prepareCompression() {
            if (FoodSafeManageFormActivity.this.imageAdapters != null && FoodSafeManageFormActivity.this.imageAdapters.values() != null) {
                FoodSafeManageFormActivity.this.pendingImages = new ArrayList();
                //收集所有用户在界面填的图片字段信息，组合成一个对象（字段ID：一串图片）
                for (Map.Entry<String, ImageGridAdapter> imageIstEntry : FoodSafeManageFormActivity.this.imageAdapters.entrySet()) {
                    if (!imageIstEntry.getKey().equals(FoodSafeManageFormActivity.this.hiddenImageFieldId)) {
                        List<LocalMedia> items = imageIstEntry.getValue().getItems();
                        Iterator<LocalMedia> it = items.iterator();
                        while (it.hasNext()) {
                            LocalMedia localMedia = it.next();
                            PendingImage pendingImage = new PendingImage();
                            pendingImage.setFieldId(imageIstEntry.getKey());
                            pendingImage.setMedia(localMedia);
                            FoodSafeManageFormActivity.this.pendingImages.add(pendingImage);
                        }
                    }
                }
                //遍历所有用户在界面填的图片字段信息，生成对应的压缩文件对象（字段ID：文件）
                if (FoodSafeManageFormActivity.this.pendingImages != null && FoodSafeManageFormActivity.this.pendingImages.size() > 0) {
                    FoodSafeManageFormActivity.this.compressedFiles = new ArrayList();
                    this.messageView.setText("正在压缩图片..");
                    for (int i = 0; i < FoodSafeManageFormActivity.this.pendingImages.size(); i++) {
                        LocalMedia item = ((PendingImage) FoodSafeManageFormActivity.this.pendingImages.get(i)).getMedia();
                        String fieldId = ((PendingImage) FoodSafeManageFormActivity.this.pendingImages.get(i)).getFieldId();
                        //获取图片的压缩路径
                        File file = new File(item.getCompressPath());
                        //封装压缩文件类，分组KEY为图片字段ID
                        CompressedFile compressedFile = new CompressedFile();
                        compressedFile.setFieldId(fieldId);
                        compressedFile.setFile(file);
                        FoodSafeManageFormActivity.this.compressedFiles.add(compressedFile);
                    }
                }
                // When no images were collected, message 4 submits the form directly.
                FoodSafeManageFormActivity.this.uiHandler.sendEmptyMessage(FoodSafeManageFormActivity.this.pendingImages.isEmpty() ? 4 : 2);
            }
        }

        public void setMessage(String str) {
            this.messageView.setText(str);
        }
    }

    /**
     * Only rtnCode 10000 builds the form. 10002 shows a "no content" toast, and other codes do
     * nothing beyond dismissing the dialog.
     */
    private class LoadBpmCallback extends AppResponseCallback<BpmAppData> {

        @Override
        public void handleResponse(Call<BpmAppData> call, Response<BpmAppData> response) {
            if (response != null && response.body() != null) {
                BpmAppData data = response.body();
                FoodSafeManageFormActivity.this.loadingDialog.dismiss();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            List<BpmRunning> list = data.getRtnData();
                            if (list != null && list.size() > 0) {
                                bpmRunning = list.get(0);
                                if (bpmRunning != null) {
                                    formFields = bpmRunning.getAppFormList();
                                    if (formFields != null && formFields.size() > 0) {
                                        for (AssetFieldsBean bean : formFields) {
                                            // Each image field gets its own list, seeded with the
                                            // null add tile, and its own adapter. selectedMedia
                                            // and imageAdapter are left pointing at the last image
                                            // field in the list.
                                            if (bean.getI_formitem_type() == FieldTypeEnum.TYPE_4_IMAGE) {
                                                selectedMedia = new ArrayList<>();
                                                selectedMedia.add(null);
                                                imageLists.put(bean.getV_formitem_id(), selectedMedia);
                                                imageAdapter = new ImageGridAdapter(activity, selectedMedia,
                                                        R.layout.sub_notify_publish_grid_item, "0");
                                                imageAdapters.put(bean.getV_formitem_id(), imageAdapter);
                                            }
                                            // With typeId "2", contact rows are prefilled from the
                                            // intent: the display name goes into the content and
                                            // the candidate user into bpmRunning. Each is applied
                                            // only when its extra is non-empty.
                                            if ("2".equals(typeId)) {
                                                if (bean.getI_formitem_type()== FieldTypeEnum.TYPE_5_CONTACT) {
                                                    if (!StringUtil.isEmpty(getIntent().getStringExtra("v_danger_default_operate_real_name"))) {
                                                        bean.setV_content("" + getIntent().getStringExtra("v_danger_default_operate_real_name"));
                                                    }

                                                    if (!StringUtil.isEmpty(getIntent().getStringExtra("v_danger_default_condidate_user"))) {
                                                        bpmRunning.setV_condidate_user("" + getIntent().getStringExtra("v_danger_default_condidate_user"));
                                                    }
                                                }
                                            }

                                            if ("v_dm_type".equals(bean.getV_formitem_id())) {
                                                bean.setV_content(dmId);
                                            }
                                        }
                                        // The row tapped carries its TextView as the view tag, and
                                        // that TextView carries a CommonTagBean with the row
                                        // position and field type. Contact rows open request 100,
                                        // hidden-danger type rows open request 200, and any other
                                        // type does nothing.
                                        formAdapter = new AssetFieldsAdapter(imageAdapters, FoodSafeManageFormActivity.this, FoodSafeManageFormActivity.this, formFields, new View.OnClickListener() {
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    case R.id.type_5_ll:
                                                        FoodSafeManageFormActivity.this.selectedTextView = (TextView) view.getTag();
                                                        CommonTagBean bean = (CommonTagBean) FoodSafeManageFormActivity.this.selectedTextView.getTag();
                                                        if (bean != null) {
                                                            FoodSafeManageFormActivity.this.selectedPosition = bean.getPosition();
                                                            if (bean.getFieldTypeEnum() == FieldTypeEnum.TYPE_5_CONTACT) {
                                                                FoodSafeManageFormActivity.this.startActivityForResult(new Intent(FoodSafeManageFormActivity.this.activity, SelectApprovalActivity.class), 100);
                                                                return;
                                                            } else if (bean.getFieldTypeEnum() == FieldTypeEnum.TYPE_6_YH) {
                                                                Intent intent = new Intent(FoodSafeManageFormActivity.this.activity, SafeManageTypeListActivity.class);
                                                                intent.putExtra("moduleName", "选择排查内容");
                                                                intent.putExtra("yhTypeId", yhTypeId);
                                                                intent.putExtra("typeId", typeId + "");
                                                                FoodSafeManageFormActivity.this.startActivityForResult(intent, 200);
                                                                return;
                                                            } else {
                                                                return;
                                                            }
                                                        } else {
                                                            return;
                                                        }
                                                    default:
                                                        return;
                                                }
                                            }
                                        });
                                        listView.setAdapter(formAdapter);
                                        // Only the last image field's adapter gets the add
                                        // listener. The picker then works through selectedMedia
                                        // and the static selectedFieldKey.
                                        if (imageAdapter != null) {
                                            imageAdapter.setOnAddListener(new ImageGridAdapter.AddClickListener() {
                                                @Override
                                                public void onAddClick() {
                                                    selectPicture();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                            break;
                        case 10002:
                            CommonUtils.showShortToast(FoodSafeManageFormActivity.this.activity, "暂无内容");
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<BpmAppData> call, Throwable t) {
            // Failure only closes the loading dialog, and the form stays empty.
            FoodSafeManageFormActivity.this.loadingDialog.dismiss();
        }
    }
}
