/*
 * Shows TermDateData items in a list through BaseListAdapter, with one text per row. The
 * displayType given at construction picks that text: week type, month or term name. Rows are
 * reused through a holder kept in the view's tag, and a checked item's text is coloured
 * differently from the rest.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.TermDateData;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TermDateAdapter extends BaseListAdapter<TermDateData> {


    /**
     * The -1 start value is always replaced in the constructor; values outside 0 to 4 reach the
     * default case and show the term name, the same as 4.
     */
    private int displayType = -1;

    public TermDateAdapter(Context context, ArrayList<TermDateData> data, int resource, int displayType) {
        super(context, data, resource);
        this.displayType = displayType;
    }

    @Override
    public View bindItemView(Context context, List<TermDateData> list, int resource, int position, View convertView) {
        TermDateHolder holder;
        // Inflates and tags a holder only for a fresh row; a reused row must carry a
        // TermDateHolder in its tag, which holds when all rows come from this method.
        if (convertView == null) {
            holder = new TermDateHolder();
            convertView = LayoutInflater.from(context).inflate(resource, null);
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TermDateHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }


    private class TermDateHolder {
        private TextView valueView;

        public void initViews(View convertView) {
            valueView = (TextView) convertView.findViewById(R.id.item_value);
        }

        public void bind(TermDateData valueBean) {
            // For example, displayType 3 on an item whose month is "9" shows "9", while
            // displayType 1 on the same item shows its week type instead.
            String value = null;
            // displayType 决定显示哪个字段
            switch (displayType) {
                // Types 0 and 2 leave value null, so the check below clears the row's text.
                case 0:
                    break;
                case 1:
                    value = valueBean.getWeekType();
                    break;
                case 2:
                    break;
                case 3:
                    value = valueBean.getMonth();//月份
                    break;
                case 4:
                    value = valueBean.getTermName();
                    break;
                default:
                    value = valueBean.getTermName();
            }

            // An empty value clears the row's text. Text and colour are set together, so a
            // checked item shows green_1 and any other black_1.
            if (!StringUtil.isEmpty(value)) {
                valueView.setText(value);
                if (valueBean.isCheckState()) {
                    valueView.setTextColor(context.getResources().getColor(R.color.green_1));
                } else {
                    valueView.setTextColor(context.getResources().getColor(R.color.black_1));
                }
            } else {
                // Only the text is cleared here; the colour stays whatever an earlier bind of this
                // recycled row set.
                valueView.setText("");
            }
        }

    }
}
