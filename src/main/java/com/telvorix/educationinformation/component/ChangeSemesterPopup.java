/*
 * Shows a full-screen popup that lists semester entries and reports which row the user tapped. The
 * constructor inflates the layout, binds the shared list to an anonymous adapter and wires the
 * cancel area. Each row is labelled from its bean's text. A tap is passed to the registered
 * SemesterSelectListener with the whole list and the row index, and the popup then closes, so
 * setSelectListener must be called for a tap to have any effect.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.ChangeSemesterBean;

import java.util.List;

/**
 * 切换学期时选择弹窗
 */
public class ChangeSemesterPopup extends PopupWindow {

	private Context context;
	private ListView listView;
	SemesterSelectListener selectListener;
	
	private LinearLayout cancelLayout;
	private List<ChangeSemesterBean> semesters;
	public interface SemesterSelectListener{
		/**
		 * Receives the same list the popup was built with, so the caller reads the chosen bean as
		 * listData.get(position).
		 */
		public void onSemesterSelected(List<ChangeSemesterBean> listData, int position);
	}
	
	/**
	 * Sized and labelled straight from semesters; getItem and getItemId return placeholders, so
	 * the click handler indexes the list by position instead of using them.
	 */
	BaseAdapter listAdapter = new BaseAdapter() {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no recycled row is available, so one is inflated and its
			// label is cached in a ViewHolder tag; reused rows then skip findViewById.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.change_popwindow_item, null);
				holder.label = (TextView) convertView.findViewById(R.id.change_popwindow_item_text);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.label.setText(semesters.get(position).getText());
			return convertView;
		}
		
		private class ViewHolder{
			private TextView label;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}
		
		@Override
		public int getCount() {
			return semesters.size();
		}
	};
	
	public ChangeSemesterPopup(Context ctx,List<ChangeSemesterBean> list) {
		super(ctx);
		this.context = ctx;
		// Stored by reference; the adapter and the click handler both read this same list.
		this.semesters = list;
		
		View contentView = View.inflate(ctx, R.layout.change_popwindow, null);
		
		listView = (ListView) contentView.findViewById(R.id.change_popwindow_listview);
		cancelLayout = (LinearLayout) contentView.findViewById(R.id.change_popwindow_cancel_layout);
		
		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom_pop);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
		initListView();
		
		cancelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void initListView(){
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// With no listener set, a tap does nothing and the popup stays open; dismissal
				// follows only a delivered selection.
				if(selectListener!=null){
					selectListener.onSemesterSelected(semesters,position);
					dismiss();
				}
				
			}
		});
	}
	
	public void setSelectListener(SemesterSelectListener ssl){
		
		this.selectListener = ssl;
	}

}
