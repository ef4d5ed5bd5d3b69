/*
 * Lists a teacher's attendance punches for one day. Each row shows the punch time, a month-day
 * label, a description of the punch kind and, for sign-in and sign-out, a normal or abnormal
 * status. The constructor and setMonthDay derive the month-day label from a yyyy-MM-dd string.
 * bindItemView picks texts and colors from the item's type and state, and TeacherHolder.bindData
 * writes them in array order: time, date, status, description.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.TeaAttTadayData;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class TeacherAttendanceAdapter extends BaseListAdapter<TeaAttTadayData> {
    /**
     * One value shared by all rows; every item shows the same label until setMonthDay replaces it.
     */
    private String monthDay;

    public TeacherAttendanceAdapter(Context context,
                                    List<TeaAttTadayData> items, int layoutId, String today) {
        super(context, items, layoutId);
        // The string must split on '-' into at least three parts, or reading date[2] throws
        // ArrayIndexOutOfBoundsException. For example, Y-03-07 yields "03-07".
        String[] date = today.split("-");
        monthDay = date[1] + "-" + date[2];
    }

    @Override
    public View bindItemView(Context context,
                             List<TeaAttTadayData> items, int layoutId, int position,
                             View convertView) {
        TeacherHolder holder;
        if (convertView == null) {
            holder = new TeacherHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TeacherHolder) convertView.getTag();
        }

        TeaAttTadayData item = getItem(position);
        String cardTime = item.getCardTime();
        int state = item.getState();
        String status = null;
        String desc = null;
        // A null type counts as 0, a plain punch: the status view is hidden and the time is drawn
        // gray.
        Integer type = item.getType() == null ? 0 : item.getType();
        // Types 1 (sign-in) and 2 (sign-out) share their logic: state 1 is normal and colors the
        // status and the time green, and any other state colors them red. A type outside 0 to 2
        // matches no case. It leaves desc and status null and keeps the colors and visibility a
        // recycled row already had.
        switch (type) {
            case 0:
                desc = "打卡时间";
                holder.statusText.setVisibility(View.GONE);
                holder.timeText.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                break;
            case 1:// 签到
                desc = "签到时间";
                holder.statusText.setVisibility(View.VISIBLE);
                if (state == 1) {
                    status = "打卡正常";
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.green_1));
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.green_1));
                } else {
                    status = "打卡异常";
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.red));
                }
                break;
            case 2:// 签退
                desc = "签退时间";
                holder.statusText.setVisibility(View.VISIBLE);
                if (state == 1) {
                    status = "打卡正常";
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.green_1));
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.green_1));
                } else {
                    status = "打卡异常";
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.red));
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.red));
                }
                break;
        }
        // The order must match the indexes bindData reads: 0 is the time, 1 the month-day, 2 the
        // status and 3 the description.
        String[] params = {cardTime, monthDay, status, desc};
        holder.bindData(params);
        return convertView;
    }

    /**
     * Uses the same split rule as the constructor and changes only the shared label. The caller
     * must redraw the list before the rows show it.
     */
    public void setMonthDay(String today) {
        String[] date = today.split("-");
        monthDay = date[1] + "-" + date[2];
    }

    private class TeacherHolder {
        private TextView timeText;
        private TextView descText;
        private TextView dateText;
        private TextView statusText;

        public void bindViews(View view) {
            this.timeText = (TextView) view.findViewById(R.id.fm_sub_attendance_date_teacher_list_item_time);
            this.descText = (TextView) view.findViewById(R.id.fm_sub_attendance_date_teacher_list_item_desc);
            this.dateText = (TextView) view.findViewById(R.id.fm_sub_attendance_date_teacher_list_item_date);
            this.statusText = (TextView) view.findViewById(R.id.fm_sub_attendance_date_teacher_list_item_status);
        }

        /**
         * An empty time or description clears its view; other empty entries are skipped and the
         * view keeps its current text. For type 0 the status is null, but its view is hidden.
         */
        public void bindData(String[] params) {
            if (!StringUtil.isEmpty(params[0])) {
                this.timeText.setText(params[0]);
            } else {
                this.timeText.setText("");
            }
            if (!StringUtil.isEmpty(params[1])) {
                this.dateText.setText(params[1]);
            }
            if (!StringUtil.isEmpty(params[2])) {
                this.statusText.setText(params[2]);
            }
            if (!StringUtil.isEmpty(params[3])) {
                this.descText.setText(params[3]);
            } else {
                this.descText.setText("");
            }


        }

    }

}
