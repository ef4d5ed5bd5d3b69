/*
 * Screen for composing and sending one class's week plan: the user picks a class, a week and, for
 * each of the seven days, activity rows that each have a name, a time and optional content. Each
 * day keeps its own row list, and the adapter draws one shared list, displayedTasks, that
 * refreshTaskList refills from whichever day currentDay names. Chooser screens are opened with
 * request codes 2 to 5, and onActivityResult writes each result into the current day's row at the
 * remembered index. On submit, seven consecutive dates are derived from the week's start date,
 * every day's rows are checked and gathered, and one insert request is sent; its callback closes
 * the screen on success.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.WeekTaskAdapter2;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.StringAppData;
import com.telvorix.educationinformation.bean.TeachBzrResponseData;
import com.telvorix.educationinformation.bean.TeachManageBzr;
import com.telvorix.educationinformation.bean.WeekPlanDetailData;
import com.telvorix.educationinformation.bean.WeekPlanFrom;
import com.telvorix.educationinformation.bean.WeekTask;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.MyListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 添加周计划
 */

public class AddWeekPlanActivity extends BaseBussActivity implements WeekTaskAdapter2.WeekTaskListener{
	
	/**
	 * Week emphasis text; it must be non-empty before the Complete button goes on to submit.
	 */
	private EditText keyTaskEdit;
	private RadioGroup weekRadioGroup;
	private RadioButton dayOneRadio;
	private RadioButton dayTwoRadio;
	private RadioButton dayThreeRadio;
	private RadioButton dayFourRadio;
	private RadioButton dayFiveRadio;
	private RadioButton daySixRadio;
	private RadioButton daySevenRadio;
	private LinearLayout addTaskLayout;
	private RelativeLayout classNameLayout;
	private RelativeLayout weekDateLayout;
	private TextView classNameText;
	private TextView weekDateText;
	private TextView dayOneLabel;
	private TextView dayTwoLabel;
	private TextView dayThreeLabel;
	private TextView dayFourLabel;
	private TextView dayFiveLabel;
	private TextView daySixLabel;
	private TextView daySevenLabel;
	private TextView bzrNameText;
	private MyListView weekPlanList;
	private WeekTaskAdapter2 taskAdapter;
	
	/**
	 * The list the adapter draws; it only ever holds copies of one day's row references, put there
	 * by refreshTaskList.
	 */
	private List<WeekTask> displayedTasks;
	
	/** 周一的计划 */
	private List<WeekTask> dayOneTasks;
	/** 周二的计划 */
	private List<WeekTask> dayTwoTasks;
	/** 周三的计划 */
	private List<WeekTask> dayThreeTasks;
	/** 周四的计划 */
	private List<WeekTask> dayFourTasks;
	/** 周五的计划 */
	private List<WeekTask> dayFiveTasks;
	/** 周六的计划 */
	private List<WeekTask> daySixTasks;
	/** 周日的计划 */
	private List<WeekTask> daySevenTasks;
	/** 点击活动名称的索引 */
	private int selectedTaskIndex = -1;
	/** 点击时间的索引 */
	private int selectedTimeIndex = -1;
	/** 当前点击的周几 */
	private int currentDay = 1;
	
	/**
	 * Reused for every chooser launch, so it only refers to the most recent one.
	 */
	private Intent chooserIntent;
	/**
	 * Full dates are used to parse the chosen week and to fill the submitted details; the short
	 * format only labels the seven day tabs.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM-dd");
	/**
	 * Shown only once a submit passes validation, and dismissed by every branch of
	 * SubmitPlanCallback.
	 */
	private Dialog loadingDialog;
	/**
	 * Class id taken from the class chooser's "reValue" extra; it is null until a class has been
	 * chosen.
	 */
	private String eduunitId;
	/**
	 * Rebuilt at the start of each submit attempt, so rows from an earlier failed attempt are not
	 * sent twice.
	 */
	private List<WeekPlanDetailData> weekPlanDetails;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.sub_teach_manager_add_week);
	}
	
	@Override
	public void findViews() {
		super.findViews();
		// Each day starts with one blank row labelled 活动1, so the add button's count-based labels
		// continue from 活动2.
		dayOneTasks = new ArrayList<WeekTask>();
		dayTwoTasks = new ArrayList<WeekTask>();
		dayThreeTasks = new ArrayList<WeekTask>();
		dayFourTasks = new ArrayList<WeekTask>();
		dayFiveTasks = new ArrayList<WeekTask>();
		daySixTasks = new ArrayList<WeekTask>();
		daySevenTasks = new ArrayList<WeekTask>();
		dayOneTasks.add(new WeekTask("活动1"));
		dayTwoTasks.add(new WeekTask("活动1"));
		dayThreeTasks.add(new WeekTask("活动1"));
		dayFourTasks.add(new WeekTask("活动1"));
		dayFiveTasks.add(new WeekTask("活动1"));
		daySixTasks.add(new WeekTask("活动1"));
		daySevenTasks.add(new WeekTask("活动1"));

		dayOneLabel = (TextView) this.findViewById(R.id.tv_one);
		dayTwoLabel = (TextView) this.findViewById(R.id.tv_two);
		dayThreeLabel = (TextView) this.findViewById(R.id.tv_three);
		dayFourLabel = (TextView) this.findViewById(R.id.tv_four);
		dayFiveLabel = (TextView) this.findViewById(R.id.tv_five);
		daySixLabel = (TextView) this.findViewById(R.id.tv_six);
		daySevenLabel = (TextView) this.findViewById(R.id.tv_seven);
		
		bzrNameText = (TextView) this.findViewById(R.id.bzr_name);
		
		dayOneRadio = (RadioButton) this.findViewById(R.id.rb_one);
		dayTwoRadio = (RadioButton) this.findViewById(R.id.rb_two);
		dayThreeRadio = (RadioButton) this.findViewById(R.id.rb_three);
		dayFourRadio = (RadioButton) this.findViewById(R.id.rb_four);
		dayFiveRadio = (RadioButton) this.findViewById(R.id.rb_five);
		daySixRadio = (RadioButton) this.findViewById(R.id.rb_six);
		daySevenRadio = (RadioButton) this.findViewById(R.id.rb_seven);
		
		weekPlanList = (MyListView) findViewById(R.id.week_plan_list);
		// Starts as Monday's rows, which matches currentDay's initial value of 1.
		displayedTasks = new ArrayList<WeekTask>();
		displayedTasks.addAll(dayOneTasks);
		// Passing this as the listener routes name taps, time taps and row edits back to
		// onNameClick, onTimeClick and onTasksChanged.
		taskAdapter = new WeekTaskAdapter2(this,displayedTasks, R.layout.week_task_item,this);
		addTaskLayout = (LinearLayout) this.findViewById(R.id.add_task_lay);
		classNameLayout = (RelativeLayout) this.findViewById(R.id.class_name_lay);
		weekDateLayout = (RelativeLayout) this.findViewById(R.id.week_date_lay);
		
		classNameText = (TextView) this.findViewById(R.id.class_name);
		weekDateText = (TextView) this.findViewById(R.id.week_time);
		keyTaskEdit = (EditText) this.findViewById(R.id.key_task_content);
		// Created once and reused for every submit.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		
		weekRadioGroup = (RadioGroup) this.findViewById(R.id.rg_week);
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("发布周计划");
		rightButtonText.setVisibility(View.VISIBLE);
		rightButtonText.setText("完成");
		// The adapter can be attached here because findViews has already built it.
		weekPlanList.setAdapter(taskAdapter);
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
		rightButtonText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in the order class, date, emphasis, and only the first missing field
				// is reported; activity rows are checked later, inside submitWeekPlan.
				if (TextUtils.isEmpty(classNameText.getText())) {
					CommonUtils.showShortToast(activity, "班级名称不能为空");
				} else if (TextUtils.isEmpty(weekDateText.getText())) {
					CommonUtils.showShortToast(activity, "日期不能为空");
				} else if (TextUtils.isEmpty(keyTaskEdit.getText())) {
					CommonUtils.showShortToast(activity, "工作重点不能为空");
				} else {
					// If the date text does not begin with a yyyy-MM-dd date, the ParseException
					// is only logged, so nothing is sent and no toast appears.
					try {
						submitWeekPlan();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		});
		addTaskLayout.setOnClickListener(clickListener);
		classNameLayout.setOnClickListener(clickListener);
		weekDateLayout.setOnClickListener(clickListener);
		weekRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// currentDay is set before the refresh so that later adds, chooser results and row
				// edits go to the day now shown.
				switch (checkedId) {
				case R.id.rb_one:
					currentDay = 1;
					refreshTaskList(dayOneTasks);
					break;
				case R.id.rb_two:
					currentDay = 2;
					refreshTaskList(dayTwoTasks);
					break;
				case R.id.rb_three:
					currentDay = 3;
					refreshTaskList(dayThreeTasks);
					break;
				case R.id.rb_four:
					currentDay = 4;
					refreshTaskList(dayFourTasks);
					break;
				case R.id.rb_five:
					currentDay = 5;
					refreshTaskList(dayFiveTasks);
					break;
				case R.id.rb_six:
					currentDay = 6;
					refreshTaskList(daySixTasks);
					break;
				case R.id.rb_seven:
					currentDay = 7;
					refreshTaskList(daySevenTasks);
					break;

				default:
					break;
				}
			}
		});
		// Tapping a date label only checks the matching radio button, and that change fires the
		// group listener above.
		dayOneLabel.setOnClickListener(clickListener);
		dayTwoLabel.setOnClickListener(clickListener);
		dayThreeLabel.setOnClickListener(clickListener);
		dayFourLabel.setOnClickListener(clickListener);
		dayFiveLabel.setOnClickListener(clickListener);
		daySixLabel.setOnClickListener(clickListener);
		daySevenLabel.setOnClickListener(clickListener);
	}
		
	/** 刷新显示的活动列表 */
	public void refreshTaskList(List<WeekTask> tasks){
		// Clearing and refilling, instead of swapping in another list, keeps the exact instance
		// the adapter holds, so notifyDataSetChanged sees the new rows.
		displayedTasks.clear();
		displayedTasks.addAll(tasks);
		taskAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 提交周计划
	 */
	private void submitWeekPlan() throws ParseException {
		String time = weekDateText.getText()+"";
		// The week text is expected as "start至end"; parse reads the leading date in dates[0] and
		// ignores any trailing text.
		String[] dates = time.split("至");
		Date startDate = dateFormat.parse(dates[0]);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(startDate);
		String dayOneDate = dateFormat.format(startDate);
		// Each step adds one day, so the seven dates run from the start date to start plus six;
		// DAY_OF_YEAR addition rolls over month and year ends.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String dayTwoDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String dayThreeDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String dayFourDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String dayFiveDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String daySixDate = dateFormat.format(calendar.getTime());
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String daySevenDate = dateFormat.format(calendar.getTime());
		
		weekPlanDetails = new ArrayList<WeekPlanDetailData>();
		// Days are checked Monday to Sunday and checking stops at the first day that fails, so
		// only that day's toast is shown and no request is made.
		boolean flag = collectTasks(dayOneTasks, "周一", dayOneDate);
		if (flag) {
			flag = collectTasks(dayTwoTasks, "周二", dayTwoDate);
		}
		if (flag) {
			flag = collectTasks(dayThreeTasks, "周三", dayThreeDate);
		}
		if (flag) {
			flag = collectTasks(dayFourTasks, "周四", dayFourDate);
		}
		if (flag) {
			flag = collectTasks(dayFiveTasks, "周五", dayFiveDate);
		}
		if (flag) {
			flag = collectTasks(daySixTasks, "周六", daySixDate);
		}
		if (flag) {
			flag = collectTasks(daySevenTasks, "周日", daySevenDate);
		}
		if (flag) {
			// Reached only when all seven days have passed validation.
			loadingDialog.show();
			WeekPlanFrom weekPlanFrom = new WeekPlanFrom();
			weekPlanFrom.setSchoolId(teacherData.getSchoolid()+"");
			weekPlanFrom.setEduunitId(eduunitId);
			// split never returns null; begin and end dates are set only when the text has exactly
			// one 至 separator, otherwise they are not set.
			if (dates != null && dates.length == 2) {
				weekPlanFrom.setBeginDate(dates[0]);
				weekPlanFrom.setEndDate(dates[1]);
			}
			// "€" characters are stripped from the emphasis, as collectTasks does for each row's
			// content.
			weekPlanFrom.setEmphasis((keyTaskEdit.getText()+"").replace("€", ""));
			weekPlanFrom.setAddBy(teacherData.getTeacherid()+"");
			weekPlanFrom.setWeekPlanList(weekPlanDetails);
			// The request runs asynchronously, and the outcome arrives in SubmitPlanCallback.
			Call<StringAppData> call = retrofit.create(EducationApi.class).insertWeekPlan(weekPlanFrom);
			call.enqueue(new SubmitPlanCallback());
		}
	}
	
	/**
	 * 收集周计划
	 * 
	 * @param weekTasks
	 *            周计划list
	 * @param weekLabel
	 *            周几
	 * @return 收集成功为true,失败返回false
	 */
	public boolean collectTasks(List<WeekTask> weekTasks, String weekLabel, String date) {
		// A row with a time but no name, or a name but no time, fails with a toast naming the day
		// and row label; a row with neither is skipped; a row with both is added. Example: rows
		// [name+time, blank, name only] add the first, skip the second and fail on the third. A
		// null or empty list returns true and adds nothing. Rows before a failing one are already
		// added, but the caller stops submitting anyway.
		if (CommonUtils.isNotEmpty(weekTasks)) {
			for (WeekTask weekTask : weekTasks) {
				if (StringUtil.isEmpty(weekTask.getTime()) && !StringUtil.isEmpty(weekTask.getTypename())) {
					CommonUtils.showShortToast(activity, weekLabel + weekTask.getLabel()+ "的时间不能为空");
					return false;
				}
				if (StringUtil.isEmpty(weekTask.getTypename()) && !StringUtil.isEmpty(weekTask.getTime())) {
					CommonUtils.showShortToast(activity, weekLabel + weekTask.getLabel()+ "的名称不能为空");
					return false;
				}
				if (!StringUtil.isEmpty(weekTask.getTime()) && !StringUtil.isEmpty(weekTask.getTypename())) {
					String content = weekTask.getContent();
					if (!StringUtil.isEmpty(content)) {
						content = content.replace("€", "");
					}
					weekPlanDetails.add(new WeekPlanDetailData(date, weekTask.getTime(), weekTask.getTypename(), content));
				}
			}

		}
		return true;
	}
	
	/**
	 * Code 10000 shows success and closes the screen; 10001 and 10008 show a toast and leave the
	 * form open for another try; any other code only closes the dialog.
	 */
	private class SubmitPlanCallback extends AppResponseCallback<StringAppData> {

		@Override
		public void handleResponse(Call<StringAppData> call,	Response<StringAppData> response) {
			// A missing response or body still closes the dialog through the else branch.
			if (response != null && response.body() != null) {
				StringAppData data = response.body();
				if (data != null) {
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
						CommonUtils.showShortToast(activity, "该周计划已存在");
						break;
					default:
						break;
					}
					// Placed after the switch so the dialog closes for every return code,
					// including those with no case.
					loadingDialog.dismiss();
				}
			} else {
				loadingDialog.dismiss();
			}
		}

		@Override
		public void handleFailure(Call<StringAppData> call, Throwable t) {
			loadingDialog.dismiss();
		}
		
	}
	
	/**
	 * 查询老师信息
	 * 
	 * @param eid
	 *            班级id
	 */
	private void loadTeacherInfo(String eid) {
		// The class id chosen in the class chooser is the only query condition.
		HashMap<String, Object> conditions = new HashMap<String, Object>();
		conditions.put("eduunitid", eid);

		Call<TeachBzrResponseData> call = retrofit.create(EducationApi.class).queryEduTeachers(conditions);
		call.enqueue(new TeacherInfoCallback());
	}
	
	/**
	 * Shows the chosen class's head teacher name in bzrNameText; a missing response or body leaves
	 * the text as it was.
	 */
	private class TeacherInfoCallback extends AppResponseCallback<TeachBzrResponseData> {

		@Override
		public void handleResponse(Call<TeachBzrResponseData> call, Response<TeachBzrResponseData> response) {
			if (response != null && response.body() != null) {
				TeachBzrResponseData data = response.body();
				if (data != null) {
					switch (data.getRtnCode()) {
					case 10000: // 成功
						// Only the first returned teacher's name is shown. An empty list on
						// success shows the no-head-teacher text.
						ArrayList<TeachManageBzr> bzr = (ArrayList<TeachManageBzr>) data.getRtnData();
						if (CommonUtils.isNotEmpty(bzr)) {
							TeachManageBzr teacher = bzr.get(0);
							if (teacher != null) {
								bzrNameText.setText(teacher.getName());
							} else {
								bzrNameText.setText("暂无班主任");
							}
						} else {
							bzrNameText.setText("暂无班主任");
						}
						break;
					case 10002:
						// Return code 10002 is also treated as the class having no head teacher.
						bzrNameText.setText("暂无班主任");
						break;
					// Any other return code leaves whatever name was shown before.
					default:
						break;
					}
				}
			}
		}

		/**
		 * On failure the teacher name text is cleared, so no other class's name stays.
		 */
		@Override
		public void handleFailure(Call<TeachBzrResponseData> call, Throwable t) {
			bzrNameText.setText("");
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 3 sets the class name and id and then fetches that class's head teacher; data is
		// assumed non-null whenever the result is RESULT_OK.
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {// 点击班级名称
			classNameText.setText(data.getStringExtra("value"));
			eduunitId = data.getStringExtra("reValue");
			loadTeacherInfo(eduunitId);
		} else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// 点击活动名称
			// -1 means no row name has been tapped yet; the index is applied to the list of
			// currentDay, so it relies on the day not changing while the chooser is open.
			if (selectedTaskIndex != -1) {
				switch (currentDay) {
				case 1:
					dayOneTasks.get(selectedTaskIndex).setTypename(data.getStringExtra("value"));
					refreshTaskList(dayOneTasks);
					break;
				case 2:
					dayTwoTasks.get(selectedTaskIndex).setTypename(data.getStringExtra("value"));
					refreshTaskList(dayTwoTasks);
					break;
				case 3:
					dayThreeTasks.get(selectedTaskIndex).setTypename(data.getStringExtra("value"));
					refreshTaskList(dayThreeTasks);
					break;
				case 4:
					dayFourTasks.get(selectedTaskIndex).setTypename(data.getStringExtra("value"));
					refreshTaskList(dayFourTasks);
					break;
				case 5:
					dayFiveTasks.get(selectedTaskIndex).setTypename(data.getStringExtra("value"));
					refreshTaskList(dayFiveTasks);
					break;
				case 6:
					daySixTasks.get(selectedTaskIndex).setTypename(data.getStringExtra("value"));
					refreshTaskList(daySixTasks);
					break;
				case 7:
					daySevenTasks.get(selectedTaskIndex).setTypename(data.getStringExtra("value"));
					refreshTaskList(daySevenTasks);
					break;

				default:
					break;
				}
			}
		}else if(requestCode == 5 && resultCode == Activity.RESULT_OK){
			// Time results come from the "reValue" extra, while name results come from "value".
			if (selectedTimeIndex != -1) {
				switch (currentDay) {
				case 1:
					dayOneTasks.get(selectedTimeIndex).setTime(data.getStringExtra("reValue"));
					refreshTaskList(dayOneTasks);
					break;
				case 2:
					dayTwoTasks.get(selectedTimeIndex).setTime(data.getStringExtra("reValue"));
					refreshTaskList(dayTwoTasks);
					break;
				case 3:
					dayThreeTasks.get(selectedTimeIndex).setTime(data.getStringExtra("reValue"));
					refreshTaskList(dayThreeTasks);
					break;
				case 4:
					dayFourTasks.get(selectedTimeIndex).setTime(data.getStringExtra("reValue"));
					refreshTaskList(dayFourTasks);
					break;
				case 5:
					dayFiveTasks.get(selectedTimeIndex).setTime(data.getStringExtra("reValue"));
					refreshTaskList(dayFiveTasks);
					break;
				case 6:
					daySixTasks.get(selectedTimeIndex).setTime(data.getStringExtra("reValue"));
					refreshTaskList(daySixTasks);
					break;
				case 7:
					daySevenTasks.get(selectedTimeIndex).setTime(data.getStringExtra("reValue"));
					refreshTaskList(daySevenTasks);
					break;

				default:
					break;
				}
				
			}
		}else if(requestCode == 4 && resultCode == Activity.RESULT_OK){
			// The week text is stored before parsing, so a parse failure is only logged and leaves
			// the old day labels beside the new week text.
			String time = data.getStringExtra("value");
			weekDateText.setText(time);
			try {
				Date startDate = dateFormat.parse(time);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(startDate);
				String dayOneDate = shortDateFormat.format(startDate);
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				String dayTwoDate = shortDateFormat.format(calendar.getTime());
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				String dayThreeDate = shortDateFormat.format(calendar.getTime());
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				String dayFourDate = shortDateFormat.format(calendar.getTime());
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				String dayFiveDate = shortDateFormat.format(calendar.getTime());
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				String daySixDate = shortDateFormat.format(calendar.getTime());
				calendar.add(Calendar.DAY_OF_YEAR, 1);
				String daySevenDate = shortDateFormat.format(calendar.getTime());
				// Labels show MM-dd for the seven consecutive days, starting from the chosen start
				// date.
				dayOneLabel.setText(dayOneDate);
				dayTwoLabel.setText(dayTwoDate);
				dayThreeLabel.setText(dayThreeDate);
				dayFourLabel.setText(dayFourDate);
				dayFiveLabel.setText(dayFiveDate);
				daySixLabel.setText(daySixDate);
				daySevenLabel.setText(daySevenDate);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/** 界面监听器 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the day labels, the class row, the add-row button and the date
			// row, told apart by view id.
			switch (v.getId()) {
			case R.id.tv_one:
				dayOneRadio.setChecked(true);
				break;
			case R.id.tv_two:
				dayTwoRadio.setChecked(true);
				break;
			case R.id.tv_three:
				dayThreeRadio.setChecked(true);
				break;
			case R.id.tv_four:
				dayFourRadio.setChecked(true);
				break;
			case R.id.tv_five:
				dayFiveRadio.setChecked(true);
				break;
			case R.id.tv_six:
				daySixRadio.setChecked(true);
				break;
			case R.id.tv_seven:
				daySevenRadio.setChecked(true);
				break;
				//选择班级
			case R.id.class_name_lay:
				chooserIntent = new Intent(AddWeekPlanActivity.this,
						ConditionChooseActivity.class);
				// Chooser type 3 and request code 3 pair with the class branch in
				// onActivityResult.
				chooserIntent.putExtra("type", 3);
				chooserIntent.putExtra("title", "选择班级");
				startActivityForResult(chooserIntent, 3);
				break;
			case R.id.add_task_lay:
				// A new row's label is the current row count plus one, so a day that has two rows
				// gets 活动3.
				switch (currentDay) {
				case 1:
					dayOneTasks.add(new WeekTask("活动" + (dayOneTasks.size() + 1)));
					refreshTaskList(dayOneTasks);
					break;
				case 2:
					dayTwoTasks.add(new WeekTask("活动" + (dayTwoTasks.size() + 1)));
					refreshTaskList(dayTwoTasks);
					break;
				case 3:
					dayThreeTasks.add(new WeekTask("活动" + (dayThreeTasks.size() + 1)));
					refreshTaskList(dayThreeTasks);
					break;
				case 4:
					dayFourTasks.add(new WeekTask("活动" + (dayFourTasks.size() + 1)));
					refreshTaskList(dayFourTasks);
					break;
				case 5:
					dayFiveTasks.add(new WeekTask("活动" + (dayFiveTasks.size() + 1)));
					refreshTaskList(dayFiveTasks);
					break;
				case 6:
					daySixTasks.add(new WeekTask("活动" + (daySixTasks.size() + 1)));
					refreshTaskList(daySixTasks);
					break;
				case 7:
					daySevenTasks.add(new WeekTask("活动" + (daySevenTasks.size() + 1)));
					refreshTaskList(daySevenTasks);
					break;

				default:
					break;
				}
				break;
			case R.id.week_date_lay:
				chooserIntent = new Intent(AddWeekPlanActivity.this,
						ConditionChooseActivity.class);// Tag:4 = 添加周计划需要的周日期;
				// Chooser type 4 and request code 4 pair with the week-date branch in
				// onActivityResult.
				chooserIntent.putExtra("type", 4);
				chooserIntent.putExtra("title", "选择日期");
				startActivityForResult(chooserIntent, 4);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public void onNameClick(int position) {
		// The position is kept until the chooser returns with request code 2; its "value" extra
		// becomes that row's name.
		selectedTaskIndex = position;
		chooserIntent = new Intent(AddWeekPlanActivity.this,ConditionChooseActivity.class);
		chooserIntent.putExtra("type", 2);
		chooserIntent.putExtra("title", "活动名称");
		startActivityForResult(chooserIntent, 2);
	}

	@Override
	public void onTimeClick(int position) {
		// The position is kept until the chooser returns with request code 5; its "reValue" extra
		// becomes that row's time.
		selectedTimeIndex = position;
		chooserIntent = new Intent(AddWeekPlanActivity.this,ConditionChooseActivity.class);
		chooserIntent.putExtra("type", 5);
		chooserIntent.putExtra("title", "活动时间");
		startActivityForResult(chooserIntent, 5);
	}
	
	/** 任务改变时 */
	@Override
	public void onTasksChanged(List<WeekTask> tasks){
		// Copies the adapter's rows back into the current day's list; clear and addAll keep that
		// list object, which the switch branches, refreshTaskList and collectTasks all refer to.
		switch (currentDay) {
		case 1:
			dayOneTasks.clear();
			dayOneTasks.addAll(tasks);
			break;
		case 2:
			dayTwoTasks.clear();
			dayTwoTasks.addAll(tasks);
			break;
		case 3:
			dayThreeTasks.clear();
			dayThreeTasks.addAll(tasks);
			break;
		case 4:
			dayFourTasks.clear();
			dayFourTasks.addAll(tasks);
			break;
		case 5:
			dayFiveTasks.clear();
			dayFiveTasks.addAll(tasks);
			break;
		case 6:
			daySixTasks.clear();
			daySixTasks.addAll(tasks);
			break;
		case 7:
			daySevenTasks.clear();
			daySevenTasks.addAll(tasks);
			break;

		default:
			break;
		}
	}
}
