/*
 * Hosts the bookkeeping screen, where a pager holds two input pages: expense at position 0 and
 * income at position 1. A custom three-part title bar provides the tabs, a submit button and a
 * cancel text. One shared click listener switches pages, restyles the tabs, and sends submit to
 * whichever fragment is showing. Back and cancel both close the screen, and the overridden finish
 * reports RESULT_OK to the caller. A contact chosen in another screen comes back through
 * onActivityResultData and goes to the income fragment.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.viewpager.MainViewPagerAdapter;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.FinanceAccountIncomeFragment;
import com.telvorix.educationinformation.fragment.officework.FinanceAccountPayFragment;

import java.util.ArrayList;

/**
 * @description 记帐界面
 */
public class FinanceAccountActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    /**
     * The submit button, the cancel text and backButton get the shared click listener.
     */
    private ViewPager viewPager;
    private TextView leftTab;
    private TextView rightTab;
    private TextView submitButton;
    private TextView cancelButton;
    private View backButton;
    private MainViewPagerAdapter pagerAdapter;
    /**
     * Adapter pages in position order; index 0 is payFragment and index 1 is incomeFragment, the
     * same mapping the tab and submit handlers rely on.
     */
    private ArrayList<Fragment> fragments;

    /**
     * Kept as fields, not only in the list, so the submit click and the returned contact can reach
     * each page directly.
     */
    private FinanceAccountIncomeFragment incomeFragment;
    private FinanceAccountPayFragment payFragment;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_finance_account);
        // The base title bar is turned off because the level-three title views found in findViews
        // act as the title here.
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        viewPager = (ViewPager) findViewById(R.id.sub_finance_account_viewpager);
        leftTab = (TextView) findViewById(R.id.common_title_level_three_left);
        rightTab = (TextView) findViewById(R.id.common_title_level_three_right);
        backButton = findViewById(R.id.common_title_level_three_btnBack);
        submitButton = (TextView) findViewById(R.id.common_title_level_three_btn3);
        cancelButton = (TextView) findViewById(R.id.common_title_level_three_text);
        // Only the back image is hidden; the btnBack container stays and becomes visible in
        // initData with its own click handling.
        findViewById(R.id.common_title_level_three_btnBack_img).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        super.initData();
        fragments = new ArrayList<Fragment>();
        incomeFragment = new FinanceAccountIncomeFragment(activity, R.layout.fm_sub_finance_account_income);
        payFragment = new FinanceAccountPayFragment(activity, R.layout.fm_sub_finance_account_pay);
        // The order of adding decides page positions: pay first so the left "支出" tab maps to item
        // 0 and the right "收入" tab to item 1.
        fragments.add(payFragment);
        fragments.add(incomeFragment);

        backButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("提交");
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText("取消");

        ArrayList<String> tabs = new ArrayList<String>();
        tabs.add("1");
        tabs.add("2");

        // The initial tab styling marks the left tab as selected, because the pager opens on item
        // 0.
        leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
        leftTab.setText("支出");
        rightTab.setBackgroundResource(0);
        rightTab.setText("收入");

        leftTab.setTextColor(getResources().getColor(R.color.white));
        rightTab.setTextColor(getResources().getColor(R.color.green_1));

        pagerAdapter = new MainViewPagerAdapter(fragments, activity, getSupportFragmentManager(), tabs);
        viewPager.setAdapter(pagerAdapter);
        // Both pages are kept alive, so switching tabs does not rebuild either fragment or drop
        // what was typed into it.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void initListeners() {
        leftTab.setOnClickListener(clickListener);
        rightTab.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCallback(Object... obj) {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The back container and the cancel text share one branch: close the screen, then
                // run the base class's return transition.
                case R.id.common_title_level_three_btnBack:
                case R.id.common_title_level_three_text:
                    FinanceAccountActivity.this.finish();
                    transitionBack();
                    break;
                case R.id.common_title_level_three_left:
                    // Restyling and switching happen only when the other page is showing, so a tap
                    // on the tab already active does nothing.
                    if (viewPager.getCurrentItem() != 0) {
                        leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
                        rightTab.setBackgroundResource(0);
                        leftTab.setTextColor(getResources().getColor(R.color.white));
                        rightTab.setTextColor(getResources().getColor(R.color.green_1));
                        // The false argument jumps straight to the page without a swipe animation.
                        viewPager.setCurrentItem(0, false);
                    }
                    break;
                case R.id.common_title_level_three_right:
                    if (viewPager.getCurrentItem() != 1) {
                        rightTab.setBackgroundResource(R.drawable.common_shape_rectangle_right_bg);
                        leftTab.setBackgroundResource(0);
                        rightTab.setTextColor(getResources().getColor(R.color.white));
                        leftTab.setTextColor(getResources().getColor(R.color.green_1));
                        viewPager.setCurrentItem(1, false);
                    }
                    break;
                case R.id.common_title_level_three_btn3:
                    // Submit goes to the fragment on the visible page: item 0 is the expense
                    // fragment, and any other item is the income fragment.
                    if (viewPager.getCurrentItem() == 0) {
                        payFragment.submit();
                    } else {
                        incomeFragment.submit();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // Only results with request code 100 that carry a serializable "bean" are used, and that
        // bean must be an AddressListItemData or the cast throws.
        if (requestCode == 100 && null != bundle.getSerializable("bean")) {
            incomeFragment.setStudent((AddressListItemData) bundle.getSerializable("bean"));
        }
    }

    @Override
    public void finish() {
        // RESULT_OK is set on every finish, including cancel, so the caller always sees OK.
        setResult(RESULT_OK);
        super.finish();
    }

}
