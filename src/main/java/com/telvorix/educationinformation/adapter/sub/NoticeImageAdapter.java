/*
 * Feeds a grid that shows thumbnails of notice files, and on the fourth cell it can lay a
 * semi-opaque mask with a "+N" count of the files not shown. The caller gives the list to show
 * and, separately, the count used to work out N. For example, TaskListAdapter passes at most four
 * items and the total number of files.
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
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.List;

/**
 * 任务上报九宫格适配器
 */

public class NoticeImageAdapter extends BaseListAdapter<NoticeFileData> {
	/**
	 * Total used for the "+N" mask; at 4 or below no mask is shown.
	 */
	private int maxShownCount = 0;
	public NoticeImageAdapter(Context context, List<NoticeFileData> items, int itemResource,int maxShownCount) {
		super(context, items, itemResource);
		this.maxShownCount = maxShownCount;
	}

	@Override
	public View bindItemView(Context context, List<NoticeFileData> items, int itemResource, int index, View convertView) {
		ImageViewHolder viewHolder;
		// Recycled cells keep their holder in the tag, so the three lookups run only on inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(itemResource, null);
			viewHolder = new ImageViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.sub_notify_list_detail_photo_item_image);
			convertView.setTag(viewHolder);
			viewHolder.hideLayout = (RelativeLayout) convertView.findViewById(R.id.rl_hide_img);
			viewHolder.hiddenCountView = (TextView) convertView.findViewById(R.id.tv_num_hide_img);
		} else {
			viewHolder = (ImageViewHolder) convertView.getTag();
		}
		NoticeFileData NoticeFileData = getItem(index);
		GlideImageLoader.loadCenterCropImage(context,viewHolder.imageView,NoticeFileData.getFilepath(), R.drawable.default_image,R.drawable.default_image);
		// The mask appears only on index 3, the fourth cell; for example, maxShownCount 7 gives
		// "+3".
		if(this.maxShownCount>4 && index==3){
			//超过四张，蒙上一层
			int hiddenCount = this.maxShownCount-4;
			viewHolder.hideLayout.setVisibility(View.VISIBLE);
			viewHolder.hiddenCountView.setText("+"+hiddenCount);
		}else{
			// Hiding here matters because a recycled cell may still carry the mask from an earlier
			// bind.
			viewHolder.hideLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ImageViewHolder{
		ImageView imageView;
		RelativeLayout hideLayout;
		TextView hiddenCountView;
	}
}
