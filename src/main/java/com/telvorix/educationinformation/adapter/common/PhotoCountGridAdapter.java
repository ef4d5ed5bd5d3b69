/*
 * Shows a grid of photo thumbnails and, when the list holds fewer items than maxCount, overlays
 * the last cell with a plus-sign count. Each row view keeps a CountViewHolder as its tag so
 * recycled views skip the view lookups. On every bind the holder loads the image and then sets the
 * overlay.
 */
package com.telvorix.educationinformation.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

/**
 * 用于显示隐藏图片数量的Adapter
 */
public class PhotoCountGridAdapter extends BaseListAdapter<CPhotoBean> {

    /**
     * Compared with getCount to decide whether the last cell shows the count overlay and what
     * number it shows.
     */
    private int maxCount;

    public PhotoCountGridAdapter(Context context, List<CPhotoBean> items,
                                 int layoutId, int maxCount) {
        super(context, items, layoutId);
        this.maxCount = maxCount;
    }

    public View bindItemView(Context context, List<CPhotoBean> items,
                             int resId, int position, View view) {
        CountViewHolder holder = null;
        if (view == null) {
            holder = new CountViewHolder();
            view = LayoutInflater.from(context).inflate(resId, null);
            holder.findViews(view);
            view.setTag(holder);
        } else {
            holder = (CountViewHolder) view.getTag();
        }
        CPhotoBean CPhotoBean = this.getItem(position);
        holder.bind(CPhotoBean, position);
        return view;
    }

    public class CountViewHolder {
        public ImageView imageView;
        public RelativeLayout hideLayer;
        public TextView hideCountText;

        public void findViews(View view) {
            imageView = (ImageView) view
                    .findViewById(R.id.sub_notify_list_detail_photo_item_image);

            hideLayer = (RelativeLayout) view.findViewById(R.id.rl_hide_img);
            hideCountText = (TextView) view.findViewById(R.id.tv_num_hide_img);
        }

        /**
         * Runs for new and recycled rows alike, so every branch below sets the overlay visibility
         * explicitly.
         */
        public void bind(CPhotoBean photoBean, int position) {

            // Prefers the thumbnail path and falls back to the full path when the thumbnail is
            // empty.
            String photoUrl = StringUtil.isEmpty(photoBean
                    .getThumbpath()) ? photoBean.getPath()
                    : photoBean.getThumbpath();

            GlideImageLoader.loadCenterCropImage(context,
                    imageView, photoUrl, R.drawable.img_my_head_default, R.drawable.img_my_head_default);

            //显示隐藏数量
            if (PhotoCountGridAdapter.this.getCount() < maxCount) {
                // 最后一张图片显示隐藏图片数量
                if (position == (PhotoCountGridAdapter.this.getCount() - 1)) {
                    hideLayer.setVisibility(View.VISIBLE);
                    // The last shown cell counts itself plus the difference to maxCount. For
                    // example, with maxCount 9 and 4 items, position 3 shows +6.
                    hideCountText.setText("+" + String.valueOf(maxCount - PhotoCountGridAdapter.this.getCount() + 1));

                } else {
                    // Every other cell hides the overlay, and so does every cell once the list
                    // reaches maxCount; this also resets recycled views that showed it.
                    hideLayer.setVisibility(View.GONE);
                }
            } else {
                hideLayer.setVisibility(View.GONE);
            }
        }
    }
}
