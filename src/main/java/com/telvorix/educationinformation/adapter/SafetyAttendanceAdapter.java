/*
 * Renders attendance days in a RecyclerView: each row shows a day label, day number and attendance
 * state, styled by the day's type and status. onCreateViewHolder and onBindViewHolder delegate to
 * createHolder and bindViewHolder, which inflate the row and hand the day to the holder's bind
 * method. Row clicks are forwarded, with the whole list and the row position, to an
 * AttendanceItemClickListener if one is held.
 */
package com.telvorix.educationinformation.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.SafetyBigDataBean;

import java.util.List;

public class SafetyAttendanceAdapter extends RecyclerView.Adapter {
    private final Context context;
    private List<SafetyBigDataBean.AttentListBean> attendances;
    /**
     * Starts null; clicks are reported only while it is non-null.
     */
    private AttendanceItemClickListener listener = null;

    public SafetyAttendanceAdapter(Context context, List<SafetyBigDataBean.AttentListBean> attendances) {
        this.context = context;
        this.attendances = attendances;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only ever produces AttendanceViewHolder instances.
        bindViewHolder((AttendanceViewHolder) holder, position);
    }

    public AttendanceViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so layout params come from the
        // parent while the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recy_kaoqin, parent, false);
        AttendanceViewHolder holder = new AttendanceViewHolder(view);
        return holder;
    }

    /**
     * The position is captured in the click handler at bind time; the listener receives the
     * adapter's list so it can look up the clicked day itself.
     */
    public void bindViewHolder(AttendanceViewHolder holder, final int position) {
        holder.bind(attendances.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, attendances, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields no rows.
        if (attendances == null || attendances.size() <= 0) {
            return 0;
        } else {
            return attendances.size();
        }
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout background;
        private TextView weekText, dayText, stateText;
        private ImageView stateIcon;
        /**
         * The layout's original text colors, captured once so each bind can restore them.
         */
        private final ColorStateList weekTextColors, dayTextColors;

        public AttendanceViewHolder(View view) {
            super(view);
            background = view.findViewById(R.id.item_recy_kaoqin_rl_bg);
            weekText = view.findViewById(R.id.item_recy_kaoqin_tvWeek);
            dayText = view.findViewById(R.id.item_recy_kaoqin_tvNumber);
            stateText = view.findViewById(R.id.item_recy_kaoqin_tvState);
            stateIcon = view.findViewById(R.id.item_recy_kaoqin_ivState);
            weekTextColors = weekText.getTextColors();
            dayTextColors = dayText.getTextColors();
        }

        public void bind(SafetyBigDataBean.AttentListBean targetDate) {
            weekText.setText(targetDate.getAttDateStr());
            int day = targetDate.getDay();
            dayText.setText(String.valueOf(day));

            String attStatus = targetDate.getAttStatus();
            int dayType = targetDate.getDayType();
            // Restoring the captured colors first matters because holders are reused: a row that
            // last showed today in white would otherwise keep white text on another day.
            weekText.setTextColor(weekTextColors);
            dayText.setTextColor(dayTextColors);
            if (dayType == 1) {//1:有打卡
                background.setBackgroundResource(R.drawable.safety_attendance_hasclock);
                // The state icon shows only for clocked days; the status check below may still
                // hide it.
                stateIcon.setVisibility(View.VISIBLE);
            } else if (dayType == 2) {//2:今天
                background.setBackgroundResource(R.drawable.attendance_today_solid_blue_box);
                // White text, set only for today's cell.
                weekText.setTextColor(Color.WHITE);
                dayText.setTextColor(Color.WHITE);
                stateIcon.setVisibility(View.GONE);
            } else if (dayType == 3) {//3:无打卡
                background.setBackgroundResource(R.drawable.safety_attendance_noclock);
                stateIcon.setVisibility(View.GONE);
            }

            // Status codes set the label; -1 also hides the icon, while the others only change the
            // icon image and keep the visibility chosen above, so status 6 on a no-clock day sets
            // the cancel image on a hidden icon.
            if ("-1".equals(attStatus)) {//待打卡
                stateText.setText("待打卡");
                stateIcon.setVisibility(View.GONE);
            } else if ("1".equals(attStatus)) {//出勤
                stateText.setText("出勤");
                stateIcon.setImageResource(R.drawable.safety_select_select);
            } else if ("5".equals(attStatus)) {//请假
                stateText.setText("请假");
                stateIcon.setImageResource(R.drawable.safety_select_cancel);
            } else if ("6".equals(attStatus)) {//迟到
                stateText.setText("迟到");
                stateIcon.setImageResource(R.drawable.safety_select_cancel);
            } else if ("9".equals(attStatus)) {//早退
                stateText.setText("早退");
                stateIcon.setImageResource(R.drawable.safety_select_cancel);
            } else if ("10".equals(attStatus)) {//缺勤
                stateText.setText("缺勤");
                stateIcon.setImageResource(R.drawable.safety_select_cancel);
            } else if ("11".equals(attStatus)) {//缺卡
                stateText.setText("缺卡");
                stateIcon.setImageResource(R.drawable.safety_select_cancel);
            }
        }
    }

    public interface AttendanceItemClickListener {
        /**
         * Receives the clicked row view, the adapter's whole list and the clicked index.
         */
        void onItemClick(View itemView, List<SafetyBigDataBean.AttentListBean> attendances, int position);
    }
}
