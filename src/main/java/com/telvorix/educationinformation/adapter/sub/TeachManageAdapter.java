/*
 * Fills a two-line list row with a record's type name and content text. Rows are reused through a
 * view holder kept in each row's tag. bindItemView packs the two strings into an array, and
 * bindData reads that array by index.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.bean.TeachManageData;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.List;

public class TeachManageAdapter extends BaseListAdapter<TeachManageData>{

	public TeachManageAdapter(Context context, List<TeachManageData> mList,
							  int itemLayoutID) {
		super(context, mList, itemLayoutID);
	}

	@Override
	public View bindItemView(Context context, List<TeachManageData> mList,
							 int itemLayoutID, int position, View convertView) {
		TeachManageViewHolder holder;
		if(convertView == null){
			holder = new TeachManageViewHolder();
			convertView = LayoutInflater.from(context).inflate(itemLayoutID, null);
			holder.findViews(convertView);
			convertView.setTag(holder);
		}else{
			holder = (TeachManageViewHolder) convertView.getTag();
		}
		TeachManageData teachManageData = getItem(position);
		// Index 0 is the type name and index 1 is the content. bindData reads them by these
		// positions.
		String[] str = new String[]{
				teachManageData.getTypename(),
				teachManageData.getContent()
		};
		holder.bindData(str);
		return convertView;
	}

	private class TeachManageViewHolder {
		private TextView typeNameText;
		private TextView contentText;

		public void findViews(View convertView) {
			typeNameText = (TextView) convertView.findViewById(R.id.tv_active_name);
			contentText = (TextView) convertView.findViewById(R.id.tv_active_content);
		}

		public void bindData(String[] str) {
			// Empty text is written as "" rather than skipped, so a recycled row does not keep the
			// previous record's text.
			if(!StringUtil.isEmpty(str[0])){
				typeNameText.setText(str[0]);
			}else{
				typeNameText.setText("");
			}
			// Same rule for the content line: a record with no content clears what the reused row
			// showed before.
			if(!StringUtil.isEmpty(str[1])){
				contentText.setText(str[1]);
			}else{
				contentText.setText("");
			}
		}
	}
}
