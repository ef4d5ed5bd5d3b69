/*
 * Shows saved live-video uploads in a ListView, one row per LiveUploadBean in the list passed in,
 * with a cover image, a formatted time, a coloured state label and a retry button. The retry
 * button casts the context to UploadLiveActivity, starts the upload there and asks the activity to
 * redraw that row as uploading. Progress for the state label is read from the bean on each bind,
 * so the activity refreshes a row's text by updating its bean and rebinding.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.UploadLiveActivity;
import com.telvorix.educationinformation.bean.park.LiveUploadBean;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.Date;
import java.util.List;

public class LiveUploadAdapter extends BaseAdapter {

	private Context context;
	private KProgressHUD progressHud;

	private List<LiveUploadBean> liveUploads;
	private LiveUploadDao liveUploadDao;
	private int layoutId;
	private int mode;

	public LiveUploadAdapter(Context context, List<LiveUploadBean> liveUploads, int layoutId, int mode) {
		this.context = context;
		this.liveUploads = liveUploads;
		this.layoutId = layoutId;
		this.mode = mode;
		progressHud = CommonUtils.createProgressHud(context, "请稍候...");
		liveUploadDao = new LiveUploadDao(context);
	}

	@Override
	public int getCount() {
		// Count and items come straight from the caller's list, so changes to that list show after
		// the next data refresh.
		return liveUploads.size();
	}

	@Override
	public Object getItem(int position) {
		return liveUploads.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LiveUploadViewHolder viewHolder = null;
		// Rows are recycled through the view-holder tag, so bindData must set every view it shows.
		if (convertView == null) {
			viewHolder = new LiveUploadViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			viewHolder.bindViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (LiveUploadViewHolder)convertView.getTag();
		}
		final LiveUploadBean liveUpload = liveUploads.get(position);
		viewHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context has to be an UploadLiveActivity, or this cast throws
				// ClassCastException on the first retry tap.
				UploadLiveActivity activity = (UploadLiveActivity) context;
				activity.startUpload(liveUpload);
				activity.showItemUploading(position);
			}
		});

		viewHolder.bindData(liveUpload);
		return convertView;
	}
	
	/**
	 * Returns the live list held by the adapter, not a copy.
	 */
	public List<LiveUploadBean> getLiveUploads(){
		return liveUploads;
	}

	public class LiveUploadViewHolder {
		public TextView dateText;
		public TextView stateText;
		public TextView reloadButton;
		public ImageView imageView;

		private void bindViews(View view) {
			dateText = (TextView) view.findViewById(R.id.club_sub_upload_list_item_date);
			imageView = (ImageView) view.findViewById(R.id.club_sub_upload_list_item_img);
			stateText = (TextView) view.findViewById(R.id.club_sub_upload_list_item_toast);
			reloadButton = (TextView) view.findViewById(R.id.club_sub_upload_list_item_reload);
		}

		private void bindData(LiveUploadBean liveUpload) {
			GlideImageLoader.loadCenterCropImage(context, imageView, liveUpload.getV_image_path(),
					R.drawable.default_image, R.drawable.default_image);
			// v_time holds epoch milliseconds as a string. A null or non-numeric value makes
			// Long.parseLong throw.
			Date date = new Date(Long.parseLong(liveUpload.getV_time()));
			dateText.setText(DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
			// State 1 is done, in black with no retry. States 2 and 5 are both shown as failed, in
			// red with retry. State 3 is uploading and appends the percentage only when progress
			// is above 0, so a progress of 42 shows "正在上传   42%" and 0 shows the label alone. Any
			// other state shows the plain uploading text and leaves the text colour unchanged.
			if (liveUpload.getI_state() == 1) {
				stateText.setText("上传完成");
				stateText.setTextColor(context.getResources().getColor(R.color.black_1));
				reloadButton.setVisibility(View.GONE);
			} else if (liveUpload.getI_state() == 2) {
				stateText.setText("上传失败");
				stateText.setTextColor(context.getResources().getColor(R.color.red));
				reloadButton.setVisibility(View.VISIBLE);
			} else if (liveUpload.getI_state() == 5) {
				stateText.setText("上传失败");
				stateText.setTextColor(context.getResources().getColor(R.color.red));
				reloadButton.setVisibility(View.VISIBLE);
			} else if (liveUpload.getI_state() == 3) {
				if (liveUpload.getProcess() > 0) {
					stateText.setText("正在上传   " + liveUpload.getProcess() + "%");
				} else {
					stateText.setText("正在上传   ");
				}
				stateText.setTextColor(context.getResources().getColor(R.color.red));
				reloadButton.setVisibility(View.GONE);
			} else {
				stateText.setText("正在上传");
				reloadButton.setVisibility(View.GONE);
			}
		}
	}
}
