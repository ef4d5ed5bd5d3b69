/*
 * Shows one leave request and lets the user approve it, reject it or withdraw it. The header is
 * filled from the launching intent's extras. The rest is filled when loadApprovalDetail's response
 * arrives: ApplyDetailCallback stores the first returned record in attendanceData, which
 * StatusAdapter then reads to list the approval steps. The reject and approve buttons hand the ids
 * and currentStatusId to an opinion screen and close this one. The back button asks for
 * confirmation, then calls deleteApproval, whose DeleteCallback finishes with RESULT_OK and sends
 * an "update_action" broadcast.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.ApplyAttendanceAppData;
import com.telvorix.educationinformation.bean.data.ApplyAttendanceData;
import com.telvorix.educationinformation.bean.data.ApprovalStatusData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.dao.ModuleButtonDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class LeaveDetailsActivity extends BaseBussActivity {

	/**
	 * Both opinion screens receive the same extras: approvalId, applyid, applyType 1 and id
	 * currentStatusId. They differ only in the activity and in carrying "resultno" (2) or
	 * "resultok" (1). currentStatusId is still 0 if a button is pressed before the detail response
	 * has set it.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.noclick:
					Intent outIntent = new Intent(activity, ApprovalOpinionActivity.class);
					outIntent.putExtra("approvalId", approvalId);
					outIntent.putExtra("applyid", applyId);
					outIntent.putExtra("applyType", 1);
					outIntent.putExtra("id", currentStatusId);
					outIntent.putExtra("resultno", resultNoCode);
					startActivity(outIntent);
					// Finishing here removes the detail screen from the back stack, so leaving the
					// opinion screen does not return to it.
					finish();
					break;
				case R.id.okclick:
					Intent intent = new Intent(activity, ApprovalOkOpinionActivity.class);
					intent.putExtra("approvalId", approvalId);
					intent.putExtra("applyid", applyId);
					intent.putExtra("applyType", 1);
					intent.putExtra("id", currentStatusId);
					intent.putExtra("resultok", resultOkCode);
					startActivity(intent);
					finish();
					break;
				case R.id.back_btn:
					showDeleteConfirm();
					break;
				default:
					break;
			}
		}

	};
	private ModuleButtonDao moduleButtonDao;
	private Dialog dialog;
	private Dialog loadingDialog;
	private StatusAdapter statusAdapter;
	/**
	 * Stays null until the detail request succeeds with a non-empty list; StatusAdapter is only
	 * created after it is set.
	 */
	private ApplyAttendanceData attendanceData;
	private TextView teacherNameText;
	private TextView timeText;
	private TextView stateText;
	/**
	 * Id of the first step whose status is "审批中", or 0 when no step matches.
	 */
	private int currentStatusId;
	private String statusText;
	private ListView listView;
	private ImageView photoImage;
	private int applyId;
	private int approvalId;
	/**
	 * A value of 1 gives the "我的请假" title; any other value, including the default 0, puts the
	 * applicant's name in the title.
	 */
	private int flag;
	private String photoPath;
	private String applicantName;
	private String applyTime;
	private TextView approvalStatText;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView leaveTimeText;
	private TextView leaveCauseText;
	private Button rejectButton;
	private Button approveButton;
	private LinearLayout buttonLayout;
	private LinearLayout backButtonLayout;
	private Button backButton;
	/**
	 * Passed on as the "resultok" and "resultno" extras; both are static, so they are shared by
	 * every instance.
	 */
	private static int resultOkCode = 1;
	private static int resultNoCode = 2;
	/**
	 * Each holds 0 unless the launcher put an int under the key "11", "22" or "33". initData and
	 * ApplyDetailCallback compare them with the matching literal.
	 */
	private int extraCode11;
	private int extraCode22;
	private int extraCode33;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_leave_iten);
		setAutoInitToast(false);
		setShowTitleBar(true);
	}

	@Override
	public void findViews() {
		super.findViews();
		// The loading dialog is created before any request, because loadApprovalDetail,
		// showDeleteConfirm and both callbacks use it.
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		loadingDialog.setCanceledOnTouchOutside(false);
		if (dialog != null) {
			dialog.show();
		} else {
			loadingDialog.show();
		}

		teacherNameText = (TextView) findViewById(R.id.tv_teacher_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		stateText = (TextView) findViewById(R.id.tv_state);
		approvalStatText = (TextView) findViewById(R.id.tv_approval_stat);
		startTimeText = (TextView) findViewById(R.id.tv_start_time_text);
		endTimeText = (TextView) findViewById(R.id.tv_end_time_text);
		leaveCauseText = (TextView) findViewById(R.id.tv_leave_cause_text);
		leaveTimeText = (TextView) findViewById(R.id.tv_leave_time_text);
		listView = (ListView) findViewById(R.id.listview);
		photoImage = (ImageView) findViewById(R.id.imageview);
		buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
		backButtonLayout = (LinearLayout) findViewById(R.id.ll_back_button);
		backButton = (Button) findViewById(R.id.back_btn);
		rejectButton = (Button) findViewById(R.id.noclick);
		approveButton = (Button) findViewById(R.id.okclick);

	}

	@Override
	public void initData() {
		super.initData();

		moduleButtonDao = new ModuleButtonDao(activity);
		Intent intent = getIntent();
		// The incoming key is "applyId", but the opinion screens receive it as "applyid"; the two
		// spellings must not be unified on one side only.
		applyId = intent.getIntExtra("applyId", 0);
		approvalId = intent.getIntExtra("approvalId", 0);
		extraCode11 = intent.getIntExtra("11", 0);
		extraCode22 = intent.getIntExtra("22", 0);
		extraCode33 = intent.getIntExtra("33", 0);
		flag = intent.getIntExtra("flag", 0);
		applicantName = intent.getStringExtra("name");
		statusText = intent.getStringExtra("status");
		photoPath = intent.getStringExtra("photoPath");
		applyTime = intent.getStringExtra("applyTime");

		// The header text is set here from the intent's extras, so it shows before the network
		// response arrives.
		if (flag == 1) {
			titleText.setText("我的请假");
		} else {
			titleText.setText(applicantName + "的请假");
		}
		HashMap<String, String> clickMap = new HashMap<>();
		clickMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
		MobclickAgent.onEvent(activity, "approve_detail_enter", clickMap);
		titleText.setTextColor(Color.BLACK);
		// Empty or null extras become "", so a missing extra shows as blank text.
		teacherNameText.setText(StringUtil.isEmpty(applicantName) ? "" : applicantName);
		timeText.setText(StringUtil.isEmpty(applyTime) ? "" : applyTime);
		stateText.setText(StringUtil.isEmpty(statusText) ? "" : statusText);
		GlideImageLoader.loadCenterCropImage(activity, photoImage, photoPath, R.drawable.user_head_img_default, R.drawable.user_head_img_default);

		// The request is asynchronous, so the button visibility below is applied before any detail
		// data is shown.
		loadApprovalDetail();

		// The checks run in order, and the 11 case wins. For example, with 11=0 and 22=22 the
		// buttons are hidden; with 11=11 and 33=33 they stay visible. When none of the codes
		// match, the buttons also stay visible.
		if (11 == extraCode11) {
		} else if (22 == extraCode22) {
			buttonLayout.setVisibility(View.GONE);
		} else if (33 == extraCode33) {
			buttonLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListeners() {
		super.initListeners();
		rejectButton.setOnClickListener(clickListener);
		approveButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
	}

	protected void showDeleteConfirm() {
		// The delete request is sent only from the confirm click; dismissing the dialog sends
		// nothing.
		CommonUtils.createMoreDialog(activity, null, "您确定要删除吗？", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.show();
				deleteApproval();
			}
		}, true, false, false, null, null);

	}

	/**
	 * 删除审批
	 */
	protected void deleteApproval() {
		// Both ids are sent as decimal strings. With the default extras they are "0".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("approvalId", "" + approvalId);
		params.put("applyId", "" + applyId);
		EducationApi api = retrofit.create(EducationApi.class);
		api.deleteAttendance(params).enqueue(new DeleteCallback());
	}

	private void loadApprovalDetail() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("approvalId", "" + approvalId);
		params.put("applyId", "" + applyId);
		EducationApi api = retrofit.create(EducationApi.class);
		api.getApplyAttendance(params).enqueue(new ApplyDetailCallback());
	}

	/**
	 * Caches a row's child views in its tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public TextView nameText;
		public TextView stateText;
		public TextView timeText;
		public ImageView photoImage;
		public ImageView okImage;
		public ImageView noImage;
		public View titleView;
		public View bottomView;
	}

	class StatusAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Safe to call only after attendanceData is set, which holds because the adapter is
			// created in ApplyDetailCallback after that assignment.
			return attendanceData.getStatus().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.item_list, null);
				viewHolder.photoImage = (ImageView) convertView.findViewById(R.id.imageview);
				viewHolder.okImage = (ImageView) convertView.findViewById(R.id.imageview_ok);
				viewHolder.noImage = (ImageView) convertView.findViewById(R.id.imageview_no);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_teacher_name);
				viewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_state);
				viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.titleView = convertView.findViewById(R.id.view_title);
				viewHolder.bottomView = convertView.findViewById(R.id.view_bottoom);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ApprovalStatusData data = attendanceData.getStatus().get(position);
			// When a suggestion is present it is appended in parentheses. For example, status "同意"
			// and suggest "ok" display as "同意(ok)".
			if (!StringUtil.isEmpty(data.getSuggest())) {
				viewHolder.stateText.setText(data.getStatus() + "(" + data.getSuggest() + ")");
			} else {
				viewHolder.stateText.setText(data.getStatus());
			}
			viewHolder.nameText.setText(data.getName());
			viewHolder.timeText.setText(data.getApprovaltime());
			String photoPath = data.getPhotoPath();

			GlideImageLoader.loadCenterCropImage(activity, viewHolder.photoImage, photoPath, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
			// the last row shows the "no" marker and hides its connecting lines
			if (position == listView.getCount() - 1) {
				viewHolder.noImage.setVisibility(View.VISIBLE);
				viewHolder.okImage.setVisibility(View.GONE);
				viewHolder.titleView.setVisibility(View.GONE);
				viewHolder.bottomView.setVisibility(View.GONE);
			} else {
				viewHolder.okImage.setVisibility(View.VISIBLE);
				viewHolder.noImage.setVisibility(View.GONE);
				viewHolder.titleView.setVisibility(View.VISIBLE);
				viewHolder.bottomView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}


	private class ApplyDetailCallback extends AppResponseCallback<ApplyAttendanceAppData> {

		@Override
		public void handleResponse(Call<ApplyAttendanceAppData> call, Response<ApplyAttendanceAppData> response) {
			// The loading dialog is dismissed only inside this check, when a body is present.
			if (response != null && response.body() != null) {
				ApplyAttendanceAppData appData = response.body();
				loadingDialog.dismiss();
				if (appData != null) {
					// Only return code 10000 with a non-empty list fills the screen; any other
					// code leaves the fields as they were, with no message.
					switch (appData.getRtnCode()) {
						case 10000: {
							if (appData.getRtnData() != null && !appData.getRtnData().isEmpty()) {
								attendanceData = appData.getRtnData().get(0);
								// The "id" extra sent to the opinion screens is the step that
								// reads "审批中".
								if (attendanceData.getStatus() != null) {
									// The loop stops at the first match. For example, steps with
									// statuses "同意", "审批中" (id 42) and "审批中" (id 43) give
									// currentStatusId 42.
									for (ApprovalStatusData step : attendanceData.getStatus()) {
										if (step != null && "审批中".equals(step.getStatus())) {
											currentStatusId = step.getId();
											break;
										}
									}
								}
								// The withdraw row appears only when the screen was opened with
								// code 33 and the second step (index 1) is "审批中". Fewer than two
								// steps keep it hidden.
								if (extraCode33 == 33) {
									if (attendanceData.getStatus() != null && attendanceData.getStatus().size() >= 2
											&& attendanceData.getStatus().get(1) != null && !StringUtil.isEmpty(attendanceData.getStatus().get(1).getStatus())
											&& attendanceData.getStatus().get(1).getStatus().equals("审批中")) {
										backButtonLayout.setVisibility(View.VISIBLE);
									}
								}
								Integer leaveType = attendanceData.getLeavetype();
								// Codes 1 to 8 map to leave kinds; any other value shows "费用申请".
								if (leaveType == 1) {
									approvalStatText.setText("事假");
								} else if (leaveType == 2) {
									approvalStatText.setText("产假");
								} else if (leaveType == 3) {
									approvalStatText.setText("年假");
								} else if (leaveType == 4) {
									approvalStatText.setText("调休");
								} else if (leaveType == 5) {
									approvalStatText.setText("丧假");
								} else if (leaveType == 6) {
									approvalStatText.setText("婚假");
								} else if (leaveType == 7) {
									approvalStatText.setText("病假");
								} else if (leaveType == 8) {
									approvalStatText.setText("护理假");
								} else {
									approvalStatText.setText("费用申请");
								}
								startTimeText.setText(attendanceData.getBegintime());
								endTimeText.setText(attendanceData.getEndtime());
								// Appending "" passes text instead of a number, so setText does
								// not treat the value as a resource id.
								leaveTimeText.setText(attendanceData.getDays() + "");
								leaveCauseText.setText(attendanceData.getReason());
								// A new adapter is built on each successful response and reads
								// attendanceData directly.
								statusAdapter = new StatusAdapter();
								listView.setAdapter(statusAdapter);
								statusAdapter.notifyDataSetChanged();
							}
							break;
						}
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<ApplyAttendanceAppData> call, Throwable t) {
			// Network or parse failures dismiss the dialog and show a short "请求失败" toast.
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "请求失败");
		}
	}

	private class DeleteCallback extends AppResponseCallback<AppData> {

		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData appData = response.body();
				loadingDialog.dismiss();
				if (appData != null) {
					switch (appData.getRtnCode()) {
						case 10000: {
							// The result is set before finish(), so the calling screen sees
							// RESULT_OK. The toast uses the activity context, which is still valid
							// right after finish().
							setResult(Activity.RESULT_OK);
							finish();
							CommonUtils.showShortToast(activity, "删除成功");
							// Any receiver registered for the "update_action" action is notified
							// that this request was deleted.
							sendBroadcast(new Intent("update_action"));
							break;
						}
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(activity, "请求失败");
		}
	}
}
