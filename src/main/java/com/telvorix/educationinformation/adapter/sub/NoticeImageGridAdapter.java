/*
 * Shows notice attachments as a grid of thumbnails, and tapping any thumbnail opens
 * ImagePreviewActivity on the full list of file paths, starting at the tapped one. Each cell view
 * is inflated anew on every bind, and convertView is not reused.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ImagePreviewActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeImageGridAdapter extends BaseListAdapter<NoticeFileData> {

	public NoticeImageGridAdapter(Context context, List<NoticeFileData> items, int itemResource) {
		super(context, items, itemResource);
	}

	@Override
	public View bindItemView(Context context, List<NoticeFileData> items, int itemResource, final int index, View convertView) {
		convertView = LayoutInflater.from(context).inflate(itemResource, null);
		ImageView photoView = (ImageView) convertView.findViewById(R.id.sub_notify_publish_grid_item_img);
		// The default_image drawable serves both as the loading placeholder and as the error
		// image.
		GlideImageLoader.loadCenterCropImage(context,photoView,getItem(index).getFilepath(), R.drawable.default_image,R.drawable.default_image);
		photoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The path list is built when the tap happens, so it reflects the adapter's items
				// at that moment and not at bind time.
				if (NoticeImageGridAdapter.this.items==null||NoticeImageGridAdapter.this.items.isEmpty()){
					return;
				}
				ArrayList<String> filePath = new ArrayList<>();
				for (NoticeFileData file:NoticeImageGridAdapter.this.items){
					filePath.add(file.getFilepath());
				}
				Intent intent = new Intent(NoticeImageGridAdapter.this.context, ImagePreviewActivity.class);
				Bundle bundle = new Bundle();
				//position：要查看大图的索引
				bundle.putBoolean("showdown",true);
				// index is captured at bind time; for example, tapping the second thumbnail opens
				// the preview at entry 1 of the list.
				bundle.putInt("position", index);
				//list：要查看的大图有哪些
				bundle.putSerializable("list", filePath);
				intent.putExtras(bundle);
				NoticeImageGridAdapter.this.context.startActivity(intent);
			}
		});
		return convertView;
	}

}
