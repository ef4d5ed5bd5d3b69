/*
 * Shows two linked wheels in a full-screen popup, one to choose a province and one for a city
 * within it, and reports both indices on confirm. Province names are copied from the
 * ChangeSiteData once. The city list is rebuilt from the group at provinceIndex whenever the
 * province wheel changes to a new value; the city wheel then gets a fresh adapter and resets to
 * index 0. provinceIndex and cityIndex are the shared state that the listeners keep current and
 * the confirm button reads, and updateTextSizes marks the selected row's text size. Every button
 * click closes the popup, but only the confirm button calls the listener.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.park.ChangeSiteData;
import com.telvorix.educationinformation.component.sitewheelview.OnWheelChangedListener;
import com.telvorix.educationinformation.component.sitewheelview.OnWheelScrollListener;
import com.telvorix.educationinformation.component.sitewheelview.SiteWheelView;
import com.telvorix.educationinformation.component.sitewheelview.WheelAdapters;
import com.telvorix.educationinformation.component.sitewheelview.WheelView;

import java.util.ArrayList;

/**
 * 地点(省/市)选择弹出框
 */
public class SitePickerPopup extends PopupWindow implements View.OnClickListener {


	/**
	 * Filled once by loadProvinces; loadCities replaces cityItems with a new list each time, which
	 * is why the city adapter is recreated after every reload.
	 */
	private ArrayList<String> provinceItems = new ArrayList<>();
	private ArrayList<String> cityItems = new ArrayList<>();

	private int provinceIndex = 0;
	private int cityIndex = 0;

	/**
	 * Both sizes are 20, so updateTextSizes sets the same size on the selected row and the others.
	 */
	private int selectedTextSize = 20;
	private int normalTextSize = 20;
	
	private TextView confirmButton,cancelButton;
	private WheelView provinceWheel,cityWheel;
	
	private SiteWheelAdapter provinceAdapter,cityAdapter;
	
	private SiteWheelView.OnWheelClickListener siteListener;
	private ChangeSiteData siteData;

	/**
	 * proIndex must be a valid index into the city groups of data, because loadCities reads
	 * getCitysList at that index during construction.
	 */
	public SitePickerPopup(final Context context,ChangeSiteData data,int proIndex,int cliIndex) {
		super(context);
		
		siteData = data;
		provinceIndex = proIndex;
		cityIndex = cliIndex;  
		
		View contentView = View.inflate(context, R.layout.change_date_popwindow, null);
		provinceWheel = (WheelView) contentView.findViewById(R.id.wv_birth_year);
		cityWheel = (WheelView) contentView.findViewById(R.id.wv_birth_month);
		confirmButton = (TextView) contentView.findViewById(R.id.btn_myinfo_sure);
		cancelButton = (TextView) contentView.findViewById(R.id.btn_myinfo_cancel);
		TextView dateTitle = (TextView) contentView.findViewById(R.id.btn_myinfo_text);
		
		setContentView(contentView);
		setWidth(LinearLayout.LayoutParams.FILL_PARENT);
		setHeight(LinearLayout.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom_pop);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
		
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		dateTitle.setText("选择时间");
		// Provinces are loaded before the adapter is created, because the adapter keeps a
		// reference to the list it is given.
		loadProvinces();
		provinceAdapter =new SiteWheelAdapter(context, provinceItems, provinceIndex,selectedTextSize,normalTextSize);
		
		provinceWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCurrentItem(provinceIndex);// 显示数据
		
		// Cities are loaded after provinceIndex has been set from proIndex, so the first city
		// wheel shows that province's cities with cliIndex selected.
		loadCities();
		cityAdapter =new SiteWheelAdapter(context, cityItems, cityIndex,selectedTextSize,normalTextSize);
		cityWheel.setVisibleItems(5);
		cityWheel.setViewAdapter(cityAdapter);
		cityWheel.setCurrentItem(cityIndex);// 显示数据

		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheelView, int oldValue, int newValue) {
				// Change events that repeat the current province are ignored. Moving from province
				// 0 to 3 reloads cities from group 3 and resets the city selection to 0.
				if (provinceIndex != newValue) {
					provinceIndex = newValue;
					updateTextSizes(provinceIndex,provinceAdapter);
					loadCities();
					cityIndex = 0;
					cityAdapter =new SiteWheelAdapter(context, cityItems, cityIndex,selectedTextSize,normalTextSize);
					cityWheel.setVisibleItems(5);
					cityWheel.setViewAdapter(cityAdapter);
					cityWheel.setCurrentItem(0);
					updateTextSizes(cityIndex,cityAdapter);
				}
			}
		});
		
		provinceWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Reapplies the selected-row size once scrolling stops, using the index the
				// changing listener stored.
				updateTextSizes(provinceIndex,provinceAdapter);
			}
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
		});
		
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheelView, int oldValue, int newValue) {
				cityIndex = newValue;
				updateTextSizes(cityIndex,cityAdapter);

			}
		});
		
		cityWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				updateTextSizes(cityIndex,cityAdapter);

			}
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
		});
	}
	
	/**
	 * A text adapter over a string list that keeps a reference to the list; each row's text goes
	 * into change_date_text inside a change_date_item view.
	 */
	private class SiteWheelAdapter extends WheelAdapters.BaseTextAdapter {
		ArrayList<String> items;
		protected SiteWheelAdapter(Context context,ArrayList<String> items,int currentItem,int selectedtextSize, int normalTextSize) {
			super(context, R.layout.change_date_item, 0,currentItem,selectedtextSize,normalTextSize);
			this.items = items;
			setItemTextResource(R.id.change_date_text);
		}
		
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}
		
		@Override
		public int getItemCount() {
			return items.size();
		}
		
		@Override
		protected CharSequence getItemText(int index) {
			return items.get(index) + "";
		}
		
	}
	
	/**
	 * Gives the view at position i in the adapter's item view list the selected size and every
	 * other view the normal size. For example, i = 2 with five views resizes view 2. If i is not
	 * below the number of views, nothing changes.
	 */
	public void updateTextSizes(int i,SiteWheelAdapter adapter) {
		ArrayList<View> textViews = adapter.getItemViews();
		int size = textViews.size();
		if (i < size) {
			for (int j = 0; j < size; j++) {
				TextView textView = (TextView) textViews.get(j); 
				if (i == j) {
					textView.setTextSize(selectedTextSize);
				} else {
					textView.setTextSize(normalTextSize);
				}
			}
		}
	}
	
	public void setSiteListener(SiteWheelView.OnWheelClickListener osl){
		
		this.siteListener = osl;
	}

	@Override
	public void onClick(View v) {
		
		if(v == confirmButton){
			if (siteListener != null) {
				// Passes the indices last stored by the wheel listeners, which start at the
				// constructor's proIndex and cliIndex.
				siteListener.onClick(provinceIndex,cityIndex);
			}
		}
		// Cancel, and confirm with or without a listener, all close the popup.
		dismiss();
	}
	

	/**
	 * 加载省份数据
	 */
	public void loadProvinces(){

		// Null or empty site data leaves provinceItems empty.
		if (siteData != null && siteData.getProvincesList().size() > 0) {
			int length = siteData.getProvincesList().size();
			for(int i=0; i<length;i++){
				provinceItems.add(siteData.getProvincesList().get(i));
			}
		}
	}
	
	/**
	 * 加载当前省份下的城市数据
	 */
	public void loadCities(){
		cityItems = new ArrayList<String>();
		// The city group is looked up by provinceIndex, so the city groups must line up with the
		// province list; when CommonUtils.isNotEmpty rejects the group's cities, the wheel gets an
		// empty list.
		ChangeSiteData.ChangeSiteBean bean = siteData.getCitysList().get(provinceIndex);
		if(com.telvorix.educationinformation.util.CommonUtils.isNotEmpty(bean.getCitys())){
			int length = bean.getCitys().size();
			for(int i=0; i<length;i++){
				cityItems.add(bean.getCitys().get(i));
			}
		}
	}
}
