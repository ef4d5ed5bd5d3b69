/*
 * Shows the teacher list of one school by reading the school id and name from the intent, putting
 * the name in the title bar and placing a ContactTeacherTwoFragment built with that id into
 * sub_main_container. The fragment is built in initData after the extras are read, so it always
 * gets the id that was read.
 */
package com.telvorix.educationinformation.activity.contactlist;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.contactlist.ContactTeacherTwoFragment;
import com.telvorix.educationinformation.util.StringUtil;

public class ContactTeacherActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private ContactTeacherTwoFragment teacherFragment;

    /**
     * Defaults to 0 when the intent lacks "selectedSchoolId", and also when there is no intent at
     * all.
     */
    private int selectedSchoolId;
    private String selectedSchoolName;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_contact_level_two);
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
        if (getIntent() != null) {
            selectedSchoolId = getIntent().getIntExtra("selectedSchoolId", 0);
            selectedSchoolName = getIntent().getStringExtra("selectedSchoolName");
            titleText.setText(StringUtil.isEmpty(selectedSchoolName) ? "" : selectedSchoolName);
        }
        // The fragment is created even without an intent, in which case it receives school id 0.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        teacherFragment = new ContactTeacherTwoFragment(activity, R.layout.fm_sub_contact_level_two2,
        		selectedSchoolId);
        // replace removes any fragment already in sub_main_container before adding this one.
        fragmentTransaction.replace(R.id.sub_main_container, teacherFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

	/**
	 * Required by BaseFragment.FragmentCallBack; the parameters are ignored.
	 */
	@Override
	public void onCallback(Object... params) {
		
	}
}
