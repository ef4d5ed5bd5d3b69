/*
 * Shows the notice screen as a tabbed ViewPager with a received-notices tab, a sent-notices tab,
 * or both. The user's button codes, loaded by ModuleButtonDao for loginRoleId and moduleId, decide
 * which tabs exist and whether the publish button appears. Selecting a page loads that page's
 * notices once, using each fragment's active flag. The publish button starts NotifyPublishActivity
 * with request code 100. When that request returns, every tab that exists has its refresh
 * finished.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.NotifyReceiveFragment;
import com.telvorix.educationinformation.fragment.officework.NotifySendFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Class description： 通知公告页面
 */
public class NoticeActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    /**
     * Only the fragments that initData creates for the granted tabs are non-null, so either one
     * may stay null.
     */
    private NotifyReceiveFragment receiveFragment;
    private NotifySendFragment sendFragment;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;
    private ApprovalPagerAdapter pagerAdapter;
    private ModuleButtonDao moduleButtonDao;
    /**
     * Index of the page selected most recently, as set by onPageSelected.
     */
    private int currentPosition;

    //init the activity
    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        setAutoInitToast(false);
        setContentView(R.layout.sub_notify);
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
        moduleButtonDao = new ModuleButtonDao(activity);

        //根据权限来设置布局
        ArrayList<String> buttonCodes = moduleButtonDao.getButtonCodes(loginRoleId, moduleId);
        fragments = new ArrayList<>();
        if (buttonCodes != null) {
            //增加发布按钮
            if (buttonCodes.contains("ADD")) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("发布");
            }
            //展示不同页面
            if (buttonCodes.contains("SEND_QUERY") && buttonCodes.contains("RECEIVE_QUERY")) {
                //接收+发送
                receiveFragment = new NotifyReceiveFragment(activity, R.layout.fm_common_list);
                sendFragment = new NotifySendFragment(activity, R.layout.fm_common_list);
                fragments.add(receiveFragment);
                fragments.add(sendFragment);
                // Tab titles match the order of the fragments list, so position 0 is received and
                // position 1 is sent.
                pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我接收的", "我发送的"});
            } else if (buttonCodes.contains("SEND_QUERY") && !buttonCodes.contains("RECEIVE_QUERY")) {
                //仅发送
                sendFragment = new NotifySendFragment(activity, R.layout.fm_common_list);
                fragments.add(sendFragment);
                pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我发送的"});
            } else if (!buttonCodes.contains("SEND_QUERY") && buttonCodes.contains("RECEIVE_QUERY")) {
                //仅接收
                receiveFragment = new NotifyReceiveFragment(activity, R.layout.fm_common_list);
                fragments.add(receiveFragment);
                pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我接收的"});
            } else {
                //都没有时默认显示接收
                receiveFragment = new NotifyReceiveFragment(activity, R.layout.fm_common_list);
                fragments.add(receiveFragment);
                pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我接收的"});
            }
        } else {
            //没有权限时默认显示接收
            receiveFragment = new NotifyReceiveFragment(activity, R.layout.fm_common_list);
            fragments.add(receiveFragment);
            pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"我接收的"});
        }
        viewPager.setAdapter(pagerAdapter);
        // At most two pages ever exist, so a limit of 2 keeps every page alive while the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabWidth(140);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        //只有一个tab的时候不显示View
        if (fragments.size() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButton.setOnClickListener(titleClickListener);
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the title text button reacts. Request code 100 is matched again in
            // onActivityResultData.
            switch (v.getId()) {
                case R.id.common_title_tv_btn:
                    //点击发布按钮，进入发布页面
                    Intent intent = new Intent(activity, NotifyPublishActivity.class);
                    startActivityForResult(intent, 100);
                    break;
                default:
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            if (currentPosition == 0) {
                //接收
                if (!receiveFragment.getActive()) {
                    receiveFragment.showLoading();
                    receiveFragment.loadNotices();
                    receiveFragment.setActive(true);
                }
            } else {
                if (!sendFragment.getActive()) {
                    //发送
                    sendFragment.showLoading();
                    sendFragment.loadNotices();
                    sendFragment.setActive(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void onCallback(Object... params) {

    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle b) {
        super.onActivityResultData(requestCode, data, b);
        // When the publish screen returns under request code 100, finishRefresh is called on each
        // fragment that exists. The null checks are needed because a tab may not have been
        // created.
        if (requestCode == 100) {
            if (receiveFragment != null) {
                receiveFragment.finishRefresh();
            }
            if (sendFragment != null) {
                sendFragment.finishRefresh();
            }
        }
    }

}
