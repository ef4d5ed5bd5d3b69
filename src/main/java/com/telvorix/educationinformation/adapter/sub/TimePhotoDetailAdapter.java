/*
 * Pages through photos and videos. Each page shows the item's image in a zoomable PhotoView and,
 * for type 2 items, a play button. Taps on the image and on the play button go to one
 * VideoPlayListener. The play tap also switches the page to its play area and passes that page's
 * video panel view along with its position. Returning POSITION_NONE makes the pager rebuild its
 * pages after notifyDataSetChanged.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.bean.CPvcollectBean;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

import uk.co.senab.photoview.PhotoView;


/**
 * 图片+视频详情页适配器
 */
public class TimePhotoDetailAdapter extends ViewPagerAdapter<CPvcollectBean> {

    /**
     * Optional: when it is null, taps do nothing. It is read at tap time, so it can be set after
     * pages exist.
     */
    private VideoPlayListener listener;

    public TimePhotoDetailAdapter(Context context, List<CPvcollectBean> items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void destroyItemView(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view directly without calling the base implementation.
        container.removeView((View) object);
    }

    //加这个方法执行notifyDataSetChanged方法时会刷新界面
    @Override
    public int getItemPosition(Object object) {
        // ViewPager treats every page as removed, so all pages are destroyed and recreated from
        // the current list.
        return POSITION_NONE;
    }

    @Override
    public View createItemView(final Context context, List<CPvcollectBean> CPhotoBeans, int layoutId,
                               final int position, ViewGroup container, View convertView) {

        final View objView = LayoutInflater.from(context).inflate(layoutId, container, false);
        final PhotoView photoView = (PhotoView) objView.findViewById(R.id.item_photo_big_img_pv);
        // Each new page starts in photo mode, with the image shown and the play area hidden; only
        // the play tap switches it.
        photoView.setVisibility(View.VISIBLE);
        final ImageView iv_play = (ImageView) objView.findViewById(R.id.item_photo_big_img_iv_play);
        final LinearLayout ll_play = (LinearLayout) objView.findViewById(R.id.item_photo_big_img_ll_play);
        ll_play.setVisibility(View.GONE);
        final View player_view = objView.findViewById(R.id.common_video_panel);
        CPvcollectBean CPhotoBean = (CPvcollectBean) getItemAt(position);
        String path = CPhotoBean.getPath();
        // Type 2 marks items that get a play button; all other items show only the image.
        if (CPhotoBean.getType() == 2) {
            iv_play.setVisibility(View.VISIBLE);
        } else {
            iv_play.setVisibility(View.GONE);
        }
        GlideImageLoader.loadImage(context, photoView, path,
                R.drawable.circle_default_img, R.drawable.circle_default_img);

        container.addView(objView, 0);
        objView.setId(position);
        //点击图片时通知监听器
        photoView.setOnViewTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.onTap();
                }
            }
        });
        //点击播放按钮时显示播放区域并通知监听器
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the photo and button and shows the play area before notifying, so the
                // panel is already visible when the listener receives it.
                iv_play.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                ll_play.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onClick(position, player_view);
                }
            }
        });

        return objView;
    }


    public void setListener(VideoPlayListener listener) {
        this.listener = listener;
    }

    public interface VideoPlayListener {
        void onTap();

        void onClick(final int position, View view);
    }
}
