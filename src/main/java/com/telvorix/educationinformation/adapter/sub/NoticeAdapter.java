package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.NoticeItemData;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

/**
 * @file NoticeAdapter.java
 * @package com.telvorix.educationinformation.adapter.sub
 */
public class NoticeAdapter extends BaseListAdapter<NoticeItemData> {

    public NoticeAdapter(Context context, List<NoticeItemData> list,
                         int layoutid) {
        super(context, list, layoutid);
    }

    @Override
    public View bindItemView(Context context, List<NoticeItemData> list,
                             int layoutid, int position, View view) {
        // Views are looked up once per inflated row; a recycled row reuses the holder stored in
        // its tag.
        NoticeViewHolder holder = null;
        if (view == null) {
            holder = new NoticeViewHolder();
            view = LayoutInflater.from(context).inflate(layoutid, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }
        NoticeItemData item = getItem(position);
        String title = item.getTitle();
        String desc = item.getContent();
        String name = item.getSenderName();
        String date = item.getSendtime();
        String photo = item.getSenderPhoto();
        // getRead() must not be null here because the comparison unboxes it. A value of 0 puts a
        // dot drawable left of the title.
        Integer read = item.getRead();
        if(read == 0) { // chưa đọc
            Drawable drawable = context.getResources().getDrawable(R.drawable.common_yuan);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.titleText.setCompoundDrawables(drawable, null, null, null);
        } else {
            // The drawable is cleared for read items because a recycled row may still carry the
            // dot.
            holder.titleText.setCompoundDrawables(null, null, null, null);
        }
        GlideImageLoader.loadCenterCropImage(context, holder.headImage, photo, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
        holder.bindData(new String[]{title,desc,name,date});
        return view;
    }

    private class NoticeViewHolder {
        private TextView titleText;
        private TextView descText;
        private TextView nameText;
        private TextView dateText;
        private CircleImageView headImage;

        public void bindViews(View view) {
            titleText = (TextView) view.findViewById(R.id.sub_notify_list_item_title);
            descText = (TextView) view.findViewById(R.id.sub_notify_list_item_desc);
            nameText = (TextView) view.findViewById(R.id.sub_notify_list_item_name);
            dateText = (TextView) view.findViewById(R.id.sub_notify_list_item_date);
            // The device-display toggle is never shown in this list.
            view.findViewById(R.id.sub_notify_list_item_show).setVisibility(View.GONE);
            headImage = (CircleImageView) view.findViewById(R.id.sub_notify_list_item_head);
        }

        /**
         * @param data title, content, sender name, send time
         */
        public void bindData(String[] data) {
            // An empty title or content shows "无"; an empty name or date leaves that text view
            // unchanged.
            if (!StringUtil.isEmpty(data[0])) {
                titleText.setText(data[0]);
            } else {
                titleText.setText("无");
            }
            if (!StringUtil.isEmpty(data[1])) {
                descText.setText(data[1]);
            } else {
                descText.setText("无");
            }
            if (!StringUtil.isEmpty(data[2])) {
                nameText.setText(data[2]);
            }
            if (!StringUtil.isEmpty(data[3])) {
                dateText.setText(data[3]);
            }
        }
    }
}
