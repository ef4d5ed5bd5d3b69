/*
 * Shows week, month and term teaching plans as three pages of a ViewPager, under a title bar of
 * three tabs that switch pages and restyle themselves. An edit button forwards to the edit method
 * of whichever page's fragment is showing, and a pop-up add panel launches the matching
 * plan-creation screen. The fragment list order (week, month, term) fixes the page indices 0, 1
 * and 2 that the tab listener and the edit button both rely on. initData and initListeners use
 * views bound in findViews, so findViews must run before them.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.TeachManageMonthFrament;
import com.telvorix.educationinformation.fragment.officework.TeachManageTermFrament;
import com.telvorix.educationinformation.fragment.officework.TeachManageWeekFrament;

import java.util.ArrayList;
import java.util.List;

/**
 * 教务==>教学管理
 */
public class TeachManageActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack{
	private ApprovalPagerAdapter pagerAdapter; // 适配器
	private ViewPager viewPager; // 预览界面
	private List<Fragment> fragmentList; // 切换界面数据列表

	private LinearLayout addLayout;
	private ImageView addImage;//添加图片
	private TextView leftTab;// 顶部三个tab
	private TextView middleTab;
	private TextView rightTab;

	private TextView editButton; //编辑按钮
	private ImageView closeAddImage; //关闭添加按钮
	private TextView weekTab;
	private TextView monthTab;
	private TextView termTab;

	private TeachManageWeekFrament weekFragment; //周计划
	private TeachManageMonthFrament monthFragment; //月计划
	private TeachManageTermFrament termFragment; //期计划
	private ModuleButtonDao moduleButtonDao;
	private View backButton; //返回按钮

	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);

		setContentView(R.layout.sub_teach_manage);
	}

	@Override
	public void findViews() {
		super.findViews();
		backButton = findViewById(R.id.common_title_level_three_btnBack);

		editButton = (TextView)findViewById(R.id.common_title_level_three_btn3);
		viewPager = (ViewPager) findViewById(R.id.sub_count_viewpager);
		addImage = (ImageView) findViewById(R.id.add_img);
		closeAddImage = (ImageView) findViewById(R.id.close_add_img);
		addLayout = (LinearLayout) findViewById(R.id.add_lay);
		weekTab = (TextView) findViewById(R.id.tv_teach_week);
		monthTab = (TextView) findViewById(R.id.tv_teach_month);
		termTab = (TextView) findViewById(R.id.tv_teach_semester);
		leftTab = (TextView) findViewById(R.id.common_title_level_three_left);
		rightTab = (TextView) findViewById(R.id.common_title_level_three_right);
		middleTab = (TextView) findViewById(R.id.common_title_level_three_middle);
	}

	@Override
	public void initData() {
		super.initData();

		moduleButtonDao = new ModuleButtonDao(activity);
		// Starts in the week page's state; setEditMode hides the edit button and the add icon and
		// resets the edit label.
		setEditMode("WEEK_ADD");
		backButton.setVisibility(View.VISIBLE);
		fragmentList = new ArrayList<Fragment>();

		weekFragment = new TeachManageWeekFrament(activity, R.layout.fm_sub_teachmanage_week);
		monthFragment = new TeachManageMonthFrament(activity, R.layout.fm_sub_teachmanage_month);
		termFragment = new TeachManageTermFrament(activity, R.layout.fm_sub_teachmanage_term);
		// Insertion order sets the page index: week is 0, month is 1 and term is 2, matching the
		// switch in the edit button and the tab listener.
		fragmentList.add(weekFragment);
		fragmentList.add(monthFragment);
		fragmentList.add(termFragment);

		// Titles are in the same order as fragmentList, so title i labels page i.
		final String pages[] = {"周", "月", "期"};

		pagerAdapter = new ApprovalPagerAdapter(fragmentList, activity, getSupportFragmentManager(), pages);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 covers every other page of the three, so no fragment is torn down and
		// rebuilt when tabs are switched.
		viewPager.setOffscreenPageLimit(3);
	}

	/**
	 * Hides both the edit button and the add icon and sets the button text back to 编辑; it reads
	 * nothing from the type argument.
	 */
	public void setEditMode(String type){
		editButton.setVisibility(View.GONE);
		addImage.setVisibility(View.GONE);
		editButton.setText("编辑");
	}

	@Override
	public void initListeners() {
		super.initListeners();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TeachManageActivity.this.finish();
				transitionBack();
			}
		});
		leftTab.setOnClickListener(tabClickListener);
		rightTab.setOnClickListener(tabClickListener);
		middleTab.setOnClickListener(tabClickListener);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each page's fragment exposes its own edit entry point under a different name, so
                // the current page index picks which one is called.
                switch (viewPager.getCurrentItem()){
                case 0:
                    weekFragment.openEditPlan();
                    break;
                case 1:
                    monthFragment.openUpdatePlan();
                    break;
                case 2:
                    termFragment.openEditPage();
                    break;
                default:
                    break;
                }
            }
        });

		addImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The panel is made visible before the zoom-in animation starts on it.
				Animation mAnimation = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.zoomin);
				addLayout.setVisibility(View.VISIBLE);
				addLayout.startAnimation(mAnimation);
			}
		});
		closeAddImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation hiddenAction = AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.anim.photo_bottom_hidden);
				// The panel is hidden at once, and the hide animation is started on it afterwards.
				addLayout.setVisibility(View.GONE);
				addLayout.startAnimation(hiddenAction);
			}
		});
		weekTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the add panel before opening the week-plan creation screen, so the panel
				// is not still open on return.
				addLayout.setVisibility(View.GONE);
                launchPlanPage(AddWeekPlanActivity.class);
			}
		});
		monthTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLayout.setVisibility(View.GONE);
                launchPlanPage(AddMonthPlanActivity.class);
			}
		});
		termTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addLayout.setVisibility(View.GONE);
                launchPlanPage(AddTermPlanActivity.class);
			}
		});

	}

    /**
     * Opens the given screen with an explicit intent that carries no extras.
     */
    private void launchPlanPage(Class planClass){
        Intent intent = new Intent();
        intent.setClass(this, planClass);
        startActivity(intent);
    }

	/**
	 * Each tab acts only when its page is not already showing. It then filled-highlights itself
	 * with white text, clears the other two tabs' backgrounds, sets their text to green_1 and
	 * jumps to the page without a smooth scroll. For example, tapping the middle tab on page 0
	 * colours the middle tab, restores left and right, and shows page 1.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			switch (view.getId()){
				case R.id.common_title_level_three_left:
					if (viewPager.getCurrentItem() != 0) {
						setEditMode("WEEK_ADD");

						leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
						// Resource id 0 removes the background rather than setting one.
						rightTab.setBackgroundResource(0);
						middleTab.setBackgroundColor(0);

						leftTab.setTextColor(getResources().getColor(R.color.white));
						rightTab.setTextColor(getResources().getColor(R.color.green_1));
						middleTab.setTextColor(getResources().getColor(R.color.green_1));
						viewPager.setCurrentItem(0, false);
					}
					break;
				case R.id.common_title_level_three_right:
					if (viewPager.getCurrentItem() != 2) {
						setEditMode("TERM_ADD");
						rightTab.setBackgroundResource(R.drawable.common_shape_rectangle_right_bg);
						leftTab.setBackgroundResource(0);
						middleTab.setBackgroundColor(0);

						rightTab.setTextColor(getResources().getColor(R.color.white));
						leftTab.setTextColor(getResources().getColor(R.color.green_1));
						middleTab.setTextColor(getResources().getColor(R.color.green_1));
						viewPager.setCurrentItem(2, false);
					}
					break;
				case R.id.common_title_level_three_middle:
					if (viewPager.getCurrentItem() != 1) {
						setEditMode("MONTH_ADD");
						// The middle tab is filled with a plain colour, while the end tabs use
						// their own left and right drawables.
						middleTab.setBackgroundColor(getResources().getColor(R.color.green_1));
						leftTab.setBackgroundResource(0);
						rightTab.setBackgroundResource(0);
						rightTab.setTextColor(getResources().getColor(R.color.green_1));
						leftTab.setTextColor(getResources().getColor(R.color.green_1));
						middleTab.setTextColor(getResources().getColor(R.color.white));
						viewPager.setCurrentItem(1, false);
					}
					break;
				default:
					break;
    		}
		}
	};

	@Override
	public void onCallback(Object... result) {

	}

}
