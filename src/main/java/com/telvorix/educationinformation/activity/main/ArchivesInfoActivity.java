/*
 * Shows and saves a teacher's school archive record: personal and education details plus an ID
 * photo. On start it fetches the stored record and the option lists for the choice fields. Stored
 * values fill only the views whose value is non-blank. Each field is edited through a fixed-list
 * popup, a date picker, a text-edit screen whose result comes back by request code, or an image
 * picker. On commit, empty fields are rejected; a picked image is uploaded with a fetched token,
 * and once every upload finishes a Handler message deletes the compressed copies and submits the
 * record with the new photo key. The isUpdate extra switches between editing an existing record
 * and a first fill that needs a photo and, on success, turns on auto-login and opens the main
 * screen.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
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
import com.telvorix.educationinformation.activity.mine.CommonEditActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TeacherInfoPackData;
import com.telvorix.educationinformation.bean.TeacherInfoSelectData;
import com.telvorix.educationinformation.bean.TeacherSchoolInfoData;
import com.telvorix.educationinformation.bean.ValueTextBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.ValueTextPopup;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 档案信息完善
 */

public class ArchivesInfoActivity extends BaseBussActivity implements View.OnClickListener {

    /**
     * One view per archive field; their texts are what the commit checks and what submitArchives
     * sends, so the views themselves hold the form state.
     */
    private ImageView idPhotoView;
    private TextView nameView;
    private TextView sexView;
    private TextView birthDayView;
    private TextView dutyView;
    private TextView countryView;
    private TextView ethnicView;
    private TextView originPlaceView;
    private TextView cardIdView;
    private TextView registeredPlaceView;
    private TextView addressView;
    private TextView educationView;
    private TextView graduateSchoolView;
    private TextView majorView;
    private TextView certificationsView;
    private TextView mandarinView;
    private Button commitButton;

    /**
     * Both set only from a load response with code 10000; selectData supplies the option lists
     * used by the choice popups.
     */
    private TeacherInfoSelectData selectData;
    private TeacherSchoolInfoData schoolInfoData;

    /**
     * Key returned by the upload service for the newly uploaded photo; stays null until an upload
     * in this screen succeeds, and only then is it sent as idPhoto.
     */
    private String idPhotoKey;
    /**
     * Photo path from the stored record, used in first-fill mode to accept an existing photo
     * without a new upload.
     */
    private String idPhotoPath = "";
    /**
     * Read from the isUpdate extra; false means first fill, where back returns to login and a
     * successful save opens the main screen.
     */
    private boolean updateMode;
    /**
     * Receives message 5 once all uploads finish and then runs the cleanup and the submit.
     */
    private UploadHandler uploadHandler;

    private Dialog loadingDialog;

    /**
     * Images picked in the picker (at most one); non-empty means the commit must upload before
     * saving, and it is set to null after the upload cleanup.
     */
    private List<LocalMedia> selectedMedia;
    /**
     * Option lists for the four choice fields; null until the load succeeds, and the matching
     * click does nothing while a list is null or empty.
     */
    private List<ValueTextBean> dutyOptions;
    private List<ValueTextBean> educationOptions;
    private List<ValueTextBean> certificationsOptions;
    private List<ValueTextBean> mandarinOptions;

    /**
     * Lower bound for the birth date picker; set in initData.
     */
    private Calendar birthCalendar;
    /**
     * Date the picker opens on: now at first, then the last date picked.
     */
    private long birthDayMillis;

    /**
     * One entry per finished upload; compared by size with selectedMedia to tell when every upload
     * is done.
     */
    private ArrayList<NoticeFileData> uploadedFiles;

    @Override
    public void initLayout() {
        // Runs before findViews in the base lifecycle, so the layout must be set here for the
        // lookups to find views.
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.activity_archives_info);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Created on the thread running findViews, so handleMessage, and with it submitArchives,
        // runs on that thread's looper whatever thread signals completion.
        uploadHandler = new UploadHandler();
        // Shared loading dialog: shown by loading, uploading and submitting, and dismissed by
        // every callback.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        nameView = (TextView) findViewById(R.id.xm);
        idPhotoView = (ImageView) findViewById(R.id.zjz);
        sexView = (TextView) findViewById(R.id.xb);
        birthDayView = (TextView) findViewById(R.id.csrq);
        dutyView = (TextView) findViewById(R.id.zw);
        countryView = (TextView) findViewById(R.id.gj);
        ethnicView = (TextView) findViewById(R.id.mz);
        originPlaceView = (TextView) findViewById(R.id.jg);
        cardIdView = (TextView) findViewById(R.id.sfzh);
        registeredPlaceView = (TextView) findViewById(R.id.hkszd);
        addressView = (TextView) findViewById(R.id.xzz);
        educationView = (TextView) findViewById(R.id.xl);
        graduateSchoolView = (TextView) findViewById(R.id.byyx);
        majorView = (TextView) findViewById(R.id.zy);
        certificationsView = (TextView) findViewById(R.id.zgzsdj);
        mandarinView = (TextView) findViewById(R.id.pthdj);
        commitButton = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("完善档案信息");
        // Without the extra the screen defaults to first-fill mode.
        updateMode = getIntent().getBooleanExtra("isUpdate", false);
        if (updateMode) {
            commitButton.setText("保存");
        } else {
            // In first-fill mode back leaves for the login screen and finishes this one instead of
            // returning to an earlier screen.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(ArchivesInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
        // The name is only shown, never sent on submit.
        nameView.setText(teacherData.getName());
        // Start the date picker on today until the user picks a date.
        birthDayMillis = new Date().getTime();
        birthCalendar = Calendar.getInstance();
        // Calendar months start at 0, so this is 1 February 1960 at 01:01:01, the earliest date
        // the picker accepts.
        birthCalendar.set(1960, 1, 1, 1, 1, 1);
        // The load response fills the views and option lists; until it arrives the choice popups
        // stay closed.
        loadArchives();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appending an empty string turns the CharSequence into a String, and trim makes a
                // spaces-only field count as empty; checks run in form order and only the first
                // empty field is reported.
                if (TextUtils.isEmpty((sexView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "性别不能为空");
                } else if (TextUtils.isEmpty((birthDayView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "出生日期不能为空");
                } else if (TextUtils.isEmpty((dutyView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "职务不能为空");
                } else if (TextUtils.isEmpty((countryView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "国籍不能为空");
                } else if (TextUtils.isEmpty((ethnicView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "民族不能为空");
                } else if (TextUtils.isEmpty((originPlaceView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "籍贯不能为空");
                } else if (TextUtils.isEmpty((cardIdView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "身份证号不能为空");
                } else if (TextUtils.isEmpty((registeredPlaceView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "户口所在地不能为空");
                } else if (TextUtils.isEmpty((addressView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "现住址不能为空");
                } else if (TextUtils.isEmpty((educationView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "学历不能为空");
                } else if (TextUtils.isEmpty((graduateSchoolView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "毕业院校不能为空");
                } else if (TextUtils.isEmpty((majorView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "专业不能为空");
                } else if (TextUtils.isEmpty((certificationsView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "资格证书等级不能为空");
                } else if (TextUtils.isEmpty((mandarinView.getText() + "").trim())) {
                    CommonUtils.showShortToast(activity, "普通话等级不能为空");
                } else if (updateMode) {
                    loadingDialog.show();
                    if (CommonUtils.isNotEmpty(selectedMedia)) {
                        requestUploadToken();
                    } else {
                        submitArchives();
                    }
                } else {
                    // In first-fill mode a photo is required: the path returned by the server, an
                    // image already uploaded, or a newly picked image. Update mode skips this check.
                    if (StringUtil.isBlank(idPhotoPath) && StringUtil.isBlank(idPhotoKey) && !CommonUtils.isNotEmpty(selectedMedia)) {
                        CommonUtils.showShortToast(activity, "请上传证件照");
                    } else if (CommonUtils.isNotEmpty(selectedMedia)) {
                        loadingDialog.show();
                        requestUploadToken();
                    } else {
                        submitArchives();
                    }
                }
            }
        });
    }

    private void requestUploadToken() {
        // The token request sends no parameters.
        HashMap map = new HashMap();
        MainApi mainApi = retrofit.create(MainApi.class);
        Call<StringAppData> call = mainApi.getUploadToken(map);
        call.enqueue(new UploadTokenCallback());
    }

    private void checkUploadComplete(){
        // Called once per successful upload; with one picked image, the first success makes both
        // sizes 1 and signals the handler. A failed upload never adds an entry, so the sizes never
        // match and no submit follows.
        if(selectedMedia.size()==uploadedFiles.size()){
            uploadHandler.sendEmptyMessage(5);
        }
    }

    public void submitArchives() {
        // Shown again here because the no-upload path in first-fill mode reaches this without
        // showing the dialog.
        loadingDialog.show();
        HashMap map = new HashMap();
        // The user and school ids come from the logged-in teacher data in the base class.
        map.put("userId", teacherData.getTeacherid());
        map.put("schoolId", teacherData.getSchoolid());
        map.put("sex", sexView.getText() + "");
        // When nothing was uploaded in this session, idPhotoKey is still null and no photo value
        // is sent, so the stored photo is kept.
        if (idPhotoKey != null) {
            map.put("idPhoto", idPhotoKey + "");
        }
        // Every text is sent as shown, so the birth date goes in the yyyy-MM-dd form the picker
        // writes.
        map.put("birthDay", birthDayView.getText() + "");
        map.put("duty", dutyView.getText() + "");
        map.put("country", countryView.getText() + "");
        map.put("ethnic", ethnicView.getText() + "");
        map.put("originPlace", originPlaceView.getText() + "");
        map.put("cardId", cardIdView.getText() + "");
        map.put("registeredPlace", registeredPlaceView.getText() + "");
        map.put("address", addressView.getText() + "");
        map.put("education", educationView.getText() + "");
        map.put("graduateSchool", graduateSchoolView.getText() + "");
        map.put("major", majorView.getText() + "");
        map.put("certifications", certificationsView.getText() + "");
        map.put("mandarin", mandarinView.getText() + "");
        // SaveInfoCallback handles the result: it closes the dialog and, on code 10000, leaves the
        // screen.
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<AppData> call = educationApi.updateTeacherSchoolStatus(map);
        call.enqueue(new SaveInfoCallback());
    }


    public void loadArchives() {
        // Stays shown until TeacherInfoCallback answers, either way.
        loadingDialog.show();
        HashMap map = new HashMap();
        map.put("schoolId", teacherData.getSchoolid());
        map.put("userId", teacherData.getTeacherid());
        EducationApi educationApi = retrofit.create(EducationApi.class);
        Call<TeacherInfoPackData> call = educationApi.getTeacherSchoolStatus(map);
        call.enqueue(new TeacherInfoCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zjz_ll:
                // Without mounted external storage the image picker is not opened.
                if (!CommonUtils2.isExternalStorageMounted()) {
                    CommonUtils.showShortToast(activity, "未检测到SD卡");
                    return;
                }
                // One image exactly, camera allowed, compressed and not cropped; passing the
                // current selection shows it as already chosen. The result returns through
                // onActivityResultData with CHOOSE_REQUEST.
                PictureSelector.create(activity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_default_style)
                        .maxSelectNum(1)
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
                break;
            case R.id.xb_ll:
                // Sex choices are built here with text only, since just the text is written to the
                // view.
                List<ValueTextBean> sexList = new ArrayList<>();
                ValueTextBean maleVt = new ValueTextBean();
                maleVt.setText("男");
                ValueTextBean femaleVt = new ValueTextBean();
                femaleVt.setText("女");
                sexList.add(maleVt);
                sexList.add(femaleVt);
                showOptionPicker(sexView, sexList);
                break;
            case R.id.csrq_ll:
                showDatePicker();
                break;
            case R.id.zw_ll:
                // No popup until the load has filled this list.
                if (CommonUtils.isNotEmpty(dutyOptions)) {
                    showOptionPicker(dutyView, dutyOptions);
                }
                break;
            case R.id.gj_ll:
                // Free-text fields open the edit screen with the current text; the request code (1
                // to 8) tells onActivityResultData which view gets the edited text.
                openEditPage("国籍", countryView.getText() + "", 1);
                break;
            case R.id.mz_ll:
                openEditPage("民族", ethnicView.getText() + "", 2);
                break;
            case R.id.jg_ll:
                openEditPage("籍贯", originPlaceView.getText() + "", 3);
                break;
            case R.id.sfzh_ll:
                openEditPage("身份证号", cardIdView.getText() + "", 4);
                break;
            case R.id.hkszd_ll:
                openEditPage("户口所在地", registeredPlaceView.getText() + "", 5);
                break;
            case R.id.xzz_ll:
                openEditPage("现住址", addressView.getText() + "", 6);
                break;
            case R.id.xl_ll:
                if (CommonUtils.isNotEmpty(educationOptions)) {
                    showOptionPicker(educationView, educationOptions);
                }
                break;
            case R.id.byyx_ll:
                openEditPage("毕业院校", graduateSchoolView.getText() + "", 7);
                break;
            case R.id.zy_ll:
                openEditPage("专业", majorView.getText() + "", 8);
                break;
            case R.id.zgzsdj_ll:
                if (CommonUtils.isNotEmpty(certificationsOptions)) {
                    showOptionPicker(certificationsView, certificationsOptions);
                }
                break;
            case R.id.pthdj_ll:
                if (CommonUtils.isNotEmpty(mandarinOptions)) {
                    showOptionPicker(mandarinView, mandarinOptions);
                }
                break;
        }
    }

    /**
     * The request codes used here must stay distinct from each other and from
     * PictureConfig.CHOOSE_REQUEST, because onActivityResultData picks the target view by code
     * alone.
     */
    public void openEditPage(String title, String content, int requestCode) {
        Intent intent = new Intent(this, CommonEditActivity.class);
        // The current text goes in under nc_tv; the edited text is read back under nc.
        intent.putExtra("nc_tv", content);
        intent.putExtra("title", title);
        startActivityForResult(intent, requestCode);

    }


    private void showDatePicker() {
        // The picker opens on birthDayMillis and cannot go before birthCalendar; the chosen millis
        // are kept for the next opening and shown as yyyy-MM-dd.
        TimePickerDialog birthdayDialog = new TimePickerDialog.Builder()
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date date = new Date();
                        date.setTime(millseconds);
                        birthDayMillis = millseconds;
                        String dateStr = DateUtils2.formatDate(date, "yyyy-MM-dd");
                        birthDayView.setText(dateStr);
                    }
                })
                .setMinMillseconds(birthCalendar.getTimeInMillis())
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择日期")
                .setYearText(" 年")
                .setMonthText(" 月")
                .setCyclic(true)
                .setCurrentMillseconds(birthDayMillis)
                .setThemeColor(getResources().getColor(R.color.green_1))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1))
                .setWheelItemTextSize(14)
                .build();
        // Shown as a fragment under the tag "1" through the support fragment manager.
        birthdayDialog.show(getSupportFragmentManager(), "1");
    }

    /**
     * Shows the popup over the whole screen from the bottom, anchored on nameView, and writes the
     * chosen item's text into targetView.
     */
    private void showOptionPicker(final TextView targetView, List<ValueTextBean> options) {
        ValueTextPopup popup = new ValueTextPopup(activity, options);
        popup.showAtLocation(nameView, Gravity.BOTTOM, 0, 0);
        popup.setOnValueSelectedListener(new ValueTextPopup.OnValueSelectedListener() {
            @Override
            public void onSelected(List<ValueTextBean> list, int position) {
                // A null item leaves the view's text unchanged.
                ValueTextBean vt = list.get(position);
                if (vt != null) {
                    targetView.setText(vt.getText() + "");
                }
            }
        });
    }

    /**
     * The base class passes only results it forwards here; both the image result and the
     * edit-screen results come through this switch.
     */
    @Override
    protected void onActivityResultData(int requestCode, Intent intent, Bundle extras) {
        super.onActivityResultData(requestCode, intent, extras);
        // Read before the switch for every request code; only the cases 1 to 8 use it.
        String result = intent.getStringExtra("nc");
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // Replaces the previous selection, so the next commit uploads this image.
                selectedMedia = PictureSelector.obtainMultipleResult(intent);
                if (selectedMedia != null) {
                    LocalMedia media = selectedMedia.get(0);
                    if (media != null) {
                        // The preview loads the compressed file, and that same path is what gets
                        // uploaded; a null path passes an empty string so the placeholder image
                        // shows.
                        String path = media.getCompressPath();
                        GlideImageLoader.loadCenterCropImage(activity, idPhotoView, path == null ? "" : "file://" + path, R.drawable.default_image, R.drawable.default_image);
                    }
                }
                break;
            // Cases 1 to 8 match the request codes passed to openEditPage in onClick.
            case 1:
                countryView.setText(result);
                break;
            case 2:
                ethnicView.setText(result);
                break;
            case 3:
                originPlaceView.setText(result);
                break;
            case 4:
                cardIdView.setText(result);
                break;
            case 5:
                registeredPlaceView.setText(result);
                break;
            case 6:
                addressView.setText(result);
                break;
            case 7:
                graduateSchoolView.setText(result);
                break;
            case 8:
                majorView.setText(result);
                break;
        }
    }

    /**
     * Fills the form from the stored record and keeps the option lists; handles only return code
     * 10000, and any other code just closes the dialog.
     */
    private class TeacherInfoCallback extends AppResponseCallback<TeacherInfoPackData> {

        @Override
        public void handleResponse(Call<TeacherInfoPackData> call, Response<TeacherInfoPackData> response) {
            // Dismissed first so every outcome, including a null body, closes the dialog.
            loadingDialog.dismiss();
            if (response != null) {
                TeacherInfoPackData responseData = response.body();
                if (responseData != null) {
                    switch (responseData.getRtnCode()) {
                        case 10000:
                            schoolInfoData = responseData.getTeacherSchoolInfoData();
                            selectData = responseData.getTeacherInfoSelectData();
                            if (schoolInfoData != null) {
                                // Kept so first-fill mode can accept the stored photo without a
                                // new upload.
                                idPhotoPath = schoolInfoData.getIdPhoto();
                                GlideImageLoader.loadCenterCropImage(activity, idPhotoView, schoolInfoData.getIdPhoto(), R.drawable.default_image, R.drawable.default_image);
                                // Blank stored values are skipped, so anything typed or picked
                                // before the response arrives is not overwritten with an empty
                                // value.
                                if (!StringUtil.isBlank(schoolInfoData.getSex())) {
                                    sexView.setText(schoolInfoData.getSex());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getBirthDay())) {
                                    birthDayView.setText(schoolInfoData.getBirthDay());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getDuty())) {
                                    dutyView.setText(schoolInfoData.getDuty());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getCountry())) {
                                    countryView.setText(schoolInfoData.getCountry());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getEthnic())) {
                                    ethnicView.setText(schoolInfoData.getEthnic());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getOriginPlace())) {
                                    originPlaceView.setText(schoolInfoData.getOriginPlace());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getCardId())) {
                                    cardIdView.setText(schoolInfoData.getCardId());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getRegisteredPlace())) {
                                    registeredPlaceView.setText(schoolInfoData.getRegisteredPlace());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getAddress())) {
                                    addressView.setText(schoolInfoData.getAddress());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getEducation())) {
                                    educationView.setText(schoolInfoData.getEducation());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getGraduateSchool())) {
                                    graduateSchoolView.setText(schoolInfoData.getGraduateSchool());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getMajor())) {
                                    majorView.setText(schoolInfoData.getMajor());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getCertifications())) {
                                    certificationsView.setText(schoolInfoData.getCertifications());
                                }
                                if (!StringUtil.isBlank(schoolInfoData.getMandarin())) {
                                    mandarinView.setText(schoolInfoData.getMandarin());
                                }
                            }

                            // These lists gate the four choice popups in onClick.
                            if (selectData != null) {
                                dutyOptions = selectData.getDutySelect();
                                educationOptions = selectData.getEducationSelect();
                                certificationsOptions = selectData.getCertificationsSelect();
                                mandarinOptions = selectData.getMandarinSelect();
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TeacherInfoPackData> call, Throwable t) {
            loadingDialog.dismiss();

        }
    }


    /**
     * Handles the save result; only code 10000 counts as success, and other codes close the dialog
     * with no message.
     */
    private class SaveInfoCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response != null) {
                AppData responseData = response.body();
                if (responseData != null) {
                    switch (responseData.getRtnCode()) {
                        case 10000:
                            CommonUtils.showShortToast(activity, "完善信息成功");
                            // After a first fill, auto-login is turned on and the main screen
                            // opens; update mode only closes this screen.
                            if (!updateMode) {
                                Intent intent = new Intent(activity, MainActivity.class);
                                CommonUtils.putBoolean(activity, "CFG_AUTOLOGIN", true);
                                startActivity(intent);
                            }
                            // Both modes finish here, so back cannot return to the saved form.
                            finish();
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            // A network failure keeps the screen and the typed values, so the user can commit
            // again.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "完善信息失败");
        }
    }

    /**
     * 所有图片上传完成后删除压缩缓存文件并提交档案
     */
    private class UploadHandler extends Handler {
        /**
         * Runs on the looper it was created on, so the submit that follows starts from that
         * thread.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 5 is the value sent by checkUploadComplete; other messages are ignored.
            if(msg.what == 5){
                try {
                    for (LocalMedia media : selectedMedia) {
                        // Only files whose parent directory path contains luban_disk_cache are
                        // deleted, which leaves any other file where it is.
                        File uploadedFile = new File(media.getCompressPath());
                        if (uploadedFile.getParent().indexOf("luban_disk_cache") != -1) {
                            uploadedFile.delete();
                        }
                    }
                } catch (Exception e) {
                }
                // The compressed files are gone, so a later commit reuses idPhotoKey.
                selectedMedia = null;
                submitArchives();
            }
        }
    }

    /**
     * Uploads every picked image that has a compressed file, using the token from the response.
     */
    private class UploadTokenCallback extends AppResponseCallback<StringAppData> {

        @Override
        public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
            if (response != null) {
                StringAppData responseData = response.body();
                if (responseData != null) {
                    if (responseData.getRtnCode() == 10000) {
                        // The token is the first element of the returned data.
                        String uploadToken = responseData.getRtnData().get(0);
                        // Reset on each attempt so the count starts from zero and a retry does not
                        // count uploads from an earlier one.
                        uploadedFiles = new ArrayList<>();
                        if (CommonUtils.isNotEmpty(selectedMedia)) {
                            for (LocalMedia media : selectedMedia) {
                                // The compressed path is uploaded, the same file the preview
                                // shows.
                                File compressedFile = new File(media.getCompressPath());
                                if (compressedFile != null && compressedFile.exists()) {
                                    // A new manager per file, built from the shared upload config.
                                    UploadManager manager = new UploadManager(AppConfig.uploadConfig);
                                    // A null key leaves the name to the upload service; the stored
                                    // key is read from the response in complete.
                                    manager.put(compressedFile, null, uploadToken, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject response) {
                                            if (info.isOK()) {
                                                try {
                                                    // With more than one image, the last upload to
                                                    // finish would set the key; with the single image
                                                    // the picker allows, this is its key.
                                                    idPhotoKey = response.getString("key");
                                                    NoticeFileData nf = new NoticeFileData();
                                                    nf.setFilename(idPhotoKey);
                                                    nf.setFilepath(idPhotoKey);
                                                    nf.setFiletype(1);
                                                    // Added only after the key was read, so a malformed
                                                    // response never counts as a finished upload.
                                                    uploadedFiles.add(nf);
                                                    checkUploadComplete();
                                                } catch (JSONException e) {
                                                    loadingDialog.dismiss();
                                                    CommonUtils.showShortToast(activity, "上传图片失败");
                                                }
                                            } else {
                                                loadingDialog.dismiss();
                                                CommonUtils.showShortToast(activity, "上传图片失败");
                                            }

                                        }
                                    }, null);
                                } else {
                                    // A missing compressed file ends the whole loop, so later
                                    // images are not uploaded.
                                    loadingDialog.dismiss();
                                    CommonUtils.showShortToast(activity, "上传图片失败");
                                    return;
                                }
                            }
                        }
                    } else {
                        // Any code other than 10000 means no token, and no upload is tried.
                        loadingDialog.dismiss();
                        CommonUtils.showShortToast(activity, "上传图片失败");
                    }
                } else {
                    loadingDialog.dismiss();
                    CommonUtils.showShortToast(activity, "上传图片失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<StringAppData> call, Throwable t) {
            // A failed token request leaves selectedMedia as it was, so the next commit tries the
            // upload again.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "上传图片失败");
        }
    }

}
