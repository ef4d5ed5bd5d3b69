/*
 * Binds Albums beans into a recycler list, showing each album's large cover and title in a
 * rectangle-image cell.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.Albums;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

public class RecommendAlbumAdapter extends BaseRecyclerAdapter<Albums> {
    private Context context;
    public RecommendAlbumAdapter(Context context, int layoutResId, List<Albums> items) {
        super(context, layoutResId, items);
        this.context = context;
    }

    /**
     * The cover loads through the application context, and the article default drawable is used
     * both while loading and on error.
     */
    @Override
    protected void convert(RecyclerViewHolder recyclerViewHolder, Albums albums, int position) {
        String url = albums.getCoverUrlLarge();
        String name = albums.getAlbumTitle();
        MyRectangleView imageView = (MyRectangleView) recyclerViewHolder.getView(R.id.item_recommend_program_mrv_img);
        //加载图片
        GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), imageView, url, R.drawable.img_default_article, R.drawable.img_default_article);
        //加载名称
        recyclerViewHolder.setText(R.id.item_recommend_program_tv_content,name);
    }
}
