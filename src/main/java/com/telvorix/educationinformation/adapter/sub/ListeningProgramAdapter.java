/*
 * Binds Ximalaya Album objects into a recycler list, one cell per album, showing the album's large
 * cover and its title.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class ListeningProgramAdapter extends BaseRecyclerAdapter<Album> {

    private Context context;
    public ListeningProgramAdapter(Context context, int layoutResId, List<Album> items) {
        super(context, layoutResId, items);
        this.context = context;
    }

    /**
     * The cover is loaded with the application context and the article placeholder, which is used
     * both while loading and on failure; the title text is set as returned by the album.
     */
    @Override
    protected void convert(RecyclerViewHolder recyclerViewHolder, Album album, int position) {

        String url = album.getCoverUrlLarge();
        String name = album.getAlbumTitle();
        MyRectangleView imageView = (MyRectangleView) recyclerViewHolder.getView(R.id.item_listening_program_mrv_img);
        //加载图片
        GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), imageView, url, R.drawable.img_default_article, R.drawable.img_default_article);
        //加载名称
        recyclerViewHolder.setText(R.id.item_listening_program_tv_content,name);

    }
}
