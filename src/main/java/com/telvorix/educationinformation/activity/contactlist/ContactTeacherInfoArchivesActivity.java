package com.telvorix.educationinformation.activity.contactlist;

import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;

/**
 * Opened from the student screen with no extras. It only restyles the title bar: green background,
 * back icon, and no divider line.
 */
public class ContactTeacherInfoArchivesActivity extends BaseBussActivity {

    private View titleLayout4;
    private View titleLine4;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_contact_teacher_info_archives);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        titleLayout4 = (View) findViewById(R.id.common_title_layout);
        titleLine4 = (View) findViewById(R.id.common_title_line);
    }

    @Override
    public void initData() {
        super.initData();
        titleLayout4.setBackgroundColor(getResources().getColor(R.color.green_1));
        leftImage.setImageResource(R.drawable.btn_back_sel);
        titleLine4.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

}
