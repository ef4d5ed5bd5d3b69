/*
 * Drives the editable list of activities for a week through BaseListAdapter, one row per WeekTask,
 * labelled in order as "活动1", "活动2" and so on. Each bind stores the row position as a tag on the
 * row's tappable views and the edit field, so a recycled row always acts on the item it currently
 * shows. Name and time taps are passed to WeekTaskListener with that position. Delete removes the
 * item and reports the new list through onTasksChanged. Typed content is written straight into the
 * WeekTask.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.WeekTask;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

/**
 * 发布一周活动的适配器
 */
public class WeekTaskAdapter2 extends BaseListAdapter<WeekTask> {
	/**
	 * Set once from the constructor and called from row handlers without a null check.
	 */
	private WeekTaskListener listener;

	public interface WeekTaskListener {
		public void onNameClick(int position);

		public void onTasksChanged(List<WeekTask> tasks);

		public void onTimeClick(int position);

	}

	public WeekTaskAdapter2(Context context, List<WeekTask> items, int itemLayoutId, WeekTaskListener listener) {
		super(context, items, itemLayoutId);
		this.listener = listener;
	}

	@Override
	public View bindItemView(Context context, List<WeekTask> items, int itemLayoutId, int position, View convertView) {
		WeekTaskViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new WeekTaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
			viewHolder.bindViews(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (WeekTaskViewHolder) convertView.getTag();
		}
		// getItem comes from BaseListAdapter and supplies the task for this position.
		viewHolder.bindData(position, getItem(position));
		return convertView;
	}

	private class WeekTaskViewHolder {
		private RelativeLayout nameLayout;
		private RelativeLayout timeLayout;
		private TextView labelText;
		private TextView nameText;
		private TextView timeText;
		private EditText contentEdit;
		private TextView deleteButton;
		private TextWatcher contentWatcher;

		public void bindViews(View view) {
			nameLayout = (RelativeLayout) view.findViewById(R.id.task_name_lay);
			timeLayout = (RelativeLayout) view.findViewById(R.id.task_time_lay);
			labelText = (TextView) view.findViewById(R.id.tv_lable);
			nameText = (TextView) view.findViewById(R.id.task_name);
			timeText = (TextView) view.findViewById(R.id.task_time);
			contentEdit = (EditText) view.findViewById(R.id.task_content);
			deleteButton = (TextView) view.findViewById(R.id.term_delete);
		}

		public void bindData(int position, WeekTask task) {
			nameLayout.setTag(position);
			timeLayout.setTag(position);
			nameText.setTag(position);
			timeText.setTag(position);
			// The tag is set before setText because the watcher from the previous bind is still
			// attached at this point. That watcher reads the tag, so it writes this task's own
			// trimmed content back to this task rather than to the row's old item.
			contentEdit.setTag(position);
			contentEdit.setText(task.getContent());
			nameText.setText(task.getTypename());
			deleteButton.setTag(position);
			// The label is 1-based, so position 0 shows "活动1".
			labelText.setText("活动" + (position + 1));
			// A time of "1" shows 上午 and "2" shows 下午, and any other value, null included, shows
			// nothing.
			if ("1".equals(task.getTime())) {
				timeText.setText("上午");
			} else if ("2".equals(task.getTime())) {
				timeText.setText("下午");
			} else {
				timeText.setText("");
			}
			deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Any exception from the removal is caught and printed, and onTasksChanged
						// is then skipped for that tap.
						removeItem((Integer) v.getTag());
						listener.onTasksChanged(items);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			nameLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onNameClick((Integer) v.getTag());
				}
			});
			timeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onTimeClick((Integer) v.getTag());
				}
			});
			// The old watcher is detached before a new one is attached, so each EditText has at
			// most one watcher from this holder however often the row is rebound.
			contentEdit.removeTextChangedListener(contentWatcher);
			contentWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Only non-blank text is stored, and trimmed, so "  read  " becomes "read".
					// Clearing the field or leaving only spaces keeps the task's previous content.
					if (!StringUtil.isEmpty(s.toString().trim())) {
						getItem((Integer) contentEdit.getTag()).setContent(s.toString().trim());
					}
				}
			};
			contentEdit.addTextChangedListener(contentWatcher);
		}

	}

}
