/*
 * Adds a shared title bar, a date title bar and a data-state panel (loading spinner, or an
 * empty/error message with image and optional button) on top of BaseMvpActivity. It implements
 * FragmentView's loading and error callbacks with that panel. The enable flags must be set before
 * onCreate reaches initViews, for example in initLayout, because initViews looks up views only for
 * enabled parts and the other methods use the fields it fills. Both back buttons finish with a
 * slide-from-left transition, and readIntent shows the spinner and copies the moduleName extra
 * into the title. setToastMessage and setToastButton customise what showErrorState shows for the
 * empty-data code.
 */
package com.telvorix.educationinformation.activity.base;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.fragment.base.FragmentView;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.StringUtil;

public abstract class BaseMvpBussActivity<V extends FragmentView, P extends BaseFragmentPresenter<V>> extends
		BaseMvpActivity<V, P> implements FragmentView {

	/** 标题栏 */
	protected LinearLayout titleBackLayout;
	protected ImageView titleSearchImage, titleLeftImage;
	protected ImageView titleButton1Image, titleButton2Image;
	protected Button titleSureButton;
	protected CircularProgressView titleProgressView;
	protected TextView titleText, titleSmallText, titleBtnText, titleLeftText;
	/**
	 * Off by default: while false, the title views stay null and bindListeners attaches no back
	 * handler.
	 */
	protected boolean titleEnabled = false;
	protected RelativeLayout titleLayout;

	/** 日期标题栏 */
	protected LinearLayout dateTitleBackLayout;
	protected ImageView dateTitleBackImage, dateTitleLeftBackImage, dateTitleRightNextImage;
	protected TextView dateTitleLeftButton, dateTitleText, dateTitleButton3;
	protected ImageView dateTitleButton1, dateTitleButton2;
	protected boolean dateTitleEnabled = false;

	/** dataToast相关view */
	protected LinearLayout dataToastLayout, loadingLayout, dataToastViewLayout;
	protected ImageView dataToastImage;
	protected View nullView;
	protected TextView dataToastText, dataToastButton;
	protected TextView dataToastMainText;
	protected boolean toastEnabled = false;
	/**
	 * Set by setToastButton and read only when showErrorState handles code 10002.
	 */
	protected boolean toastButtonSet = false;
	protected CircularProgressView loadProgressView;
	
	protected String moduleName;
	
	protected String toastMessageTitle = null;
	/**
	 * Becomes true only when setToastMessage gets a non-empty message; it then replaces the
	 * default empty-data text and image.
	 */
	protected boolean toastMessageSet = false;
	protected String toastMessage = null;
	protected String toastButtonText = null;
	/**
	 * Stays -1 until setToastMessage picks an icon.
	 */
	protected int toastImageResId = -1;
	

	@Override
	public void initViews() {
		// Only enabled sections are looked up. The layout must contain their ids, because
		// findViewById returns null for a missing id and the later calls on these fields would
		// then fail.
		if (titleEnabled) { // 标题栏
			titleBackLayout = (LinearLayout) findViewById(R.id.common_title_btnBack);
			titleSearchImage = (ImageView) findViewById(R.id.common_title_btnSearch);
			titleText = (TextView) findViewById(R.id.common_title_tvTitle);
			titleSureButton = (Button) findViewById(R.id.common_title_btnSure);
			titleLayout = (RelativeLayout) findViewById(R.id.common_title_layout);
			titleProgressView = (CircularProgressView) findViewById(R.id.common_title_process);
			titleButton1Image = (ImageView) findViewById(R.id.common_title_btn1);
			titleButton2Image = (ImageView) findViewById(R.id.common_title_btn2);
			titleLeftImage = (ImageView) findViewById(R.id.common_title_left_img);
			titleBtnText = (TextView) findViewById(R.id.common_title_tv_btn);
			titleLeftText = (TextView) findViewById(R.id.common_title_left_btn);
			titleSmallText= (TextView) findViewById(R.id.common_title_tvsmallTitle);
		}
		if (dateTitleEnabled) { // 日期标题栏
			dateTitleBackLayout = (LinearLayout) findViewById(R.id.common_title_date_btnBack);
			dateTitleBackImage = (ImageView) findViewById(R.id.common_title_date_btnBack_img);
			dateTitleLeftBackImage = (ImageView) findViewById(R.id.common_title_date_left_back);
			dateTitleRightNextImage = (ImageView) findViewById(R.id.common_title_date_right_next);
			dateTitleLeftButton = (TextView) findViewById(R.id.common_title_date_left_btn);
			dateTitleText = (TextView) findViewById(R.id.common_title_date_text);
			dateTitleButton3 = (TextView) findViewById(R.id.common_title_date_btn3);
			dateTitleButton1 = (ImageView) findViewById(R.id.common_title_date_btn1);
			dateTitleButton2 = (ImageView) findViewById(R.id.common_title_date_btn2);
		}
		if (toastEnabled) {
			initDataToastViews();
		}

	}

	@Override
	public void readIntent() {
		if (toastEnabled) {
			// The spinner is shown before the intent is read, so a subclass's first load starts
			// under it; this needs the panel views from initDataToastViews.
			showLoading();
		}

		Intent intent = getIntent();
		// moduleName is kept only when the extra is present, and the title is written only if the
		// title bar was looked up.
		if (intent.getStringExtra("moduleName") != null) {
			moduleName = intent.getStringExtra("moduleName");
			if (titleText != null) {
				titleText.setText(intent.getStringExtra("moduleName"));
			}

		}

	}

	@Override
	public void bindListeners() {

		if (titleEnabled) {
			titleBackLayout.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					// Called after finish so the override applies to this activity's closing
					// transition.
					slideInFromLeft();
				}
			});
		}
		if (dateTitleEnabled) {
			dateTitleBackLayout.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					slideInFromLeft();
				}
			});
		}
	}

	@Override
	public void onViewsReady() {
		super.onViewsReady();
		if(titleEnabled){
			
		}
	}

	protected void initDataToastViews() {
		dataToastLayout = (LinearLayout) findViewById(R.id.layouDataToast);
		loadingLayout = (LinearLayout) findViewById(R.id.layoutload);
		dataToastImage = (ImageView) findViewById(R.id.btnDataToast);
		dataToastViewLayout = (LinearLayout) findViewById(R.id.btnDataToastView);
		dataToastMainText = (TextView) findViewById(R.id.btnDataToastMainText);
		dataToastText = (TextView) findViewById(R.id.btnDataToastText);
		nullView = (View) findViewById(R.id.btnNullView);
		dataToastButton = (TextView) findViewById(R.id.btnDataToastButton);
		loadProgressView = (CircularProgressView) findViewById(R.id.ivLoad);
		// The spinner has no progress value. Tapping the state image reloads through
		// ReloadClickListener.
		loadProgressView.setIndeterminate(true);
		dataToastImage.setOnClickListener(new ReloadClickListener());
	}

	/**
	 * The spinner is shown before onReload so whatever request a subclass starts there runs under
	 * it.
	 */
	protected void onReloadClick(View v) {
		showLoading();
		onReload();
	}

	/**
	 * 重新加载
	 */
	public void onReload() {

	}
	
	public void setToastMessage(String title, String message, int icon, boolean isToastMessage){
		// A null or empty message ignores the whole call, so the title and icon given with it are
		// dropped as well.
		if(message==null||message.length()<=0){
			return;
		}
		toastMessageSet = true;
		toastMessageTitle = title;
		toastMessage = message;
		// Zero or negative icons fall back to state image 0, the same image as the default empty
		// state.
		if (icon > 0) {
			toastImageResId = icon;
		}else{
			toastImageResId = DateUtils.getStateImageRes(0);
		}
		// The isToastMessage flag only hides nullView; passing false leaves its visibility
		// unchanged.
		if(isToastMessage){
			nullView.setVisibility(View.GONE);
		}
	}
	
	public void setToastButton(String buttonText,View.OnClickListener listener){
		toastButtonSet = true;
		toastButtonText = buttonText;
		// The listener is attached now, but the button becomes visible only when showErrorState
		// handles code 10002.
		dataToastButton.setOnClickListener(listener);
	}

	@Override
	public void showErrorState(int err) {
		// The main text and button are hidden first so nothing from a previous state call stays on
		// screen.
		dataToastLayout.setVisibility(View.VISIBLE);
		int icon = -1;
		String text = null;
		dataToastButton.setVisibility(View.GONE);
		dataToastMainText.setVisibility(View.GONE);
		// Example: after setToastMessage("T", "M", 0, false), showErrorState(10002) shows heading
		// T, text M and state image 0. Codes 10001 and 10003 use fixed failure texts with state
		// image 1.
		switch (err) {
		case 10001:
			text = "请求失败";
			icon = DateUtils.getStateImageRes(1);
			break;
		case 10002:
			if(toastMessageSet){
				text = toastMessage;
				icon = toastImageResId;
				if(!StringUtil.isEmpty(toastMessageTitle)){
					dataToastMainText.setText(toastMessageTitle);
					dataToastMainText.setVisibility(View.VISIBLE);
				}
			}else{
				text = "暂无内容";
				icon = DateUtils.getStateImageRes(0);
			}
			if(toastButtonSet){
				if(!StringUtil.isEmpty(toastButtonText)){
					dataToastButton.setText(toastButtonText);
				}
				dataToastButton.setVisibility(View.VISIBLE);
			}
			break;
		case 10003:
			text = "接口响应失败";
			icon = DateUtils.getStateImageRes(1);
			break;
		}

		// Swaps the spinner area for the message area inside the already visible panel.
		loadingLayout.setVisibility(View.GONE);
		dataToastViewLayout.setVisibility(View.VISIBLE);
		dataToastText.setText(text);
		dataToastImage.setImageResource(icon);
	}

	@Override
	public void showLoading() {
		// Shows the panel in its loading form and hides any message left from an earlier
		// showErrorState.
		loadProgressView.setVisibility(View.VISIBLE);
		dataToastViewLayout.setVisibility(View.GONE);
		dataToastLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadProgressView.setVisibility(View.GONE);
		// Hides the whole panel, including any message, not only the spinner.
		dataToastLayout.setVisibility(View.GONE);
	}
	
	public void slideInFromRight() {
		// Transition meant for opening a screen: the new one enters from the right.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void slideInFromLeft() {
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void setTitleEnabled(boolean isEnabled) {
		titleEnabled = isEnabled;
	}

	/**
	 * 数据提示视图使能控制
	 */
	public void setDateTitleEnabled(boolean isEnabled) {
		toastEnabled = isEnabled;
	}

	/**
	 * An inner class so that taps reach the enclosing activity's onReloadClick, which subclasses
	 * can override.
	 */
	protected class ReloadClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			onReloadClick(v);

		}
	}
	
}
