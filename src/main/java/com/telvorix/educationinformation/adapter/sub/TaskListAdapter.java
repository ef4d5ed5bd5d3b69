/*
 * Lists tasks, each row with a type name, a description, a time and, when thumbnails exist, a grid
 * of up to four of them. timeMode decides whether the row shows the report time or the task-accept
 * time. Each row turns its ThumbPathData list into NoticeFileData, keeps all non-null entries for
 * preview and the first few for display, and hands the full count to NoticeImageAdapter so that a
 * "+N" mask appears on the fourth cell. Tapping a grid cell opens ImagePreviewActivity with every
 * thumbnail path.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.ImagePreviewActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.NoticeFileData;
import com.telvorix.educationinformation.bean.TaskListData;
import com.telvorix.educationinformation.bean.ThumbPathData;
import com.telvorix.educationinformation.component.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义BaseAdapter
 */

public class TaskListAdapter extends BaseListAdapter<TaskListData> {
	private View.OnClickListener clickListener;
	//声明九宫格的适配器
	private NoticeImageAdapter imageAdapter;
	//时间方式：为1时显示上报时间，否则显示接受任务时间
	private String timeMode = "";
	/**
	 * Recycled rows reuse their holder from the tag, and the row data is read here and passed to
	 * bind as plain values.
	 */
	@Override
	public View bindItemView(Context context, List<TaskListData> items, int itemResource, final int index, View convertView) {
		TaskViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new TaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(itemResource, null);
			viewHolder.findViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (TaskViewHolder) convertView.getTag();
		}
		TaskListData taskListData = getItem(index);
		String typeName = taskListData.getTypeName();
		String desc = taskListData.getDesc();
		List<ThumbPathData> thumbPath = taskListData.getThumbPath();
		// Only the exact string "1" selects the report time; for example, "0", "" or null all show
		// the task-accept time.
		String taskAcceptTime = "1".equals(timeMode) ? taskListData.getReportTime() : taskListData.getTaskAcceptTime();
		viewHolder.bind(typeName,desc,thumbPath,taskAcceptTime);
		return convertView;
	}

	private class TaskViewHolder {
		private TextView typeView;
		private TextView descView;
		private TextView timeView;
		//声明九宫格
		private NoScrollGridView thumbGrid;
		public void findViews(View view) {
			typeView = (TextView) view.findViewById(R.id.typeName);
			descView = (TextView) view.findViewById(R.id.desc);
			timeView = (TextView) view.findViewById(R.id.taskAcceptTime);
			thumbGrid = (NoScrollGridView) view.findViewById(R.id.thumbPath);
		}
		public void bind(String typeName,String desc,List<ThumbPathData> thumbPath,String time) {
			typeView.setText(typeName);
			descView.setText(desc);
			//设置时间
			timeView.setText(time);
			//判断是否有附件
			if(thumbPath != null && thumbPath.size()>0){
				thumbGrid.setVisibility(View.VISIBLE);
				//设置附件,点击全景且创建九宫格
				final List<NoticeFileData> allFiles = new ArrayList<>();
				//仅显示前四个
				List<NoticeFileData> needShowList = new ArrayList<>();
				// One variable is reused, and each loop pass assigns it a fresh object.
				NoticeFileData NoticeFileData;
				for (int i = 0; i < thumbPath.size(); i++) {

					ThumbPathData pathListData = thumbPath.get(i);
					if(pathListData == null){
						continue;
					}
					NoticeFileData = new NoticeFileData();
					NoticeFileData.setFilepath(pathListData.getThumbPath());
					allFiles.add(NoticeFileData);
					// i counts raw list positions, so only entries at positions 0 to 3 go to the
					// display list, and a null entry at one of those positions leaves one display
					// slot unused.
					if(i <= 3){
						//前四个用于展示
						needShowList.add(NoticeFileData);
					}
				}
				// If every thumbnail entry was null, the grid is hidden and the method returns.
				if(allFiles == null || allFiles.size()<=0){
					thumbGrid.setVisibility(View.GONE);
					return;
				}
				// Passing allFiles.size() drives the mask count; for example, six thumbnails show
				// four cells and the fourth reads "+2".
				imageAdapter = new NoticeImageAdapter(context, needShowList, R.layout.item_gv_cc_img,allFiles.size());
				thumbGrid.setAdapter(imageAdapter);
				// The preview starts at the tapped grid position, with the list holding all paths,
				// not just the four shown.
				thumbGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (allFiles == null||allFiles.isEmpty()) {
							return;
						}
						ArrayList<String> filePath = new ArrayList<>();
						for (NoticeFileData file:allFiles){
							filePath.add(file.getFilepath());
						}
						Intent intent = new Intent(context, ImagePreviewActivity.class);
						Bundle bundle = new Bundle();
						//position：要查看大图的索引
						bundle.putInt("position", position);
						//list：要查看的大图有哪些
						bundle.putSerializable("list", filePath);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
			}else{
				thumbGrid.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * timeMode is kept as given; the click listener is stored but never attached to any view.
	 */
	public TaskListAdapter(View.OnClickListener clickListener,Context context, List<TaskListData> items, int itemResource,String timeMode) {
		super(context, items, itemResource);
		this.timeMode = timeMode;
		this.clickListener = clickListener;
	}
}
