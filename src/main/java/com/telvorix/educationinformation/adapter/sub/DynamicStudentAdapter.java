/*
 * Builds the rows of a student picker list. Each row shows a photo, a name and, when the student
 * is marked selected, a green border with a select icon. Rows follow the view-holder pattern:
 * bindItemView inflates a row only when no recycled view is passed, keeps the holder in the view's
 * tag, and binds the item at the given position through that holder.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.DynamicStudentListBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class DynamicStudentAdapter extends BaseListAdapter<DynamicStudentListBean> {
    /**
     * Kept for the image loader, which the inner holder reaches through its enclosing adapter
     * instance.
     */
    private Context mContext;

    public DynamicStudentAdapter(Context context, List<DynamicStudentListBean> mList, int itemLayoutID) {
        super(context, mList, itemLayoutID);
        mContext = context;
    }

    @Override
    public View bindItemView(Context context, List<DynamicStudentListBean> mList, int itemLayoutID,
                             int position, View convertView) {
        DynamicStudentViewHolder holder;
        if (convertView == null) {
            holder = new DynamicStudentViewHolder();
            // Runs only for a new row. A recycled row already carries its holder in the tag, so
            // findViews runs once per inflated view.
            convertView = LayoutInflater.from(context).inflate(itemLayoutID, null);
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DynamicStudentViewHolder) convertView.getTag();
        }
        DynamicStudentListBean studentBean = getItem(position);
        holder.bindData(studentBean, position);
        return convertView;
    }

    /**
     * Non-static so that bindData can read the adapter's mContext.
     */
    public class DynamicStudentViewHolder {
        public RelativeLayout backgroundLayout;
        public MyRectangleView studentImage;
        public ImageView selectIcon;
        public TextView nameText;

        public void findViews(View convertView) {
            backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.item_dynamic_student_list_rl_bg);
            studentImage = (MyRectangleView) convertView.findViewById(R.id.item_dynamic_student_list_mrv_studentImg);
            selectIcon = (ImageView) convertView.findViewById(R.id.item_dynamic_student_list_iv_select);
            nameText = (TextView) convertView.findViewById(R.id.item_dynamic_student_list_tv_studentName);
        }

        /**
         * Both branches of each check set the view state, because a recycled row still shows
         * whatever the previous item left on it.
         */
        public void bindData(DynamicStudentListBean studentBean, int position) {
            boolean choose = studentBean.isSelect();
            if (choose) {
                backgroundLayout.setBackgroundResource(R.drawable.box_green_bg_13d761_4);
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                // Clearing the background removes the green border drawn for a selected item.
                backgroundLayout.setBackground(null);
                selectIcon.setVisibility(View.GONE);
            }
            String photoPath = studentBean.getPhotoPath();
            // The default image is given both as the placeholder and as the error image.
            GlideImageLoader.loadImage(mContext,studentImage,photoPath,R.drawable.default_image,R.drawable.default_image);


            String name = studentBean.getName();
            // An empty name hides the text view, so no blank line is left.
            if (StringUtil.isEmpty(name)) {
                nameText.setVisibility(View.GONE);
            } else {
                nameText.setVisibility(View.VISIBLE);
                nameText.setText(name);
            }
        }
    }


}
