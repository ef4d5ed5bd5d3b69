/*
 * Shows tasks as rows with type, description, a date and up to four thumbnails. The date shown
 * depends on the type string chosen at construction. The thumbnails become an image grid whose
 * taps open ImagePreviewActivity with every image path of that task.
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

public class TaskListAdapter2 extends BaseListAdapter<TaskListData> {

    /**
     * Replaced with a new image adapter on every bind that has thumbnails, so it only refers to
     * the most recent one.
     */
    private NoticeImageAdapter gridAdapter;

    /**
     * Empty by default, so the constructor without a type shows the accept time.
     */
    private String type = "";

    private View.OnClickListener clickListener;

    public TaskListAdapter2(View.OnClickListener lis, Context context, List<TaskListData> list, int layoutId) {
        super(context, list, layoutId);
        this.clickListener = lis;
    }

    public TaskListAdapter2(View.OnClickListener lis, Context context, List<TaskListData> list, int layoutId, String type) {
        super(context, list, layoutId);
        this.type = type;
        this.clickListener = lis;
    }

    @Override
    public View bindItemView(Context context, List<TaskListData> data, int layoutId, int position, View convertView) {
        TaskViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TaskViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TaskViewHolder) convertView.getTag();
        }

        TaskListData taskData = getItem(position);

        // Picks the date by type: "1" shows the report time, "3" the archive date, anything else
        // the accept time.
        viewHolder.bind(taskData.getTypeName(), taskData.getDesc(), taskData.getThumbPath(), "1".equals(type) ? taskData.getReportTime() : "3".equals(type) ? taskData.getArchiveDate() : taskData.getTaskAcceptTime());

        return convertView;
    }

    private class TaskViewHolder {
        private TextView typeView;
        private TextView descView;
        private TextView timeView;
        private NoScrollGridView gridView;

        public void bindViews(View view) {
            this.typeView = (TextView) view.findViewById(R.id.typeName);
            this.descView = (TextView) view.findViewById(R.id.desc);
            this.timeView = (TextView) view.findViewById(R.id.taskAcceptTime);
            this.gridView = (NoScrollGridView) view.findViewById(R.id.thumbPath);

        }


        public void bind(String type, String desc, List<ThumbPathData> list, String time) {

            typeView.setText(type);

            descView.setText(desc);

            timeView.setText(time);

            // A null or empty thumbnail list hides the grid.
            if (list != null && list.size() > 0) {
                gridView.setVisibility(View.VISIBLE);
                List<NoticeFileData> fileList = new ArrayList<>();
                List<NoticeFileData> gridList = new ArrayList<>();
                // Every non-null thumbnail goes into fileList, but only those at list indexes 0 to
                // 3 go into gridList. For 6 thumbnails the grid gets 4 entries, while fileList
                // holds all 6.
                for (int i = 0; i < list.size(); i++) {
                    ThumbPathData data = list.get(i);
                    if (data != null) {
                        NoticeFileData notice = new NoticeFileData();
                        notice.setFilepath(data.getThumbPath());
                        fileList.add(notice);
                        if (i <= 3) {
                            gridList.add(notice);
                        }
                    }
                }
                if (fileList != null && fileList.size() > 0) {
                    // The image adapter is given both the grid entries and the total count of all
                    // images.
                    gridAdapter = new NoticeImageAdapter(context, gridList, R.layout.item_gv_cc_img, fileList.size());
                    gridView.setAdapter(gridAdapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            if (fileList != null && !fileList.isEmpty()) {
                                ArrayList<String> filepathList = new ArrayList<String>();
                                for (NoticeFileData data : fileList) {
                                    filepathList.add(data.getFilepath());
                                }
                                Intent intent = new Intent(context, ImagePreviewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("showdown", true);
                                bundle.putInt("position", position);
                                bundle.putSerializable("list", filepathList);
                                intent.putExtras(bundle);
                                context.startActivity(intent);

                            }
                        }
                    });
                } else {
                    // Reached when every thumbnail entry is null, so there is nothing to show.
                    gridView.setVisibility(View.GONE);
                }
            } else {
                gridView.setVisibility(View.GONE);
            }

        }
    }
}
