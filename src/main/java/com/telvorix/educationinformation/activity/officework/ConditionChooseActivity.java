/*
 * Shows a single-choice list chosen by the "type" extra and returns the picked row to the caller.
 * initData either builds the rows locally (two term halves, six weeks from the current Monday,
 * morning and afternoon) or starts a Retrofit call whose callback fills items and attaches a new
 * ComboxAdapter. The fields items, adapter, selectedIndex, selectedValue and selectedReValue are
 * shared between these builders, the row-click listener and the "完成" button. That button packs the
 * last clicked display and real values into the result Intent and finishes.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.ComboxAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ClassCommonData;
import com.telvorix.educationinformation.bean.ClassDateResponseData;
import com.telvorix.educationinformation.bean.ComboxData;
import com.telvorix.educationinformation.bean.TermDateData;
import com.telvorix.educationinformation.bean.TermDateResponseData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 选择条件
 */
public class ConditionChooseActivity extends BaseBussActivity {

	/**
	 * Set in findViews and read in initData, so findViews has to run before initData for the title
	 * and the type switch to see the launching Intent.
	 */
	private Intent intent;
	/************
	 * 声明布局对象
	 *************/
	private ListView listView;
	/************
	 * 声明变量
	 *************/
	private ComboxAdapter adapter;
	/**
	 * Rows currently shown; replaced as a whole by initData or a callback and indexed by click
	 * position, so it must match what the adapter displays.
	 */
	private List<ComboxData> items = null;
	private String selectedValue;// 选中的值（display）
	private String selectedReValue;// 选中的值（real）

	/**
	 * Position of the last clicked row, -1 until the first click; used to clear that row's check
	 * mark before the next row is checked.
	 */
	private int selectedIndex = -1;// 选中行
	/**
	 * Reused as a scratch variable while rows are built; afterwards it refers to the last row
	 * added, not to the user's choice.
	 */
	private ComboxData selectedItem = null;

	/**
	 * Formats the week boundaries as year-month-day for the week rows.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private List<TermDateData> termDates;// 学期列表
	private List<ClassCommonData> classList;// 班级列表

	@ Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.condition_choose);
	}

	@ Override
	public void findViews() {
		super.findViews();
		/**************** 获取Intent对象 **************/
		intent = getIntent();
		/************
		 * 获取控件对象
		 *************/
		// ListView
		listView = (ListView) findViewById(R.id.condition_listView);
	}

	@ Override
	public void initData() {
		super.initData();
		classList = new ArrayList<ClassCommonData>();
		/**************** 获取相关的参数 **************/
		if (intent != null) {
			titleText.setText(intent.getStringExtra("title"));
		}
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		/**************** 初始化数据 **************/
		switch (intent.getIntExtra("type", 0)) {
		case 1:// 时间选择
			/**************** 初始化数据 **************/
			items = new ArrayList<ComboxData>();
			selectedItem = new ComboxData();
			selectedItem.setV_display_value("上学期");
			items.add(selectedItem);

			selectedItem = new ComboxData();
			selectedItem.setV_display_value("下学期");
			items.add(selectedItem);

			adapter = new ComboxAdapter(ConditionChooseActivity.this, items, R.layout.condition_choose_item);
			listView.setAdapter(adapter);
			break;
		case 2:// 学期
			requestTermData();
			break;
		case 3:// 班级
			requestClassData();
			break;
		case 4:// 星期
			items = new ArrayList<ComboxData>();
			// Six rows for i = 0..5 with offsets of i * 7 days: the current Monday-to-Sunday week
			// and the five after it.
			for (int i = 0; i < 6; i++) {
                addWeekItem(selectedItem, items, i);
			}
			adapter = new ComboxAdapter(ConditionChooseActivity.this, items, R.layout.condition_choose_item);
			listView.setAdapter(adapter);
			break;
		case 5:
            // Half-day choice; the real values "1" and "2" are what the caller receives as
            // reValue.
            items = new ArrayList<ComboxData>();
            selectedItem = new ComboxData();
            selectedItem.setV_display_value("上午");
            selectedItem.setV_real_value("1");
            items.add(selectedItem);

            selectedItem = new ComboxData();
            selectedItem.setV_display_value("下午");
            selectedItem.setV_real_value("2");
            items.add(selectedItem);

            adapter = new ComboxAdapter(ConditionChooseActivity.this, items, R.layout.condition_choose_item);
            listView.setAdapter(adapter);
            break;
		}

	}

	/**
	 * 请求后台数据
	 */
	private void requestClassData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Every value is sent as a String built with + "", so a null object becomes the text
		// "null".
		params.put("teacherid", teacherData.getTeacherid() + "");
		params.put("roleid", loginRoleId + "");
		params.put("schoolid", schoolId + "");
		// Only the first role is sent; getRoles() must hold at least one entry or get(0) throws.
		params.put("roleName", teacherData.getRoles().get(0).getRolename() + "");
		params.put("groupid", teacherData.getUsersid() + "");
		retrofit.create(EducationApi.class).getEduUnitByTeacherAndRole(params).enqueue(new ClassDateCallback());
	}
	
	/**
	 * Builds one week row for index i, e.g. i = 1 gives next week's Monday and Sunday joined by
	 * "至". The selectedItem parameter is overwritten by a new object, so the caller's reference
	 * and the field of that name stay unchanged.
	 */
	public void addWeekItem(ComboxData selectedItem, List<ComboxData> items, int i) {
	    selectedItem = new ComboxData();
	    selectedItem.setV_display_value((formatWeekStart(i * 7)) + "至" + formatWeekEnd(i * 7));
	    items.add(selectedItem);
	}

	private class ClassDateCallback extends AppResponseCallback<ClassDateResponseData> {
		@Override
		public void handleResponse(Call<ClassDateResponseData> call, Response<ClassDateResponseData> response) {
			// A missing response or body ends the call quietly, with no toast.
			if (response == null || response.body() == null) {
				return;
			}
			ClassDateResponseData data = response.body();
			if (data != null) {
				switch (data.getRtnCode()) {
				case 10000:
					// Success: each unit becomes a row with its name as display value and its id
					// as real value. An empty list leaves the earlier rows in place and shows no
					// message.
					classList = (ArrayList<ClassCommonData>) data.getRtnData();
					if (CommonUtils.isNotEmpty(classList)) {
						// 初始化数据
						items = new ArrayList<ComboxData>();
						for (ClassCommonData cd : classList) {
							selectedItem = new ComboxData();
							selectedItem.setV_display_value(cd.getEduunitname());
	                        selectedItem.setV_real_value(cd.getEduunitid());//真实值
							items.add(selectedItem);
						}
						adapter = new ComboxAdapter(ConditionChooseActivity.this, items, R.layout.condition_choose_item);
						listView.setAdapter(adapter);
					}
					break;
				case 10001:
					CommonUtils.showShortToast(activity, "请求失败");
					break;
				case 10002:
					CommonUtils.showShortToast(activity, "暂无内容");
					break;
				case 10003:
					CommonUtils.showShortToast(activity, "接口响应失败");
					break;
				default:
					CommonUtils.showShortToast(activity, "请求失败");
					break;
				}
			}
		}

		@Override
		public void handleFailure(Call<ClassDateResponseData> call, Throwable arg1) {
			// A failed call shows the same toast as code 10001.
			CommonUtils.showShortToast(activity, "请求失败");
		}

	}

	/**
	 * 请求后台数据
	 */
	private void requestTermData() {
		Map<String, String> params = new HashMap<String, String>();
		// The school id comes from teacherData here, not from the inherited schoolId used by
		// requestClassData.
		params.put("schoolId", teacherData.getSchoolid() + "");
		retrofit.create(EducationApi.class).getPlanActivities(params).enqueue(new TermDateCallback());
	}

	private class TermDateCallback extends AppResponseCallback<TermDateResponseData> {
		@Override
		public void handleResponse(Call<TermDateResponseData> call, Response<TermDateResponseData> response) {
			if (response == null || response.body() == null) {
				return;
			}
			TermDateResponseData data = response.body();
			if (data != null) {
				switch (data.getRtnCode()) {
				// Only code 10000 is handled; any other code, like a failed call below, leaves the
				// list unchanged with no message.
				case 10000:
					termDates = (ArrayList<TermDateData>) data.getRtnData();
					if (CommonUtils.isNotEmpty(termDates)) {
						// 初始化数据
						items = new ArrayList<ComboxData>();
						for (TermDateData td : termDates) {
							selectedItem = new ComboxData();
							selectedItem.setV_display_value(td.getTypename());
							selectedItem.setV_real_value(td.getTypeid());
							items.add(selectedItem);
							// The adapter is rebuilt and attached on every loop pass; the one from
							// the last pass holds all the terms.
							adapter = new ComboxAdapter(ConditionChooseActivity.this, items, R.layout.condition_choose_item);
							listView.setAdapter(adapter);
						}
					}
					break;
				}
			}
		}

		@Override
		public void handleFailure(Call<TermDateResponseData> call, Throwable arg1) {

		}

	}

	@ Override
	public void initListeners() {
		super.initListeners();
		/**************** 完成 **************/
		rightButton.setOnClickListener(new View.OnClickListener() {

			@ Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Both extras are null when no row was clicked; for type 1 rows reValue comes from
				// a row whose real value was never set here.
				intent.putExtra("value", selectedValue);
				intent.putExtra("reValue", selectedReValue);
				setResult(Activity.RESULT_OK, intent);
				ConditionChooseActivity.this.finish();
			}
		});
		/**************** 点击行 **************/
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@ Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clearing the previous row before toggling keeps at most one row checked.
				// Clicking the same row twice clears it to false, then toggles it back to true, so
				// it stays checked.
				if (CommonUtils.isNotEmpty(items)) {
					if (selectedIndex != -1) {
						ComboxData previousItem = items.get(selectedIndex);
						if (previousItem != null) {
							previousItem.setCheckState(false);
						}
					}
					ComboxData clickedItem = items.get(position);
					selectedValue = clickedItem.getV_display_value();
					selectedReValue = clickedItem.getV_real_value();
					clickedItem.setCheckState(!clickedItem.isCheckState());
					selectedIndex = position;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 获取周起始日期
	 */
	public String formatWeekStart(int week) {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs Sunday = 1 to Saturday = 7; subtracting 1 and turning Sunday's 0 into 7
		// numbers the days Monday = 1 to Sunday = 7.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek == 0) {
			dayOfWeek = 7;
		}
		// Going back dayOfWeek - 1 days reaches this week's Monday, then the offset moves forward.
		// On a Wednesday (3) with week 0 the shift is -2; with week 7 it is +5, the next Monday.
		calendar.add(Calendar.DATE, -dayOfWeek + 1 + week);
		return dateFormat.format(calendar.getTime());

	}
	
	/**
	 * 获取周结束日期
	 */
	public String formatWeekEnd(int week) {
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (dayOfWeek == 0) {
			dayOfWeek = 7;
		}
        // Same day numbering; adding 7 - dayOfWeek reaches this week's Sunday. On a Wednesday (3)
        // with week 0 the shift is +4; on a Sunday (7) it is 0, so the week ends today.
        calendar.add(Calendar.DATE, -dayOfWeek + 7 + week);
		return dateFormat.format(calendar.getTime());
	}

}
