/*
 * Hosts a two-page contacts pager, students on the first page and teachers on the second, with two
 * title tabs kept in step with it. initData logs the module visit, makes sure the recent-contact
 * cache maps exist, then chooses fragments by how many schools SchoolDao reports. Exactly one
 * school gives the level-two fragments bound to the teacher's school id, and several give the
 * level-one fragments fed the whole list. Tab clicks move the pager and page changes restyle the
 * tabs, so both paths leave the same tab highlighted.
 */
package com.telvorix.educationinformation.activity.officework;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.util.DataCache;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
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

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 通讯录
 * 
 */
public class ContactActivity extends BaseBussActivity implements BaseFragment.FragmentCallBack {

	private ViewPager viewPager;
    private TextView leftTab, rightTab;

    private MainViewPagerAdapter pagerAdapter;
    private ContactStudentOneFragment studentOneFragment;// 学生
    private ContactStudentTwoFragment studentTwoFragment;// 学生
    private ContactTeacherOneFragment teacherOneFragment;// 老师
    private ContactTeacherTwoFragment teacherTwoFragment;// 老师
    private ArrayList<Fragment> fragments;
    
    /**
     * Built in initData and used there to read the list of contact schools.
     */
    private SchoolDao schoolDao;

	@Override
	public void initLayout() {
		super.initLayout();
		setShowTitleBar(false);
		setAutoInitToast(false);
		setContentView(R.layout.sub_contact_master);
	}

	@ Override
	public void findViews() {
		super.findViews();
        viewPager = (ViewPager) findViewById(R.id.sub_contact_master_viewpager);
        leftTab = (TextView) findViewById(R.id.common_title_level_three_left);
        rightTab = (TextView) findViewById(R.id.common_title_level_three_right);
	}

	@ Override
	public void initData() {
		super.initData();
		requestContactModule();
		schoolDao = new SchoolDao(ContactActivity.this);
		// The contact screens read the recent-contact maps (per teacher id) without a null check:
		// they are created here, on the way in, when the cache has none yet.
		DataCache cache = DataCache.getInstance(ContactActivity.this);
		// Only missing keys get a new empty map, so contacts already cached under either key
		// survive reopening the screen.
		for (String key : new String[] { "STUDENT_CONTACT_CACHE_MAP", "TEACHER_CONTACT_CACHE_MAP" }) {
			if (cache.getObject(key) == null) {
				cache.putObject(key, new HashMap<Integer, Object>());
			}
		}
		// With no schools neither branch runs, and the pager gets an empty fragment list.
		ArrayList<AddressListItemData> contactSchoolList = schoolDao.getContactSchoolList();
		fragments = new ArrayList<Fragment>();
		if (contactSchoolList.size() == 1) {
    	    // In both branches the student fragment is added first, so page 0 holds students and
    	    // page 1 teachers, matching the left and right tabs.
    	    studentTwoFragment = new ContactStudentTwoFragment(ContactActivity.this, Integer.valueOf(R.layout.fm_sub_contact_level_two2), teacherData.getSchoolid());
            fragments.add(studentTwoFragment);
            teacherTwoFragment = new ContactTeacherTwoFragment(ContactActivity.this, Integer.valueOf(R.layout.fm_sub_contact_level_two2), teacherData.getSchoolid());
            fragments.add(teacherTwoFragment);
		} else if (contactSchoolList.size() > 1) {
            studentOneFragment = new ContactStudentOneFragment(ContactActivity.this, Integer.valueOf(R.layout.fm_sub_contact_level_one), contactSchoolList);
            fragments.add(studentOneFragment);
            teacherOneFragment = new ContactTeacherOneFragment(ContactActivity.this, Integer.valueOf(R.layout.fm_sub_contact_level_one), contactSchoolList);
            fragments.add(teacherOneFragment);
		}
        ArrayList<String> titleList = new ArrayList<String>();//标题列表
        titleList.add("1");
        titleList.add("2");
        // The left tab starts styled as selected, because the pager first shows page 0.
        leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
        rightTab.setBackgroundResource(0);
        leftTab.setTextColor(getResources().getColor(R.color.white));
        rightTab.setTextColor(getResources().getColor(R.color.green_1));
        pagerAdapter = new MainViewPagerAdapter(fragments, ContactActivity.this, getSupportFragmentManager(), titleList);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps both pages alive, so neither fragment is torn down when the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);
	}

	/**
	 * 模块接口调用
	 */
	private void requestContactModule() {
		ModuleParam moduleParam = new ModuleParam();
		// Module id, name and platform tag this screen in the usage log; the user id and name come
		// from teacherData.
		moduleParam.setModuleid(5010);
		moduleParam.setModulename("通讯录");
		moduleParam.setPlatform(17);
		moduleParam.setUserid(teacherData.getTeacherid());
		moduleParam.setUsername(teacherData.getName());
		// The result of the log call is not used: both callback methods below are empty, so
		// success and failure look the same to the user.
		retrofit.create(MainApi.class).addModuleLog(moduleParam).enqueue(new AppDataCallback());
	}

	private class AppDataCallback extends AppResponseCallback<AppData> {
		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable arg1) {

		}
	}

	/**
	 * Calls from the fragments into this activity are accepted and ignored.
	 */
	@Override
	public void onCallback(Object... params) {
	}

	@ Override
	public void initListeners() {
		super.initListeners();
		// tabClickListener is a field set when the object is created, so it is already non-null
		// when it is attached here.
		leftTab.setOnClickListener(tabClickListener);
        rightTab.setOnClickListener(tabClickListener);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position 0 gives the left tab the filled background and white text and leaves
                // the right tab bare with green text; position 1 is the mirror image. This also
                // runs after a tab click changes the page and applies the same styles again.
                leftTab.setBackgroundResource(position == 0 ? R.drawable.common_shape_rectangle_left_bg : 0);
                rightTab.setBackgroundResource(position == 1 ? R.drawable.common_shape_rectangle_right_bg : 0);
                leftTab.setTextColor(ContactActivity.this.getResources().getColor(position == 0 ? R.color.white : R.color.green_1));
                rightTab.setTextColor(ContactActivity.this.getResources().getColor(position == 1 ? R.color.white : R.color.green_1));
            }
        });
	}

	/**************** 左右标签切换 **************/
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.common_title_level_three_left:
                // Skipped when the page is already shown, so tapping the active tab changes
                // nothing.
                if(viewPager.getCurrentItem() != 0){
                    leftTab.setBackgroundResource(R.drawable.common_shape_rectangle_left_bg);
                    rightTab.setBackgroundResource(0);
                    leftTab.setTextColor(ContactActivity.this.getResources().getColor(R.color.white));
                    rightTab.setTextColor(ContactActivity.this.getResources().getColor(R.color.green_1));
                    // Passing false switches the page without the scroll animation.
                    viewPager.setCurrentItem(0,false);
                }
                break;
            case R.id.common_title_level_three_right:
                // Mirror of the left-tab case: restyles both tabs and jumps to the teacher page
                // only when it is not already current.
                if(viewPager.getCurrentItem() != 1){
                    rightTab.setBackgroundResource(R.drawable.common_shape_rectangle_right_bg);
                    leftTab.setBackgroundResource(0);
                    rightTab.setTextColor(ContactActivity.this.getResources().getColor(R.color.white));
                    leftTab.setTextColor(ContactActivity.this.getResources().getColor(R.color.green_1));
                    viewPager.setCurrentItem(1,false);
                }
                break;
            }
        }
	};

}
