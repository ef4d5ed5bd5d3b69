/*
 * Lists today's attendance records for a student, each with the name from getTakesName, the card
 * time, the temperature and a photo. Abnormal values are marked with red HTML font tags rendered
 * through Html.fromHtml. bindItemView reads each StuAttTadayData, treats null exception flags as 0
 * and fills the holder's cached views. It then loads the photo with GlideImageLoader, falling back
 * to default_image.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.StuAttTadayData;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class StudentTodayAdapter extends BaseListAdapter<StuAttTadayData> {
    /**
     * 构造函数
     *
     * @param items
     * @param layoutId
     */
    public StudentTodayAdapter(Context context,
                               List<StuAttTadayData> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public View bindItemView(Context context,
                             List<StuAttTadayData> items, int layoutId, int position,
                             View convertView) {
        StudentTodayHolder holder;

        if (convertView == null) {
            holder = new StudentTodayHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudentTodayHolder) convertView.getTag();
        }

        StuAttTadayData item = getItem(position);
        String Takes_name = item.getTakesName();
        String cardTime = item.getCardTime();
        String temperature = item.getTemperature();
        // A null flag becomes 0. Only exactly 1 marks a value abnormal, so any other number is
        // displayed as normal.
        Integer excTemp = item.getExcTemp() == null ? 0 : item.getExcTemp();
        Integer excTime = item.getExcTime() == null ? 0 : item.getExcTime();
        // With no reading the temperature line is hidden entirely. An abnormal reading hides the
        // number and shows a red "异常"; a normal one shows the number followed by "℃".
        if (!StringUtil.isEmpty(temperature)) {
            holder.tempText.setVisibility(View.VISIBLE);
            if (excTemp.intValue() == 1) {
                holder.tempText.setText(Html.fromHtml("体温：" + "<font color='#F44336'>异常</font>"));
            } else {
                holder.tempText.setText("体温：" + temperature + "℃");
            }
        } else {
            holder.tempText.setVisibility(View.GONE);
        }
        // An abnormal card time is kept but drawn in red when excTime is 1, and an empty card time
        // shows "无".
        if (!StringUtil.isEmpty(cardTime)) {
            if (excTime.intValue() == 1) {
                holder.dateText.setText(Html.fromHtml("打卡时间：" + "<font color='#F44336'>" + cardTime + "</font>"));
            } else {
                holder.dateText.setText("打卡时间：" + cardTime);
            }
        } else {
            holder.dateText.setText("打卡时间：无");
        }
        GlideImageLoader.loadCenterCropImage(context ,holder.photoView, item.getTakesPhoto() , R.drawable.default_image
                , R.drawable.default_image);
        // The name always gets the "接送人：" prefix, followed by "无" when it is empty. The text is
        // therefore overwritten on every reuse.
        holder.bindData(new String[]{Takes_name});
        return convertView;

    }

    private class StudentTodayHolder {
        public TextView contactText;
        public TextView tempText;
        public TextView dateText;
        private ImageView photoView;

        public void bindViews(View view) {
            this.contactText = (TextView) view.findViewById(R.id.fm_sub_attendance_date_student_list_item_contact);

            this.tempText = (TextView) view.findViewById(R.id.fm_sub_attendance_date_student_list_item_temp);
            this.dateText = (TextView) view.findViewById(R.id.fm_sub_attendance_date_student_list_item_date);
            this.photoView = (ImageView) view.findViewById(R.id.fm_sub_attendance_date_student_list_item_photo);
        }

        public void bindData(String[] params) {
            if (!StringUtil.isEmpty(params[0])) {
                this.contactText.setText("接送人：" + params[0]);
            } else {
                this.contactText.setText("接送人：无");
            }
        }
    }

}
