/*
 * A RecyclerView adapter whose rows show each growth photo entry's cover (center-cropped), title
 * and time. A row tap reports the whole list and the row's position to an optional
 * OnGrowthPhotoClickListener. The click handler reads the field when the tap happens, so the
 * listener may be set at any time. A null list counts as zero rows.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.StudentGrowthPhotoBean;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 学生成长相册：a student's growth albums above the time album, two to a row.
 */
public class GrowthPhotoAdapter extends RecyclerView.Adapter<GrowthPhotoAdapter.GrowthPhotoViewHolder> {

    private final Context context;
    private List<StudentGrowthPhotoBean> photos;
    private OnGrowthPhotoClickListener clickListener;

    public GrowthPhotoAdapter(Context context, List<StudentGrowthPhotoBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public GrowthPhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it, leaving the attach to RecyclerView.
        return new GrowthPhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_growth_photo_list, parent, false));
    }

    @Override
    public void onBindViewHolder(GrowthPhotoViewHolder holder, final int position) {
        StudentGrowthPhotoBean photo = photos.get(position);
        GlideImageLoader.loadCenterCropImage(context, holder.coverImage, photo.getCover(), R.drawable.default_image, R.drawable.default_image);
        holder.titleText.setText(photo.getTitle());
        holder.timeText.setText(photo.getTime());
        // A new click handler is set on every bind and captures that bind's position. The null
        // check at click time lets rows be tapped before any listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onGrowthPhotoClick(v, photos, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder never reads from it.
        return photos != null ? photos.size() : 0;
    }

    static class GrowthPhotoViewHolder extends RecyclerView.ViewHolder {
        private MyRectangleView coverImage;
        private TextView titleText;
        private TextView timeText;

        GrowthPhotoViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.item_growth_photo_list_mrv_img);
            titleText = itemView.findViewById(R.id.item_growth_photo_list_tv_title);
            timeText = itemView.findViewById(R.id.item_growth_photo_list_tv_time);
        }
    }

    public interface OnGrowthPhotoClickListener {
        void onGrowthPhotoClick(View view, List<StudentGrowthPhotoBean> datas, int position);
    }

    public void setOnGrowthPhotoClickListener(OnGrowthPhotoClickListener listener) {
        clickListener = listener;
    }
}
