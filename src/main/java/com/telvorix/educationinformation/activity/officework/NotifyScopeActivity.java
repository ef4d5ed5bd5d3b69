/*
 * Shows two tabbed pickers, departments first and classes second, and returns the chosen items to
 * the caller. initData reads any earlier choices from the "deptChecked" and "classChecked" extras
 * and passes them to the two fragments. It then binds both fragments to the pager and tab strip,
 * which findViews must already have looked up. When the title-bar Done button is tapped, the
 * selections go back under the same keys, each with an "IsAll" flag, through setResult(RESULT_OK)
 * before the screen finishes. Because the keys match, the caller can send a returned bundle back
 * in to restore the same selection.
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
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.officework.SelectClassFragment;
import com.telvorix.educationinformation.fragment.officework.SelectDeptFragment;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NotifyScopeActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

    private SlidingTabLayout tabLayout;

    private ViewPager viewPager;

    private List<Fragment> fragments;

    private int currentPage;

    private ApprovalPagerAdapter pagerAdapter;

    private SelectClassFragment classFragment;
    private SelectDeptFragment  deptFragment;

    /**
     * Each list stays null when its extra is absent, and the null is passed straight to the
     * fragment constructor.
     */
    private ArrayList<String> checkedDepts;
    private ArrayList<String> checkedClasses;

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
        rightButtonText.setVisibility(View.VISIBLE);
        rightButtonText.setText("完成");
        titleText.setText("发送范围");
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().getSerializable("deptChecked") != null) {
                // This is an unchecked cast. It reads the same key that the Done handler writes,
                // so the caller's earlier result can be passed back unchanged.
                checkedDepts = (ArrayList<String>) getIntent().getExtras().getSerializable("deptChecked");
            }
            if (getIntent().getExtras().getSerializable("classChecked") != null) {
                checkedClasses = (ArrayList<String>) getIntent().getExtras().getSerializable("classChecked");
            }

        }
        classFragment = new SelectClassFragment(activity,R.layout.sub_chooseclass,checkedClasses);
        deptFragment = new SelectDeptFragment(activity,R.layout.sub_chooseclass,checkedDepts);

        // Add order must match the titles below: index 0 is departments under "教职工", index 1 is
        // classes under "家长".
        fragments.add(deptFragment);
        fragments.add(classFragment);
        pagerAdapter = new ApprovalPagerAdapter(fragments, activity, getSupportFragmentManager(), new String[]{"教职工", "家长"});
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so the fragment that is not on screen keeps its
        // selection until Done reads it.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});
        tabLayout.setViewPager(viewPager);
        // Two fragments are always added just above, so this check always passes and the tab strip
        // is shown.
        if(fragments.size()>1){
            tabLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void initListeners() {
        super.initListeners();
        rightButtonText.setOnClickListener(clickListener);
        tabLayout.setOnPageChangeListener(pageChangeListener);

    }

    @Override
    public void onCallback(Object... args) {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_tv_btn:
                    // This guards against a tap that arrives before initData has created the
                    // fragments.
                    if(deptFragment==null||classFragment==null){
                        return;
                    }
                    // The toast appears only when both lists are null. A non-null but empty list
                    // passes this check, and then its keys are simply left out of the result
                    // bundle.
                    if(deptFragment.getSelectedItems()==null&&classFragment.getSelectedItems()==null){
                        CommonUtils.showShortToast(activity,"请您至少选择一位家长或者老师");
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // getSelectedItems() is called again for each use rather than cached. Both the
                    // list and its all-checked flag are written only when the list has at least
                    // one item.
                    if(deptFragment.getSelectedItems()!=null&&!deptFragment.getSelectedItems().isEmpty()){
                        bundle.putSerializable("deptChecked", deptFragment.getSelectedItems());
                        // The all-checked state comes from the fragment's adapter, not from the
                        // list, so the caller gets both the items and whether everything was
                        // ticked.
                        bundle.putBoolean("deptIsAll",deptFragment.getAdapter().isAllChecked());
                    }
                    if(classFragment.getSelectedItems()!=null&&!classFragment.getSelectedItems().isEmpty()){
                        bundle.putSerializable("classChecked", classFragment.getSelectedItems());
                        bundle.putBoolean("classIsAll",classFragment.getAdapter().isAllChecked());
                    }
                    intent.putExtras(bundle);
                    // The bundle may hold only the department keys, only the class keys, or both.
                    // The caller must treat each key as optional.
                    setResult(RESULT_OK, intent);
                    finish();

                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPage = position;



        }

        @Override
        public void onPageScrolled(int p1, float p2, int p3) {
        }

        @Override
        public void onPageScrollStateChanged(int p1) {
        }
    };
}
