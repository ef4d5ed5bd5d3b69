/*
 * Shows safety pages in a ViewPager, with two tab labels and an action image that opens a web
 * page. Each time the fragment resumes, the page list is rebuilt from the first role of the
 * logged-in teacher. One of three listed role names gets two pages and the tab strip; any other
 * role gets one page and the plain title. Tab clicks and page swipes both record the selected page
 * in currentIndex and apply the same tab styling, and onResume reselects that page after it swaps
 * in a fresh adapter.
 */
package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.WebViewOneActivity;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.Base64Utils;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全
 */
public class SafetyFragment extends BaseFragment {
    private final static String TAG = SafetyFragment.class.getSimpleName();
    private TextView manageTab; //安全管理Tab
    private TextView testTab;  //安全评测Tab
    private ViewPager viewPager;
    private LinearLayout safetyLayout; //安全LinearLayout
    private RelativeLayout titleLayout; //RelativeLayout
    private ImageView actionImage;
    private ArrayList<Fragment> fragments;
    private TextView titleView;
    private ArrayList<com.flyco.tablayout.listener.CustomTabEntity> tabEntities = new ArrayList<>();
    private String[] tabTitles = {"安全管理", "安全评测"};
    /**
     * Selected page index: 0 for the manage page, 1 for the test page. It is kept across resumes
     * so the rebuilt pager can reopen the same page.
     */
    private int currentIndex = 0;

    /**
     * The framework re-creates fragments only through this public no-argument constructor.
     */
    public SafetyFragment() {
    }

    /**
     * Lint's ValidFragment check is silenced because this constructor takes arguments, which
     * framework re-creation never passes.
     */
    @SuppressLint("ValidFragment")
    public SafetyFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void initView(View layout) {
        super.initView(layout);
        titleView = (TextView) layout.findViewById(R.id.myTitle);
        safetyLayout = (LinearLayout) layout.findViewById(R.id.ll_safety);
        manageTab = (TextView) layout.findViewById(R.id.tv_safety_manage);
        testTab = (TextView) layout.findViewById(R.id.tv_safety_test);
        // Selects page 0 and styles the manage tab as active (color #333333, 20sp) and the test
        // tab as inactive (#666666, 16sp). It also shows the action image, matching the position 0
        // branch of onPageSelected, so change both together.
        manageTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // viewPager and actionImage are assigned further down in initView; this works
                // because the listener runs only on a click, after initView has returned.
                viewPager.setCurrentItem(0);
                currentIndex = 0;
                manageTab.setTextColor(Color.parseColor("#333333"));
                manageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                testTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                testTab.setTextColor(Color.parseColor("#666666"));
                actionImage.setVisibility(View.VISIBLE);
            }
        });
        // Selects page 1 with the opposite styling and hides the action image, so the image
        // appears only on the manage page.
        testTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                currentIndex = 1;
                manageTab.setTextColor(Color.parseColor("#666666"));
                manageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                testTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                testTab.setTextColor(Color.parseColor("#333333"));
                actionImage.setVisibility(View.GONE);
            }
        });
        viewPager = (ViewPager) layout.findViewById(R.id.myViewPager);
        // Swipes reach onPageSelected, and so does a tab click whenever it changes the page, so
        // the styling can be applied twice with the same result.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are styled; with a single page only position 0 can occur.
                if (position == 0) {
                    currentIndex = 0;
                    manageTab.setTextColor(Color.parseColor("#333333"));
                    manageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    testTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    testTab.setTextColor(Color.parseColor("#666666"));
                    actionImage.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    currentIndex = 1;
                    manageTab.setTextColor(Color.parseColor("#666666"));
                    manageTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    testTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    testTab.setTextColor(Color.parseColor("#333333"));
                    actionImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        titleLayout = (RelativeLayout) layout.findViewById(R.id.fragment_custom_frame_rl_title);
        actionImage = (ImageView) layout.findViewById(R.id.fragment_custom_frame_iv);
        actionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the plain query text. For example, school 5, user 12 and teacher 7 give
                // "sys_id=5_12_1_7"; the "1" between the ids is literal.
                String params = "sys_token=" + loginTeacher.getToken() + "&sys_id=" + loginTeacher.getSchoolid() + "_" + loginTeacher.getUsersid() + "_1_" + loginTeacher.getTeacherid();
                Intent intent = new Intent(getContext(), WebViewOneActivity.class);
                // The whole parameter string is Base64-encoded from its default-charset bytes and
                // passed as the token query value of AppConfig.shareUrl.
                intent.putExtra("URL", AppConfig.shareUrl + "?token=" + new String(Base64Utils.encode(params.getBytes())));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Runs on every resume and builds a new page list and adapter each time, so a role change
     * shows up on the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        List<Role> roles = loginTeacher.getRoles();
        // If roles are empty or the first role is null, no adapter is set, and the pages of an
        // earlier resume stay with the adapter showing them. Only the first role is checked.
        if (CommonUtils.isNotEmpty(roles)) {
            Role role = roles.get(0);
            if (role != null) {
                // A new list replaces the field that the adapter reads through getCount and
                // getItem; a new adapter is set right after it.
                fragments = new ArrayList<>();
                //园长园务才显示安全Tab
                if ("园长".equals(role.getRolename())
                        || "副园长".equals(role.getRolename())
                        || "园所管理员".equals(role.getRolename())) {
                    titleView.setVisibility(View.GONE);
                    safetyLayout.setVisibility(View.VISIBLE);
                    fragments.add(new FragmentOne(context, R.layout.fragment_one));
                    fragments.add(new FragmentTwo(context, R.layout.fragment_two));
                } else {
                    fragments.add(new FragmentOne(context, R.layout.fragment_one));
                    titleView.setVisibility(View.VISIBLE);
                    safetyLayout.setVisibility(View.GONE);
                }
                // Uses the child fragment manager. FragmentPagerAdapter looks up fragments by view
                // id and position, so a fragment already added at a position may be reused instead
                // of the new one from getItem.
                viewPager.setAdapter(new SafetyPagerAdapter(getChildFragmentManager()));
                // Reopens the page chosen before the pause.
                viewPager.setCurrentItem(currentIndex);
            }
        }
    }

    /**
     * Reads the outer fragments field on every call, so the page count follows whatever list
     * onResume built last.
     */
    private class SafetyPagerAdapter extends FragmentPagerAdapter {

        /**
         * 构造方法
         *
         * @param fm FragmentManager
         */
        public SafetyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // tabTitles has two entries, which covers the most pages onResume ever adds.
            return tabTitles[position];
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }
}
