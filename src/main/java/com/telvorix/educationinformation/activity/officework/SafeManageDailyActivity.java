/*
 * Hosts two hazard-check fragments in a NoScrollViewPager that changes page only through the two
 * tab handlers, plus a link to SafeManageCheckRecordActivity. findViews creates both fragments and
 * initData adds them in order, so page 0 is SafeManageWPCFrament and page 1 is
 * SafeManageYPCFrament. These are the indexes that wpcLL and ypcLL select. refreshYpcList lets
 * outside code reload the second fragment's list.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.MainViewPagerAdapter;
import com.telvorix.educationinformation.component.NoScrollViewPager;
import com.telvorix.educationinformation.fragment.officework.SafeManageWPCFrament;
import com.telvorix.educationinformation.fragment.officework.SafeManageYPCFrament;

import java.util.ArrayList;

public class SafeManageDailyActivity extends BaseBussActivity {

    private TextView recordTv;

    private NoScrollViewPager viewPager;
    private MainViewPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments;
    private SafeManageWPCFrament wpcFragment;
    private SafeManageYPCFrament ypcFragment;

    private TextView wpcTv;
    private TextView ypcTv;
    private View wpcLine;
    private View ypcLine;

    @Override
    public void initLayout() {
        super.initLayout();
        this.setShowTitleBar(false);
        this.setAutoInitToast(false);
        this.setContentView(R.layout.activity_safe_manage_daily);
    }

    @Override
    public void findViews() {
        super.findViews();
        recordTv = (TextView) findViewById(R.id.record_tv);

        viewPager = (NoScrollViewPager) findViewById(R.id.main_viewpager);

        fragments = new ArrayList<>();

        wpcFragment = SafeManageWPCFrament.newInstance();
        ypcFragment = SafeManageYPCFrament.newInstance();

        wpcTv = (TextView) findViewById(R.id.wpc_tv);
        ypcTv = (TextView) findViewById(R.id.ypc_tv);

        wpcLine = (View) findViewById(R.id.wpc_line);
        ypcLine = (View) findViewById(R.id.ypc_line);
    }

    @Override
    public void initData() {
        super.initData();

        // Insertion order sets the page indexes: 0 for wpcFragment and 1 for ypcFragment.
        fragments.add(wpcFragment);
        fragments.add(ypcFragment);

        ArrayList<String> mainNavigateTabBeanList = new ArrayList<>();
        // One entry per fragment; the list is as long as fragments.
        mainNavigateTabBeanList.add("1");
        mainNavigateTabBeanList.add("2");

        pagerAdapter = new MainViewPagerAdapter(fragments, activity, getSupportFragmentManager(), mainNavigateTabBeanList);

        viewPager.setAdapter(pagerAdapter);

        // A limit of 2 keeps both pages alive when switching, so neither fragment is torn down
        // while the other is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0, false);
    }

    public void goBack(View view){
        this.finish();
    }

    public void wpcLL(View view){
        // Highlights the first tab in green with its underline and resets the second tab; ypcLL
        // mirrors this for page 1.
        wpcTv.setTextColor(getResources().getColor(R.color.green_1));
        wpcLine.setVisibility(View.VISIBLE);
        ypcTv.setTextColor(getResources().getColor(R.color.black));
        ypcLine.setVisibility(View.GONE);

        // Passing false jumps straight to the page without the slide animation.
        viewPager.setCurrentItem(0, false);
    }

    public void ypcLL(View view){
        ypcTv.setTextColor(getResources().getColor(R.color.green_1));
        ypcLine.setVisibility(View.VISIBLE);
        wpcTv.setTextColor(getResources().getColor(R.color.black));
        wpcLine.setVisibility(View.GONE);

        viewPager.setCurrentItem(1, false);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        recordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SafeManageDailyActivity.this, SafeManageCheckRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    public void refreshYpcList(){
        // Calls the fragment created in findViews directly, so that instance must be the one the
        // pager shows.
        ypcFragment.loadDangerList();
    }

}
