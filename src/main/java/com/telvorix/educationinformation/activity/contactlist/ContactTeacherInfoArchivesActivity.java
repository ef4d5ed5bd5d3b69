/*
 * Shows the static teacher archives page: it sets the layout with a title bar, binds the title
 * views and, in initData, colors the title bar, sets the back icon and hides the title line.
 * initData uses views bound in findViews, so findViews must run first. It loads no data and reads
 * no intent extras.
 */
package com.telvorix.educationinformation.activity.contactlist;

import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;

public class ContactTeacherInfoArchivesActivity extends BaseBussActivity {

    private View commonTitleLayout;
    private View commonTitleLine;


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
        commonTitleLayout = (View) findViewById(R.id.common_title_layout);
        commonTitleLine = (View) findViewById(R.id.common_title_line);
    }

    @Override
    public void initData() {
        super.initData();
        commonTitleLayout.setBackgroundColor(getResources().getColor(R.color.green_1));
        leftImage.setImageResource(R.drawable.btn_back_sel);
        commonTitleLine.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

}
