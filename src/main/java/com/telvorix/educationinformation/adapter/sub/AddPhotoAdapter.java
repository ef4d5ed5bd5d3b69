/*
 * Binds each local photo row. The image at the photo's path is loaded center-cropped, with
 * default_image as both placeholder and error image. The selection icon switches between the
 * selected and not-selected drawables according to isSelect. Both views are set on every bind, so
 * a reused row always shows its current photo.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.LocalPhotoBean;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 添加手机照片：the device's photos, each with its selected mark.
 */
public class AddPhotoAdapter extends BaseListAdapter<LocalPhotoBean> {

    public AddPhotoAdapter(Context context, List<LocalPhotoBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public View bindItemView(Context context, List<LocalPhotoBean> items, int resId, int position, View view) {
        // Only a null view is inflated; a recycled one keeps its child views and is rebound below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resId, null);
        }
        LocalPhotoBean photo = items.get(position);
        // The loader receives the application context rather than the row's context.
        GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), (ImageView) view.findViewById(R.id.item_add_photo_list_iv_img),
                photo.getPath(), R.drawable.default_image, R.drawable.default_image);
        ((ImageView) view.findViewById(R.id.item_add_photo_list_iv_select))
                .setImageResource(photo.isSelect() ? R.drawable.up_phone_selected : R.drawable.up_phone_not_selected);
        return view;
    }
}
