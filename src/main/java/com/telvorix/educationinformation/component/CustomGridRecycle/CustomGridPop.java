/*
 * Shows a gift picker as a full-width popup: the gift list is cut into pages of eight, each page a
 * GridView inside a ViewPager, with a row of dots marking the current page when there is more than
 * one. Tapping a cell records the chosen DsBean and highlights that cell and the send button. The
 * send button then hands the chosen gift's bean price and id to the caller's SendListener. The
 * constructor builds every page at once, so a popup reflects only the list and balance passed to
 * it. The page-change listener and the dot row share pageCount, which the constructor sets before
 * the pager gets its adapter.
 */
package com.telvorix.educationinformation.component.CustomGridRecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义分页GrideView
 *
 */
public class CustomGridPop extends PopupWindow {

	/**
	 * Static, so it is shared by every instance and holds the value set by the last popup built
	 * with a non-empty list; the page listener reads it to decide whether dots exist.
	 */
	private static int pageCount = 1;// 总页数
	private ViewPagerAdapter pagerAdapter;
	private ArrayList<View> pageViews = null;
	private ViewPager viewPager;
	// 包含小圆点ImageView的View集合
	private LinearLayout dotsLayout;
	private TextView sendText;
	private TextView rechargeText;
	private TextView beanCountText;
	// PopWindow的布局View
	private View contentView;

	/**
	 * Kept for the recharge click, which starts the wallet screen from it.
	 */
	private Context context;
	// 上一个被选择的格子（GridView的Item）
	private LinearLayout selectedCell = null;
	// 当前选中的礼物
	private DsBean selectedBean = null;

	/**
	 * When list is null or empty, no pages, dots or pager adapter are created; beanCount is only
	 * shown as text and is not compared with any gift price here.
	 */
	public CustomGridPop(final Activity context, List<DsBean> list, final SendListener listener, int beanCount) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.pop_grid_recycle, null);
		// 设置PopupWindow的View
		this.setContentView(contentView);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 充值
		rechargeText = (TextView)contentView.findViewById(R.id.cz_tv);
		rechargeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CustomGridPop.this.context,MyWalletActivity.class);
				CustomGridPop.this.context.startActivity(intent);
			}
		});

		// 贝豆数
		beanCountText = (TextView) contentView.findViewById(R.id.bds_tv);
		beanCountText.setText(beanCount+"贝豆");

		// 送出
		sendText = (TextView) contentView.findViewById(R.id.fs_tv);

		// Does nothing until a cell has been tapped, so the listener only ever receives a real
		// gift's price and id.
		sendText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedBean != null) {
					listener.onSend(selectedBean.getBeans(), selectedBean.getId());
				}
			}
		});

		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) contentView.findViewById(R.id.viewpager_room);
		viewPager.addOnPageChangeListener(pageListener);
		dotsLayout = (LinearLayout) contentView.findViewById(R.id.ll_dots);

		if (CommonUtils.isNotEmpty(list)) {
			// 彩色圆点
			// 将点点加入到ViewGroup中
			pageCount = countPages(list.size(), 8);
			for (int i = 0; i < pageCount; i++) {
				// A single page gets no dots at all, which is why the page listener also checks
				// pageCount > 1 before touching dotsLayout.
				if (pageCount > 1) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, 0, 12, 0);
					ImageView dot = new ImageView(context);
					dot.setLayoutParams(params);
					if (i == 0) {
						dot.setImageResource(R.drawable.gree_dot); // 设置背景
					} else {
						dot.setImageResource(R.drawable.grey_dot);
					}
					// The id equals the page index, which matches the child position that
					// onPageSelected looks up.
					dot.setId(i);
					dotsLayout.addView(dot);
				}
			}
			for (int i = 0; i < pageCount; i++) {
				pageViews.add(inflater.inflate(R.layout.pop_grid_recycle_main_item, null));
			}

			// 为每页GridView设置点击事件和数据
			for (int i = 0; i < pageCount; i++) {
				GridView gridView = (GridView) pageViews.get(i).findViewById(R.id.grid);
				// One listener per page, but all of them write the same selectedBean and
				// selectedCell, so a selection on one page replaces one made on another.
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selectedBean = (DsBean)parent.getItemAtPosition(position);
						LinearLayout currentLayout = (LinearLayout)view.findViewById(R.id.grid_main_bg);
						currentLayout.setBackgroundResource(R.drawable.box_green_bg6);
						if(selectedCell == null) {
							selectedCell = currentLayout;
						} else if (selectedCell != null && selectedCell != currentLayout) {
							selectedCell.setBackgroundResource(android.R.color.transparent);
							selectedCell = currentLayout;
						}

						sendText.setBackgroundResource(R.drawable.box_green_bg5);
					}
				});
				List<DsBean> dsList = new ArrayList<DsBean>();
				// Page i takes indices i*8 up to i*8+7, cut off at the end of the list; with 17
				// gifts, page 2 holds only index 16.
				for (int j = i * 8; j < (i + 1) * 8; j++) {
					if (j < list.size()) {
						dsList.add(list.get(j));
					}
				}
				// Each page gets its own adapter over its slice, so the positions in onItemClick
				// are relative to that page.
				GiftAdapter adapter = new GiftAdapter(context, dsList);
				gridView.setAdapter(adapter);
			}
			pagerAdapter = new ViewPagerAdapter(pageViews);
			viewPager.setAdapter(pagerAdapter);
		}
	}

	/**
	 * 数据源的适配器
	 * 
	 * 在getview函数里 适配器调用item子项的布局
	 *
	 */
	public class GiftAdapter extends BaseAdapter {
		private List<DsBean> list;
		private LayoutInflater inflater = null;

		public GiftAdapter(Context context, List<DsBean> list) {
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// 返回数组的长度
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the holder stored on convertView when one is passed, so the three findViewById
		 * lookups run once per inflated cell.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridItemHolder holder = null;
			if (convertView == null) {
				/* 使用自定义的item.xml */
				convertView = inflater.inflate(R.layout.pop_grid_recycle_item, null);

				holder = new GridItemHolder((ImageView) convertView.findViewById(R.id.grid_item_img),
						(TextView) convertView.findViewById(R.id.title_tv),
						(TextView) convertView.findViewById(R.id.bd_tv));
				/* 将holder绑定至convertView */
				convertView.setTag(holder);
			} else {
				/* 从convertView中取出holder */
				holder = (GridItemHolder) convertView.getTag();
			}

			DsBean bean = list.get(position);
			// A null entry returns the cell without binding the icon, name or price.
			if (bean == null) {
				return convertView;
			}

			// The default head image is passed for both fallback slots of the loader.
			GlideImageLoader.loadCenterCropImage(context, holder.icon, bean.getGiftIcon(),R.drawable.img_my_head_default,R.drawable.img_my_head_default);
			holder.title.setText(bean.getGiftName());
			holder.beanCount.setText(bean.getBeans() + "贝豆");

			return convertView;
		}
	}

	/**
	 * 存item控件的类
	 * 
	 */
	class GridItemHolder {
		protected ImageView icon;
		protected TextView title;
		protected TextView beanCount;

		public GridItemHolder(ImageView icon, TextView title, TextView beanCount) {
			this.icon = icon;
			this.title = title;
			this.beanCount = beanCount;
		}
	}

	/**
	 * ViewPager的适配器
	 * 
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private List<View> pages;

		/**
		 * Holds the page views built by the constructor; pages are only attached and detached
		 * here, never created.
		 */
		public ViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			if (pages == null || pages.size() <= 0) {
				return 0;
			}
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup v, int i, Object obj) { // 注意这里是三个参数
			v.removeView((View) obj);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Attaches the stored view and returns that same view as the page key, which
			// isViewFromObject then matches by identity.
			View view = pages.get(position);
			container.addView(view);
			return pages.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed whenever
			// notifyDataSetChanged is called, so it instantiates them again.
			return POSITION_NONE;
		}
	}

	/**
	 * viewpager的滑动监控
	 * 
	 */
	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		// Index of the page whose dot is currently green; it starts at 0 to match the first dot
		// lit in the constructor.
		private int current = 0;

		// 滑动改变组件状态
		@Override
		public void onPageSelected(int position) {

			// 更改页委点静态相关资源
			if (pageCount > 1) {
				// Lights the new page's dot first, then greys the previous one; when both are the
				// same page, the dot ends up grey.
				ImageView imageView = (ImageView) dotsLayout
						.getChildAt(position);
				imageView.setImageResource(R.drawable.gree_dot);

				// 上一个动态资源更换
				ImageView imageView2 = (ImageView) dotsLayout
						.getChildAt(current);
				imageView2.setImageResource(R.drawable.grey_dot);
				current = position;
			}
		}

		/**
		 * 翻页切换时调用
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * state ==1的时候表示正在滑动，state==2的时候表示滑动完毕了，state==0的时候表示什么都没做。
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

	};

	/**
	 * 计算分页页数
	 * 
	 * @param dataCount
	 *            数据的总个数
	 * @param pageSize
	 *            每页放的个数
	 * @return int
	 */
	public int countPages(int dataCount, int pageSize){

		// Counts pages by subtracting pageSize until nothing is left over; 17 items give 1, then 2
		// (9 left), then 3 (1 left), so 3; 16 items stop at 2 because 8 minus 8 is not above 0;
		// any count up to pageSize, including 0, gives 1.
		int temp = 1;

		if (dataCount > pageSize){

			while ((dataCount - pageSize) > 0){

				temp++;

				dataCount = dataCount - pageSize;

			}
		}

		return temp;

	}
	/**
	 * Implemented by the caller; onSend receives the chosen gift's bean price first and its id
	 * second.
	 */
	public interface SendListener {
		void onSend(int beanCount, int rewardId);
	}
}
