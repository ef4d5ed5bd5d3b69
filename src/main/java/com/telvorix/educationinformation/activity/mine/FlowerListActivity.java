/*
 * Shows the red-flower history as three swipeable pages under sliding tabs: all, earned and spent.
 * Each page is a FlowerListFrament given the same list layout and a type 0, 1 or 2. Tab titles are
 * matched to the fragments by their list index. initData builds the pager and depends on the views
 * that findViews looked up.
 */
package com.telvorix.educationinformation.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.mine.FlowerListFrament;

import java.util.ArrayList;
import java.util.List;

public class FlowerListActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private SlidingTabLayout tabLayout;
	private int currentPosition;
	private ApprovalPagerAdapter pagerAdapter;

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
		fragments = new ArrayList<>();
		titleText.setText("小红花明细");
		initViewPager();
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		// The third constructor argument selects the page's content, and the order of these three
		// must match the order of the tab titles passed to the adapter.
		FlowerListFrament addFrag = new FlowerListFrament(activity, R.layout.fm_common_recyclelist, 0);
		FlowerListFrament approvalFrag = new FlowerListFrament(activity, R.layout.fm_common_recyclelist, 1);
		FlowerListFrament deaFrag = new FlowerListFrament(activity, R.layout.fm_common_recyclelist, 2);

		// 讲所有页面添加到列表
		fragments.add(addFrag);
		fragments.add(approvalFrag);
		fragments.add(deaFrag);

		pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"全部", "赚取", "消耗"});
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 3 covers all three pages, so no page is destroyed and rebuilt while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(3);

		// The tab layout must be configured before setViewPager, which attaches it to the pager's
		// adapter.
		tabLayout.setTabWidth(100);
		// 是否平均填充宽度
		tabLayout.setDistributeEvenly(true);
		// 选中tab的标识颜色
		tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
		// 关联viewpager
		tabLayout.setViewPager(viewPager);
		tabLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Records the selected page index in currentPosition. It is registered on the tab layout
	 * rather than the pager, and only onPageSelected does anything.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			currentPosition = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void initListeners() {
		super.initListeners();
		// tabLayout must already be found by findViews here, or this call throws.
		tabLayout.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void onCallback(Object... datas) {

	}

	@Override
	protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
		super.onActivityResultData(requestCode, data, bundle);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
