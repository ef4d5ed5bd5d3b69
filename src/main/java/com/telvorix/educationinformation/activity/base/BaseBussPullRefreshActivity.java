/*
 * Pull-to-refresh screen that works like the list screen but around an XScrollView from
 * common_view_pullrefresh. findViews finds the view and calls the abstract initScrollView right
 * away, and initListeners registers this activity for refresh and load-more callbacks. The scroll
 * view is hidden while loading and for the empty state, and kept visible with a short toast on
 * failure or error. Subclasses call pullRefresh after a load to stop both indicators and stamp the
 * refresh time.
 */
package com.telvorix.educationinformation.activity.base;

import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.component.pullrefresh.XScrollView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;

/**
 * 通用下拉刷新页面类
 */
public abstract class BaseBussPullRefreshActivity extends BaseBussActivity
		implements XScrollView.XScrollViewListener {

	/**
	 * xScrollView
	 */
	protected XScrollView scrollView;

	/**
	 * xScrollView中的内容
	 */
	protected View contentView;

	/**
	 * 初始化scrollview
	 */
	protected abstract void initScrollView();

	@Override
	public void initLayout() {
		super.initLayout();

		setContentView(R.layout.common_view_pullrefresh);
	}

	@Override
	public void findViews() {
		super.findViews();

		scrollView = (XScrollView) findViewById(R.id.pull_view);
		// Called before initListeners, so setup here cannot rely on the refresh listener being
		// set.
		initScrollView();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		scrollView.setRefreshListener(this);
	}


	@Override
	public void showLoading() {
		super.showLoading();
		scrollView.setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showStateView(int state) {
		super.showStateView(state);
		switch (state) {
			case STATE_FAILURE:
				scrollView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "暂无内容");
				break;

			case STATE_NULL:
				scrollView.setVisibility(View.GONE);
				break;

			case STATE_ERROR:
				scrollView.setVisibility(View.VISIBLE);
				CommonUtils.showShortToast(activity, "接口响应失败");
				break;
		}
	}

	/**
	 * 结束下拉刷新
	 */
	public void pullRefresh() {
		scrollView.stopRefresh();
		scrollView.stopLoadMore();
		// The stamp is the current date text from DateUtils2, set at the moment loading finishes.
		scrollView.setRefreshTime(DateUtils2.getCurrentDateChinese());
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}
}
