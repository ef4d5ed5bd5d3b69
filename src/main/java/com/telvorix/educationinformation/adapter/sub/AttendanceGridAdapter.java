/*
 * Binds grid cells of people, each showing an avatar, a name and a check icon. bindItemView reuses
 * a GridViewHolder kept in the cell's tag and makes the check icon visible only when showCheck is
 * on and the cell's user id equals checkedUserId, which callers set through setCheckedUserId.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.AttInfoData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class AttendanceGridAdapter extends BaseListAdapter<AttInfoData> {

    /**
     * Compared with each cell's user id; as an int field it holds 0 until setCheckedUserId is
     * called.
     */
    private int checkedUserId;
    /**
     * Fixed at construction; when false no cell shows the check icon, whatever checkedUserId
     * holds.
     */
    private boolean showCheck;

    public AttendanceGridAdapter(Context context, List<AttInfoData> data, int layoutId, boolean showCheck) {
        super(context, data, layoutId);
        this.showCheck = showCheck;
    }

    @Override
    public View bindItemView(Context context, List<AttInfoData> data, int layoutId, int position, View convertView) {
        GridViewHolder holder = null;
        // A new cell is inflated and its views found once; a recycled cell takes the holder back
        // from its tag.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else
            holder = (GridViewHolder) convertView.getTag();

        AttInfoData item = getItem(position);
        String name = item.getName();

        GlideImageLoader.loadCenterCropImage(context, holder.headImage, item.getPhotopath(),
                R.drawable.user_head_img_default, R.drawable.user_head_img_default);

        // Visibility is set in every branch so a recycled cell drops the icon of the user it
        // showed before.
        if (showCheck) {
            if (item.getUserId() == checkedUserId) {
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkedIcon.setVisibility(View.GONE);
            }
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
        }

        holder.setNames(new String[]{name});
        return convertView;
    }

    public int getCheckedUserId() {
        return checkedUserId;
    }

    /**
     * Only stores the id; cells show the change when they are next bound, since this setter
     * triggers no redraw.
     */
    public void setCheckedUserId(int checkedUserId) {
        this.checkedUserId = checkedUserId;
    }

    /**
     * Keeps one cell's three views so they are looked up only when the cell is inflated.
     */
    public class GridViewHolder {
        public ImageView checkedIcon;
        public TextView nameText;
        public CircleImageView headImage;

        public void bindViews(View view) {
            headImage = (CircleImageView) view.findViewById(R.id.fm_attendance_common_gridview_item_head);
            checkedIcon = (ImageView) view.findViewById(R.id.fm_attendance_common_gridview_item_checked);
            nameText = (TextView) view.findViewById(R.id.fm_attendance_common_gridview_item_name);
        }

        public void setNames(String[] names) {
            // An empty name clears the text view.
            if (!StringUtil.isEmpty(names[0])) {
                nameText.setText(names[0]);
            } else {
                nameText.setText("");
            }
        }
    }
}
