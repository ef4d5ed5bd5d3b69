/*
 * Base activity for MVP screens. On create it registers itself with the application and the
 * activity stack, and caches the logged-in teacher. It then runs the subclass hooks in a fixed
 * order: layout, views, views-ready, listeners, intent. Each touch goes first to a lazily built
 * TouchInterceptor. Successful activity results are passed to onResultReceived together with their
 * extras, and resume/pause are reported to MobclickAgent analytics.
 */
package com.telvorix.educationinformation.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.telvorix.educationinformation.basemvp.MvpActivity;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.component.touch.TouchInterceptor;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.fragment.base.FragmentView;
import com.telvorix.educationinformation.util.ActivityStackManager;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Retrofit;

/**
 * baseMvp基类
 */

public abstract class BaseMvpActivity<V extends FragmentView, P extends BaseFragmentPresenter<V>> extends MvpActivity<V, P> {

	protected MainApplication application;

	protected Context context;

	protected Activity activity;

	protected  LoginTeacherData loginTeacher;

	/**
	 * Shared stack singleton: this activity is pushed in onCreate and finished in onDestroy, so
	 * the two calls must stay paired.
	 */
	protected ActivityStackManager activityRegistry = ActivityStackManager.getInstance();

	protected TouchInterceptor touchOutsideHandler;

	/**
	 * 网络请求对象
	 */
	protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the manifest's application class is MainApplication; any other class
		// throws ClassCastException here.
		this.application = (MainApplication) getApplication();
		application.addActivity(this);
		activityRegistry.push(this);

		// Read once per creation, so a login change made later is not seen by this activity until
		// it is recreated.
		loginTeacher = application.getLoginTeacher();
		context = this;
		activity = this;

		// Order matters: initLayout must set the content view before initViews looks views up,
		// listeners need those views, and readIntent runs last so it can write into them.
		initLayout();
		initViews();
		onViewsReady();
		bindListeners();
		readIntent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the shared stack after the framework's own teardown.
		activityRegistry.finish(this);
	}

	/**
	 * 初始化layout
	 */
	public abstract void initLayout();

	/**
	 * 初始化控件
	 */
	public abstract void initViews();

	public void onViewsReady() {

	}

	/**
	 * 控件事件
	 */
	public abstract void bindListeners();

	public abstract void readIntent();

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Subclasses return false from isTouchInterceptEnabled to send touches straight to the
		// normal dispatch.
		if (!isTouchInterceptEnabled()) {
			return super.dispatchTouchEvent(event);
		}
		if (null == touchOutsideHandler) {
			// Built on the first touch from this window and reused for every later event.
			touchOutsideHandler = new TouchInterceptor(getWindow());
		}
		// 是否获取点击外部事件传递
		final boolean consumed = touchOutsideHandler.interceptTouchEvent(event);

		// When the interceptor consumes the event, the view hierarchy never receives it.
		return consumed || super.dispatchTouchEvent(event);
	}

	protected boolean isTouchInterceptEnabled() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or other result codes are dropped. A null Intent gives null extras rather than
		// failing.
		if (resultCode == RESULT_OK) {
			final Bundle extras = (data != null) ? data.getExtras() : null;
			onResultReceived(requestCode, data, extras);
		}
	}

	/**
	 * 收到 intent result
	 *
	 * @param requestCode
	 * @param data
	 * @param extras
	 */
	protected void onResultReceived(final int requestCode, final Intent data, final Bundle extras) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume and pause are paired so the analytics session covers only the time this screen is
		// in front.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
