/*
 * Pages through image URLs in zoomable PhotoViews. createItemView inflates a page without
 * attaching it and loads the URL for that position, with a default image as placeholder and error
 * image. It then adds the page at index 0 and returns it, and destroyItemView removes the page
 * view it is given.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewAdapter extends ViewPagerAdapter<String> {

    public ImagePreviewAdapter(Context context, List<String> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void destroyItemView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View createItemView(final Context context, List<String> strs, int resId, int position, ViewGroup container, View view) {

        // attachToRoot is false because addView below attaches the page itself.
        final View objView = LayoutInflater.from(context).inflate(resId, container, false);
        PhotoView iv = (PhotoView) objView.findViewById(R.id.iv_item_img);
        ProgressBar pb = (ProgressBar) objView.findViewById(R.id.pb_item_loading);

        String imgUrl = (String) getItemAt(position);
        GlideImageLoader.loadImage(context, iv, imgUrl,
                R.drawable.default_image, R.drawable.default_image);

        container.addView(objView, 0);
        // The page's position doubles as its view id.
        objView.setId(position);

        return objView;
    }
}
