/*
 * Builds the sentiment-monitoring screen, which shows two tabbed pages of posts and comments
 * matched against the school's sensitive keywords. initData joins the teacher's unit ids into one
 * comma-separated string and logs an analytics event. It then requests the school's keyword list,
 * and the pages are built only when that response arrives. setupTabs turns the returned beans into
 * plain keyword strings and hands them, with the unit ids, to two
 * SensitiveDynamicAndCommentFragment pages of type 1 and 2 in a ViewPager. The title bar's right
 * button opens SensitiveKeyActivity, where the keywords are edited.
 */
package com.telvorix.educationinformation.activity.find;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.MainViewPagerAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.find.SensitiveKeyAndroidData;
import com.telvorix.educationinformation.bean.find.SensitiveKeyBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.find.SensitiveDynamicAndCommentFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 舆情监控界面
 */
public class SensitiveActivity extends BaseBussActivity implements
		BaseFragment.FragmentCallBack {
	private SlidingTabLayout tabLayout;
	private List<Fragment> fragments;
	private ViewPager viewPager;
	private MainViewPagerAdapter pagerAdapter;
	/**
	 * Set from the tab layout's page listener whenever the user switches pages.
	 */
	private int currentPage; // 当前展示的fragment

	private List<EduunitData> units;
	/**
	 * Stays empty when the teacher has no units, so the fragments then receive an empty id string.
	 */
	private String unitIds = "";

	@Override
	public void initLayout() {
		super.initLayout();
		this.setContentView(R.layout.activity_sentivite);
		setShowTitleBar(true);
		activity = this;
		setAutoInitToast(false);
	}

	@Override
	public void findViews() {
		super.findViews();
		tabLayout = (SlidingTabLayout) findViewById(R.id.sub_sms_manage_indicator);
		viewPager = (ViewPager) findViewById(R.id.sub_sms_manage_viewpager);
	}

	@Override
	public void initData() {
		super.initData();
		getIntent();
		units = teacherData.getUnits();
		// Separators go only between ids, so units with ids 3 and 7 give "3,7", and a single unit
		// gives just "3".
		if (units != null && !units.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			for (EduunitData eduunitData : units) {
				if (sb.length() == 0) {
					sb.append(eduunitData.getEduunitid());
				} else {
					sb.append("," + eduunitData.getEduunitid());
				}
			}
			unitIds = sb.toString();
		}
		titleText.setText("舆情监测");
		rightButtonText.setText("敏感词设置");
		rightButtonText.setVisibility(View.VISIBLE);
		HashMap<String, String> map = new HashMap<String, String>();
		// Reads the first role only, so this assumes the teacher has at least one role.
		map.put("role", teacherData.getRoles().get(0).getRolename() + "");
		MobclickAgent.onEvent(activity, "garten_news_supervise_enter", map);
		fragments = new ArrayList<Fragment>();
		// The pages are not created here, because they need the keyword list that comes back
		// asynchronously.
		loadSensitiveKeys();
	}

	private void loadSensitiveKeys() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("schoolid", teacherData.getSchoolid() + "");
		Call<SensitiveKeyAndroidData> call = retrofit
				.create(ClassCircleApi.class).selectSensitiveKeywords(paramsMap);
		call.enqueue(new LoadSensitiveKeysCallback());
	}

	private class LoadSensitiveKeysCallback extends
			AppResponseCallback<SensitiveKeyAndroidData> {
		@Override
		public void handleResponse(Call<SensitiveKeyAndroidData> call,
				Response<SensitiveKeyAndroidData> response) {
			if (response != null && response.body() != null) {
				SensitiveKeyAndroidData resBody = response.body();
				if (resBody != null) {
					// Code 10000 passes the returned beans on, and code 10002 still builds the
					// tabs but with no keywords. Any other code leaves the pager without pages.
					if (resBody.getRtnCode() == 10000) {
						setupTabs(resBody.getRtnData());
					} else if (resBody.getRtnCode() == 10002) {
						setupTabs(null);
					}
				} else {
					CommonUtils.showShortToast(activity, "获取敏感词失败");
				}
			}
		}

		@Override
		public void handleFailure(Call<SensitiveKeyAndroidData> call,
				Throwable t) {
			// On a network or transport failure no tabs are built, and the screen stays empty
			// apart from this toast.
			CommonUtils.showShortToast(activity, "获取敏感词失败");

		}

	}

	@Override
	public void onCallback(Object... args) {
	}

	@Override
	public void initListeners() {
		super.initListeners();
		rightButtonText.setOnClickListener(addKeyClickListener);

		tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only records the index, and page changes have no other effect here.
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}

	/**
	 * 敏感词设置按钮点击监听
	 */
	private View.OnClickListener addKeyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, SensitiveKeyActivity.class);
			SensitiveActivity.this.startActivity(intent);
			transitionForward();
		}
	};

	/**
	 * The fragment type argument, 1 or 2, selects which page each fragment shows, matching the
	 * titles "动态" and "评论" in order. Each call appends two more fragments to the shared list.
	 */
	public void setupTabs(List<SensitiveKeyBean> sensitiveKeyBeans) {
		List<String> keywords = new ArrayList<String>();
		// A null or empty bean list still yields both pages, each with an empty keyword list.
		if (sensitiveKeyBeans != null && sensitiveKeyBeans.size() > 0) {
			for (SensitiveKeyBean sensitiveKeyBean : sensitiveKeyBeans) {
				keywords.add(sensitiveKeyBean.getKeywords());
			}
		}
		Fragment fm1 = new SensitiveDynamicAndCommentFragment(activity,
				R.layout.fm_mydynamic, 1, loginRoleId, keywords, unitIds);
		Fragment fm2 = new SensitiveDynamicAndCommentFragment(activity,
				R.layout.fm_mydynamic, 2, loginRoleId, keywords, unitIds);
		fragments.add(fm1);
		fragments.add(fm2);
		pagerAdapter = new MainViewPagerAdapter(fragments, activity,
				getSupportFragmentManager(),
				Arrays.asList(new String[] { "动态", "评论" }));
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setDistributeEvenly(true);
		tabLayout.setSelectedIndicatorColors(new int[] { getResources().getColor(R.color.green_1) });
		// The pager must have its adapter before being attached here, so the tab strip can read
		// the page titles.
		tabLayout.setViewPager(viewPager);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics library can time the screen.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
