/*
 * Shows one attendance record list by placing a single AttendanceDateFragment into
 * sub_main_container. initData reads the type, id and display name from the Intent, sets the title
 * from the name, then builds and commits the fragment transaction.
 */
package com.telvorix.educationinformation.activity.officework;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.AttendanceDateFragment;
import com.telvorix.educationinformation.util.StringUtil;

public class AttendanceDateDetailActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private AttendanceDateFragment dateFragment;
    /**
     * fragmentManager and transaction are set and used only within initData.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private int attendanceType;
    private int recordId;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_attendance_date);
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
    }

    @Override
    public void initData() {
        super.initData();
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // When there is no Intent, attendanceType and recordId stay 0 and the title is left unset.
        if (getIntent() != null) {
            attendanceType = getIntent().getIntExtra("type", 0);
            recordId = getIntent().getIntExtra("id", 0);
            String name = getIntent().getStringExtra("name");
            if (!StringUtil.isEmpty(name)) {
                // For example, the name "张三" gives the title "张三考勤记录"; an empty or missing name
                // falls back to the plain title.
                titleText.setText(name + "考勤记录");
            } else {
                titleText.setText("考勤记录");
            }
        }
        // Created after the extras are read so it receives the type and id; the same constructor
        // is used in AttendanceActivity with type 1 and the teacher's own id.
        dateFragment = new AttendanceDateFragment(activity, R.layout.fm_sub_attendance_date, attendanceType, recordId, true);
        transaction.add(R.id.sub_main_container, dateFragment);
        // Committed once; a FragmentTransaction cannot be committed again.
        transaction.commit();
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onCallback(Object... o) {

    }
}
