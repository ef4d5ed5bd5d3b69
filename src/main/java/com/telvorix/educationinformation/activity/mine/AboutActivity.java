/*
 * Shows the about screen: the title bar reads 关于我们, and the version line joins the app name, " v"
 * and the version name that CommonUtils2 returns.
 */
package com.telvorix.educationinformation.activity.mine;

import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils2;

/**
 * 关于我们：the app's name and version.
 */
public class AboutActivity extends BaseBussActivity {

	@Override
	public void initLayout() {
		super.initLayout();
		setShowTitleBar(true);
		setAutoInitToast(false);
		setContentView(R.layout.activity_about);
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("关于我们");
		((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " v" + CommonUtils2.getVersionName(this));
	}
}
