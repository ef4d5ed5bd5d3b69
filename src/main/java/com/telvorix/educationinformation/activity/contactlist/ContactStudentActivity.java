/*
 * Shows one school's students. It reads the selected school id and name from the intent, puts the
 * name in the title bar, and places a ContactStudentTwoFragment for that school in
 * sub_main_container.
 */
package com.telvorix.educationinformation.activity.contactlist;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.contactlist.ContactStudentTwoFragment;
import com.telvorix.educationinformation.util.StringUtil;

public class ContactStudentActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack{
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ContactStudentTwoFragment studentFragment;
	private int selectedSchoolId;
	private String selectedSchoolName;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_contact_level_two);
		// The title bar must be shown, because initData writes the school name into titleText.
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
		if (getIntent()!=null) {
			// A missing id extra gives 0, which is passed on to the fragment unchanged.
			selectedSchoolId = getIntent().getIntExtra("selectedSchoolId", 0);
			selectedSchoolName = getIntent().getStringExtra("selectedSchoolName");
			// A null or empty name clears the title instead of leaving the layout text.
			titleText.setText(StringUtil.isEmpty(selectedSchoolName)?"":selectedSchoolName);
		}
		
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		studentFragment = new ContactStudentTwoFragment(activity, R.layout.fm_sub_contact_level_two2, selectedSchoolId);
		// replace removes any fragment already in the container before adding this one.
		fragmentTransaction.replace(R.id.sub_main_container, studentFragment);
		fragmentTransaction.commit();
		
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void onCallback(Object... data) {
		
	}

}
