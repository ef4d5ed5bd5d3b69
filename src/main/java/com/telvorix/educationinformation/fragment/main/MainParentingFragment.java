/*
 * Hosts the parenting section: two child pages, education and topic, sit in a NoScrollViewPager
 * under three header tabs. initView looks up the tab views, initData builds the page list and
 * adapter through setupPager, and initListener wires the tabs. The first two tabs restyle the
 * header with selectTab and switch pages without animation, while the third tab opens the mall
 * activity and leaves the pager and highlight as they are. refreshEducation reaches into the
 * education page, so it depends on setupPager having created that page.
 */
package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ChildMallActivity;
import com.telvorix.educationinformation.adapter.viewpager.MainViewPagerAdapter;
import com.telvorix.educationinformation.component.NoScrollViewPager;
import com.telvorix.educationinformation.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * 亲子教育界面
 */
public class MainParentingFragment extends BaseFragment {
    private MainEducationFragment educationFragment;    //亲子教育
    private MainTopicFragment topicFragment;            //亲子话题
    private ArrayList<Fragment> fragments;
    private MainViewPagerAdapter pagerAdapter;

    /**
     * Android recreates fragments through the public no-argument constructor, so this constructor
     * must stay.
     */
    public MainParentingFragment() {
    }

    /**
     * Lint's ValidFragment warning is suppressed for this extra constructor. When the system
     * recreates the fragment it uses the no-argument constructor, so the values passed here are
     * not supplied then.
     */
    @SuppressLint("ValidFragment")
    public MainParentingFragment(Context context, Integer resourceId) {
        super(context, resourceId);
    }

    private LinearLayout educationTab;
    private TextView educationLabel;
    private View educationIndicator;

    private LinearLayout topicTab;
    private TextView topicLabel;
    private View topicIndicator;

    private LinearLayout mallTab;
    private TextView mallLabel;
    private View mallIndicator;

    private NoScrollViewPager pager;

    /**
     * Starting page index for the pager. setupPager applies it but does not call selectTab, so the
     * header styling at start comes from the layout.
     */
    private int selectedIndex = 0;

    @Override
    protected void initView(View view) {
        super.initView(view);

        educationTab = (LinearLayout) view.findViewById(R.id.fm_main_parenting_ll_education);
        educationLabel = (TextView) view.findViewById(R.id.fm_main_parenting_tv_education);
        educationIndicator = (View) view.findViewById(R.id.fm_main_parenting_view_education);

        topicTab = (LinearLayout) view.findViewById(R.id.fm_main_parenting_ll_topic);
        topicLabel = (TextView) view.findViewById(R.id.fm_main_parenting_tv_topic);
        topicIndicator = (View) view.findViewById(R.id.fm_main_parenting_view_topic);

        mallTab = (LinearLayout) view.findViewById(R.id.fm_main_parenting_ll_mall);
        mallLabel = (TextView) view.findViewById(R.id.fm_main_parenting_tv_mall);
        mallIndicator = (View) view.findViewById(R.id.fm_main_parenting_view_mall);

        pager = (NoScrollViewPager) view.findViewById(R.id.fm_main_parenting_viewpager);

    }

    @Override
    protected void initData() {
        super.initData();
        fragments = new ArrayList<>();
        setupPager();
    }

    protected void setupPager() {
        // Clearing the list lets setupPager run again without appending a second copy of each
        // page. The list itself must already exist, because initData creates it just before the
        // first call.
        if (fragments != null && fragments.size() > 0)
            fragments.clear();
        educationFragment = new MainEducationFragment(context, Integer.valueOf(R.layout.fm_main_education));
        topicFragment = new MainTopicFragment(context, Integer.valueOf(R.layout.fm_main_topic));

        fragments.add(educationFragment);
        fragments.add(topicFragment);

        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("1");
        titleList.add("2");
        titleList.add("3");

        // The pages are registered with this fragment's child manager so they follow its
        // lifecycle.
        pagerAdapter = new MainViewPagerAdapter(fragments, context, getChildFragmentManager(), titleList);
        // The adapter is built from the two-entry fragment list, which sets which pages the pager
        // can show.
        pager.setAdapter(pagerAdapter);

        // A limit of 3 is larger than the two pages, so both neighbours are kept rather than
        // rebuilt when the user switches tabs.
        pager.setOffscreenPageLimit(3);

        pager.setCurrentItem(selectedIndex);
    }


    @Override
    protected void initListener() {
        super.initListener();

        educationTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Styling is updated before the page changes. Passing false to setCurrentItem
                // jumps straight to the page instead of animating the scroll.
                selectTab(0);
                pager.setCurrentItem(0, false);
            }
        });
        topicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                pager.setCurrentItem(1, false);
            }
        });

        mallTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tab does not call selectTab or move the pager, so the previous tab keeps
                // its highlight while the mall activity is open.
                Intent it = new Intent(context, ChildMallActivity.class);
                startActivity(it);
            }
        });
    }

    /**
     * All three labels are reset to normal weight with hidden indicators, and then only the tab at
     * idx is bolded and marked. Index 0 is education, 1 is topic and 2 is mall; any other value
     * leaves every tab unselected.
     */
    public void selectTab(int idx) {
        educationLabel.setTypeface(null, Typeface.NORMAL);
        educationIndicator.setVisibility(View.INVISIBLE);
        topicLabel.setTypeface(null, Typeface.NORMAL);
        topicIndicator.setVisibility(View.INVISIBLE);
        mallLabel.setTypeface(null, Typeface.NORMAL);
        mallIndicator.setVisibility(View.INVISIBLE);

        if (idx == 0) {
            educationLabel.setTypeface(null, Typeface.BOLD);
            educationIndicator.setVisibility(View.VISIBLE);
        } else if (idx == 1) {
            topicLabel.setTypeface(null, Typeface.BOLD);
            topicIndicator.setVisibility(View.VISIBLE);
        } else if (idx == 2) {
            mallLabel.setTypeface(null, Typeface.BOLD);
            mallIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards a reload to the education page. It needs setupPager to have run first, or
     * educationFragment is still null.
     */
    public void refreshEducation() {
        educationFragment.reload();
    }

}
