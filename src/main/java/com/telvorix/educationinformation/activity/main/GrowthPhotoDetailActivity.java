/*
 * Shows one class's growth album for a given start date: cover, title, date range, child count and
 * a list of per-child albums. It starts from the beginDate and eduunitId extras. Every onResume
 * calls loadClassPhotos, whose callback replaces beginDate, endDate, endDateValue, albumTitle and
 * coverUrl with values from the first album returned. Changing semester fetches a date list, lets
 * the user pick from a ChangeSemesterPopup and reloads with the chosen value. The configuration
 * link builds a web-view URL from the current fields, one-click reminder posts the same three
 * parameters as the album request, and all three requests share one loading dialog that their
 * callbacks dismiss.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.ClassGrowthStudentAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ChangeSemesterBean;
import com.telvorix.educationinformation.bean.ChangeSemesterData;
import com.telvorix.educationinformation.bean.ClassGrowthPhotoBean;
import com.telvorix.educationinformation.bean.ClassGrowthPhotoData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.ChangeSemesterPopup;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 成长相册详情
 */

public class GrowthPhotoDetailActivity extends BaseBussActivity implements ClassGrowthStudentAdapter.StudentModifyListener {

    private MyRectangleView coverImage;
    private TextView albumTitleText,albumDateText,studentNumText,changeSemesterText,configGrowthText,oneClickReminderText;
    private RecyclerView studentList;

    private Dialog loadingDialog;
    private ClassGrowthStudentAdapter photoAdapter;
    /**
     * Sent as the album start date. It is first taken from the intent, then overwritten by each
     * album reply and by a semester choice.
     */
    private String beginDate ="";//起始日期
    /**
     * Only displayed in albumDateText; the configuration URL uses endDateValue instead.
     */
    private String endDate ="";//显示日期
    private String endDateValue ="";//传值
    private String eduUnitId ="";
    private String albumTitle = "";
    private String coverUrl = "";

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_growth_photo_detail);
        activity = this;

        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity,"请稍候...");
        coverImage = (MyRectangleView) findViewById(R.id.growth_photo_detail_mrv_img);
        albumTitleText = (TextView) findViewById(R.id.growth_photo_detail_tv_title);
        albumDateText = (TextView) findViewById(R.id.growth_photo_detail_tv_date);
        studentNumText = (TextView) findViewById(R.id.growth_photo_detail_tv_studentNum);
        changeSemesterText = (TextView) findViewById(R.id.growth_photo_detail_tv_change_semester);
        configGrowthText = (TextView) findViewById(R.id.growth_photo_detail_tv_configuration_growth);
        oneClickReminderText = (TextView) findViewById(R.id.growth_photo_detail_tv_OneClickReminder);

        studentList = (RecyclerView) findViewById(R.id.growth_photo_detail_rv_student_list);

    }

    @Override
    public void initListeners() {
        super.initListeners();

        changeSemesterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadSemesters();
            }
        });

        configGrowthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the plain token and id string: token t, school 3, user 7 and teacher 9
                // give "sys_token=t&sys_id=3_7_1_9". The whole string is then encoded again as the
                // URL's token parameter.
                String  sys_id =  "sys_token="+teacherData.getToken()+"&sys_id="+teacherData.getSchoolid()+"_"+teacherData.getUsersid()+"_1_"+teacherData.getTeacherid();
                // Dots become dashes before the date goes into the URL. This value and eduUnitId
                // are appended without Uri.encode, while endDateValue, albumTitle and the token
                // are encoded.
                String adress = !StringUtil.isEmpty(beginDate)?beginDate.replace(".","-") : "";
                String URL =  AppConfig.mobileBaseUrl+"share/tyyls/pages/growAlbum/config/index?schoolid="+teacherData.getSchoolid()+"&eduunitid="+eduUnitId+"&begindate="+adress+"&enddate="+ Uri.encode(endDateValue)+"&name="+ Uri.encode(albumTitle)+"&token="+ Uri.encode(sys_id);
                Intent intent = new Intent(activity, WebViewOneActivity.class);
                intent.putExtra("URL",URL);
                startActivity(intent);
            }
        });

        oneClickReminderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remindAll();
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("成长档案册");

        // Replaces the empty-string defaults; if an extra is absent, the field becomes null and
        // that null goes into the request maps.
        beginDate = getIntent().getStringExtra("beginDate");
        eduUnitId = getIntent().getStringExtra("eduunitId");

        //线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity){
            // Returning false stops the RecyclerView from scrolling its own rows vertically.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        studentList.setLayoutManager(layoutManager);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so returning from the web view refetches the album and rebuilds
        // the child list.
        loadClassPhotos();

    }

    /**
     * 请求班级成长相册
     */
    private void loadClassPhotos(){
        loadingDialog.show();
        Map<String,Object> params = new HashMap<String,Object>();
        // beginDate here is whichever value was set last: the intent extra, the previous reply, or
        // a semester choice.
        params.put("beginDate",beginDate);
        params.put("teacherId",teacherData.getTeacherid());
        params.put("eduunitId",eduUnitId);

        EducationApi service = retrofit.create(EducationApi.class);
        Call<ClassGrowthPhotoData> repos = service.searchGrowUpAlbumByEdu(params);
        repos.enqueue(new ClassPhotoCallback());
    }

    /**
     * 切换学期
     */
    private void loadSemesters(){
        loadingDialog.show();

        Map<String,Object> params = new HashMap<String,Object>();
        // Only the class id is sent; the reply lists the selectable semesters for that class.
        params.put("eduunitId",eduUnitId);

        EducationApi interfaces = retrofit.create(EducationApi.class);
        Call<ChangeSemesterData> repos = interfaces.getAlbumDateList(params);
        repos.enqueue(new SemesterCallback());
    }

    /**
     * 一键提醒
     */
    private void remindAll(){
        loadingDialog.show();

        Map<String,Object> params = new HashMap<String,Object>();
        // Same parameters as loadClassPhotos, so the reminder targets the album currently on
        // screen.
        params.put("beginDate",beginDate);
        params.put("teacherId",teacherData.getTeacherid());
        params.put("eduunitId",eduUnitId);

        EducationApi interfaces = retrofit.create(EducationApi.class);
        Call<AppData> repos = interfaces.oneKeyPush(params);
        repos.enqueue(new RemindCallback());
    }


    private class ClassPhotoCallback extends AppResponseCallback<ClassGrowthPhotoData> {

        @Override
        public void handleFailure(Call<ClassGrowthPhotoData> call, Throwable T) {
            loadingDialog.dismiss();
        }

        @Override
        public void handleResponse(Call<ClassGrowthPhotoData> call, Response<ClassGrowthPhotoData> response) {
            loadingDialog.dismiss();
            // A null response or body ends here with the screen unchanged, after the dialog has
            // already been dismissed.
            if(response == null || response.body() == null)
                return;
            ClassGrowthPhotoData data = response.body();

            Log.e("GrowthPhotoDetail",new Gson().toJson(data));
            if(data == null)
                return;

            int rtnCode = data.getRtnCode();
            // Only code 10000 updates the screen; any other code is ignored without a message.
            switch (rtnCode){
                case 10000:
                    List<ClassGrowthPhotoBean> photos = data.getRtnData();
                    if(photos != null && photos.size()>0){
                        // Only the first album in rtnData is used, and any further entries are
                        // ignored.
                        ClassGrowthPhotoBean photo = photos.get(0);
                        coverUrl = photo.getCover();
                        GlideImageLoader.loadImage(activity,coverImage,coverUrl,R.drawable.default_image,R.drawable.default_image);

                        albumTitle = photo.getTitle();
                        albumTitleText.setText(albumTitle);

                        // Replaces the requested start date with the server's value, which later
                        // requests and the configuration URL then use.
                        beginDate = photo.getBeginDate();
                        endDate = photo.getEndDate();
                        endDateValue = photo.getEndDate_value();

                        // Joined with a plain dash, so begin "a" and end "b" display as "a-b".
                        albumDateText.setText("生成日期 : "+beginDate+"-"+endDate);

                        String studentNum = photo.getStuNum();
                        studentNumText.setText("本班宝宝 : "+studentNum+"个宝宝");

                        List<ClassGrowthPhotoBean.ListBean> children = photo.getList();
                        // With no children, no new adapter is set, so the child list from an
                        // earlier load stays on screen.
                        if(children != null && children.size()>0){
                            photoAdapter = new ClassGrowthStudentAdapter(activity,children);
                            studentList.setAdapter(photoAdapter);
                            photoAdapter.setClickListener(GrowthPhotoDetailActivity.this);

                        }

                    }
                    break;
                default:
                    break;

            }

        }
    }

    private class SemesterCallback extends AppResponseCallback<ChangeSemesterData> {
        @Override
        public void handleFailure(Call<ChangeSemesterData> call, Throwable T) {
            loadingDialog.dismiss();
        }

        @Override
        public void handleResponse(Call<ChangeSemesterData> call, Response<ChangeSemesterData> response) {
            loadingDialog.dismiss();
            if(response == null || response.body() == null)
                return;
            ChangeSemesterData data = response.body();
            if(data == null)
                return;
            int rtnCode = data.getRtnCode();
            switch (rtnCode){
                case 10000:
                    List<ChangeSemesterBean> semesters = data.getRtnData();
                    if(semesters != null && semesters.size()>0){
                        // A new popup is created on each successful fetch and shown at the bottom
                        // of the window that holds changeSemesterText.
                        ChangeSemesterPopup popup = new ChangeSemesterPopup(activity,semesters);
                        popup.showAtLocation(changeSemesterText, Gravity.BOTTOM,0,0);

                        popup.setSelectListener(new ChangeSemesterPopup.SemesterSelectListener() {
                            @Override
                            public void onSemesterSelected(List<ChangeSemesterBean> semesters, int position) {
                                ChangeSemesterBean select = semesters.get(position);
                                if(select != null ){
                                    // The chosen semester's value becomes the start date, and the
                                    // reload's reply then overwrites it with the album's own begin
                                    // date.
                                    beginDate = select.getValue();

                                    loadClassPhotos();
                                }
                            }
                        });

                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class RemindCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleFailure(Call<AppData> call, Throwable T) {
            loadingDialog.dismiss();
            CommonUtils.showCustomToast(activity,"一键提醒失败");
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();

            if(response == null || response.body() == null)
                return;
            AppData data = response.body();
            if(data == null)
                return;
            int rtnCode = data.getRtnCode();
            switch (rtnCode){
                case 10000:
                    CommonUtils.showCustomToast(activity,"一键提醒成功");
                    break;
            }
        }
    }

    /**
     * 预览学生成长相册
     * @param photo
     */
    @Override
    public void onModifyClick(ClassGrowthPhotoBean.ListBean photo) {
        // The child album id goes unencoded into the fixed preview path, which opens in the web
        // view.
        String id = photo.getId();
        String URL =  AppConfig.mobileBaseUrl+"share/tyyjz/pages/album/preview?albumId="+id;
        Intent intent = new Intent(activity, WebViewOneActivity.class);
        intent.putExtra("URL",URL);
        startActivity(intent);
    }
}
