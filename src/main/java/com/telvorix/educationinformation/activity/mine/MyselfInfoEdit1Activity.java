/*
 * Shows the teacher's school, name and first role, loads their school status (department and entry
 * date) from the server, lets them pick an entry date, and submits it before moving on to
 * MyselfInfoEdit2Activity. initData opens the loading dialog and starts the status request, and
 * TeachStatusCallback fills teachStatus and the views. A picked date is written into teachStatus,
 * and the button sends it through submitEntryDate. On success SaveEntryCallback opens the next
 * screen with request code 108, and when that returns onActivityResultData reports RESULT_OK and
 * closes this one. Both click paths do nothing until a successful load has set teachStatus.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoBean;
import com.telvorix.educationinformation.bean.park.TeachStatusInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/** 完善个人信息1页 */
public class MyselfInfoEdit1Activity extends BaseBussActivity implements
		View.OnClickListener {

	private TextView schoolText;
	private TextView nameText;
	private TextView roleText;
	private TextView classText;
	private TextView entryDateText;

	private LinearLayout entryDateLayout;
	private Button loginButton;

	/**
	 * Holds the first record of the status response; it stays null if the load fails or returns an
	 * empty list, and the date picker overwrites its entry time.
	 */
	private TeachStatusInfoBean teachStatus;
	
	private Dialog loadingDialog;
	/**
	 * Read from the "type" extra (default 0) and only passed on unchanged to the next screen.
	 */
	private int editType = 0;
	/**
	 * Moment the screen loaded, used as the picker's initially selected date.
	 */
	private long startTime;
	private Calendar minDate;
	private Calendar maxDate;

	@Override
	public void initLayout() {
		super.initLayout();
		setAutoInitToast(false);
		setShowTitleBar(true);
		setContentView(R.layout.activity_myself_edit1_info);
	}

	@Override
	public void findViews() {
		super.findViews();
		schoolText = (TextView) findViewById(R.id.myself_edit1_school_text);
		nameText = (TextView) findViewById(R.id.myself_edit1_name_text);
		roleText = (TextView) findViewById(R.id.myself_edit1_role_text);
		classText = (TextView) findViewById(R.id.myself_edit1_class_text);
		entryDateText = (TextView) findViewById(R.id.myself_edit1_date_text);

		entryDateLayout = (LinearLayout) findViewById(R.id.myself_edit1_date_layout);
		loginButton = (Button) findViewById(R.id.myself_edit1_login_button);
	}

	@Override
	public void initData() {
		super.initData();
		titleText.setText("学校信息");

		Intent intent = getIntent();
		if (null != intent) {
			editType = intent.getIntExtra("type", 0);
		}

		// The dialog is shown before the request and dismissed by either callback method, so every
		// request path closes it.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		loadingDialog.show();

		schoolText.setText(teacherData.getSchoolname());
		nameText.setText(teacherData.getName());
		// Only the first role is displayed, so the roles list must hold at least one entry.
		roleText.setText(teacherData.getRoles().get(0).getRolename());

		startTime = new Date().getTime();
		minDate = Calendar.getInstance();
		// Calendar months are zero-based, so this lower bound is 1 February 1950, 01:01:01.
		minDate.set(1950, 1, 1, 1, 1, 1);
		maxDate = Calendar.getInstance();
		maxDate.set(2049, 6, 1, 1, 1, 1);

		requestTeachStatus();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		entryDateLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
	}

	/** 请求教师的学校信息 */
	private void requestTeachStatus() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", teacherData.getTeacherid());
		retrofit.create(SchoolApi.class).getTeaSchoolStatusInfo(map).enqueue(new TeachStatusCallback());
	}

	private class TeachStatusCallback extends AppResponseCallback<TeachStatusInfoData> {

		@Override
		public void handleResponse(Call<TeachStatusInfoData> call,
				Response<TeachStatusInfoData> response) {
			// The dialog is dismissed first, so a null response or body closes it without any
			// toast.
			loadingDialog.dismiss();
			if (null != response && null != response.body()) {
				TeachStatusInfoData dto = response.body();
				switch (dto.getRtnCode()) {
				case 10000:
					// An empty or null list leaves teachStatus null, which silently disables both
					// the date row and the button.
					if (dto.getRtnData() != null && !dto.getRtnData().isEmpty()) {
						teachStatus = dto.getRtnData().get(0);
						showTeachStatus();
					}
					break;
				default:
					CommonUtils.showShortToast(activity, "获取数据失败，请退出重试");
					break;
				}
			}
		}

		@Override
		public void handleFailure(Call<TeachStatusInfoData> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "获取数据失败，请退出重试");
		}
	}

	private void showTeachStatus() {
		classText.setText(teachStatus.getDeptName());
		entryDateText.setText(teachStatus.getEntryTime());
		// The button only gets its active background once an entry date exists, matching the check
		// in onClick.
		if (!StringUtil.isEmpty(teachStatus.getEntryTime())) {
			loginButton.setBackgroundResource(R.drawable.btn_login_item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myself_edit1_date_layout:
			// Without loaded status there is no object to store the picked date in.
			if (teachStatus == null) {
				break;
			}
			TimePickerDialog pickerDialog = new TimePickerDialog.Builder().setCallBack(new
					com.jzxiang.pickerview.listener.OnDateSetListener() {
						@Override
						public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
							Date date = new Date();
							date.setTime(millseconds);
							// Both dates are cut to yyyy-MM-dd before comparing, so picking today
							// passes and only a later day is rejected, even though the picker's
							// maximum is already the current time.
							if (DateUtils2.isDateNotAfter(
									DateUtils2.formatDate(date, "yyyy-MM-dd"),
									DateUtils2.formatDate(new Date(), "yyyy-MM-dd"),
									"yyyy-MM-dd")) {
								// The date is stored in teachStatus, and the button later submits
								// that value.
								teachStatus.setEntryTime(DateUtils2.formatDate(date, "yyyy-MM-dd"));
								entryDateText.setText(teachStatus.getEntryTime());
								loginButton.setBackgroundResource(R.drawable.btn_login_item);
							} else {
								CommonUtils.showShortToast(activity, "入职日期不可大于当前日期");
							}

						}
					}).setMinMillseconds(minDate.getTimeInMillis()).setMaxMillseconds(System
							.currentTimeMillis()).setCancelStringId("取消").setSureStringId("确定").setTitleStringId("选择日期")
					.setYearText(" 年").setMonthText(" 月").setCyclic(true).setCurrentMillseconds(startTime).setThemeColor(getResources().getColor(R.color.green_1)).setType
					(Type.YEAR_MONTH_DAY).setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)).setWheelItemTextSelectorColor(getResources()
							.getColor(R.color.green_1)).setWheelItemTextSize(14).build();

			pickerDialog.show(getSupportFragmentManager(), "1");
			break;
		case R.id.myself_edit1_login_button:
			// Submitting needs a loaded status with a non-empty entry date. An unchosen date makes
			// the tap do nothing.
			if (teachStatus != null && !StringUtil.isEmpty(teachStatus.getEntryTime())) {
				loadingDialog.show();
				submitEntryDate();
			}
			break;
		}
	}

	@Override
	protected void onActivityResultData(int requestCode, Intent data,
			Bundle extras) {
		super.onActivityResultData(requestCode, data, extras);
		switch (requestCode) {
		// 108 is the request code used when SaveEntryCallback starts MyselfInfoEdit2Activity, so
		// this runs only after that screen returns.
		case 108:
			// Passes success back to whatever started this screen before closing it.
			setResult(RESULT_OK, new Intent());
			finish();
			transitionBack();
			break;
		}
	}

	/** 提交入职信息 */
	private void submitEntryDate() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", teacherData.getTeacherid());
		// Sends the date in the same yyyy-MM-dd form the picker stored, or as loaded from the
		// server if unchanged.
		map.put("entryTime", teachStatus.getEntryTime());
		retrofit.create(SchoolApi.class).updateTeaSchoolStatus(map).enqueue(new SaveEntryCallback());
	}

	private class SaveEntryCallback extends AppResponseCallback<AppData> {

		@Override
		public void handleResponse(Call<AppData> call,
				Response<AppData> response) {
			loadingDialog.dismiss();
			if (null != response && null != response.body()) {
				AppData dto = response.body();
				switch (dto.getRtnCode()) {
				case 10000:
					Intent intent = new Intent(activity, MyselfInfoEdit2Activity.class);
					// The next screen gets the same type this screen received, so the edit flow
					// keeps its mode.
					intent.putExtra("type", editType);
					intent.putExtra("taskType", 97);
					startActivityForResult(intent, 108);
					transitionForward();
					break;
				default:
					CommonUtils.showShortToast(activity, "保存信息失败，请重试");
					break;
				}
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "保存信息失败，请重试");
		}
	}
}
