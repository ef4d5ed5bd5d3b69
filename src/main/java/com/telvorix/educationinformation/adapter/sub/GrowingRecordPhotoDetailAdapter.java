/*
 * Pages through photos full screen. Each page inflates a layout with a zoomable PhotoView and
 * loads the photo's path, or its URL when the path is empty. The page is then added to the
 * container. Tapping the image finishes the hosting Activity, and destroyItemView removes the page
 * view it is given.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 成长记录图片详情页适配器
 */
public class GrowingRecordPhotoDetailAdapter extends ViewPagerAdapter<CPhotoBean> {

    public GrowingRecordPhotoDetailAdapter(Context context, List<CPhotoBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void destroyItemView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View createItemView(final Context context, List<CPhotoBean> CPhotoBeans, int layoutId,
                               int position, ViewGroup container, View convertView) {

        // Inflates with the container for layout params but with attachToRoot false, because the
        // page is added explicitly further down.
        final View objView = LayoutInflater.from(context).inflate(layoutId, container, false);
        PhotoView iv = (PhotoView) objView.findViewById(R.id.club_sub_growingrecord_photo_pageview_item_img);
        ProgressBar pb = (ProgressBar) objView.findViewById(R.id.club_sub_growingrecord_photo_pageview_item_loading);

        CPhotoBean CPhotoBean = (CPhotoBean) getItemAt(position);
        String path = CPhotoBean.getPath();
        // An empty path selects the URL, so items that have only a remote address still load.
        GlideImageLoader.loadImage(context, iv, StringUtil.isEmpty(path) ? CPhotoBean.getUrl() : path,
                R.drawable.circle_default_img, R.drawable.circle_default_img);

        // Inserts the page at index 0 and stores its position as the view id.
        container.addView(objView, 0);
        objView.setId(position);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen only when the context is an Activity; with any other context
                // the tap does nothing.
                if (Activity.class.isInstance(context)) {
                    ((Activity) context).finish();
                }
            }
        });
        return objView;
    }
}
