/*
 * Collects a monthly plan for one class and submits it to the server: the class, the month, a key
 * task and a growing list of activity rows. Picking a class opens ConditionChooseActivity with
 * request code 3, and its result then starts a head-teacher lookup. A row tap, reported by
 * WeekTaskAdapter through onItemClick, opens the same chooser with request code 2 and stores the
 * picked name in that row. The finish button checks the inputs, builds a MonthPlanFrom and sends
 * it. Its callback closes the screen when the server returns code 10000.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.WeekTaskAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.MonthPlanData;
import com.telvorix.educationinformation.bean.MonthPlanFrom;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TeachBzrResponseData;
import com.telvorix.educationinformation.bean.TeachManageBzr;
import com.telvorix.educationinformation.bean.WeekTask;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements WeekTaskListener so the adapter can report row taps back to onItemClick.
 */
public class AddMonthPlanActivity extends BaseBussActivity implements WeekTaskAdapter.WeekTaskListener {

	private MyListView listView;

	private LinearLayout addTaskLayout;

	private TextView classNameView, monthView, bzrNameView;

	private RelativeLayout classNameLayout, monthDateLayout;

	private WeekTaskAdapter taskAdapter;

	/**
	 * The backing list shared with taskAdapter. Rows are added to it in place, followed by
	 * notifyDataSetChanged so the list view redraws.
	 */
	private List<WeekTask> weekTasks;

	/**
	 * Only dateSetListener writes to this calendar.
	 */
	private Calendar calendar = Calendar.getInstance(Locale.CHINA);

	private EditText keyTaskEdit;

	private Dialog loadingDialog;

	private List<MonthPlanData> monthPlanList;

	/**
	 * Taken from the class chooser's "reValue" extra. It stays null until a class is picked, and
	 * submission checks the class name text rather than this field.
	 */
	private String eduunitId;

	private Intent chooserIntent;

	/**
	 * A value of -1 means no row is awaiting a chooser result. onItemClick sets it just before
	 * launching request code 2.
	 */
	private int selectedPosition = -1;

	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.sub_teach_manager_add_month);
	}

	@Override
	public void findViews() {
		super.findViews();
		weekTasks = new ArrayList<WeekTask>();
		listView = (MyListView) findViewById(R.id.week_plan_list);
		// The screen starts with one row labelled "活动1". Later rows are numbered from the list
		// size.
		weekTasks.add(new WeekTask("活动" + 1));
		taskAdapter = new WeekTaskAdapter(this, weekTasks, R.layout.month_task_item, this);
		addTaskLayout = (LinearLayout) findViewById(R.id.add_task_lay);
		classNameLayout = (RelativeLayout) findViewById(R.id.class_name_lay);
		monthDateLayout = (RelativeLayout) findViewById(R.id.month_date_lay);
		classNameView = (TextView) findViewById(R.id.class_name);
		monthView = (TextView) findViewById(R.id.week_time);
		keyTaskEdit = (EditText) findViewById(R.id.key_task_content);
		bzrNameView = (TextView) findViewById(R.id.bzr_name);
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("发布月计划");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("完成");
		listView.setAdapter(taskAdapter);
		// The loading dialog is created here, so it exists before the finish button can call show
		// or any callback can call dismiss.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
	}

	@Override
	public void initListeners() {
		super.initListeners();
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks run in order, and the first failure shows a toast and returns before
				// any request is made.
				if (TextUtils.isEmpty(classNameView.getText())) {
					CommonUtils.showShortToast(activity, "班级名称不能为空");
					return;
				}
				if (TextUtils.isEmpty(monthView.getText())) {
					CommonUtils.showShortToast(activity, "日期不能为空");
					return;
				}
				if (TextUtils.isEmpty(keyTaskEdit.getText())) {
					CommonUtils.showShortToast(activity, "工作重点不能为空");
					return;
				}
				// Every row needs a typename, and a typename is set only through the
				// request-code-2 chooser result.
				if (CommonUtils.isNotEmpty(weekTasks)) {
					for (WeekTask taskData : weekTasks) {
						if (StringUtil.isEmpty(taskData.getTypename())) {
							CommonUtils.showShortToast(activity, taskData.getLabel() + "的活动名称不能为空");
							return;
						}
					}
				}
				// The dialog is shown before the request is queued, and every callback path
				// dismisses it again.
				loadingDialog.show();
				submitPlan();
			}
		});
		addTaskLayout.setOnClickListener(clickListener);
		classNameLayout.setOnClickListener(clickListener);
		monthDateLayout.setOnClickListener(clickListener);
	}

	private void submitPlan() {

		// The key-task entry always comes first, followed by one entry per row in display order,
		// so two rows give three entries.
		monthPlanList = new ArrayList<MonthPlanData>();
		String keytask = keyTaskEdit.getText() + "";
		// Every "€" character is removed from the key task before sending. Row contents get the
		// same treatment below.
		String keyTaskRe = keytask.replace("€", "");
		MonthPlanData keyTakMonth = new MonthPlanData("本月工作重点");
		keyTakMonth.setContent(keyTaskRe);
		monthPlanList.add(keyTakMonth);

		for (WeekTask taskData : weekTasks) {

			String content = taskData.getContent();
			// The guard skips the replace when content is empty. The typename is passed through
			// unchanged.
			if(!StringUtil.isEmpty(content)){
				content = content.replace("€", "");
			}
			monthPlanList.add(new MonthPlanData(taskData.getTypename(),content));

		}
		MonthPlanFrom monthPlanFrom = new MonthPlanFrom();
		monthPlanFrom.setSchoolid(teacherData.getSchoolid() + "");
		monthPlanFrom.setEduunitid(eduunitId);
		// The month text is in the "yyyy-MM" form produced by the picker.
		monthPlanFrom.setMonth(monthView.getText() + "");
		monthPlanFrom.setAddby(teacherData.getTeacherid() + "");
		monthPlanFrom.setMonthPlanList(monthPlanList);

		// The call is asynchronous, and its result is handled on AddMonthPlanCallback.
		retrofit.create(EducationApi.class).insertMonthPlan(monthPlanFrom).enqueue(new AddMonthPlanCallback());
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.class_name_lay:
				chooserIntent = new Intent(AddMonthPlanActivity.this, ConditionChooseActivity.class);
				// Request code 3 matches the class branch in onActivityResult.
				chooserIntent.putExtra("type", 3);
				chooserIntent.putExtra("title", "选择班级");
				startActivityForResult(chooserIntent, 3);
				break;
			case R.id.month_date_lay:
				final TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.Builder()
						.setCallBack(new com.jzxiang.pickerview.listener.OnDateSetListener() {
							@Override
							public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
								Date date = new Date();
								date.setTime(millseconds);
								// Only the year and month of the picked instant are kept, so any
								// day or time is dropped.
								monthView.setText(DateUtils2.formatDate(date, "yyyy-MM"));
							}
						}).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择时间").setCyclic(true).setCurrentMillseconds(System.currentTimeMillis())
						.setThemeColor(getResources().getColor(R.color.green_1)).setType(Type.YEAR_MONTH)
						.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
						.setWheelItemTextSelectorColor(getResources().getColor(R.color.green_1)).setWheelItemTextSize(15).build();
				mDialogYearMonthDay.show(getSupportFragmentManager(), "2");
				break;
			case R.id.add_task_lay:
				// The new label is the current size plus one, so with two rows the new row is
				// "活动3".
				weekTasks.add(new WeekTask("活动" + (weekTasks.size() + 1)));
				taskAdapter.notifyDataSetChanged();
				break;

			}
		}
	};

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// monthOfYear is zero-based, so it is shifted and padded to two digits: 8 becomes "09"
			// and 11 becomes "12".
			String monthOfYears = (monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1);

			String date = year + "-" + monthOfYears;
			monthView.setText(date);
		}
	};

	private class AddMonthPlanCallback extends AppResponseCallback<StringAppData> {

		@Override
		public void handleResponse(Call<StringAppData> call, Response<StringAppData> response) {
			if (response != null && response.body() != null) {
				StringAppData data = response.body();
				if (data != null) {
					// 10000 shows a success toast and finishes the screen, while 10001 and 10008
					// show their own toasts. Any other code shows nothing, but the dialog is still
					// dismissed after the switch.
					switch (data.getRtnCode()) {
					case 10000:
						Toast.makeText(activity, "添加成功", Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
						finish();
						break;
					case 10001:
						CommonUtils.showShortToast(activity, "请求失败");
						break;
					case 10008:
						CommonUtils.showShortToast(activity, "该月计划已存在");
						break;
					}
					loadingDialog.dismiss();
				}
			} else {
				// A null response or null body only closes the dialog, with no message to the
				// user.
				loadingDialog.dismiss();
			}
		}

		@Override
		public void handleFailure(Call<StringAppData> call, Throwable t) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The class chooser returns the display name in "value" and the id in "reValue". The id is
		// stored before the head-teacher lookup uses it.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			classNameView.setText(data.getStringExtra("value"));
			eduunitId = data.getStringExtra("reValue");
			loadHeadTeacher(eduunitId);

		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			// The chosen activity name is written into the row recorded by onItemClick.
			if (selectedPosition != -1) {
				weekTasks.get(selectedPosition).setTypename(data.getStringExtra("value"));
				taskAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadHeadTeacher(String eduunitId) {
		HashMap<String, Object> queryMap = new HashMap<String, Object>();
		// The lookup filters teachers by the chosen class id under the key "eduunitid".
		queryMap.put("eduunitid", eduunitId);
		retrofit.create(EducationApi.class).queryEduTeachers(queryMap).enqueue(new BzrInfoCallback());
	}

	private class BzrInfoCallback extends AppResponseCallback<TeachBzrResponseData> {

		@Override
		public void handleResponse(Call<TeachBzrResponseData> call, Response<TeachBzrResponseData> response) {
			if (response != null && response.body() != null) {
				TeachBzrResponseData bzrResponseData = response.body();
				if (bzrResponseData != null) {
					switch (bzrResponseData.getRtnCode()) {
					case 10000:
						// Only the first returned entry is shown. An empty list shows the
						// no-head-teacher text.
						ArrayList<TeachManageBzr> datas = (ArrayList<TeachManageBzr>) bzrResponseData.getRtnData();
						if (CommonUtils.isNotEmpty(datas)) {
							TeachManageBzr bzr = datas.get(0);
							if (bzr != null) {
								bzrNameView.setText(bzr.getName());
							} else {
								bzrNameView.setText("暂无班主任");
							}
						} else {
							bzrNameView.setText("暂无班主任");
						}
						break;
					// Code 10002 is shown as having no head teacher, the same as an empty list.
					case 10002:
						bzrNameView.setText("暂无班主任");
						break;
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<TeachBzrResponseData> call, Throwable t) {
			// On a network failure the head-teacher field is cleared instead of showing the
			// no-head-teacher text.
			bzrNameView.setText("");
		}
	}

	@Override
	public void onItemClick(int position) {
		selectedPosition = position;
		chooserIntent = new Intent(AddMonthPlanActivity.this, ConditionChooseActivity.class);
		chooserIntent.putExtra("type", 2);
		chooserIntent.putExtra("title", "活动名称");
		startActivityForResult(chooserIntent, 2);
	}
}
