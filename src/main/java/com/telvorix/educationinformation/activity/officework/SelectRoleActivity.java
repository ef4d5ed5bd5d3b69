/*
 * Hosts SelectRoleFragment under a titled screen, seeding it with the earlier selection and the
 * attendance id list taken from the launching intent, and returns the fragment's current selection
 * when the right-hand button is tapped. The fragment is created and committed in initData. The
 * confirm listener attached in initListeners reads it, so the result is whatever the fragment
 * holds at the moment of the tap.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.SelectRoleFragment;

import java.util.ArrayList;

/**
 * 选择角色
 */
public class SelectRoleActivity extends BaseBussActivity implements
        BaseFragment.FragmentCallBack {

    private SelectRoleFragment roleFragment;
    private ArrayList<AddressListItemData> selectedItems;
    private ArrayList<String> attendanceIds;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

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
        titleText.setText("选择考勤部门");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("确定");

        // Each extra is read only when the intent, its extras and the value are all non-null, so a
        // missing key leaves the field null instead of failing.
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().getSerializable("select")!=null){
            selectedItems=(ArrayList<AddressListItemData>)getIntent().getExtras().getSerializable("select");
        }
        if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().getSerializable("attendanceIdList")!=null){
            attendanceIds=(ArrayList<String>)getIntent().getExtras().getSerializable("attendanceIdList");
        }

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // Built with the possibly null selection and id list, and added to the container rather
        // than replacing what it holds.
        roleFragment = new SelectRoleFragment(activity,
                R.layout.fm_common_list,selectedItems,attendanceIds);
        this.transaction.add(R.id.sub_main_container, roleFragment);
        this.transaction.commit();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(confirmClickListener);
    }

    /**
     * Fragment callbacks are accepted but ignored; only the confirm button produces a result.
     */
    @Override
    public void onCallback(Object... args) {

    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent=new Intent();
            Bundle b=new Bundle();
            // The result goes back under the same "select" key this screen reads on entry, so a
            // caller can pass one run's output into the next launch.
            b.putSerializable("select",roleFragment.getSelectedUsers());
            intent.putExtras(b);
            SelectRoleActivity.this.setResult(RESULT_OK, intent);
            SelectRoleActivity.this.finish();
        }
    };
}
