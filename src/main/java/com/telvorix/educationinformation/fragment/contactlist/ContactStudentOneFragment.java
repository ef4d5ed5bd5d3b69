/*
 * Shows the student contact landing screen. It has a list of schools handed in through the
 * constructor and a list of frequently contacted students read from a shared cache keyed by
 * teacher id. initView binds the views, initData builds the school adapter or shows an error
 * state, and initListener wires the clicks. A school row opens the per-school student screen, a
 * cached-student row opens a student's detail screen, and the search bar opens search. onResume
 * and onRetry both refresh the cached list, and onRetry also reloads the schools from the local
 * database.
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
import com.telvorix.educationinformation.activity.contactlist.ContactStudentActivity;
import com.telvorix.educationinformation.activity.contactlist.ContactStudentInfoActivity;
import com.telvorix.educationinformation.adapter.sub.ContactCommonAdapter;
import com.telvorix.educationinformation.adapter.sub.ContactLevelOneAdapter;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.component.NoScrollListView;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.dao.SchoolDao;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.DataCache;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录-学生 落地页
 *
 */
public class ContactStudentOneFragment extends BaseFragment {
    private ModuleButtonDao moduleButtonDao;
    private SchoolDao schoolDao;
    /**
     * Starts as an empty list, so with the no-argument constructor initData finds it empty and
     * shows the error state rather than failing on null.
     */
    private ArrayList<AddressListItemData> studentList = new ArrayList<>();
    private ScrollView scrollView;
    private NoScrollListView levelOneList, oftenList;
    private ContactLevelOneAdapter levelOneAdapter;
    private ContactCommonAdapter commonAdapter;
    private RelativeLayout searchLayout;
    private DataCache cacheManager;
    private HashMap<Integer, Object> cacheMap;
    private ArrayList<AddressListItemData> cachedList = new ArrayList<>();
    /**
     * Becomes true once any school item has remark "1", and the school adapter receives it.
     * onRetry reuses whatever value initData left here without scanning again.
     */
    boolean hasRemarkItem = false;
    public ContactStudentOneFragment() {
    }

    public ContactStudentOneFragment(Context context, Integer layoutRes, ArrayList<AddressListItemData> list) {
        super(context, layoutRes);
        // The caller's list is kept by reference, so later changes the caller makes to it are seen
        // here.
        studentList = list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        bindViews(view);
        // Casts the layout root itself, so the inflated layout must have a ScrollView as its root
        // or this throws ClassCastException.
        scrollView = (ScrollView) view;
        levelOneList = (NoScrollListView) view.findViewById(R.id.fm_sub_contact_level_one_list);
        oftenList = (NoScrollListView) view.findViewById(R.id.fm_sub_contact_level_one_often_list);
        searchLayout = (RelativeLayout) view.findViewById(R.id.fm_sub_contact_level_one_search);
    }

    @Override
    protected void initData() {
        super.initData();
        cacheManager = DataCache.getInstance(context);
        moduleButtonDao = new ModuleButtonDao(context);
        schoolDao = new SchoolDao(context);
        HashMap<String, String> map = new HashMap<>();
        // Sends only the first role's name to the analytics event, so the teacher must have at
        // least one role.
        map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(context, "Students_address_book_enter", map);
        if (!studentList.isEmpty()) {
            for (AddressListItemData data : studentList) {
                // Stops at the first match: with remarks "0", "1", "0" the loop ends on the second
                // item with the flag true. Each remark must be non-null because equals is called
                // on it.
                if (data.getRemark().equals("1")) {
                    hasRemarkItem = true;
                    break;
                }
            }
            levelOneAdapter = new ContactLevelOneAdapter(context, studentList, R.layout.fm_sub_contact_level_one_list_item,hasRemarkItem);
            levelOneList.setAdapter(levelOneAdapter);
            hideLoading();
        } else {
            // With no schools, no adapter is set and the school list stays blank behind the error
            // state.
            showErrorState(10002);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        levelOneList.setOnItemClickListener(schoolItemClickListener);
        oftenList.setOnItemClickListener(studentItemClickListener);
        searchLayout.setOnClickListener(searchClickListener);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Replaces the constructor's list with schools read from SchoolDao, then follows the same
        // adapter-or-error path as initData.
        studentList = schoolDao.getContactSchoolList();
        if (!studentList.isEmpty()) {
            levelOneAdapter = new ContactLevelOneAdapter(context, studentList, R.layout.fm_sub_contact_level_one_list_item,hasRemarkItem);
            levelOneList.setAdapter(levelOneAdapter);
            hideLoading();
        } else {
            showErrorState(10002);
        }
        // Assumes the cache object exists. Keying by teacher id gives each logged-in teacher a
        // separate frequent-contacts list.
        cacheMap = (HashMap<Integer, Object>) cacheManager.getObject("STUDENT_CONTACT_CACHE_MAP");
        if (cacheMap.get(loginTeacher.getTeacherid()) != null) {
            List<AddressListItemData> list = (List<AddressListItemData>) cacheMap.get(loginTeacher.getTeacherid());
            // The first call creates and attaches the adapter. Later calls reuse it, clearing and
            // refilling it before notifying, so the list redraws with only the new rows.
            if (commonAdapter == null) {
                commonAdapter = new ContactCommonAdapter(context, list, R.layout.fm_sub_contact_common_child_item);
                oftenList.setAdapter(commonAdapter);
            } else {
                commonAdapter.clear();
                commonAdapter.addItems(list);
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same refresh as in onRetry, run on every resume. Changes written to the cache while
        // another screen was open appear when this one shows again.
        cacheMap = (HashMap<Integer, Object>) cacheManager.getObject("STUDENT_CONTACT_CACHE_MAP");
        if (cacheMap.get(loginTeacher.getTeacherid()) != null) {
            List<AddressListItemData> list = (List<AddressListItemData>) cacheMap.get(loginTeacher.getTeacherid());
            if (commonAdapter == null) {
                commonAdapter = new ContactCommonAdapter(context, list, R.layout.fm_sub_contact_common_child_item);
                oftenList.setAdapter(commonAdapter);
            } else {
                commonAdapter.clear();
                commonAdapter.addItems(list);
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The search screen gets no extras; it starts with no context from this list.
            Intent intent = new Intent(context, ContactSearchActivity.class);
            startActivity(intent);
        }
    };
    //一级列表点击事件
    private AdapterView.OnItemClickListener schoolItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Skips positions that return no item, so the cast below only sees real data rows.
            if (parent.getItemAtPosition(position) != null) {
                AddressListItemData data = (AddressListItemData) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, ContactStudentActivity.class);
                // The school id and name go out under these extra keys, so the target activity
                // must read the same keys.
                intent.putExtra("selectedSchoolId", data.getItemId());
                intent.putExtra("selectedSchoolName",data.getName());
                startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemClickListener studentItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getItemAtPosition(position) != null) {
                AddressListItemData data = (AddressListItemData) parent.getItemAtPosition(position);
                Intent intent = new Intent(context, ContactStudentInfoActivity.class);
                // Only the item id is passed, under the key "studentId". The detail screen has to
                // look up everything else itself.
                intent.putExtra("studentId", data.getItemId());
                startActivity(intent);

            }
        }
    };
}
