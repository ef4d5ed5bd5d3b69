/*
 * Lists the locally saved dynamic upload records in a ListView, one row per DynamicRecordBean key
 * of a LinkedHashMap whose value holds that record's task files. The constructor copies the keys
 * into the records list in insertion order, so a row position indexes records and, through the
 * key, the map. The delete handler removes an entry from both together, and the count is read from
 * the map. Each row shows the first task's thumbnail, the record time and an upload-state label.
 * Its delete and re-upload buttons cast the context to UploadActivity, so the adapter has to be
 * created with that activity.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.UploadActivity;
import com.telvorix.educationinformation.bean.DynamicRecordBean;
import com.telvorix.educationinformation.bean.TaskRecordBean;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.FileUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * 动态上传的适配器
 */
public class DynamicRecordUploadAdapter extends BaseAdapter {

	private Context context;
	private KProgressHUD progressHud;
	/**
	 * This is the caller's map object, so the removals made on delete also change it for the
	 * caller.
	 */
	private LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> recordTasks;
	private ArrayList<DynamicRecordBean> records;
	private UploadDao recordDao;
	/**
	 * Both dialogs are kept in fields so their own button handlers can dismiss them. A later
	 * delete overwrites the reference.
	 */
	private Dialog confirmDialog;
	private Dialog toastDialog;
	private int itemLayoutId;
	private int sourceType;

	public DynamicRecordUploadAdapter(Context context, LinkedHashMap<DynamicRecordBean, ArrayList<TaskRecordBean>> recordTasks,
			int itemLayoutId, int sourceType) {
		this.context = context;
		this.recordTasks = recordTasks;
		this.itemLayoutId = itemLayoutId;
		this.sourceType = sourceType;
		progressHud = CommonUtils.createProgressHud(context, "请稍候...");
		recordDao = new UploadDao(context);
		records = new ArrayList<DynamicRecordBean>();
		// A LinkedHashMap's keySet iterates in insertion order, so row order follows the order in
		// which the caller filled the map.
		records.addAll(recordTasks.keySet());
	}

	@Override
	public int getCount() {
		// This equals the size of records only while both are updated together, as the delete
		// handler does.
		return recordTasks.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UploadRecordViewHolder viewHolder = null;
		// A new row is inflated only when there is no view to reuse. A reused view gets its holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new UploadRecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
			viewHolder.bindViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UploadRecordViewHolder) convertView.getTag();
		}
		final DynamicRecordBean record = records.get(position);
		// The map lookup depends on DynamicRecordBean's equals and hashCode, as with any
		// hash-based map key.
		final ArrayList<TaskRecordBean> taskRecords = recordTasks.get(record);
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reminder preference is stored per source type under the key "deleteToast"
				// plus sourceType, for example "deleteToast2", and defaults to true. While it is
				// true, the reminder about local-only deletion comes before the confirm dialog.
				if (CommonUtils.getBoolean(context, "deleteToast" + sourceType, true)) {
					toastDialog = CommonUtils.createCheckDialog(context, "提醒",
							"删除记录只是删除本地的记录，并不会删除您发送的实际动态", null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The reminder closes first, and its confirm button then opens
									// the same confirmation used on the direct path.
									toastDialog.dismiss();
									confirmDialog = CommonUtils.createMoreDialog(context, null, "确定删除?",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													confirmDialog.dismiss();
													progressHud.show();
													// Deletion deletes every task's local file, removes
													// the record from both collections, deletes its
													// database row by id, refreshes this list and then
													// asks the activity to reload. The progress HUD is
													// shown around these steps.
													for (TaskRecordBean taskRecord : taskRecords) {
														FileUtils.deleteFile(taskRecord.getPath());
													}
													recordTasks.remove(record);
													records.remove(record);
													recordDao.deleteDynamic(record.getId());
													notifyDataSetChanged();
													((UploadActivity) context).reloadRecords();
													progressHud.dismiss();
												}
											}, true, false, false, null, null);
								}
							}, new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// The stored value is the inverse of the checkbox. Ticking it stores
							// false, so later deletes for this source type skip the reminder.
							CommonUtils.putBoolean(context, "deleteToast" + sourceType, !isChecked);
						}
					}, false, false);
				} else {
					// With the reminder turned off, the confirm dialog opens directly and runs the
					// same deletion steps.
					confirmDialog = CommonUtils.createMoreDialog(context, null, "确定删除?",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									confirmDialog.dismiss();
									progressHud.show();
									for (TaskRecordBean taskRecord : taskRecords) {
										FileUtils.deleteFile(taskRecord.getPath());
									}
									recordTasks.remove(record);
									records.remove(record);
									recordDao.deleteDynamic(record.getId());
									notifyDataSetChanged();
									((UploadActivity) context).reloadRecords();
									progressHud.dismiss();
								}
							}, true, false, false, null, null);
				}
			}
		});
		viewHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-upload starts in the activity. The record is then marked with task state 3,
				// which bindData shows as uploading with both buttons hidden, and the activity
				// refreshes that row. The position is the one captured when the row was bound.
				UploadActivity activity = (UploadActivity) context;
				activity.uploadRecord(record);
				records.get(position).setTask(3);
				activity.updateItemUploading(position);
			}
		});
		// Only the first task drives the thumbnail, so each record needs at least one task; an
		// empty task list makes get(0) throw IndexOutOfBoundsException.
		viewHolder.bindData(record, taskRecords.get(0));
		return convertView;
	}
	
	/**
	 * Returns the adapter's own list, not a copy, so changes through it affect what the rows show.
	 */
	public ArrayList<DynamicRecordBean> getRecords(){
		return records;
	}

	public class UploadRecordViewHolder {
		public TextView dateText;
		public TextView toastText;
		public TextView reloadButton;
		public TextView deleteButton;
		public ImageView thumbImage;
		public ImageView playIcon;

		private void bindViews(View view) {
			dateText = (TextView) view.findViewById(R.id.club_sub_upload_list_item_date);
			thumbImage = (ImageView) view.findViewById(R.id.club_sub_upload_list_item_img);
			playIcon = (ImageView) view.findViewById(R.id.club_sub_upload_list_item_video_play);
			toastText = (TextView) view.findViewById(R.id.club_sub_upload_list_item_toast);
			reloadButton = (TextView) view.findViewById(R.id.club_sub_upload_list_item_reload);
			deleteButton = (TextView) view.findViewById(R.id.club_sub_upload_list_item_delete);
		}

		/**
		 * 通过缩略图进行加载视图只显示第一个
		 */
		private void bindData(DynamicRecordBean record, TaskRecordBean taskRecord) {
			if (record.getUploadType() == 1) {
				playIcon.setVisibility(View.GONE);
				if (taskRecord.getPathTask() == 1) {
					GlideImageLoader.loadCenterCropImage(context, thumbImage, taskRecord.getSourceKey(),
							R.drawable.default_image, R.drawable.default_image);
				} else {
					GlideImageLoader.loadCenterCropImage(context, thumbImage, "file://" + taskRecord.getPath(),
							R.drawable.default_image, R.drawable.default_image);
				}
			} else {
				playIcon.setVisibility(View.VISIBLE);
				if (taskRecord.getThumbPathTask() == 1) {
					GlideImageLoader.loadCenterCropImage(context, thumbImage, taskRecord.getThumbKey(),
							R.drawable.default_image, R.drawable.default_image);
				} else {
					GlideImageLoader.loadCenterCropImage(context, thumbImage, "file://" + taskRecord.getThumbPath(),
							R.drawable.default_image, R.drawable.default_image);
				}
			}
			// The record time is a string of epoch milliseconds. Long.parseLong throws
			// NumberFormatException if it is null or not numeric.
			Date date = new Date(Long.parseLong(record.getTime()));
			dateText.setText(DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
			// State 1 shows the completed label with delete only, and state 2 shows the failed
			// label with both buttons. State 3 and every other value show the uploading label with
			// no buttons, so a record cannot be deleted or re-sent from a row in that state.
			if (record.getTask() == 1) {
				toastText.setText("已完成");
				reloadButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.VISIBLE);
			} else if (record.getTask() == 2) {
				toastText.setText("上传失败");
				reloadButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
			} else if (record.getTask() == 3) {
				toastText.setText("上传中");
				reloadButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			} else {
				toastText.setText("上传中");
				reloadButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			}
		}
	}
}
