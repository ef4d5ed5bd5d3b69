/*
 * Shows one medicine-feeding request, marks it as taken, and lets the user phone the people linked
 * to it. initData reads the request id from the intent, and loadDetail then fetches the request
 * from the server. LoadDetailCallback stores the first returned record in detailBean, and
 * fillDetail copies it into the views. The three name fields open a confirm dialog and then dial
 * the matching number straight away with ACTION_CALL. The update button, after a confirm, calls
 * updateStatus, and UpdateStatusCallback switches the screen to the taken state in place. The
 * loading dialog is created in findViews and shown by loadDetail, so findViews must run before
 * initData.
 */
package com.telvorix.educationinformation.activity.officework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.park.MedicineDetailBean;
import com.telvorix.educationinformation.bean.park.MedicineDetailData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.functionboard.ClassCircleImage;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MedicineManageDetailActivity extends BaseBussActivity{
    private RelativeLayout doctorLayout;
    private TextView doctorText;
    private RelativeLayout teacherLayout;
    private TextView teacherText;
    private CircleImageView photoView;
    private TextView typeText;
    private TextView nameText;
    private TextView diseaseText;
    private TextView timeText;
    private TextView applicantText;
    private TextView drugNameText;
    private TextView feedIntervalText;
    private TextView doseText;
    private TextView remarksText;
    private TextView illnessText;
    private ClassCircleImage classCircleImage;
    private LinearLayout updateLayout;
    private TextView updateText;

    /**
     * Request id from the "applyId" intent extra. It defaults to 0 when the extra is absent and is
     * sent as "applyId" in both the load request and the update request.
     */
    private int applyId;
    private Dialog loadingDialog;

    /**
     * Set only by LoadDetailCallback, on return code 10000 with a non-empty list. Until then it is
     * null, and the applicant dial handler returns early in that case.
     */
    private MedicineDetailBean detailBean;
    /**
     * All four click handlers share this field. Each click replaces it with a new dialog, and the
     * confirm listener dismisses whatever dialog the field holds when it runs.
     */
    private Dialog confirmDialog;

    @Override
    public void initLayout() {
        super.initLayout();
        // The layout must be set here, before findViews looks up the view ids it contains.
        setContentView(R.layout.activity_medicine_manange_detail);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        doctorLayout = findViewById(R.id.medicine_detail_doctor_layout);
        doctorText = findViewById(R.id.medicine_detail_doctor_text);
        teacherLayout = findViewById(R.id.medicine_detail_teacher_layout);
        teacherText = findViewById(R.id.medicine_detail_teacher_text);
        photoView = findViewById(R.id.medicine_detail_photo);
        typeText = findViewById(R.id.medicine_detai_type_text);
        nameText = findViewById(R.id.medicine_detai_name_text);
        diseaseText = findViewById(R.id.medicine_detai_disease_text);
        timeText = findViewById(R.id.medicine_detai_time_text);
        applicantText = findViewById(R.id.medicine_detail_applicant_text);
        illnessText = findViewById(R.id.medicine_detail_disease_text);
        drugNameText = findViewById(R.id.medicine_detail_name_text);
        feedIntervalText = findViewById(R.id.medicine_detail_time_text);
        doseText = findViewById(R.id.medicine_detail_dose_text);
        remarksText = findViewById(R.id.medicine_detail_remarks_text);
        classCircleImage = findViewById(R.id.cci_class_circle);
        updateLayout = findViewById(R.id.medicine_detai_updata_layout);
        updateText = findViewById(R.id.medicine_detai_updata_text);

        // The dialog is built here so that it already exists when initData calls loadDetail, which
        // shows it.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The doctor name is only on screen when fillDetail found a non-empty doctor name and made
        // doctorLayout visible.
        doctorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs only when the dialog is confirmed. It dismisses the dialog and
                // then uses ACTION_CALL with a tel: URI, which places the call directly instead of
                // opening the dialer.
                confirmDialog = CommonUtils.createMoreDialog(activity,null,"确定拨打保健医电话？", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + detailBean.getDoctorPhone()));
                        startActivity(intent);
                    }
                }, true, false, false, null, null);
            }
        });
        applicantText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = CommonUtils.createMoreDialog(activity,null,"确定拨打申请人电话？", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        // A click can arrive before the detail has loaded, so with no detail bean
                        // there is no number to dial.
                        if (detailBean == null) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + detailBean.getPhone()));
                        startActivity(intent);
                    }
                }, true, false, false, null, null);
            }
        });
        teacherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = CommonUtils.createMoreDialog(activity,null,"确定拨打喂药老师电话？", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + detailBean.getOperatorPhone()));
                        startActivity(intent);
                    }
                }, true, false, false, null, null);
            }
        });
        // updateText sits inside updateLayout, and fillDetail shows that layout only when
        // takeStatus is not 1. The user therefore confirms medicine taken only for untaken
        // requests.
        updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog = CommonUtils.createMoreDialog(activity,null,"确认该学生已服药吗？", new View.OnClickListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        updateStatus();
                    }
                }, true, false, false, null, null);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("服药详情");
        // A missing extra gives id 0, which is still sent to the server as is.
        applyId = getIntent().getIntExtra("applyId",0);

        Map<String, String> umengMap = new HashMap<>();
        // Needs at least one role on the teacher, because get(0) reads the first. The + "" turns a
        // null role name into the text "null" rather than a null map value.
        umengMap.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "medicine_manage_detail_continue", umengMap);

        loadDetail();
    }

    /**
     * Shows the loading dialog and builds the request from the applyId plus the teacher's school
     * id, teacher id and school type. It queues the call asynchronously, and LoadDetailCallback
     * dismisses the dialog on every outcome.
     */
    public void loadDetail(){
        loadingDialog.show();
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("applyId", applyId);
        maps.put("schoolId", teacherData.getSchoolid());
        maps.put("userId",teacherData.getTeacherid());
        maps.put("schoolType",teacherData.getSchoolType());
        EducationApi service = retrofit.create(EducationApi.class);
        Call<MedicineDetailData> call = service.getMedicineDetail(maps);
        call.enqueue(new LoadDetailCallback());
    }

    /**
     * Sends the request id with the current teacher as "operator". UpdateStatusCallback then
     * changes the views directly rather than reloading the detail.
     */
    public void updateStatus(){
        loadingDialog.show();
        Map<String, Object> maps = new HashMap<String, Object>();
        maps.put("applyId", applyId);
        maps.put("operator",teacherData.getTeacherid());
        EducationApi service = retrofit.create(EducationApi.class);
        Call<AppData> call = service.updateFeedStatusByApplyId(maps);
        call.enqueue(new UpdateStatusCallback());
    }

    /**
     * Requires detailBean to be non-null, so it is called only from LoadDetailCallback right after
     * the bean is assigned.
     */
    private void fillDetail(){
        if (StringUtil.isEmpty(detailBean.getDoctorName())){
            doctorLayout.setVisibility(View.GONE);
        }else {
            doctorLayout.setVisibility(View.VISIBLE);
            doctorText.setText(detailBean.getDoctorName());
        }
        // The feeding-teacher row needs both conditions: status 1 (taken) and a non-empty operator
        // name. A taken request with no operator name keeps the row hidden.
        if (detailBean.getTakeStatus() == 1 && !StringUtil.isEmpty(detailBean.getOperatorName())){
            teacherLayout.setVisibility(View.VISIBLE);
            teacherText.setText(detailBean.getOperatorName());
        }else {
            teacherLayout.setVisibility(View.GONE);
        }
        GlideImageLoader.loadCenterCropImage(getApplicationContext(), photoView, detailBean.getPhotoPath(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        // Status 1 shows the "taken" label. Any other value hides the label and shows the update
        // button, the same layout state UpdateStatusCallback reverses on success.
        if (detailBean.getTakeStatus() == 1){
            typeText.setText("已服药");
        }else {
            updateLayout.setVisibility(View.VISIBLE);
            typeText.setVisibility(View.GONE);
        }
        // feedDate must be in yyyy-MM-dd form. The line shows month-day, then the long Chinese
        // weekday of that date, two spaces, and the class unit name.
        Date date = DateUtils2.parseDate(detailBean.getFeedDate(), "yyyy-MM-dd");
        timeText.setText(DateUtils2.formatDate(date, "MM-dd") +
                DateUtils2.getChineseWeekdayLong(DateUtils2.getDayOfWeek(date)) + "  " + detailBean.getEduUnitName());
        nameText.setText(detailBean.getName());
        // The disease text view is always cleared; the illness goes into illnessText instead.
        diseaseText.setText("");
        // The applicant label joins the name with the relation name and no separator.
        applicantText.setText(detailBean.getName() + detailBean.getRelationName());
        illnessText.setText(detailBean.getIllness());
        drugNameText.setText(detailBean.getDrugName());
        feedIntervalText.setText(detailBean.getFeedInterval());
        doseText.setText(detailBean.getDosage());
        // With empty feedInfo the remarks view keeps whatever text the layout gave it.
        if (!StringUtil.isEmpty(detailBean.getFeedInfo())){
            remarksText.setText(detailBean.getFeedInfo());
        }
        //图片
        if (!StringUtil.isEmpty(detailBean.getImgPath())){
            try {
                // The image paths are one comma-separated string, for example "a.jpg,b.jpg", which
                // gives two photo beans with path and thumbnail both set to the same URL. A string
                // of just "," splits to an empty array, so the length check skips the grid.
                String[] imgUrls = detailBean.getImgPath().split(",");
                if (imgUrls.length > 0){
                    List<CPhotoBean> photoBeans = new ArrayList<>();
                    for (int i = 0 ; i < imgUrls.length ; i++){
                        CPhotoBean item = new CPhotoBean();
                        item.setPath(imgUrls[i]);
                        item.setThumbPath(imgUrls[i]);
                        photoBeans.add(item);
                    }
                    // The grid is shown only once at least one URL exists, and all entries are
                    // passed at once with their count.
                    classCircleImage.setVisibility(View.VISIBLE);
                    classCircleImage.seturls("class_circle_image", null, photoBeans, photoBeans.size());
                    classCircleImage.setIsLoadmorepic(0);
                }
            }catch (Exception e){
            }
        }
    }

    /**
     * Handles the detail response. A body with code 10000 and an empty data list shows nothing and
     * no toast. A null response or body, or any other code, shows the same load-failure toast.
     */
    private class LoadDetailCallback extends AppResponseCallback<MedicineDetailData> {
        @Override
        public void handleResponse(Call<MedicineDetailData> call, Response<MedicineDetailData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                MedicineDetailData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            if (data.getRtnData() != null && !data.getRtnData().isEmpty()){
                                // Only the first record of the returned list is used.
                                detailBean = data.getRtnData().get(0);
                                fillDetail();
                            }
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "获取信息失败");
                            break;
                    }
                }
            } else {
                CommonUtils.showShortToast(activity, "获取信息失败");
            }
        }

        @Override
        public void handleFailure(Call<MedicineDetailData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "获取信息失败");
        }
    }

    /**
     * Handles the taken-status update. The loading dialog is dismissed on every path, including
     * network failure.
     */
    private class UpdateStatusCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            // On success the update button is hidden and the "taken" label shown,
                            // giving the same views fillDetail would build for status 1.
                            // detailBean itself is not changed.
                            updateLayout.setVisibility(View.GONE);
                            typeText.setText("已服药");
                            typeText.setVisibility(View.VISIBLE);
                            CommonUtils.showShortToast(activity, "更新状态成功");
                            break;
                        default:
                            CommonUtils.showShortToast(activity, "更新状态失败");
                            break;
                    }
                }
            } else {
                CommonUtils.showShortToast(activity, "更新状态失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "更新状态失败");
        }
    }
}
