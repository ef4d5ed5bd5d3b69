/*
 * Hosts the approver-selection fragment and passes the chosen person back to the caller. initData
 * places a new SelectApprovalFragment into sub_main_container. The fragment reports the selection
 * through the FragmentCallBack interface, and onCallback wraps it in a result intent as a
 * Serializable under "bean" with RESULT_OK, then finishes.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.SelectApprovalFragment;

/**
 * 选择审批人.
 */
public class SelectApprovalActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack{
	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	private SelectApprovalFragment approvalFragment;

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
		titleText.setText("选择审批人");
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment is built with this activity and its own layout id. replace removes anything
		// already in the container before it is added.
		approvalFragment = new SelectApprovalFragment(activity, R.layout.fm_sub_select_student);
		fragmentTransaction.replace(R.id.sub_main_container, approvalFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void initListeners() {
		super.initListeners();

	}

	@Override
	public void onCallback(Object... objects) {
		// A call with no arguments, or with a null first argument, is ignored and the screen stays
		// open.
		if (objects == null || objects.length < 1 || objects[0] == null) {
			return;
		}
		// The first argument must be an AddressListItemData; any other type makes this cast throw
		// ClassCastException.
		AddressListItemData infoData = (AddressListItemData)objects[0];
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean",infoData);
		intent.putExtras(bundle);
		// The caller reads the selected person from the "bean" Serializable extra of this result.
		setResult(Activity.RESULT_OK,intent);
		finish();
		transitionBack();
	}

}
