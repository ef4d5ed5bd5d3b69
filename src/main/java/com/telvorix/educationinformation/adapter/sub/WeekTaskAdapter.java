/*
 * Edits a list of weekly tasks, each row showing a numbered label, the task type name and an
 * editable content field. Rows are recycled through a holder kept in the view tag. bindData stores
 * the row position in the tags of the clickable views, so clicks and edits act on the row's
 * current item. Tapping the name area reports the position to the WeekTaskListener, and the delete
 * text calls removeItem with that position. Typing writes non-empty trimmed content back into the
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
 * @file WeekTaskAdapter.java
 * @package com.telvorix.educationinformation.adapter.sub
 */
public class WeekTaskAdapter extends BaseListAdapter<WeekTask> {

    /**
     * Must be non-null, because name-area clicks call it without a check.
     */
    private WeekTaskListener listener;

    public WeekTaskAdapter(Context context, List<WeekTask> list, int layoutid, WeekTaskListener listener) {
        super(context, list, layoutid);
        this.listener = listener;
    }

    @Override
    public View bindItemView(Context context, List<WeekTask> list, int layoutid, int position, View view) {
        WeekTaskViewHolder holder = null;
        if (view == null) {
            holder = new WeekTaskViewHolder();
            view = LayoutInflater.from(context).inflate(layoutid, null);
            holder.bindViews(view);
            view.setTag(holder);
        } else {
            holder = (WeekTaskViewHolder) view.getTag();
        }

        holder.bindData(position, getItem(position));

        return view;
    }

    private class WeekTaskViewHolder {
        private RelativeLayout nameLayout;
        private TextView labelText;
        private TextView nameText;
        private EditText contentEdit;
        private TextView deleteText;
        /**
         * The watcher attached by the last bind, kept so it can be detached before the next bind
         * changes the text.
         */
        private TextWatcher contentWatcher;

        public void bindViews(View view) {
            nameLayout = (RelativeLayout) view.findViewById(R.id.task_name_lay);
            labelText = (TextView) view.findViewById(R.id.tv_lable);
            nameText = (TextView) view.findViewById(R.id.task_name);
            contentEdit = (EditText) view.findViewById(R.id.task_content);
            deleteText = (TextView) view.findViewById(R.id.term_delete);
        }

        /**
         * @param position
         * @param data
         * @return void
         */
        public void bindData(final int position, final WeekTask data) {
            // Positions live in tags and are read back at click or edit time, so a recycled row
            // always acts on the position it was last bound to.
            nameLayout.setTag(position);
            nameText.setTag(position);// 任务名称
            contentEdit.setTag(position);// 任务内容

            // Label numbering starts at 1: position 0 shows 活动1.
            labelText.setText("活动" + (position + 1));
            nameText.setText(data.getTypename());
            // Detaching first stops setText from firing the previous watcher. That watcher would
            // otherwise write the new item's content back into it, trimmed.
            if (contentWatcher != null) {
                contentEdit.removeTextChangedListener(contentWatcher);
            }
            contentEdit.setText(data.getContent());

            deleteText.setTag(position);

            deleteText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Any exception from removeItem is printed, and the click then has no further
                    // effect.
                    try {
                        removeItem((Integer) v.getTag());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick((Integer) v.getTag());
                }
            });

            contentWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // write the non-empty trimmed text back to the task at the edit's row
                    if (!StringUtil.isEmpty(editable.toString().trim())) {
                        // The item comes from the position in the edit's tag at edit time. Blank
                        // text is skipped, so clearing the field keeps the item's last content.
                        WeekTask weekTask = getItem((Integer) contentEdit.getTag());
                        weekTask.setContent(editable.toString().trim());
                    }
                }
            };
            // Attached after setText, so only later user edits reach the item.
            contentEdit.addTextChangedListener(contentWatcher);
        }
    }

    public interface WeekTaskListener{
        void onItemClick(int position);
    }
}
