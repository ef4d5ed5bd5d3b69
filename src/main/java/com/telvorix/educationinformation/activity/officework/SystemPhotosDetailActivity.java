/*
 * Shows one image from a path passed in the launching intent. findViews locates the ImageView.
 * initData then reads the "path" extra and hands it to GlideImageLoader.loadCenterCropImage. The
 * same default drawable resource goes in both of that call's last two arguments.
 */
package com.telvorix.educationinformation.activity.officework;

import android.os.Bundle;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.GlideImageLoader;

/******************************************************************************
 * 类名: SystemPhotosDetailActivity
 * 功能:显示指定路径的图片
 ******************************************************************************/
public class SystemPhotosDetailActivity extends BaseBussActivity{
    /** 图片 */
    private ImageView photoView;
    /** 图片路径 */
    private String photoPath;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_common_photos_detail);
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        photoView = (ImageView) findViewById(R.id.club_sub_common_photos_detail_img);
    }

    @Override
    public void initData() {
        super.initData();
        // initData uses photoView, so findViews must already have run. The extras bundle is read
        // with no null check, so the launcher has to supply extras carrying a "path" string.
        Bundle bundle = getIntent().getExtras();
        photoPath = bundle.getString("path");
        GlideImageLoader.loadCenterCropImage(activity, photoView, photoPath, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

}
