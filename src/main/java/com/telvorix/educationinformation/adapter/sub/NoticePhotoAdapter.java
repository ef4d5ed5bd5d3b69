/*
 * Shows notice photos in a list, one center-cropped image per NoticeFileData loaded from its file
 * path. bindItemView inflates a row only when no convertView is offered and stores the row's
 * ImageView in a NoticePhotoViewHolder tag. On every call it loads the current item's image into
 * that cached view.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 通知列表数据适配器
 *
 */

public class NoticePhotoAdapter extends BaseListAdapter<NoticeFileData> {


    public NoticePhotoAdapter(Context context, List<NoticeFileData> datas, int Rid) {
        super(context, datas, Rid);
    }

    @Override
    public View bindItemView(Context context, List<NoticeFileData> datas, int Rid, int position, View convertView) {

        NoticePhotoViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(Rid, null);
            holder = new NoticePhotoViewHolder();
            holder.photoView = (ImageView) convertView.findViewById(R.id.sub_notify_list_detail_photo_item_image);
            convertView.setTag(holder);
        } else {
            holder = (NoticePhotoViewHolder) convertView.getTag();
        }
        NoticeFileData item = getItem(position);

        // The image is loaded again on each bind, so a recycled row switches to the new item's
        // picture; default_image serves as both fallback drawables.
        GlideImageLoader.loadCenterCropImage(context,holder.photoView,item.getFilepath(),R.drawable.default_image,R.drawable.default_image);

        return convertView;
    }

    /**
     * Caches the row's ImageView so findViewById runs only once per inflated row.
     */
    class NoticePhotoViewHolder{
        ImageView photoView;
    }
}
