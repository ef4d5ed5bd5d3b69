/*
 * Binds each ContentsBean of a growth album photo group to one image cell. convert looks up the
 * cell's MyRectangleView and loads the path from getValue, with circle_default_img as both
 * fallback drawables. Only convert is defined here.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.LookGrowUpPhotoBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 成长相册查看相片适配器
 */

public class LookGrowUpPhotoAdapter extends BaseRecyclerAdapter<LookGrowUpPhotoBean.GroupBean.ContentsBean> {

    private Context context;

    public LookGrowUpPhotoAdapter(Context context, int layoutResId, List<LookGrowUpPhotoBean.GroupBean.ContentsBean> data) {
        super(context, layoutResId, data);
        // The context is kept for the image loader call in convert.
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, LookGrowUpPhotoBean.GroupBean.ContentsBean item, int position) {
        MyRectangleView mrv_img = (MyRectangleView) holder.getView(R.id.item_grow_up_photo_detail_mrv_img);
        String path = item.getValue();
        GlideImageLoader.loadImage(context, mrv_img, path, R.drawable.circle_default_img, R.drawable.circle_default_img);
    }
}
