/*
 * Shows the top level of a teacher's address book: a list of schools handed in at construction and
 * a list of frequently used contacts. The contacts come from the map stored in DataCache under
 * "TEACHER_CONTACT_CACHE_MAP", keyed by the logged-in teacher's id. initView must run before
 * initData and initListener, because both use the list views and the search bar it looks up.
 * Tapping a school opens ContactTeacherActivity with that school's id and name. Tapping a contact
 * opens ContactTeacherInfoActivity, and the search bar opens ContactSearchActivity. onRetry
 * refills the school list from SchoolDao instead of the constructor's list.
 */
package com.telvorix.educationinformation.fragment.contactlist;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.contactlist.ContactSearchActivity;
import com.telvorix.educationinformation.activity.contactlist.ContactTeacherActivity;
import com.telvorix.educationinformation.activity.contactlist.ContactTeacherInfoActivity;
import com.telvorix.educationinformation.adapter.sub.ContactCommonAdapter;
import com.telvorix.educationinformation.adapter.sub.LevelOneAdapter;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.component.NoScrollListView;
import com.telvorix.educationinformation.dao.SchoolDao;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.DataCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactTeacherOneFragment extends BaseFragment {

	/**
	 * Replaced by the constructor's list. With the no-argument constructor it stays empty, so
	 * initData goes straight to error state 10002.
	 */
	private ArrayList<AddressListItemData> dataList = new ArrayList<>();
	private ArrayList<AddressListItemData> tempList = new ArrayList<>();

	private SchoolDao schoolDao;
	private DataCache dataCache;

	private ScrollView scrollView;
	private RelativeLayout searchLayout;

	private NoScrollListView schoolListView;
	private NoScrollListView oftenListView;

	private ContactCommonAdapter commonAdapter;
	private LevelOneAdapter levelOneAdapter;
	/**
	 * Set to true when at least one school has remark "1", and passed to LevelOneAdapter with the
	 * list.
	 */
	boolean hasRemark = false;

	/**
	 * Maps a teacher id to that teacher's list of AddressListItemData. Only the entry for the
	 * logged-in teacher is read.
	 */
	private HashMap<Integer, Object> contactCache;

	public ContactTeacherOneFragment() {
	}

	public ContactTeacherOneFragment(Context context, Integer moduleId,
			ArrayList<AddressListItemData> levelOneDataList) {

		super(context, moduleId);

		// Keeps the caller's list object itself, so later changes the caller makes to that list
		// are seen here too.
		dataList = levelOneDataList;

	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		bindViews(view);
		// The layout's root view is cast to ScrollView, so the inflated layout must have a
		// ScrollView at its root or this cast throws.
		scrollView = (ScrollView) view;
		schoolListView = (NoScrollListView) view.findViewById(R.id.fm_sub_contact_level_one_list);
		oftenListView = (NoScrollListView) view.findViewById(R.id.fm_sub_contact_level_one_often_list);
		searchLayout = (RelativeLayout) view
				.findViewById(R.id.fm_sub_contact_level_one_search);
	}

	@Override
	protected void initData() {
		super.initData();
		dataCache = DataCache.getInstance(context);
		schoolDao = new SchoolDao(context);

		HashMap<String, String> eventMap = new HashMap<>();
		// Takes the name of the first role only, so the teacher needs at least one role. Appending
		// "" turns a null name into the text "null" rather than failing.
		eventMap.put("role",
				loginTeacher.getRoles().get(0).getRolename() + "");

		MobclickAgent.onEvent(context, "teachers_address_book_enter", eventMap);

		// Example: remarks "0", "1", "0" stop the loop at the second school with hasRemark true.
		// Every remark must be non-null, or equals throws.
		if (!dataList.isEmpty()) {
			for (AddressListItemData school : dataList) {
				if (school.getRemark().equals("1")) {
					hasRemark = true;
					break;
				}
			}

			levelOneAdapter = new LevelOneAdapter(context, dataList,
					R.layout.fm_sub_contact_level_one_list_item, hasRemark);
			// hideLoading is called only after the adapter is set, so the list is filled before
			// the loading view goes away.
			schoolListView.setAdapter(levelOneAdapter);

			hideLoading();

		} else {
			showErrorState(10002);
		}

	}

	@Override
	protected void initListener() {
		super.initListener();
		schoolListView.setOnItemClickListener(schoolItemClickListener);
		oftenListView.setOnItemClickListener(teacherItemClickListener);
		searchLayout.setOnClickListener(searchClickListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so contacts added to the cache while the user was away appear on
		// return. An absent entry for this teacher leaves the list as it was.
		contactCache = (HashMap<Integer, Object>) dataCache
				.getObject("TEACHER_CONTACT_CACHE_MAP");
		if (contactCache.get(loginTeacher.getTeacherid()) != null) {
			List<AddressListItemData> cacheList = (List<AddressListItemData>) contactCache
					.get(loginTeacher.getTeacherid());
			// The first call creates the adapter. Later calls clear it and refill it in place, so
			// the list view keeps the same adapter.
			if (commonAdapter == null) {
				commonAdapter = new ContactCommonAdapter(context, cacheList,
						R.layout.fm_sub_contact_common_child_item);
				oftenListView.setAdapter(commonAdapter);
			} else {
				commonAdapter.clear();
				commonAdapter.addItems(cacheList);
				commonAdapter.notifyDataSetChanged();
			}
		}
	}

	private View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ContactSearchActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);

		}
	};

	private AdapterView.OnItemClickListener schoolItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Taps on positions with no item are ignored. Any item that is present must be an
			// AddressListItemData for the cast to work.
			if (parent.getItemAtPosition(position) != null) {
				AddressListItemData school = (AddressListItemData) parent
						.getItemAtPosition(position);

				Intent intent = new Intent(context,
						ContactTeacherActivity.class);

				intent.putExtra("selectedSchoolId", school.getItemId());
				intent.putExtra("selectedSchoolName", school.getName());
				startActivity(intent);

			}

		}
	};

	private AdapterView.OnItemClickListener teacherItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (parent.getItemAtPosition(position) != null) {
				AddressListItemData teacher = (AddressListItemData) parent
						.getItemAtPosition(position);

				Intent intent = new Intent(context,
						ContactTeacherInfoActivity.class);

				intent.putExtra("teacherId", teacher.getItemId());
				startActivity(intent);

			}

		}
	};

	@Override
	public void onRetry() {
		super.onRetry();
		// Reloads schools from the local SchoolDao rather than reusing the constructor's list. It
		// then repeats the steps of initData and onResume so both lists are rebuilt.
		dataList =  schoolDao.getContactSchoolList() ;

		if (!dataList.isEmpty()) {
			for (AddressListItemData school : dataList) {
				if (school.getRemark().equals("1")) {
					hasRemark = true;
					break;
				}
			}

			levelOneAdapter = new LevelOneAdapter(context, dataList,
					R.layout.fm_sub_contact_level_one_list_item, hasRemark);
			schoolListView.setAdapter(levelOneAdapter);

			hideLoading();

		} else {
			showErrorState(10002);
		}

		contactCache = (HashMap<Integer, Object>) dataCache
				.getObject("TEACHER_CONTACT_CACHE_MAP");
		if (contactCache.get(loginTeacher.getTeacherid()) != null) {
			List<AddressListItemData> cacheList = (List<AddressListItemData>) contactCache
					.get(loginTeacher.getTeacherid());
			if (commonAdapter == null) {
				commonAdapter = new ContactCommonAdapter(context, cacheList,
						R.layout.fm_sub_contact_common_child_item);
				oftenListView.setAdapter(commonAdapter);
			} else {
				commonAdapter.clear();
				commonAdapter.addItems(cacheList);
				commonAdapter.notifyDataSetChanged();
			}
		}

	}

}
