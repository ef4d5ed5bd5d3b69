/*
 * Shows attendance-configuration rows, each with a department name and an attendance time range.
 * bindItemView inflates the row layout only when no recycled view is passed in. It caches the two
 * TextViews in a ConfigHolder stored as the view's tag, and on later calls takes that holder back
 * to overwrite both texts.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.AttConfigData;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class AttendanceConfigAdapter extends BaseListAdapter<AttConfigData> {
    /**
     * 构造函数
     *
     * @param items
     * @param layoutId
     */
    public AttendanceConfigAdapter(Context context,
                                   List<AttConfigData> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public View bindItemView(Context context,
                             List<AttConfigData> items, int layoutId, int position,
                             View convertView) {

        // The cast in the else branch works only because every convertView handed back to this
        // method was inflated here and tagged with a ConfigHolder.
        ConfigHolder holder;
        if (convertView == null) {
            holder = new ConfigHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConfigHolder) convertView.getTag();
        }

        AttConfigData item = getItem(position);
        String deptName = item.getName();
        String time = item.getAttRange();
        // An empty name falls back to "全校人员" and an empty range to "无". Both texts are therefore
        // written on every bind, so a recycled row never shows the previous item's values.
        if (StringUtil.isEmpty(deptName)) {
            deptName = "全校人员";
        }
        if (StringUtil.isEmpty(time)) {
            time = "无";
        }
        holder.deptText.setText(deptName);
        holder.timeText.setText(time);
        return convertView;

    }

    private class ConfigHolder {
        private TextView deptText;
        private TextView timeText;

        public void bindViews(View view) {
            this.deptText = (TextView) view.findViewById(R.id.fm_club_attendance_card_leader_class_set_add_item_dept);
            this.timeText = (TextView) view.findViewById(R.id.fm_club_attendance_card_leader_class_set_add_item_time);
        }

    }

}
