/*
 * Shows a static screen whose button saves a bundled drawable image to the device photo album
 * through CommonUtils2.saveBitmapToAlbum and then shows a toast; initData only sets the title.
 */
package com.telvorix.educationinformation.activity.mine;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;

public class WechatServiceActivity extends BaseBussActivity {
    private Button saveButton;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.activity_wechart_service);
        setShowTitleBar(true);
        // Sets the shared activity field to this screen; the click handler passes it to the save
        // call and the toast as their context.
        activity = this;
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        saveButton = (Button) findViewById(R.id.save_img);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawable is decoded again on every click, and the bitmap is passed straight
                // to the album helper.
                CommonUtils2.saveBitmapToAlbum(activity, BitmapFactory.decodeResource(getResources(), R.drawable.bg_tongyiyuan_wechat));
                // The toast is shown as soon as saveBitmapToAlbum returns.
                CommonUtils.showShortToast(activity, "保存成功");
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("开通微信提醒");
    }
}
