/*
 * Shows finished tasks as rows of three texts, the task type, its description and its finish time,
 * each taken from a TaskListData.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.TaskListData;

import java.util.List;

public class TaskFinishAdapter extends BaseListAdapter<TaskListData> {


    public TaskFinishAdapter(Context context, List<TaskListData> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public View bindItemView(Context context, List<TaskListData> data, int layoutId, int position, View convertView) {
        TaskFinishViewHolder viewHolder = null;
        // A row view and its holder are created once, and the holder is kept as the view's tag.
        // Recycled rows read the holder back and only rebind the texts.
        if (convertView == null) {
            viewHolder = new TaskFinishViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutId, null);
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TaskFinishViewHolder) convertView.getTag();
        }

        TaskListData taskData = getItem(position);

        viewHolder.bind(taskData.getTypeName(), taskData.getDesc(), taskData.getTaskFinishTime());

        return convertView;
    }

    private class TaskFinishViewHolder {
        private TextView typeView;
        private TextView descView;
        private TextView finishView;

        /**
         * Looks up the three text views once per inflated row, so later binds avoid repeated
         * findViewById calls.
         */
        public void bindViews(View view) {

            this.typeView = (TextView) view.findViewById(R.id.typeName);
            this.descView = (TextView) view.findViewById(R.id.desc);
            this.finishView = (TextView) view.findViewById(R.id.taskFinishTime);

        }

        /**
         * All three texts are set on every bind, so a reused row carries nothing over from its
         * previous task.
         */
        public void bind(String type, String desc, String time) {

            typeView.setText(type);

            descView.setText(desc);

            finishView.setText(time);
        }
    }
}
