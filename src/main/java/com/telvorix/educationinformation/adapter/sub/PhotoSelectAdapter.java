/*
 * Shows a grid of local photos and videos for picking, with each row keeping a PhotoSelectHolder
 * as its tag. bind draws the item's selection state from its resource type and sort number.
 * Tapping the select area only reports the bean to the OnSelectListener, and the adapter changes
 * no state itself. For a new state to show, the bean has to change and the grid has to be
 * refreshed, because bind reads only the bean.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

public class PhotoSelectAdapter extends BaseListAdapter<CPhotoBean> {

    /**
     * Holds the same Context as the base class field; bind loads images through this one.
     */
    private Context context;

    public PhotoSelectAdapter(Context context, List<CPhotoBean> items,
                              int layoutId) {
        super(context, items, layoutId);
        this.context = context;
    }

    public View bindItemView(Context context, List<CPhotoBean> items,
                             int resId, int position, View view) {
        PhotoSelectHolder holder = null;
        if (view == null) {
            holder = new PhotoSelectHolder();
            view = LayoutInflater.from(context).inflate(resId, null);
            holder.findViews(view);
            view.setTag(holder);
        } else {
            holder = (PhotoSelectHolder) view.getTag();
        }
        CPhotoBean cPhotoBean = this.getItem(position);
        holder.bind(cPhotoBean, position);
        return view;
    }

    public class PhotoSelectHolder {
        public ImageView imageView;
        public RelativeLayout selectLayer;
        public TextView countText;
        public ImageView playIcon;

        public void findViews(View view) {
            imageView = (ImageView) view.findViewById(R.id.item_dynamic_photo_video_list_iv_img);

            selectLayer = (RelativeLayout) view.findViewById(R.id.item_dynamic_photo_video_list_rl_select);
            countText = (TextView) view.findViewById(R.id.item_dynamic_photo_video_list_tv_num);
            playIcon = (ImageView) view.findViewById(R.id.item_dynamic_photo_video_list_iv_play);
        }

        public void bind(final CPhotoBean CPhotoBean, int position) {
            String path = CPhotoBean.getPath();
            GlideImageLoader.loadImage(context,
                    imageView, path, R.drawable.default_image, R.drawable.default_image);
            // Type 2 rows show a play icon and a two-state selected or unselected background, with
            // no number. Other rows show the sort number inside a green circle when sort is
            // nonzero; for example, sort 3 shows 3.
            int type = CPhotoBean.getResType();
            int sort = CPhotoBean.getSort();
            if (type == 2) {
                // In both branches a sort of 0 means the item is unselected.
                if (sort != 0) {
                    selectLayer.setBackgroundResource(R.drawable.up_phone_selected);
                } else {
                    selectLayer.setBackgroundResource(R.drawable.up_phone_not_selected);
                }
                playIcon.setVisibility(View.VISIBLE);
                countText.setVisibility(View.GONE);
            } else {
                if (sort != 0) {
                    selectLayer.setBackgroundResource(R.drawable.bg_circle_green);
                    countText.setVisibility(View.VISIBLE);
                    countText.setText("" + sort);
                } else {
                    selectLayer.setBackgroundResource(R.drawable.up_phone_not_selected);
                    countText.setVisibility(View.GONE);
                }
                playIcon.setVisibility(View.GONE);
            }
            //点击选择按钮控件
            selectLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new listener is set on every bind, so a recycled row always reports its
                    // current bean. A null listener makes the tap do nothing.
                    if (selectListener != null) {
                        selectListener.onSelect(CPhotoBean);
                    }
                }
            });


        }
    }

    /**
     * Read only when a tap happens, so it can be set before or after rows are bound.
     */
    private OnSelectListener selectListener;

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface OnSelectListener {
        void onSelect(CPhotoBean cPhotoBean);
    }
}
