/*
 * Approval screen with three pages (waiting for me, already approved by me, started by me) in a
 * ViewPager linked to a SlidingTabLayout. initData builds the fragments, opens on the page given
 * by the mode_type extra, and shows the apply button only for a positive school id. That button
 * opens a popup that starts the leave or the fee request screen. A page change starts loading on
 * its fragment, gated by the fragment's loading-more flag. onResume and onPause report the page
 * and the session to Umeng MobclickAgent.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.ApprovalAlreadyFrament;
import com.telvorix.educationinformation.fragment.officework.ApprovalMyLaunchFrament;
import com.telvorix.educationinformation.fragment.officework.ApprovalPendingFrament;
import com.telvorix.educationinformation.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 审批页面
 */

public class ApprovalActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private List<Fragment> fragments;
    private ApprovalPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the last selected page; only the page-change listener writes it.
     */
    private int currentPage;

    /**
     * Held as fields so the page-change listener can reach each page directly, without looking it
     * up through the adapter.
     */
    private ApprovalPendingFrament pendingFragment;
    private ApprovalAlreadyFrament alreadyFragment;
    private ApprovalMyLaunchFrament myLaunchFragment;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_notify);

        new IntentFilter("update_action");
    }

    @Override
    public void findViews() {
        super.findViews();
        tabLayout = (SlidingTabLayout) findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) findViewById(R.id.sub_count_viewpager);
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        int type = 0;
        if (intent != null) {
            // Defaults to 0, the waiting-for-me page. The value is used as the starting page
            // index, so 0 to 2 match the three fragments.
            type = intent.getIntExtra("mode_type", 0);
        }
        fragments = new ArrayList<>();
        // Only a teacher with a positive school id gets the apply button; otherwise it is hidden.
        if (teacherData.getSchoolid() > 0) {
            rightButtonText.setVisibility(View.VISIBLE);
            rightButtonText.setText("申请");
        } else {
            rightButtonText.setVisibility(View.GONE);
        }

        pendingFragment = ApprovalPendingFrament.newInstance();
        alreadyFragment = ApprovalAlreadyFrament.newInstance();
        myLaunchFragment = ApprovalMyLaunchFrament.newInstance();
        fragments.add(pendingFragment);
        fragments.add(alreadyFragment);
        fragments.add(myLaunchFragment);

        // The titles line up with the fragments list by index, so both lists must keep the same
        // order.
        pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"待我审批", "我已审批", "我发起的"});
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every page of a three-page pager, so once created the pages are kept
        // when tabs are switched.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(type);
        tabLayout.setTabWidth(140);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApplyTypeMenu();
            }
        });
        // The page-change listener is registered on tabLayout, not on viewPager.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    private void showApplyTypeMenu() {
        ArrayList<String> list = new ArrayList<>();
        list.add("请假申请");
        list.add("费用申请");
        StringPopup popup = new StringPopup(activity, list);
        // The popup is anchored to the tab layout's window and shown at its bottom.
        popup.showAtLocation(tabLayout, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> data, int position) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The analytics event records the name of the teacher's first role.
                map.put("role", "" + teacherData.getRoles().get(0).getRolename());
                MobclickAgent.onEvent(activity, "approve_apply_continue", map);
                // Position 0 starts the leave request and position 1 the fee request, both under
                // request code 66.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(activity, LeaveActivity.class);
                        startActivityForResult(intent, 66);
                        break;
                    case 1:
                        Intent in = new Intent(activity, FeeActivity.class);
                        startActivityForResult(in, 66);
                        break;
                }
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            // showLoading is called and the flag set only while the fragment's loading-more flag
            // is false, so returning to a page whose flag is already set does nothing here.
            if (currentPage == 0) {
                if (!pendingFragment.isLoadingMore()) {
                    pendingFragment.showLoading();
                    pendingFragment.setLoadingMore(true);
                }
            } else if (currentPage == 1) {
                if (!alreadyFragment.isLoadingMore()) {
                    alreadyFragment.showLoading();
                    alreadyFragment.setLoadingMore(true);
                }
            } else {
                if (!myLaunchFragment.isLoadingMore()) {
                    myLaunchFragment.showLoading();
                    myLaunchFragment.setLoadingMore(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCallback(Object... obj) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the role-button text for YDBG and SPGL. Appending an empty string turns
        // a null result into the text null.
        MobclickAgent.onPageStart(CommonUtils.getRoleButtonText("YDBG", "SPGL", PageNameHelper.getRoleButtons()) + "");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same name expression as onPageStart, so the page start and end are paired in
        // the analytics.
        MobclickAgent.onPageEnd(CommonUtils.getRoleButtonText("YDBG", "SPGL", PageNameHelper.getRoleButtons()) + "");
        MobclickAgent.onPause(this);
    }
}
