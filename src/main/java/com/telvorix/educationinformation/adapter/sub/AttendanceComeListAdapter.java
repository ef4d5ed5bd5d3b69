/*
 * Binds one attendance row per person, showing an avatar, a name, a second line taken from
 * temperature or role, and a clock-in range built from the first and second card times.
 * bindItemView reuses a ComeListViewHolder kept in the row view's tag and fills it from the
 * AttInfoData at the position. showCheck and currentUserId decide whether the detail link and
 * check icon appear. Tapping the detail link opens AttendanceDateDetailActivity for that row's
 * user.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.AttendanceDateDetailActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.AttInfoData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class AttendanceComeListAdapter extends BaseListAdapter<AttInfoData> {

    /**
     * When false, bindItemView hides both the detail link and the check icon on every row.
     */
    private boolean showCheck;
    /**
     * Compared with each row's user id while showCheck is on; only the matching row shows the
     * check icon.
     */
    private int currentUserId;

    public AttendanceComeListAdapter(Context context, List<AttInfoData> data, int layoutId, boolean showCheck) {
        super(context, data, layoutId);
        this.showCheck = showCheck;
    }

    @Override
    public View bindItemView(final Context context, List<AttInfoData> data, int layoutId, int position, View convertView) {
        ComeListViewHolder holder = null;
        // A new row is inflated and its views are looked up once; a recycled row gets the same
        // holder back from its tag.
        if (convertView == null) {
            holder = new ComeListViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else
            holder = (ComeListViewHolder) convertView.getTag();

        final AttInfoData item = getItem(position);

        String name = item.getName();
        String temperature = item.getTemperature();
        String roleName = item.getRoleName();

        String cardTime = item.getCardTime();
        String secondEndCardTime = item.getSecondEndCardTime();

        // Four cases come from which of the two card times are empty; a missing half is written as
        // the red (#F44336) 未打卡 text through HTML markup.
        if (StringUtil.isEmpty(cardTime) && StringUtil.isEmpty(secondEndCardTime)) {
            //一个记录都没有,未打卡
            holder.dateText.setText(Html.fromHtml("<font color='#F44336'>未打卡</font>-<font color='#F44336'>未打卡</font>"));
        } else if (!StringUtil.isEmpty(cardTime) && StringUtil.isEmpty(secondEndCardTime)) {
            // The bare time is given a fixed day so it matches the yyyy-MM-dd HH:mm pattern, and
            // only HH:mm is formatted back: cardTime "08:05" becomes "2000-01-01 08:05" and then
            // "08:05".
            String firstBeginCard = DateUtils2.formatDate(DateUtils2.parseDate("2000-01-01 " + cardTime,
                    "yyyy-MM-dd HH:mm"), "HH:mm");
            holder.dateText.setText(Html.fromHtml("<font color='#999999'>" + firstBeginCard + "-</font>" +
                    "<font color='#F44336'>未打卡</font>"));

        } else if (StringUtil.isEmpty(cardTime) && !StringUtil.isEmpty(secondEndCardTime)) {
            String secondEndCard = DateUtils2.formatDate(DateUtils2.parseDate("2000-01-01 " + secondEndCardTime,
                    "yyyy-MM-dd HH:mm"), "HH:mm");
            // Only the end time exists here, so the dash sits in the grey part before it, giving
            // red 未打卡 followed by grey "-17:30".
            holder.dateText.setText(Html.fromHtml("<font color='#F44336'>未打卡</font>" + "<font color='#999999'>-" + secondEndCard
                    +"</font>"));

        } else {
            //已经打卡,拼接数据
            String firstBeginCard = DateUtils2.formatDate(DateUtils2.parseDate("2000-01-01 " + cardTime,
                    "yyyy-MM-dd HH:mm"), "HH:mm");
            String secondEndCard = DateUtils2.formatDate(DateUtils2.parseDate("2000-01-01 " + secondEndCardTime,
                    "yyyy-MM-dd HH:mm"), "HH:mm");
            // Both times exist, so plain text without colour markup is used, e.g. "08:05-17:30".
            holder.dateText.setText(firstBeginCard + "-" + secondEndCard);
        }

        if (showCheck) {
            holder.detailText.setVisibility(View.VISIBLE);

            // Both visibilities are set in every branch because a recycled row may still carry the
            // previous person's state.
            if (item.getUserId() == currentUserId){
                holder.checkedIcon.setVisibility(View.VISIBLE);
            }else {
                holder.checkedIcon.setVisibility(View.GONE);
            }

        } else {
            holder.checkedIcon.setVisibility(View.GONE);
            holder.detailText.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind and captures this position's item, so a recycled
        // row opens the detail for the person it now shows, passing type 0, the user id and the
        // name.
        holder.detailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(context, AttendanceDateDetailActivity.class);
                newIntent.putExtra("type", 0);
                newIntent.putExtra("id", item.getUserId());
                newIntent.putExtra("name", item.getName());
                context.startActivity(newIntent);
            }
        });

        //设置头像
        GlideImageLoader.loadCenterCropImage(context, holder.headImage, item.getPhotopath(),
                R.drawable.user_head_img_default, R.drawable.user_head_img_default);

        // setTexts reads by index, so the order must stay name, temperature, role name.
        holder.setTexts(new String[]{name, temperature, roleName});

        return convertView;
    }

    /**
     * Keeps one row's views so they are looked up only when the row is inflated.
     */
    public class ComeListViewHolder {
        public CircleImageView headImage;
        public ImageView checkedIcon;
        public TextView nameText;
        public TextView infoText;
        public TextView dateText;
        public TextView date2Text;
        public TextView detailText;

        public void bindViews(View view) {
            headImage = (CircleImageView) view.findViewById(R.id.fm_attendance_common_come_list_item_head);
            dateText = (TextView) view.findViewById(R.id.fm_attendance_common_come_list_item_date);
            date2Text = (TextView) view.findViewById(R.id.fm_attendance_common_come_list_item_date2);
            nameText = (TextView) view.findViewById(R.id.fm_attendance_common_come_list_item_name);
            infoText = (TextView) view.findViewById(R.id.fm_attendance_common_come_list_item_common);
            detailText = (TextView) view.findViewById(R.id.fm_attendance_common_come_list_item_detail);
            checkedIcon = (ImageView) view.findViewById(R.id.fm_attendance_common_come_list_item_checked);
        }

        /**
         * An empty name clears the name view; the info line is cleared, set to the temperature
         * with ℃, then replaced by a non-empty role name, so "36.5" with role "Teacher" shows
         * "Teacher", and "36.5" with no role shows "36.5℃".
         */
        public void setTexts(String[] texts) {

            if (!StringUtil.isEmpty(texts[0])) {
                nameText.setText(texts[0]);
            } else {
                nameText.setText("");
            }

            infoText.setText("");
            if (!StringUtil.isEmpty(texts[1])) {
                infoText.setText(texts[1] + "℃");
            }

            if (!StringUtil.isEmpty(texts[2])) {
                infoText.setText(texts[2]);
            }

        }
    }
}
