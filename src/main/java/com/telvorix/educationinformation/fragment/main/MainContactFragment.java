/*
 * Builds the contact book as a two-page ViewPager switched by a left and a right title tab. The
 * pages depend on the schools SchoolDao reads from local storage. One school gives the level-two
 * student and teacher pages for that school's id. Several schools give level-one pages that
 * receive the whole list. Tab styling follows the pager both ways: a tab click restyles the tabs
 * and switches the page, and a swipe restyles them through the page listener. Opening the screen
 * also posts a module-usage log whose reply is ignored.
 */
package com.telvorix.educationinformation.fragment.main;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.viewpager.MainViewPagerAdapter;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ModuleParam;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.dao.SchoolDao;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.fragment.contactlist.ContactStudentOneFragment;
import com.telvorix.educationinformation.fragment.contactlist.ContactStudentTwoFragment;
import com.telvorix.educationinformation.fragment.contactlist.ContactTeacherOneFragment;
import com.telvorix.educationinformation.fragment.contactlist.ContactTeacherTwoFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class MainContactFragment extends BaseFragment {

    private ContactTeacherOneFragment teacherOneFragment;
    private ContactStudentOneFragment studentOneFragment;
    private ContactTeacherTwoFragment teacherTwoFragment;
    private ContactStudentTwoFragment studentTwoFragment;

    private MainViewPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    private TextView leftTab, rightTab;
    private SchoolDao addressListHelper;

    @Override
    protected void initView(View v) {
        super.initView(v);
        viewPager = (ViewPager) v.findViewById(R.id.sub_contact_master_viewpager);
        leftTab = (TextView) v.findViewById(R.id.common_title_level_three_left);
        rightTab = (TextView) v.findViewById(R.id.common_title_level_three_right);
    }

    @Override
    protected void initData() {
        super.initData();
        // The usage log is sent before any local data is read, and nothing waits for it to finish.
        requestModuleInfo();
        addressListHelper = new SchoolDao(context);
        ArrayList<AddressListItemData> schoolList = addressListHelper.getContactSchoolList();
        fragments = new ArrayList<Fragment>();
        // The student page always goes first (index 0, the left tab) and the teacher page second
        // (the right tab). With no stored schools, neither branch runs and the pager gets no
        // pages. With three schools, both level-one pages receive all three.
        if (schoolList.size() == 1) {
            studentTwoFragment = new ContactStudentTwoFragment(context, Integer.valueOf(R.layout.fm_sub_contact_level_two2), schoolList.get(0).getItemId());
            fragments.add(studentTwoFragment);

            teacherTwoFragment = new ContactTeacherTwoFragment(context, Integer.valueOf(R.layout.fm_sub_contact_level_two2), schoolList.get(0).getItemId());
            fragments.add(teacherTwoFragment);
        } else if (schoolList.size() > 1) {
            studentOneFragment = new ContactStudentOneFragment(context, Integer.valueOf(R.layout.fm_sub_contact_level_one), schoolList);
            fragments.add(studentOneFragment);

            teacherOneFragment = new ContactTeacherOneFragment(context, Integer.valueOf(R.layout.fm_sub_contact_level_one), schoolList);
            fragments.add(teacherOneFragment);
        }

        // One placeholder title per page, passed to the adapter.
        ArrayList<String> tabTextArray = new ArrayList<String>();
        tabTextArray.add("1");
        tabTextArray.add("2");
        // The left tab starts styled as selected, because the pager opens on page 0.
        leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
        rightTab.setBackgroundResource(0);
        leftTab.setTextColor(context.getResources().getColor(R.color.white));
        rightTab.setTextColor(context.getResources().getColor(R.color.green_1));
        // getFragmentManager() is the manager this fragment belongs to, so the pages are added
        // there rather than to a child manager.
        pagerAdapter = new MainViewPagerAdapter(
                fragments, context, getFragmentManager(), tabTextArray);

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 covers both pages, so switching tabs keeps each page alive instead of
        // re-creating it.
        viewPager.setOffscreenPageLimit(2);
    }

    private void requestModuleInfo() {
        // Fixed module id, name and platform values tag the log entry as this screen. The user
        // fields carry the teacher's id and name.
        ModuleParam moduleParam = new ModuleParam();
        moduleParam.setModuleid(5010);
        moduleParam.setModulename("通讯录");
        moduleParam.setPlatform(17);
        moduleParam.setUserid(loginTeacher.getTeacherid());
        moduleParam.setUsername(loginTeacher.getName());
        retrofit.create(MainApi.class).addModuleLog(moduleParam).enqueue(new ModuleCallback());
    }

    private class ModuleCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {

        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        leftTab.setOnClickListener(tabClickListener);
        rightTab.setOnClickListener(tabClickListener);
        // Keeps the tabs in step with swipes. The tab for the selected page gets the filled
        // background and white text, and the other tab gets no background and green text.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                leftTab.setBackgroundResource(position == 0 ? R.drawable.common_shape_rectangle_left_bg : 0);
                rightTab.setBackgroundResource(position == 1 ? R.drawable.common_shape_rectangle_right_bg : 0);
                leftTab.setTextColor(context.getResources().getColor(position == 0 ? R.color.white : R.color.green_1));
                rightTab.setTextColor(context.getResources().getColor(position == 1 ? R.color.white : R.color.green_1));
            }
        });
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click on the tab that is already current does nothing. Otherwise the tabs are
            // restyled and the pager jumps there without animation. The page listener then fires
            // and applies the same styling again.
            switch (v.getId()) {
                case R.id.common_title_level_three_left:
                    if (viewPager.getCurrentItem() != 0) {
                        leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
                        rightTab.setBackgroundResource(0);
                        leftTab.setTextColor(context.getResources().getColor(R.color.white));
                        rightTab.setTextColor(context.getResources().getColor(R.color.green_1));
                        viewPager.setCurrentItem(0, false);
                    }
                    break;
                case R.id.common_title_level_three_right:
                    if (viewPager.getCurrentItem() != 1) {
                        rightTab.setBackgroundResource(R.drawable.common_shape_rectangle_right_bg);
                        leftTab.setBackgroundResource(0);
                        rightTab.setTextColor(context.getResources().getColor(R.color.white));
                        leftTab.setTextColor(context.getResources().getColor(R.color.green_1));
                        viewPager.setCurrentItem(1, false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The page start here pairs with onPageEnd in onPause, so the analytics library times each
        // visit.
        MobclickAgent.onPageStart(
                "MainContactFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(
                "MainContactFragment");
    }

}
