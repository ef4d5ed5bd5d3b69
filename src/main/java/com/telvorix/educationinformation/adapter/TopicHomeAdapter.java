/*
 * Binds each topic to a row through the base recycler adapter: the cover image URL goes to the
 * image view with the default article image for both fallback drawables, and the title and sketch
 * fill two text views.
 */
package com.telvorix.educationinformation.adapter;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.TopicHomeBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

public class TopicHomeAdapter extends BaseRecyclerAdapter<TopicHomeBean> {

    /**
     * Stored at construction and also passed on to the base adapter.
     */
    private Context context;

    public TopicHomeAdapter(Context context, int layoutId, List<TopicHomeBean> datas) {
        super(context, layoutId, datas);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, TopicHomeBean item, int position) {
        holder.setImageUrl(R.id.item_child_clock_list_mrv_img, item.getCover(),
                true, R.drawable.img_default_article, R.drawable.img_default_article);
        holder.setText(R.id.item_child_clock_list_tv_title, item.getTitle());
        holder.setText(R.id.item_child_clock_list_tv_sketch, item.getSketch());
    }
}
