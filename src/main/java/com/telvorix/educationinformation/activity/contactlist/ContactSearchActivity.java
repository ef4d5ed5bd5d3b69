/*
 * Searches contacts by keyword, students when the "type" extra is 0 and teachers otherwise. The
 * search covers one chosen school or every locally stored school, and can be narrowed to class
 * ids. Tapping the search view checks the keyword, hides the old list, shows loading and sends the
 * request. SearchCallback then fills or refreshes the adapter, or shows an empty or error state.
 * Each row offers dial and SMS actions, and using either records the contact in a per-type cache
 * map kept in DataCache; tapping a row opens the student or teacher detail screen.
 */
package com.telvorix.educationinformation.activity.contactlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.AddressListApi;
import com.telvorix.educationinformation.bean.AddressListItemData;
import com.telvorix.educationinformation.bean.SchoolData;
import com.telvorix.educationinformation.bean.data.AddressListAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.dao.SchoolDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.DataCache;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ContactSearchActivity extends BaseBussActivity {

	private EditText keywordInput;
	private TextView cancelView;
	private String keyword;
	private ContactSearchAdapter resultAdapter;
	private ListView resultList;
	/**
	 * 0 means students, anything else teachers; it picks the API call, the cache key and the
	 * detail screen.
	 */
	private int searchType;
	private SchoolDao schoolDao;
	private DataCache cacheManager;
	/**
	 * Maps a teacher id to a LinkedList of recent contacts. It is loaded from DataCache in
	 * initData and is null when nothing was stored yet.
	 */
	private HashMap<Integer, Object> contactCache;
	/**
	 * Zero or below means every school returned by SchoolDao.
	 */
	private int selectSchoolId;
	private String classIds;

	

	private View.OnClickListener searchClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Blank input shows a toast and sends no request.
			if (!StringUtil.isEmpty(keywordInput.getText().toString())) {
				keyword = keywordInput.getText().toString();
				if (CommonUtils2.containsSpecialChar(keyword)) {
					CommonUtils.showShortToast(activity, "不能包含特殊字符");
				}else{
					// The old result list is hidden so it does not show under the loading panel.
					resultList.setVisibility(View.GONE);
					showLoading();
					searchContacts();
				}
			}else {
				CommonUtils.showShortToast(activity, "请输入关键字");
			}
			
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Rows whose item is null are ignored.
			if (parent.getItemAtPosition(position)!=null) {
				AddressListItemData data = (AddressListItemData) parent.getItemAtPosition(position);
				Intent intent = null;
				if (searchType==0) {
					intent = new Intent(activity, ContactStudentInfoActivity.class);
					intent.putExtra("studentId", data.getItemId());
				}else {
					intent = new Intent(activity, ContactTeacherInfoActivity.class);
					intent.putExtra("teacherId", data.getItemId());
				}
				startActivity(intent);
			}
		}
	};
	
	@Override
	public void initLayout() {
		super.initLayout();
		// No title bar here; the base class sets up the state panel itself.
		setShowTitleBar(false);
		setAutoInitToast(true);
		setContentView(R.layout.sub_contact_search);
	}

	@Override
	public void findViews() {
		super.findViews();
		cancelView = (TextView) findViewById(R.id.club_friend_chat_search_dialog_cancle);
		keywordInput = (EditText) findViewById(R.id.club_friend_chat_search_dialog_text);
		resultList = (ListView) findViewById(R.id.club_friend_chat_search_dialog_list);
	}
	@Override
	public void initData() {
		super.initData();
		schoolDao = new SchoolDao(activity);
		searchType = getIntent().getIntExtra("type", 0);
		cacheManager = DataCache.getInstance(activity);
		if (searchType==0) {
			// Unchecked cast of whatever map was stored under this type's key, which may be null.
			contactCache = (HashMap<Integer, Object>) cacheManager.getObject("STUDENT_CONTACT_CACHE_MAP");
		}else{
			contactCache = (HashMap<Integer, Object>) cacheManager.getObject("TEACHER_CONTACT_CACHE_MAP");
		}
		
		selectSchoolId = getIntent().getIntExtra("selectSchoolId", 0);
		classIds = getIntent().getStringExtra("classIds");
		// No search runs until the user asks, so the initial loading state is cleared at once.
		hideLoading();
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
		// cancelView is the view that starts the search.
		cancelView.setOnClickListener(searchClickListener);
		resultList.setOnItemClickListener(itemClickListener);
	}
	
	private void searchContacts(){
		StringBuffer schoolIdStr = new StringBuffer();
		// Example: stored schools with ids 3 and 7 give "3,7", while an empty list sends an empty
		// string.
		if (selectSchoolId>0) {
			schoolIdStr.append(selectSchoolId+"");
		}else {
			ArrayList<SchoolData> schoolList = schoolDao.getSchoolList();
			for (int i = 0; i < schoolList.size(); i++) {
				SchoolData data = schoolList.get(i);
				if (i==0) {
					schoolIdStr.append(data.getSchoolid());
				}else{
					schoolIdStr.append(","+data.getSchoolid());
				}
			}
		}
		AddressListApi addressListApi = retrofit.create(AddressListApi.class);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("keyword", keyword);
		param.put("schoolId", schoolIdStr.toString());
		// eduUnitId is sent only when class ids were passed in the intent.
		if (!StringUtil.isEmpty(classIds)) {
			param.put("eduUnitId", classIds);
		}
		// Building a Retrofit Call sends nothing; only the call that is enqueued goes out, so type
		// 0 sends just searchStudents.
		Call<AddressListAppData> studentCall = addressListApi.searchTeachers(param);
		if (searchType==0) {
			studentCall = addressListApi.searchStudents(param);
		}
		
		// Asynchronous: the list and state views are updated later in SearchCallback.
		studentCall.enqueue(new SearchCallback());
	}

	@Override
	public void onRetry() {
		super.onRetry();
		// A retry repeats the last keyword with the same school and class filters.
		searchContacts();
	}
	
	/**
	 * Keeps up to 10 distinct recent contacts per teacher id, oldest first. An 11th distinct
	 * contact evicts the head of the list. A contact already in the list (by equals) is neither
	 * added nor moved. A null contactCache starts as an empty map. The whole map is written back
	 * under the key for the current type.
	 */
	private void recordContact(AddressListItemData data){
		if (contactCache==null) {
			contactCache = new HashMap<Integer, Object>();
		}
		LinkedList<AddressListItemData> item = null;
		if (contactCache.get(teacherData.getTeacherid())!=null) {
			item = (LinkedList<AddressListItemData>) contactCache.get(teacherData.getTeacherid());
		}else {
			item = new LinkedList<AddressListItemData>();
		}
		if (!item.contains(data)) {
			if (item.size()==10) {
				item.poll();
			}
			item.offer(data);
		}
		contactCache.put(teacherData.getTeacherid(), item);
		if (searchType==0) {
			cacheManager.putObject("STUDENT_CONTACT_CACHE_MAP", contactCache);
		}else {
			cacheManager.putObject("TEACHER_CONTACT_CACHE_MAP", contactCache);
		}
		
	}

	private class SearchCallback extends AppResponseCallback<AddressListAppData>{

		@Override
		public void handleResponse(Call<AddressListAppData> call, Response<AddressListAppData> response) {
			// The spinner goes first, so it does not run on under an empty state. A null response
			// or body changes no other view.
			hideLoading();
			if (response!=null&&response.body()!=null) {
				AddressListAppData data = response.body();
				if (data!=null) {
					switch (data.getRtnCode()) {
					case 10000:
						List<AddressListItemData> rtnData = data.getRtnData();
						if (rtnData!=null&&!rtnData.isEmpty()) {
							// The first non-empty result creates and attaches the adapter; later
							// ones clear it, add the new items and notify the list.
							if (resultAdapter==null) {
								resultAdapter = new ContactSearchAdapter(activity, rtnData, R.layout.sub_contact_search_list_item);
								resultList.setAdapter(resultAdapter);
							}else {
								resultAdapter.clear();
								resultAdapter.addItems(rtnData);
								resultAdapter.notifyDataSetChanged();
							}
							resultList.setVisibility(View.VISIBLE);
						}else {
							// A success code with an empty list shows the same empty state as code
							// 10002.
							showStateView(STATE_NULL);
						}
						break;
					case 10002:
						showStateView(STATE_NULL);
						break;
					case 10003:
						showStateView(STATE_ERROR);
						break;
					default:
						showStateView(STATE_FAILURE);
						break;
					}

				}else {
					showStateView(STATE_FAILURE);
				}
			}
		}

		@Override
		public void handleFailure(Call<AddressListAppData> call,Throwable t) {
			// Transport errors show the failure state, which offers a retry through onRetry.
			showStateView(STATE_FAILURE);
		}

	}

	private class ContactSearchAdapter extends BaseListAdapter<AddressListItemData> {

		public ContactSearchAdapter(Context context, List<AddressListItemData> dataList, int layoutId) {
			super(context, dataList, layoutId);
		}

		@Override
		public View bindItemView(Context context, List<AddressListItemData> dataList, int layoutId, int position, View convertView) {
			// Each call inflates a fresh row and wires its buttons to that position's item.
			View itemView = LayoutInflater.from(context).inflate(layoutId, null);
			TextView name = (TextView) itemView.findViewById(R.id.club_friend_chat_search_dialog_list_item_name);
			ImageView callButton = (ImageView) itemView.findViewById(R.id.fm_sub_contact_common_child_item_phone);
			ImageView messageButton = (ImageView) itemView.findViewById(R.id.fm_sub_contact_common_child_item_message);
			CircleImageView headImage = (CircleImageView) itemView.findViewById(R.id.club_friend_chat_search_dialog_list_item_head);
			final AddressListItemData item = getItems().get(position);
			final String phone = item.getPhone();
			String nameStr = item.getName();
			
			// An empty name leaves the text the layout defines.
			if (!StringUtil.isEmpty(nameStr)) {
				name.setText(nameStr);
			}
			
			callButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The contact is recorded only when there is a number to use. ACTION_DIAL
					// opens the dialer with the number filled in and does not place the call
					// itself.
					if (!StringUtil.isEmpty(phone)) {
						recordContact(item);
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						CommonUtils.showShortToast(activity, "电话号码为空");
					}
					
				}
			});
			
			messageButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!StringUtil.isEmpty(phone)) {
						recordContact(item);
						// ACTION_SENDTO with an smsto URI opens a messaging app addressed to this
						// number.
						Uri smsToUri = Uri.parse("smsto:"+phone);
		                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		                startActivity(mIntent);
		            } else {
		            	CommonUtils.showShortToast(activity, "电话号码为空");
		            }
					
				}
			});
			
			// The default head image is used both while the photo loads and when it cannot be
			// loaded.
			GlideImageLoader.loadCenterCropImage(context, headImage, item.getPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
			return itemView;
		
		}
	}

	
}
