/*
 * Draws a month-style grid of days, coloring each cell by its attendance state and by how its date
 * compares with today and with the selected date. The constructor parses today once into
 * milliseconds and records whether the selection is today; setSelectedDate recomputes that flag.
 * bindItemView compares each cell's yyyy-MM-dd date string with both and picks a solid box
 * (selected) or an outlined box (not selected).
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.park.StudentAttenStateBean;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class AttendanceDateAdapter extends BaseListAdapter<StudentAttenStateBean> {
	private int getView = -1;
	private List<StudentAttenStateBean> cells;
	private List<String> labels;

	private String today;
	private String selectedDate="";
	private boolean isToday=false;

	/**
	 * Midnight of today in milliseconds, parsed with the yyyy-MM-dd pattern. Each cell's parsed
	 * date is compared against it to tell past days from future ones.
	 */
	private long todayMillis;

	/**
	 * 构造函数
	 * 
	 * @param items
	 * @param layoutId
	 */
	public AttendanceDateAdapter(Context context,
								 List<StudentAttenStateBean> items, int layoutId,String selectedDate,String today) {
		super(context, items, layoutId);
		this.cells = items;
		this.labels=labels;
		this.today=today;
		this.selectedDate=selectedDate;
		todayMillis = DateUtils2.parseDate(today,"yyyy-MM-dd").getTime();
		// Both today and selectedDate must be non-null here, because contentEquals throws on a
		// null argument.
		if (today.contentEquals(selectedDate)) {
			isToday=true;
		}else {
			isToday=false;
		}
	}

	@Override
	public View bindItemView(Context context,
							 List<StudentAttenStateBean> items, int layoutId, int position,
							 View convertView) {
		// Every cell gets a freshly inflated view and convertView is ignored. Nothing carries over
		// from another cell, so a branch that sets nothing leaves the layout's defaults.
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		View statusView = view.findViewById(R.id.sub_attendance_date_gv_status);
		TextView label = (TextView) view.findViewById(R.id.sub_attendance_date_gv_day);
		StudentAttenStateBean bean=items.get(position);
		label.setText(bean.getDay());
		String dateString=bean.getV_date();
		// Cells with an empty day label get a transparent background and black text, and their
		// date string is never parsed.
		if (StringUtil.isEmpty(bean.getDay())) {
			statusView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			label.setTextColor(context.getResources().getColor(R.color.black_1));
		}else {
			long millis = DateUtils2.parseDate(dateString,"yyyy-MM-dd").getTime();
			// Today's cell always reads "今" instead of its number, whatever its state. It is solid
			// green with white text when selected and outlined green otherwise.
			if (dateString.contentEquals(today)) {
				if (isToday) {
					statusView.setBackgroundResource(R.drawable.attendance_solid_green_box);
					label.setTextColor(context.getResources().getColor(R.color.white));
				}else {
					statusView.setBackgroundResource(R.drawable.attendance_green_box);
					label.setTextColor(context.getResources().getColor(R.color.green_1));
				}
				label.setText("今");
			}else if (millis<=todayMillis) {
				switch (bean.getI_state()) {
				case 0:
					break;
				case 1:
					if (dateString.contentEquals(selectedDate)) {
						statusView.setBackgroundResource(R.drawable.attendance_solid_red_box);
						label.setTextColor(context.getResources().getColor(R.color.white));
					}else {
						statusView.setBackgroundResource(R.drawable.attendance_red_box);
						label.setTextColor(context.getResources().getColor(R.color.red));
					}
					label.setText("缺");
					break;
				case 2:
					if (dateString.contentEquals(selectedDate)) {
						statusView.setBackgroundResource(R.drawable.attendance_solid_green_box);
						label.setTextColor(context.getResources().getColor(R.color.white));
					}else {
						statusView.setBackgroundResource(R.drawable.attendance_green_box);
						label.setTextColor(context.getResources().getColor(R.color.green_1));
					}
					break;
				case 3:
					break;
				case 4:
					break;
				case 5:
					if (dateString.contentEquals(selectedDate)) {
						statusView.setBackgroundResource(R.drawable.attendance_solid_black_box);
						label.setTextColor(context.getResources().getColor(R.color.white));
					}else {
						statusView.setBackgroundResource(R.drawable.attendance_black_box);
						label.setTextColor(context.getResources().getColor(R.color.small_black));
					}
					break;
				case 6:
					break;
				case 7:
					break;

				default:
					break;
				}
			}else {
				// Future days ignore their state. Only the selected one gets a solid black box;
				// the others stay transparent with dark text.
				if (dateString.contentEquals(selectedDate)) {
					statusView.setBackgroundResource(R.drawable.attendance_solid_black_box);
					label.setTextColor(context.getResources().getColor(R.color.white));
				}else {
					statusView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
					label.setTextColor(context.getResources().getColor(R.color.small_black));
				}
			}
		}

		return view;
	}

	/**
	 * Changes only the selection and the today flag and does not redraw. The caller must call
	 * notifyDataSetChanged before the grid shows the new selection.
	 */
	public void setSelectedDate(String selectedDate) {
		this.selectedDate = selectedDate;
		if (today.contentEquals(selectedDate)) {
			isToday=true;
		}else {
			isToday = false;
		}
	}
}
