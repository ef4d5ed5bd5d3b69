/*
 * Shows the teacher's growth archive albums for all classes stored locally, with a cover banner
 * that opens an example album page. initData joins the local class ids into eduUnitIds. Each
 * onResume reloads the banner and posts those ids, with the school and teacher ids, to
 * getGrowAlbumList. ArchiveCallback then either binds a fresh GrowthArchiveAdapter or shows the
 * empty view. Tapping a photo in the adapter calls back into onPhotoClick, which opens
 * GrowthPhotoDetailActivity for that class and start date, and the loading dialog is shown before
 * each request and dismissed in both callback paths.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.GrowthArchiveAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.GrowAlbumListBean;
import com.telvorix.educationinformation.bean.GrowthArchiveBean;
import com.telvorix.educationinformation.bean.GrowthArchiveData;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.NoScrollListView;
import com.telvorix.educationinformation.dao.ClassDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 成长档案册
 */

public class GrowthArchiveActivity extends BaseBussActivity implements GrowthArchiveAdapter.GrowthPhotoClickListener {

    private MyRectangleView coverView;
    private NoScrollListView archiveList;
    private LinearLayout emptyView;

    private Dialog loadingDialog;
    private GrowthArchiveAdapter archiveAdapter;
    private ClassDao eduUnitDao;
    private ArrayList<EduunitData> eduUnits;
    /**
     * Comma-separated class ids sent as the eduUnits parameter; it stays empty when no class is
     * stored locally.
     */
    private String eduUnitIds = "";

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_growth_archive);
        setShowTitleBar(true);
        setAutoInitToast(false);
        activity = this;
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // coverView must already be set by findViews, or this call throws a NullPointerException.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cover always opens the fixed example album page in the web view, not a page
                // built from this teacher's data.
                String URL =  AppConfig.mobileBaseUrl+"share/tyyjz/pages/album/preview?examples";
                Intent intent = new Intent(activity, WebViewOneActivity.class);
                intent.putExtra("URL",URL);
                startActivity(intent);
            }
        });

    }

    @Override
    public void findViews() {
        super.findViews();

        loadingDialog = CommonUtils.createTaskDialog(activity,"请稍候...");
        coverView = (MyRectangleView) findViewById(R.id.growth_archive_mrv_img);

        archiveList = (NoScrollListView) findViewById(R.id.growth_archive_nslv_list);
        emptyView = (LinearLayout) findViewById(R.id.growth_archive_ll_noData);

    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("成长档案册");

        eduUnitDao = new ClassDao(activity);
        eduUnits = eduUnitDao.getClassList();
        // Builds the id list without a leading comma: for classes 12 and 15 the first pass appends
        // "12" and the second ",15", giving "12,15". If getClassList returns null or an empty
        // list, eduUnitIds keeps its empty string.
        if(eduUnits != null && eduUnits.size()>0){
            StringBuffer eduIds = new StringBuffer();
            for(EduunitData unit : eduUnits){
                if(eduIds.length() == 0){
                    eduIds.append(unit.getEduunitid());
                }else{
                    eduIds.append("," +unit.getEduunitid());
                }
            }
            eduUnitIds = eduIds.toString();
        }

    }

    @Override
    public void onResume() {
        // Both loads run on every resume, so coming back from the detail screen refetches the list
        // and rebuilds the adapter.
        super.onResume();

        loadCover();

        loadArchives();

    }

    /**
     * 封面内容
     */
    private void loadCover(){
        GlideImageLoader.loadCenterCropImage(activity,coverView, AppConfig.bannerUrl,R.drawable.default_img_long,R.drawable.default_img_long);
    }

    /**
     * 请求成长档案数据
     */
    public void loadArchives(){

        // Each ArchiveCallback method dismisses this dialog, so any new exit path from the request
        // has to close it as well.
        loadingDialog.show();
        HashMap<String,Object> params = new HashMap<>();
        params.put("schoolId",teacherData.getSchoolid());
        params.put("teacherId",teacherData.getTeacherid());
        params.put("eduUnits",eduUnitIds);

        EducationApi interfaces = retrofit.create(EducationApi.class);
        Call<GrowthArchiveData> repos = interfaces.getGrowAlbumList(params);
        repos.enqueue(new ArchiveCallback());

    }

    private class ArchiveCallback extends AppResponseCallback<GrowthArchiveData> {

        @Override
        public void handleResponse(Call<GrowthArchiveData> call, Response<GrowthArchiveData> response) {
            loadingDialog.dismiss();

            // A missing response or body returns early and leaves the list and empty view as they
            // were.
            if(response == null || response.body() == null)
                return;

            GrowthArchiveData data = response.body();
            if(data == null)
                return;

            int rtnCode = data.getRtnCode();
            // The list is shown only for code 10000 with a non-empty list. An empty list or any
            // other code shows the empty view instead.
            switch (rtnCode){
                case 10000:
                    List<GrowthArchiveBean> archives = data.getRtnData();
                    if(archives != null && archives.size()>0){
                        archiveList.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        // A new adapter is built on every successful load instead of updating the
                        // old one, so the photo click listener has to be attached again each time.
                        archiveAdapter = new GrowthArchiveAdapter(activity,archives, R.layout.item_growth_archive_list);
                        archiveList.setAdapter(archiveAdapter);
                        archiveAdapter.setOnPhotoClickListener(GrowthArchiveActivity.this);


                    }else{
                        archiveList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    archiveList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<GrowthArchiveData> call, Throwable T) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onPhotoClick(View view, List<GrowAlbumListBean> photos, int position) {
        // position indexes the photos list supplied by the adapter. Dots in the album time become
        // dashes, so "a.b.c" is sent as "a-b-c", and a null or empty time is sent as an empty
        // string.
        GrowAlbumListBean photo = photos.get(position);
        String beginDate = photo.getTime();
        beginDate = StringUtil.isEmpty(beginDate) ? "" : beginDate.replace(".", "-");
        String eduunitId = photo.getEduUnitID();
        Intent intent = new Intent(activity,GrowthPhotoDetailActivity.class);
        intent.putExtra("beginDate",beginDate);
        intent.putExtra("eduunitId",eduunitId);
        startActivity(intent);
    }
}
