/*
 * Shows photo thumbnails with no overlay. Each row's PhotoViewHolder is kept as the view tag so
 * recycled rows reuse the looked-up ImageView. bind loads the image center-cropped, with the
 * default avatar drawable as both placeholder and error image.
 */
package com.telvorix.educationinformation.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class PhotoGridAdapter extends BaseListAdapter<CPhotoBean> {

    public PhotoGridAdapter(Context context, List<CPhotoBean> items,
                            int layoutId) {
        super(context, items, layoutId);
    }

    public View bindItemView(Context context, List<CPhotoBean> items,
                             int resId, int position, View view) {
        PhotoViewHolder holder = null;
        // Only a new row inflates the layout and looks up its views; a recycled row takes the
        // holder from its tag.
        if (view == null) {
            holder = new PhotoViewHolder();
            view = LayoutInflater.from(context).inflate(resId, null);
            holder.findViews(view);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }
        CPhotoBean cPhotoBean = this.getItem(position);
        holder.bind(cPhotoBean);
        return view;
    }

    public class PhotoViewHolder {
        public ImageView imageView;

        public void findViews(View view) {
            imageView = (ImageView) view
                    .findViewById(R.id.sub_notify_list_detail_photo_item_image);
        }

        public void bind(CPhotoBean cPhotoBean) {

            // An empty thumbnail path falls back to the item's full path, so either one feeds the
            // same center-crop load.
            String photoUrl = StringUtil.isEmpty(cPhotoBean
                    .getThumbpath()) ? cPhotoBean.getPath()
                    : cPhotoBean.getThumbpath();

            GlideImageLoader.loadCenterCropImage(context,
                    imageView, photoUrl, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
        }
    }
}
