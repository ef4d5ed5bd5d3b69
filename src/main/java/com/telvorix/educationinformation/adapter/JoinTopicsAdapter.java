/*
 * Binds each topic to a list row: the cover image goes into a rectangle view through the image
 * loader, with the default image given for both fallback drawables, and the title and description
 * fill two text views.
 */
package com.telvorix.educationinformation.adapter;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.JoinTopicsBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 类描述：选择加入话题列表适配器
 */

public class JoinTopicsAdapter extends BaseRecyclerAdapter<JoinTopicsBean>{

    private Context context;

    private List<JoinTopicsBean> topics;

    public JoinTopicsAdapter(Context context, int layoutId, List<JoinTopicsBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
        // Holds the same list reference that was passed to the base adapter.
        this.topics = datas;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, final JoinTopicsBean item, int position) {
        // The cast requires the row layout's view with this id to be a MyRectangleView.
        MyRectangleView mrv = (MyRectangleView) holder.getView(R.id.item_choose_join_list_mrv_img);
        GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), mrv,
                item.getCover(),R.drawable.default_image,R.drawable.default_image);
        holder.setText(R.id.item_choose_join_list_tv_title, item.getTitle());
        holder.setText(R.id.item_choose_join_list_tv_describe, item.getDescribe());
    }
}
