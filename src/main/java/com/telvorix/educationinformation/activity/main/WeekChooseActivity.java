/*
 * Lets the user tick any of the seven weekdays, numbered 1 to 7, and returns the chosen ones to
 * the caller. The starting choice comes from the selectWeeks extra, or is empty. Each list click
 * adds or removes that day in selectedWeeks, and the adapter redraws every row's tick icon from
 * that list. The confirm button sends the list back under the same key with RESULT_OK, in the
 * order the days were added rather than sorted.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussListActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.util.DateUtils2;

import java.util.ArrayList;
import java.util.List;

public class WeekChooseActivity extends BaseBussListActivity {
	private ArrayList<Integer> allWeeks,selectedWeeks;
	private WeekAdapter adapter;

	@Override
	public void initLayout() {
		super.initLayout();
		setShowTitleBar(true);
		activity = this;
	}

	@Override
	public void findViews() {
		super.findViews();

	}

	@Override
	public void initData() {
		super.initData();
		setRefreshEnabled(false);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("确定");
		titleText.setText("选择考勤日期");
		allWeeks = new ArrayList<Integer>();
		allWeeks.add(1);
		allWeeks.add(2);
		allWeeks.add(3);
		allWeeks.add(4);
		allWeeks.add(5);
		allWeeks.add(6);
		allWeeks.add(7);
		if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getSerializable("selectWeeks") != null) {
			// The received list is used as it is, so later toggles edit that same list instance,
			// which is then sent back on confirm.
			selectedWeeks = (ArrayList<Integer>) getIntent().getExtras().getSerializable("selectWeeks");
		} else {
			selectedWeeks = new ArrayList<>();
		}
		adapter = new WeekAdapter(activity, allWeeks, R.layout.common_dept_choose_list_item);
		listView.setAdapter(adapter);
		hideLoading();

	}

	@Override
	public void initListeners() {
		super.initListeners();
		rightButton.setOnClickListener(confirmListener);
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onListItemClick(parent, view, position, id);
		// The clicked position may not map to an item, for example a header or footer row of the
		// list, and such clicks are ignored.
		if (parent.getItemAtPosition(position) != null) {
			Integer week = (Integer) parent.getItemAtPosition(position);
			if (selectedWeeks.contains(week)) {
				// week is an Integer, so remove(Object) is chosen: it removes the value itself,
				// not the element at that index, and tapping 3 removes 3 rather than the fourth
				// entry.
				selectedWeeks.remove(week);
			} else {
				selectedWeeks.add(week);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("selectWeeks", selectedWeeks);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private class WeekAdapter extends BaseListAdapter<Integer> {

		public WeekAdapter(final Context context, final List<Integer> list, final int itemViewId) {
			super(context, list, itemViewId);
		}

		@Override
		public View bindItemView(final Context context, final List<Integer> mList, final int itemViewId, final int position,
									View convertView) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(itemViewId, null);
				holder.bindView(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Integer week = getItem(position);
			// The icon is set on every bind, in both branches, because rows are reused; a reused
			// row would otherwise keep the previous day's tick.
			if (selectedWeeks.contains(week)) {
				holder.radioView.setImageResource(R.drawable.common_select);
			} else {
				holder.radioView.setImageResource(R.drawable.common_select_nor);
			}
			// week % 7 leaves 1 to 6 unchanged and turns 7 into 0, so the last row is labelled
			// with DateUtils2's digit for 0.
			holder.setName("周" + DateUtils2.getChineseDigit(week % 7));
			return convertView;
		}

		private class ViewHolder {
			private TextView nameView;
			private ImageView radioView;

			public void bindView(View holderView) {
				nameView = (TextView) holderView.findViewById(R.id.common_dept_radio_list_item_dept_name);
				radioView = (ImageView) holderView.findViewById(R.id.common_dept_radio_list_item_dept_radio);
			}

			public void setName(String name) {
				nameView.setText((name == null ? "" : name));
			}

		}

	}

}
