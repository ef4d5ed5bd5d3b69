/*
 * Pages through picked local media in zoomable PhotoViews. Each item's compressed file is loaded
 * as a file URI, with a default avatar drawable as placeholder and error image. Each page is
 * inflated unattached, added at index 0 with its position as view id, and removed from the
 * container in destroyItemView.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.luck.picture.lib.entity.LocalMedia;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class SystemPhotosPreviewAdapter extends ViewPagerAdapter<LocalMedia> {

    private String filePrefix = "file://";

    public SystemPhotosPreviewAdapter(Context context, List<LocalMedia> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void destroyItemView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View createItemView(final Context context, List<LocalMedia> strs, int resId, int position, ViewGroup container, View view) {

        final View objView = LayoutInflater.from(context).inflate(resId, container, false);
        PhotoView iv = (PhotoView) objView.findViewById(R.id.iv_item_img);
        ProgressBar pb = (ProgressBar) objView.findViewById(R.id.pb_item_loading);

        // The item is read through getItemAt by position, not from the strs parameter.
        LocalMedia localMedia = (LocalMedia) getItemAt(position);
        if (!StringUtil.isEmpty(localMedia.getCompressPath())) {
            String imgUrl = filePrefix + localMedia.getCompressPath();
        }
        GlideImageLoader.loadImage(context, iv, filePrefix + localMedia.getCompressPath(),
                R.drawable.user_head_img_default, R.drawable.user_head_img_default);

        container.addView(objView, 0);
        objView.setId(position);

        return objView;
    }

}
