/*
 * Lets the user edit a camera's open time ranges and submit them. The incoming comma-joined
 * "start$end" string from the intent is split into one row in timePanel per range, each paired
 * with a TimeBean at the same index in timeBeans. Start and end cells open TimePickerDialogs whose
 * results are checked against the other visible ranges before being stored. Edit mode hides
 * checked rows and marks their beans not shown. Confirming joins the visible, complete ranges back
 * into liveTimes, posts them with cameraId through Retrofit, and on success returns the string to
 * the caller as the activity result.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.data.CCameraLiveTimeAndroidData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MonitorOpenTimeActivity extends BaseBussActivity{
	//关键数据 
	private String cameraId;
	/**
	 * Format is "HH:mm$HH:mm" per range, joined by commas, for example "08:00$09:30,14:00$16:00";
	 * it is overwritten by the confirm handler just before submission, so the submitted and
	 * returned value is always the rebuilt one.
	 */
	private String liveTimes;//开放时间  多个时间用逗号隔开  第一个时间的开始时间和第二个时间的开放时间之间不可重叠
	/**
	 * Kept index-aligned with timePanel's children: bean i belongs to row i. Deleted rows are not
	 * removed from either, only hidden and flagged, so indices never shift.
	 */
	private ArrayList<TimeBean> timeBeans;
	/**
	 * While true, row checkboxes are visible, the add and title buttons are hidden, time cells are
	 * not clickable, and back leaves this mode instead of closing the screen.
	 */
	private boolean editMode;//编辑模式
	/**
	 * Select-all state is tracked here rather than read from selectAllBox, because clicks arrive
	 * on checkboxPanel and this flag decides which way to flip.
	 */
	private boolean allChecked;
	
	//views
	private Dialog loadingDialog;
	private Button addButton;
	private LinearLayout timePanel;
	private LinearLayout bottomPanel;
	private LinearLayout checkboxPanel;
	private CheckBox selectAllBox;
	private ImageView delButton;
	private Dialog delDialog;//删除确认
	/**
	 * Next insertion position for addTimeItem; since rows are never removed it equals the number
	 * of rows ever added and also becomes each new row's checkbox tag.
	 */
	private int timeIndex = 0;
	
	@Override
	public void initLayout() {
		super.initLayout();
		this.setContentView(R.layout.club_video_monito_open);
		// The activity field is used as the context for every dialog, toast and inflater below.
		activity = this;
		setShowTitleBar(true);
		setAutoInitToast(false);
	}
	
	@Override
	public void findViews() {
		super.findViews();
		
		addButton = (Button) findViewById(R.id.btn_add);
		timePanel = (LinearLayout) findViewById(R.id.club_video_monito_open_panel);
		bottomPanel = (LinearLayout) findViewById(R.id.club_video_monito_open_bottom);
		checkboxPanel = (LinearLayout) findViewById(R.id.club_video_monito_open_checkbox_panel);
		selectAllBox = (CheckBox) findViewById(R.id.club_video_monito_open_checkbox);
		delButton = (ImageView) findViewById(R.id.club_video_monito_open_del);
	}
	
	@Override
	public void initData() {
		super.initData();
		titleText.setText("设置开放时间");
		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
		button1.setBackgroundResource(R.drawable.seleor_title_edit);
		button2.setBackgroundResource(R.drawable.seleor_title_duihao);
		button1.setVisibility(View.VISIBLE);
		button2.setVisibility(View.VISIBLE);
		
		timeBeans = new ArrayList<TimeBean>();
		
		// Without extras, liveTimes stays null and loadTimeItems falls back to a single blank row.
		if(getIntent() != null && getIntent().getExtras() != null) {
			liveTimes = getIntent().getExtras().getString("liveTimes");
			cameraId = getIntent().getExtras().getString("cameraId");
		}
		
		loadTimeItems();
	}
	
	/**
	 * 加载时间段
	 */
	private void loadTimeItems() {
		if(StringUtil.isEmpty(liveTimes)) {
			// The blank row carries a null time, so the confirm handler skips it until both its
			// start and end have been picked.
			addTimeItem(null, null, null);
		} else {
			// Example: "08:00$09:30,14:00$16:00" yields two rows. The "$" must be escaped because
			// split takes a regex, and a segment without "$" makes index 1 throw
			// ArrayIndexOutOfBoundsException.
			String[] timeArray = liveTimes.split(",");
			for (String timeStr : timeArray) {
				String startTime = timeStr.split("\\$")[0];
				String endTime = timeStr.split("\\$")[1];
				addTimeItem(startTime, endTime, timeStr);
			}
		}
	}
	
	@Override
	public void initListeners() {
		super.initListeners();
		addButton.setOnClickListener(clickListener);
		button1.setOnClickListener(clickListener);
		button2.setOnClickListener(clickListener);
		checkboxPanel.setOnClickListener(clickListener);
		delButton.setOnClickListener(clickListener);
		// Back first leaves edit mode; only outside edit mode does it close the screen.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (editMode) {
					toggleEditMode();
				} else {
					MonitorOpenTimeActivity.this.finish();
					MonitorOpenTimeActivity.this.transitionBack();
				}
			}
		});
	}
	
	/**
	 * 提交的集合
	 */
	public void submitLiveTimes(){
		// Sends whatever liveTimes currently holds, so the confirm handler must rebuild it before
		// calling this.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cameraId", cameraId);
		map.put("liveTimes", liveTimes);
		Call<CCameraLiveTimeAndroidData> call = retrofit.create(EducationApi.class).batchInsertCameraLiveTime(map);
		call.enqueue(new SetTimeCallback());
	}

	private class SetTimeCallback extends AppResponseCallback<CCameraLiveTimeAndroidData> {
		@Override
		public void handleResponse(Call<CCameraLiveTimeAndroidData> call, Response<CCameraLiveTimeAndroidData> response) {
			// The loading dialog shown by the confirm handler is dismissed inside this branch, and
			// in handleFailure.
			if(response != null && response.body() != null) {
				CCameraLiveTimeAndroidData liveData = response.body();
				loadingDialog.dismiss();
				if(liveData != null) {
					switch (liveData.getRtnCode()) {
					// 10000 is the only return code handled as success; it hands liveTimes back
					// with RESULT_OK and closes, while any other code only shows a toast and keeps
					// the screen open.
					case 10000:
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("liveTimes", liveTimes);
						intent.putExtras(bundle);
						MonitorOpenTimeActivity.this.setResult(RESULT_OK, intent);
						MonitorOpenTimeActivity.this.finish();
						MonitorOpenTimeActivity.this.transitionBack();
						break;
					default:
						CommonUtils.showShortToast(activity, "设置失败");
						break;
					}
				} else {
					CommonUtils.showShortToast(activity, "设置失败");
				}
				
			}
		}

		@Override
		public void handleFailure(Call<CCameraLiveTimeAndroidData> call, Throwable t) {
			CommonUtils.showShortToast(activity, "设置失败");
			loadingDialog.dismiss();
		}
	}
	
	
	/**
	 * 切换编辑模式
	 */
	private void toggleEditMode() {
		if(editMode){
			editMode = false;
			bottomPanel.setVisibility(View.GONE);
			addButton.setVisibility(View.VISIBLE);
			button1.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			// Hidden, deleted rows still count as children here, so this test is about rows ever
			// added, not rows visible.
			if(timePanel.getChildCount() > 1) {
				for (int i=0; i < timePanel.getChildCount(); i++) {
					View item = timePanel.getChildAt(i);
					CheckBox checkBox = (CheckBox) item.findViewById(R.id.club_video_monito_open_item_checkbox);
					checkBox.setVisibility(View.GONE);
					RelativeLayout start = (RelativeLayout) item.findViewById(R.id.club_video_monito_open_item_start);
					RelativeLayout end = (RelativeLayout) item.findViewById(R.id.club_video_monito_open_item_end);
					start.setClickable(true);
					end.setClickable(true);
				}
			}
		} else {
			// Edit mode is refused when only one row exists. The first row cannot be deleted, so
			// deleting would be impossible.
			if(timePanel.getChildCount() > 1) {
				editMode = true;
				bottomPanel.setVisibility(View.VISIBLE);
				addButton.setVisibility(View.GONE);
				button1.setVisibility(View.GONE);
				button2.setVisibility(View.GONE);
				for (int i=0; i < timePanel.getChildCount(); i++) {
					View item = timePanel.getChildAt(i);
					CheckBox checkBox = (CheckBox) item.findViewById(R.id.club_video_monito_open_item_checkbox);
					// INVISIBLE rather than GONE keeps the first row aligned with the others while
					// making it unselectable.
					if(i == 0) {
						checkBox.setVisibility(View.INVISIBLE);
					} else {
						checkBox.setVisibility(View.VISIBLE);
					}
					RelativeLayout start = (RelativeLayout) item.findViewById(R.id.club_video_monito_open_item_start);
					RelativeLayout end = (RelativeLayout) item.findViewById(R.id.club_video_monito_open_item_end);
					// Disabling the time cells keeps pickers from opening while rows are being
					// selected for deletion.
					start.setClickable(false);
					end.setClickable(false);
				}
			} else {
				CommonUtils.showShortToast(activity, "至少填写一个时间段");
			}
		}
	}
	
	/**
	 * 设置全选或取消
	 */
	private void setAllChecked(boolean checked) {
		if(timePanel.getChildCount() > 1) {
			for (int i=0; i < timePanel.getChildCount(); i++) {
				View item = timePanel.getChildAt(i);
				CheckBox checkBox = (CheckBox) item.findViewById(R.id.club_video_monito_open_item_checkbox);
				// Row 0 is skipped so select-all can never mark the undeletable first row.
				if(i == 0) {
					continue;
				} else {
					checkBox.setChecked(checked);
				}
			}
		}
	}
	
	/**
	 * 添加时间段
	 * @param s 开始时间
	 * @param e 结束时间
	 * @param t 时间段
	 */
	private void addTimeItem(final String s, final String e, String t) {
		View vItem = LayoutInflater.from(activity).inflate(R.layout.club_video_monito_open_item, null);
		RelativeLayout startLayout = (RelativeLayout) vItem.findViewById(R.id.club_video_monito_open_item_start);
		RelativeLayout endLayout = (RelativeLayout) vItem.findViewById(R.id.club_video_monito_open_item_end);
		final TextView startValue = (TextView) vItem.findViewById(R.id.club_video_monito_open_item_start_value);
		final TextView endValue = (TextView) vItem.findViewById(R.id.club_video_monito_open_item_end_value);
		final CheckBox checkBox = (CheckBox) vItem.findViewById(R.id.club_video_monito_open_item_checkbox);
		// The tag holds this row's index and is read back in the picker callbacks to find the
		// matching TimeBean; it is never changed afterwards.
		checkBox.setTag(timeIndex);
		
		if(!StringUtil.isEmpty(s)) {
			startValue.setText(s);
		}
		if(!StringUtil.isEmpty(e)) {
			endValue.setText(e);
		}
		
		startLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] times = null;
				// While the cell still shows its unset text, the picker opens at the current time,
				// which is parsed as "HH:mm".
				if(startValue.getText().toString().equals("请选择")) {
					times =  currentTime().split(":");
				} else {
					times = startValue.getText().toString().split(":");
				}
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						int index = (Integer) checkBox.getTag();
						String hour = formatTime(hourOfDay, minute);
						if(isStartTimeFree(hour, endValue.getText().toString(), index)) {
							// The previous start is kept so it can be restored if the new start
							// turns out later than the end.
							String oldStart = startValue.getText().toString();
							startValue.setText(hour);
							// With no end chosen yet, only the label changes; the bean's time
							// stays null until the end picker completes the range.
							if(!endValue.getText().toString().equals("请选择")) {
								// Both times are parsed on the same fixed date so only the hours
								// and minutes are compared; equal start and end pass this check.
								Date startDate = DateUtils2.parseDate("2000-01-01 " + hour, "yyyy-MM-dd HH:mm");
								Date endDate = DateUtils2.parseDate("2000-01-01 " + endValue.getText().toString(), "yyyy-MM-dd HH:mm");
								if(startDate.getTime() > endDate.getTime()) {
									startValue.setText(oldStart);
									CommonUtils.showShortToast(activity, "开始时间不能大于结束时间");
								}else {
									TimeBean timeBean = timeBeans.get(index);
									timeBean.setTime(hour + "$" + endValue.getText().toString());
									timeBeans.set(index, timeBean);
								}
							}
						} else {
							CommonUtils.showShortToast(activity, "不可与现有时间段重叠");
						}
					}
				}, Integer.parseInt(times[0]), Integer.parseInt(times[1]), true).show();
			}
		});
		
		endLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An end can only be picked once a start exists, because the range string and
				// checks need both.
				if(startValue.getText().toString().equals("请选择")) {
					CommonUtils.showShortToast(activity, "请先选择开始时间");
					return;
				} 
				String[] times = null;
				if(endValue.getText().toString().equals("请选择")) {
					times = currentTime().split(":");
				} else {
					times = endValue.getText().toString().split(":");
				}
				new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						int index = (Integer) checkBox.getTag();
						String hour = formatTime(hourOfDay, minute);
						if(isEndTimeFree(startValue.getText().toString(), hour, index)) {
							Date startDate = DateUtils2.parseDate("2000-01-01 " + startValue.getText().toString(), "yyyy-MM-dd HH:mm");
							Date endDate = DateUtils2.parseDate("2000-01-01 " + hour, "yyyy-MM-dd HH:mm");
							// Equal start and end pass here, but isEndTimeFree already rejects
							// them whenever another visible range exists; with no other range it
							// returns true without comparing.
							if(startDate.getTime() > endDate.getTime()) {
								CommonUtils.showShortToast(activity, "结束时间不能小于开始时间");
							} else {
								endValue.setText(hour);
								TimeBean timeBean = timeBeans.get(index);
								timeBean.setTime(startValue.getText().toString() + "$" + hour);
								timeBeans.set(index, timeBean);
							}
						} else {
							CommonUtils.showShortToast(activity, "不可与现有时间段重叠");
						}
					}
				}, Integer.parseInt(times[0]), Integer.parseInt(times[1]), true).show();
			}
		});
		
		// Bean and view are inserted at the same index, which keeps timeBeans, timePanel children
		// and checkbox tags aligned.
		TimeBean time = new TimeBean(timeIndex, t);
		timeBeans.add(timeIndex, time);
		timePanel.addView(vItem, timeIndex);
		timeIndex = timeIndex + 1;
	}
	
	/**
	 * id is the row's insertion index, time is "start$end" or null while incomplete, and shown
	 * goes false once the row is deleted so it is ignored by overlap checks and submission.
	 */
	private class TimeBean implements Serializable{

		private static final long serialVersionUID = 1L;
		
		private int id;
		private String time;
		private boolean shown;
		
		public TimeBean(int id, String time) {
			this.shown = true;
			this.id = id;
			this.time = time;
		}
		
		public int getId() {
			return id;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public boolean isShown() {
			return shown;
		}
		
		public void setShown(boolean isShow) {
			this.shown = isShow;
		}
		
		@Override
		public String toString() {
			return "TimeBean [id=" + id + ", time=" + time + ", isShow=" + shown + "]";
		}
		
		/**
		 * Two TimeBeans with the same id are equal; any other case falls back to Object identity.
		 */
		@Override
		public boolean equals(Object o) {
			if(o == null) {
				return false;
			}
			if(!(o instanceof TimeBean)) {
				return super.equals(o);
			}
			TimeBean otherTimeBean = (TimeBean) o;
			if(otherTimeBean.getId() == this.id) {
				return true;
			} else {
				return super.equals(o);
			}
		}
	}

	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_add:
				addTimeItem(null, null, null);
				break;
			case R.id.common_title_btn1:
				toggleEditMode();
				break;
			case R.id.common_title_btn2:
				// Example: beans "08:00$09:30" shown, null, and "14:00$16:00" hidden give
				// ",08:00$09:30", and substring(1) drops the leading comma. If nothing qualifies,
				// no request is sent and nothing is shown.
				String time = "";
				if(!timeBeans.isEmpty()) {
					for (int i = 0; i < timeBeans.size(); i++) {
						TimeBean timeBean = timeBeans.get(i);
						if(timeBean.isShown()) {
							if(!StringUtil.isEmpty(timeBean.getTime())) {
								time += "," + timeBean.getTime();
							} 
						}
					}
				}
				if(!StringUtil.isEmpty(time)) {
					liveTimes = time.substring(1);
					loadingDialog.show();
					submitLiveTimes();
				}
				break;
			case R.id.club_video_monito_open_checkbox_panel:
				// Both the header box and every row box after the first are set to the new state
				// together.
				if(allChecked) {
					selectAllBox.setChecked(false);
					allChecked = false;
					setAllChecked(false);
				} else{
					selectAllBox.setChecked(true);
					allChecked = true;
					setAllChecked(true);
				}
				break;
			case R.id.club_video_monito_open_del:
				// The dialog is only offered when at least one row checkbox is checked; otherwise
				// the user is asked to select one.
				if(timePanel.getChildCount() > 1) {
					boolean flag = false;
					for (int i=0; i < timePanel.getChildCount(); i++) {
						View item = timePanel.getChildAt(i);
						CheckBox checkBox = (CheckBox) item.findViewById(R.id.club_video_monito_open_item_checkbox);
						if(checkBox.isChecked()) {
							flag = true;
							break;
						}
					}
					if(flag) {
						delDialog = CommonUtils.createMoreDialog(activity, null, "确定删除选择的项？", new OnClickListener() {
							@Override
							public void onClick(View v) {
								delDialog.dismiss();
								if(timePanel.getChildCount() > 1) {
									for (int i=0; i < timePanel.getChildCount(); i++) {
										View item = timePanel.getChildAt(i);
										CheckBox checkBox = (CheckBox) item.findViewById(R.id.club_video_monito_open_item_checkbox);
										// Index 0 is never hidden, so at least one row always
										// stays visible.
										if(i > 0) {
											if(checkBox.isChecked()) {
												item.setVisibility(View.GONE);
												// Child index i doubles as the bean index because
												// both lists were filled at the same positions.
												if(timeBeans != null) {
													TimeBean timeBean = timeBeans.get(i);
													timeBean.setShown(false);
													timeBeans.set(i, timeBean);
												}
											}
										}
									}
									// Leaving edit mode afterwards restores the buttons and
									// re-enables the remaining cells.
									toggleEditMode();
								}
							}
						}, true, false, false, null, null);
					} else {
						CommonUtils.showShortToast(activity, "至少选择一个时间段");
					}
				} 
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 格式化时间输出
	 */
	private String formatTime(int hour, int minute) {
		// Zero-pads both parts to match the "HH:mm" pattern used for parsing, for example 9 and 5
		// give "09:05".
		String h = "";
		String m = "";
		if(hour < 10) {
			h = "0" + hour;
		} else {
			h = "" + hour;
		}
		if(minute < 10) {
			m = "0" + minute;
		} else {
			m = "" + minute;
		}
		return h + ":" + m;
	}
	
	/**
	 * 获取当前时间
	 */
	public String currentTime() {
		// Used only as the picker's starting value when a cell is still unset.
		return DateUtils2.formatDate(new Date(), "HH:mm");
	}
	
	/**
	 * 新的开始时间是否与现有的时间段重叠
	 */
	public boolean isStartTimeFree(String s, String e, int i){
		boolean isFree = true;
		if(!timeBeans.isEmpty()) {
			for (int j = 0; j < timeBeans.size(); j++) {
				if(i == j) continue;
				TimeBean timeBean = timeBeans.get(j);
				if(timeBean.isShown() && timeBean.getTime() != null) {
					String oldTime = timeBean.getTime();
					Date startDate = null;
					Date endDate = null;
					Date start = null;
					Date end = null;
					long newStart = 0;
					long newEnd = 0;
					long oldStart = 0;
					long oldEnd = 0;
					if(StringUtil.isEmpty(e) || e.equals("请选择")) {
						String os = oldTime.split("\\$")[0];
						String oe = oldTime.split("\\$")[1];
						startDate = DateUtils2.parseDate("2000-01-01 " + os, "yyyy-MM-dd HH:mm");
						endDate = DateUtils2.parseDate("2000-01-01 " + oe, "yyyy-MM-dd HH:mm");
						start = DateUtils2.parseDate("2000-01-01 " + s, "yyyy-MM-dd HH:mm");
						oldStart = startDate.getTime();
						oldEnd = endDate.getTime();
						newStart = start.getTime();
						if(newStart >= oldStart && newStart <= oldEnd) {
							return false;
						}
					} else {
						String os = oldTime.split("\\$")[0];
						String oe = oldTime.split("\\$")[1];
						startDate = DateUtils2.parseDate("2000-01-01 " + os, "yyyy-MM-dd HH:mm");
						endDate = DateUtils2.parseDate("2000-01-01 " + oe, "yyyy-MM-dd HH:mm");
						start = DateUtils2.parseDate("2000-01-01 " + s, "yyyy-MM-dd HH:mm");
						end = DateUtils2.parseDate("2000-01-01 " + e, "yyyy-MM-dd HH:mm");
						oldStart = startDate.getTime();
						oldEnd = endDate.getTime();
						newStart = start.getTime();
						newEnd = end.getTime();
						if(newStart < newEnd) {
							if(newEnd < oldStart) {
								continue;
							}
							if(newEnd > oldEnd) {
								if(newStart > oldEnd) {
									continue;
								} else {
									return false;
								}
							}
							return false;
						} else {
							return false;
						}
					}
				}
			}
		}
		return isFree;
	}
	
	/**
	 * 检查新的结束时间是否与现有的时间段重叠
	 */
	public boolean isEndTimeFree(String startDate, String endDate, int i) {
		boolean isFree = true;
		if(!timeBeans.isEmpty()) {
			for (int j = 0; j < timeBeans.size(); j++) {
				if(i == j) continue;
				TimeBean timeBean = timeBeans.get(j);
				if(timeBean.isShown() && timeBean.getTime() != null) {
					String oldTime = timeBean.getTime();
					String os = oldTime.split("\\$")[0];
					String oe = oldTime.split("\\$")[1];
					Date startDateOld = DateUtils2.parseDate("2000-01-01 " + os, "yyyy-MM-dd HH:mm");
					Date endDateOld = DateUtils2.parseDate("2000-01-01 " + oe, "yyyy-MM-dd HH:mm");
					Date start = DateUtils2.parseDate("2000-01-01 " + startDate, "yyyy-MM-dd HH:mm");
					Date end = DateUtils2.parseDate("2000-01-01 " + endDate, "yyyy-MM-dd HH:mm");
					
					long oldStart = startDateOld.getTime();
					long oldEnd = endDateOld.getTime();
					long newStart = start.getTime();
					long newEnd = end.getTime();
					if(newStart >= oldStart || newEnd >= oldStart) {
						if(newStart <= oldEnd) {
							return false;
						}
					}
					if(newStart >= newEnd) {
						return false;
					}
				}
			}
		}
		return isFree;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuperDown = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In edit mode the key only leaves edit mode and is not passed to the superclass.
			if(editMode) {
				toggleEditMode();
			} else {
				isSuperDown = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			isSuperDown = super.onKeyDown(keyCode, event);
			break;
		}
		return isSuperDown;
	}

}
