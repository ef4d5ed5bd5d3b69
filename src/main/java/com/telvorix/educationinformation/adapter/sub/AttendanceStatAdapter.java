/*
 * Shows attendance statistics per education unit: the unit name, a joined count and a not-joined
 * count. bindItemView turns the nullable counts into strings and packs name and counts into a
 * three-element array. StatHolder.bindData then writes that array into TextViews cached on the
 * recycled row, substituting "无" for an empty name and "0" for an empty count.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.StatInfoData;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class AttendanceStatAdapter extends BaseListAdapter<StatInfoData> {
    /**
     * 构造函数
     *
     * @param items
     * @param layoutId
     */
    public AttendanceStatAdapter(Context context,
                                 List<StatInfoData> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public View bindItemView(Context context,
                             List<StatInfoData> items, int layoutId, int position,
                             View convertView) {

        StatHolder holder;
        if (convertView == null) {
            holder = new StatHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StatHolder) convertView.getTag();
        }

        StatInfoData item = getItem(position);
        String deptName = item.getEduUnitName();
        // Each count starts as an empty string and has the value appended only when it is
        // non-null. A null count therefore reaches bindData as "" and is shown as "0", the same as
        // a real zero.
        String yesNum = "";
        String noNum = "";
        if (item.getJoinNum() != null) {
            yesNum = yesNum + item.getJoinNum();
        }
        if (item.getNotJoinNum() != null) {
            noNum = noNum + item.getNotJoinNum();
        }

        // The order is fixed: bindData reads index 0 as the name, 1 as the joined count and 2 as
        // the not-joined count.
        String[] params = {deptName, yesNum, noNum};
        holder.bindData(params);
        return convertView;


    }

    public class StatHolder {
        public TextView yesText;
        public TextView noText;
        public TextView nameText;

        public void bindViews(View view) {
            this.nameText = (TextView) view.findViewById(R.id.fm_attendance_student_master_list_item_name);
            this.yesText = (TextView) view.findViewById(R.id.fm_attendance_student_master_list_item_yes);
            this.noText = (TextView) view.findViewById(R.id.fm_attendance_student_master_list_item_no);

        }

        /**
         * Every view is written on every call, fallback values included, so a reused row never
         * keeps the text of the item it showed before.
         */
        public void bindData(String[] params) {
            if (!StringUtil.isEmpty(params[0])) {
                this.nameText.setText(params[0]);
            } else {
                this.nameText.setText("无");
            }
            if (!StringUtil.isEmpty(params[1])) {
                this.yesText.setText(params[1]);
            } else {
                this.yesText.setText("0");
            }
            if (!StringUtil.isEmpty(params[2])) {
                this.noText.setText(params[2]);
            } else {
                this.noText.setText("0");
            }

        }

    }

}
