/*
 * Binds favourited albums to RecyclerView rows through the convert callback of
 * BaseRecyclerAdapter, filling in the cover, title, intro and a last-updated label.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CollectAlbumAdapter extends BaseRecyclerAdapter<Album> {
    private Context context;

    /**
     * 我的收藏 - 专辑
     */
    public CollectAlbumAdapter(Context context, int layoutId, List<Album> albums) {
        super(context, layoutId, albums);
        this.context = context;
    }

    @Override
    protected void convert(RecyclerViewHolder holder, Album album, int position) {
        //专辑封面
        MyRectangleView albumImg = (MyRectangleView)holder.getView(R.id.item_collect_albums_list_mrv_albumImg);
        // Passes the application context to the image loader rather than the context the adapter
        // was built with.
        GlideImageLoader.loadCenterCropImage(context.getApplicationContext(),
                albumImg, album.getCoverUrlMiddle(), R.drawable.img_default_article, R.drawable.img_default_article);
        //专辑名称
        holder.setText(R.id.item_collect_albums_list_tv_albumTitle, album.getAlbumTitle());
        //专辑描述
        holder.setText(R.id.item_collect_albums_list_tv_albumDescribe, album.getAlbumIntro());

        //专辑最后更新时间
        TextView upDateTimeView = (TextView)holder.getView(R.id.item_collect_albums_list_tv_upDateTime);
        // new Date treats getUpdatedAt as epoch milliseconds. MM-dd in the device's default time
        // zone gives, for example, "03-05", which is split on '-' into "最后更新 03月05日".
        long createTime = album.getUpdatedAt();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String date = sdf.format(new Date(createTime));
        // When the check fails the text is not set, so a recycled row keeps the label it showed
        // before.
        if (!(StringUtil.isEmpty(date))) {
            String[] split = date.split("-");
            String replaceSring = "最后更新 " + split[0] + "月" + split[1] + "日";
            upDateTimeView.setText(replaceSring);
        }
    }
}
