/*
 * Lists students' attendance records with avatar, name and temperature status, and lets the user
 * open a temperature-update screen for an abnormal record. bindItemView maps each AttInfoData's
 * temperature and exception flag to a display text, a color and the update button's visibility. It
 * loads the avatar through GlideImageLoader and wires the button to start
 * AttendanceStudentTemperUpdateActivity with the record's ids, the temperature bounds, the row
 * position and the card time as extras. Whether the button shows depends on currentDate and
 * selectedDate, which the setters change without redrawing.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.AttendanceStudentTemperUpdateActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.AttInfoData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StudentAttendanceAdapter extends BaseListAdapter<AttInfoData> {
    private int classId;
    /**
     * These bounds are not used for display here; they are only forwarded as extras to the update
     * screen. Being boxed, they may be null.
     */
    private Double minTemper;
    private Double maxTemper;
    private ArrayList<String> selectedIds;
    private String currentDate;
    private String selectedDate;

    /**
     * 构造函数
     *
     * @param items
     * @param layoutId
     */
    public StudentAttendanceAdapter(Context context,
                                    List<AttInfoData> items, int layoutId,
                                    int classId, Double minTemper, Double maxTemper, String currentDate, String selectedDate,
                                    ArrayList<String> selectedIds) {
        super(context, items, layoutId);
        this.classId = classId;
        this.minTemper = minTemper;
        this.maxTemper = maxTemper;
        this.currentDate = currentDate;
        this.selectedDate = selectedDate;
        this.selectedIds = selectedIds;
    }

    @Override
    public View bindItemView(final Context context,
                             List<AttInfoData> items, int layoutId, final int position,
                             View convertView) {
        StudentHolder holder;
        if (convertView == null) {
            holder = new StudentHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudentHolder) convertView.getTag();
        }

        final AttInfoData item = getItem(position);
        String name = item.getName();
        String tempString = item.getTemperature();
        // A null exception flag counts as 0, meaning normal; any nonzero value is treated as
        // abnormal.
        Integer excTemp = item.getExcTemp() == null ? 0 : item.getExcTemp();
        // There are three outcomes. No reading shows "未测温" in gray. A normal reading gets "℃"
        // appended, so "36.5" becomes "36.5℃". An abnormal reading is replaced by "体温异常" in red,
        // and only this case can show the update button.
        if (StringUtil.isEmpty(tempString)) {
            tempString = "未测温";
            holder.tempText.setTextColor(context.getResources().getColor(R.color.darkgray_1));
            holder.updateButton.setVisibility(View.GONE);
        } else {
            if (excTemp.intValue() == 0) {
                tempString = tempString + "℃";
                holder.tempText.setTextColor(context.getResources().getColor(R.color.darkgray_1));
                holder.updateButton.setVisibility(View.GONE);
            } else {
                tempString = "体温异常";
                holder.tempText.setTextColor(context.getResources().getColor(R.color.red));
                // currentDate must be non-null for equals. The button shows only when the selected
                // day equals the current day, so records from other days cannot be opened for an
                // update.
                if (currentDate.equals(selectedDate)) {
                    holder.updateButton.setVisibility(View.VISIBLE);
                } else {
                    holder.updateButton.setVisibility(View.GONE);
                }
            }
        }
        // The listener is replaced on every bind so that a recycled row launches with the item and
        // position it shows now, not the ones it was created for.
        holder.updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AttendanceStudentTemperUpdateActivity.class);
                intent.putExtra("id", item.getAttendanceid());
                intent.putExtra("name", item.getName());
                intent.putExtra("minTemper", minTemper);
                intent.putExtra("maxTemper", maxTemper);
                intent.putExtra("index", position);
                intent.putExtra("selectStudentId", item.getUserId());
                intent.putExtra("selectClassId", classId);
                intent.putExtra("fullCardTime", item.getFullCardTime());
                intent.putExtra("temperature", item.getTemperature());
                context.startActivity(intent);
            }
        });

        GlideImageLoader.loadCenterCropImage(context, holder.headView, item.getPhotopath(), R.drawable.user_head_img_default
                , R.drawable.user_head_img_default);

        String[] params = {name, tempString};
        holder.bindData(params);

        return convertView;
    }

    /**
     * Neither setter calls notifyDataSetChanged, so rows already drawn keep their button
     * visibility until the list is redrawn.
     */
    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public class StudentHolder {
        public CircleImageView headView;
        public TextView tempText;
        public TextView nameText;
        public Button updateButton;

        public void bindViews(View view) {
            this.headView = (CircleImageView) view.findViewById(R.id.fm_attendance_student_yes_list_item_head);
            this.tempText = (TextView) view.findViewById(R.id.fm_attendance_student_yes_list_item_temper);
            this.nameText = (TextView) view.findViewById(R.id.fm_attendance_student_yes_list_item_name);
            this.updateButton = (Button) view.findViewById(R.id.fm_attendance_student_yes_list_item_update);
        }

        /**
         * An empty name clears the name text; an empty temperature leaves the previous text.
         * tempString is never empty after the branches above.
         */
        public void bindData(String[] params) {
            if (!StringUtil.isEmpty(params[0])) {
                this.nameText.setText(params[0]);
            } else {
                this.nameText.setText("");
            }
            if (!StringUtil.isEmpty(params[1])) {
                this.tempText.setText(params[1]);
            }

        }

    }
}
