/*
 * Shows SelectStudentFragment and turns the fragment's callback into an activity result. The
 * fragment reports a chosen item through onCallback, which packs it under "bean", sets RESULT_OK
 * and closes the screen.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.SelectStudentFragment;

/**
 * 选择学生
 */
public class SelectStudentActivity extends BaseBussActivity implements
        BaseFragment.FragmentCallBack {
    private SelectStudentFragment studentFragment;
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
        titleText.setText("选择学生");
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        studentFragment = new SelectStudentFragment(activity,
                R.layout.fm_sub_select_student);
        // replace removes any fragment already in the container before this one is shown.
        this.transaction.replace(R.id.sub_main_container, studentFragment);
        this.transaction.commit();

    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    @Override
    public void onCallback(Object... args) {
        // With no arguments or a null first argument, the screen stays open and no result is set.
        if (args == null || args.length < 1 || args[0] == null)
            return;
        // args[0] must be an AddressListItemData; any other type fails the cast.
        AddressListItemData item=(AddressListItemData) args[0];
        Intent intent=new Intent();
        Bundle b=new Bundle();
        b.putSerializable("bean",item);
        intent.putExtras(b);
        this.setResult(RESULT_OK, intent);
        this.finish();
        // The back transition runs after finish, once the result is already set.
        transitionBack();

    }
}
