/*
 * Hosts two tabbed child lists, unfinished and finished, in a ViewPager under a sliding tab strip,
 * plus a floating button that opens a type-order screen. Child fragments already held by the child
 * fragment manager are reused, so a recreated view binds to the restored instances instead of the
 * new ones. Selecting a tab loads that child's list unless its active or data-loaded flag says it
 * has already loaded. The button passes the unfinished list's current query type.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SafeManageTypeOrderActivity;
import com.telvorix.educationinformation.adapter.viewpager.ApprovalPagerAdapter;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SafeManageAllYhFrament extends Fragment{
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private SafeManageWWCFragment unfinishedFragment;
    private SafeManageYJSFragment finishedFragment;
    private ApprovalPagerAdapter pagerAdapter;
    /**
     * Last selected tab index; it is written but not read in this class.
     */
    private int currentPage;
    private FloatingActionButton typeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.safe_manage_my_yh_frament, null);
        // Order matters: views must be found before setupViews builds the pager and tabs, and the
        // listener is attached last.
        initViews(view);
        setupViews();
        setupListeners();
        return view;
    }

    public void initViews(View view) {
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.sub_count_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.sub_count_viewpager);
        typeButton = (FloatingActionButton) view.findViewById(R.id.type_img_id);
    }

    public void setupViews() {
        fragments = new ArrayList<>();
        // Fresh instances serve as defaults and are replaced below if the child manager already
        // holds fragments of these types.
        unfinishedFragment = new SafeManageWWCFragment(getContext(),R.layout.fm_common_list);
        finishedFragment = new SafeManageYJSFragment(getContext(),R.layout.fm_common_list);
        // After a configuration change the child manager may still hold the earlier children;
        // reusing them keeps these fields pointing at the fragments the pager actually shows.
        List<Fragment> restored = getChildFragmentManager().getFragments();
        if (restored != null) {
            for (Fragment f : restored) {
                if (f instanceof SafeManageWWCFragment) {
                    unfinishedFragment = (SafeManageWWCFragment) f;
                } else if (f instanceof SafeManageYJSFragment) {
                    finishedFragment = (SafeManageYJSFragment) f;
                }
            }
        }

        // Insertion order fixes the tab indexes: 0 is unfinished and 1 is finished, matching the
        // titles and onPageSelected.
        fragments.add(unfinishedFragment);
        fragments.add(finishedFragment);


        pagerAdapter = new ApprovalPagerAdapter(fragments, getContext(), getChildFragmentManager(), new String[]{"未完成", "已结束"});
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so switching tabs does not destroy either list.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.green_1)});

        tabLayout.setViewPager(viewPager);

        // 分类修改
        typeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SafeManageTypeOrderActivity.class);
                // Always sends the unfinished list's query type, even when the finished tab is
                // showing.
                intent.putExtra("typeId", unfinishedFragment.getQueryType());
                startActivity(intent);
            }
        });
    }

    public void setupListeners() {
        // The page listener is attached to the tab strip, after setViewPager has bound it to the
        // pager.
        tabLayout.setOnPageChangeListener(pageChangeListener);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            try {
                currentPage = position;
                if (currentPage == 0) {
                    // The flag is set once loading starts, so selecting the tab again does not
                    // start a second load.
                    if (!unfinishedFragment.isActive()) {
                        unfinishedFragment.showLoading();
                        unfinishedFragment.loadTaskList();
                        unfinishedFragment.setActive(true);
                    }
                } else {
                    // The finished list uses its own data-loaded flag in the same way.
                    if (!finishedFragment.isDataLoaded()) {
                        finishedFragment.showLoading();
                        finishedFragment.loadData();
                        finishedFragment.setDataLoaded(true);

                    }
                }

            } catch (Exception e) {
                // Any exception from a child's loading is printed and swallowed, so the tab switch
                // still goes through.
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
