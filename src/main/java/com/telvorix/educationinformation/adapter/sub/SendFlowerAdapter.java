/*
 * Shows flower recipients as images. For each CSendFlowerBean, convert passes the text from
 * getText to the holder's setImageUrl as the image address for work_type_edit_item_my, with
 * user_head_img_default as both fallback drawables.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.CSendFlowerBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * 鲜花列表收取人
 */

public class SendFlowerAdapter extends BaseRecyclerAdapter<CSendFlowerBean> {

    public SendFlowerAdapter(Context context, int layoutResId, List<CSendFlowerBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(RecyclerViewHolder holder, CSendFlowerBean item, int position) {
        holder.setImageUrl(R.id.work_type_edit_item_my, item.getText(),false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
    }
}
