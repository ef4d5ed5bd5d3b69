/*
 * Shows growth albums in a RecyclerView, one tile per GrowAlbumListBean with a center-cropped
 * cover, the title, and its start time followed by "-至今". onCreateViewHolder and onBindViewHolder
 * route to createHolder and bindHolder. bindHolder fills the holder and attaches a click listener
 * to the whole tile, which passes the full album list and the tapped position to the
 * GrowAlbumClickListener. The listener is looked up at tap time, so one set after binding still
 * receives clicks.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.GrowAlbumListBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 成长相册
 */

public class GrowAlbumPhotoAdapter extends RecyclerView.Adapter{

    private final Context context;
    private List<GrowAlbumListBean> albums;
    private GrowAlbumClickListener clickListener = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only createHolder builds holders here, so the cast to GrowAlbumPhotoViewHolder holds.
        bindHolder((GrowAlbumPhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = createHolder(parent, viewType);
        return holder;
    }

    public GrowAlbumPhotoAdapter(Context context, List<GrowAlbumListBean> growAlbumListBeens) {
        this.context = context;
        albums = growAlbumListBeens;
    }

    public GrowAlbumPhotoViewHolder createHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_growth_photo_list, viewGroup, false);
        GrowAlbumPhotoViewHolder holder = new GrowAlbumPhotoViewHolder(itemView);
        return holder;
    }

    public void bindHolder(GrowAlbumPhotoViewHolder holder, final int position) {
        holder.bind(albums.get(position));
        // The handler captures the position given at bind time. The listener receives the whole
        // albums list along with that index, not just the tapped bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, albums, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty album list gives zero tiles.
        return albums != null && albums.size() > 0 ? albums.size() : 0;
    }

    public class GrowAlbumPhotoViewHolder extends RecyclerView.ViewHolder {
        private MyRectangleView coverImage;
        private TextView titleText;
        private TextView timeText;

        public GrowAlbumPhotoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.item_growth_photo_list_mrv_img);
            titleText = itemView.findViewById(R.id.item_growth_photo_list_tv_title);
            timeText = itemView.findViewById(R.id.item_growth_photo_list_tv_time);
        }

        public void bind(GrowAlbumListBean growAlbumListBean) {
            String cover = growAlbumListBean.getCover();
            GlideImageLoader.loadCenterCropImage(context.getApplicationContext(),coverImage,cover, R.drawable.default_image, R.drawable.default_image);

            String title =  growAlbumListBean.getTitle();
            String time =growAlbumListBean.getTime();
            titleText.setText(title);
            // The start time is shown with "-至今" appended, marking a period that runs to the
            // present.
            timeText.setText(time + "-至今");
        }
    }

    /**
     * 相片点击事件
     */
    public interface GrowAlbumClickListener {
        void onItemClick(View v, List<GrowAlbumListBean> growAlbumList, int position);
    }

    public void setOnItemClickListener(GrowAlbumClickListener listener) {
        clickListener = listener;
    }
}
