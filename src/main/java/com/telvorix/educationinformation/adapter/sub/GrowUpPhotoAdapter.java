/*
 * Feeds growth-photo entries through BaseListAdapter, reusing convertView rows with a view holder
 * kept in the view tag. Each entry shows its image and a selection mark, plus either a play icon
 * for type 3 entries or a selection number for the others, driven by the entry's sort value where
 * zero means unselected. Taps on the select area are forwarded to an optional
 * OnPhotoClickListener; the adapter changes no selection state itself, so the listener must update
 * the beans and refresh the list.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.GrowUpPhotoDetailBean;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

public class GrowUpPhotoAdapter extends BaseListAdapter<GrowUpPhotoDetailBean> {
    /**
     * Kept so the non-static holder can load images.
     */
    private Context mContext;
    /**
     * Optional; while it is null, taps on the select area do nothing.
     */
    private OnPhotoClickListener listener;

    public interface OnPhotoClickListener {
        void onPhotoClick(GrowUpPhotoDetailBean photo);
    }

    /**
     * The layout id goes to the base class, which hands it back as layoutId in bindItemView.
     */
    public GrowUpPhotoAdapter(Context context, List<GrowUpPhotoDetailBean> mList, int mItemLayoutId) {
        super(context, mList, mItemLayoutId);
        mContext = context;
    }

    public void setListener(OnPhotoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View bindItemView(Context context, List<GrowUpPhotoDetailBean> list, int layoutId, int position, View convertView) {
        PhotoViewHolder viewHolder;
        // With no recycled row, inflate one, look up its views once and store the holder in the
        // tag; otherwise reuse the holder from the tag.
        if (convertView == null) {
            viewHolder = new PhotoViewHolder();
            // Inflating with a null root means the XML root's layout_ attributes are not applied.
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoViewHolder) convertView.getTag();
        }
        // Every branch of bind sets each view's state, which is needed because recycled rows still
        // carry the previous entry's backgrounds and visibility.
        viewHolder.bind(getItem(position), position);
        return convertView;
    }

    public class PhotoViewHolder {
        public FrameLayout selectLayout;
        public ImageView photoImage;
        public RelativeLayout selectMark;
        public TextView numberText;
        public ImageView playIcon;

        public void bindViews(View convertView) {
            selectLayout = (FrameLayout) convertView.findViewById(R.id.item_dynamic_photo_video_list_fl_select);
            photoImage = (ImageView) convertView.findViewById(R.id.item_dynamic_photo_video_list_iv_img);
            selectMark = (RelativeLayout) convertView.findViewById(R.id.item_dynamic_photo_video_list_rl_select);
            numberText = (TextView) convertView.findViewById(R.id.item_dynamic_photo_video_list_tv_num);
            playIcon = (ImageView) convertView.findViewById(R.id.item_dynamic_photo_video_list_iv_play);
        }

        public void bind(final GrowUpPhotoDetailBean photo, int position) {
            String value = photo.getValue();
            GlideImageLoader.loadImage(mContext, photoImage, value, R.drawable.default_image, R.drawable.default_image);
            int type = photo.getType();
            int sort = photo.getSort();
            //类型3为视频，显示播放图标
            if (type == 3) {
                // Videos switch only between the selected and not-selected backgrounds and never
                // show a number, even when sort is non-zero.
                if (sort != 0) {
                    selectMark.setBackgroundResource(R.drawable.up_phone_selected);
                } else {
                    selectMark.setBackgroundResource(R.drawable.up_phone_not_selected);
                }
                playIcon.setVisibility(View.VISIBLE);
                numberText.setVisibility(View.GONE);
            } else {
                // A non-video with sort non-zero gets a green circle showing the sort value, e.g.
                // sort 2 shows "2"; sort 0 hides the number.
                if (sort != 0) {
                    selectMark.setBackgroundResource(R.drawable.bg_circle_green);
                    numberText.setVisibility(View.VISIBLE);
                    // Appending "" turns the int into text; setText(int) would treat it as a
                    // string resource id instead.
                    numberText.setText(sort + "");
                } else {
                    selectMark.setBackgroundResource(R.drawable.up_phone_not_selected);
                    numberText.setVisibility(View.GONE);
                }
                playIcon.setVisibility(View.GONE);
            }

            // A new listener on each bind captures this row's bean, so a recycled row reports the
            // entry it now shows.
            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPhotoClick(photo);
                    }
                }
            });

        }
    }

}
