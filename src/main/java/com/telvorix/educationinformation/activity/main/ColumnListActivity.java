/*
 * Shows education columns as swipeable tabs, one ColumnListFragment per title in a string-array
 * resource, opening on the tab given by the "position" extra. Hot search words arrive as a JSON
 * string in the "hotWords" extra. They are parsed with Gson and rotated in a ViewFlipper. Tapping
 * that area serializes the list back to JSON and passes it to SearchWordsActivity.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.component.lazyviewpager.LazyFragmentPagerAdapter;
import com.telvorix.educationinformation.component.lazyviewpager.LazyViewPager;
import com.telvorix.educationinformation.component.smarttab.SlidingTabLayout;
import com.telvorix.educationinformation.fragment.main.ColumnListFragment;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 栏目折叠
 * 
 */
public class ColumnListActivity extends BaseBussActivity {

	/**
	 * 返回按钮
	 */
	private ImageView backImage;
	
	/**
	 * 热点搜索词布局
	 */
	private LinearLayout hotWordsLayout;
	
	/**
	 * 热点搜索词
	 */
	private ViewFlipper hotWordsFlipper;
	
	/**
	 * 栏目切换标签tab
	 */
	private SlidingTabLayout tabStrip;
	
	/**
	 * 栏目切换视图
	 */
	private LazyViewPager viewPager;

	/**
	 * 热点搜索词列表
	 */
	private List<HotWord> hotWords;

	/**
	 * 热点搜索词列表Json字符串
	 */
	private String hotWordsJson="";

	/**
	 * 跳转到哪个界面
	 */
	private int startPosition=0;
	
	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_column_list);
		activity = this;
		setShowTitleBar(true);
		setAutoInitToast(false);
	}

	@Override
	public void findViews() {
		super.findViews();
		backImage=findViewById(R.id.column_list_iv_back);// 返回
		hotWordsLayout=findViewById(R.id.column_list_ll_hot_words);//热点搜索词布局
		hotWordsFlipper=findViewById(R.id.column_list_vf_hot_words);//热点搜索词
		tabStrip=findViewById(R.id.column_list_stl_title);//标签栏
		viewPager=findViewById(R.id.column_list_vp_fragment);//栏目切换视图
		
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// 返回按钮
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 热点搜索词布局
		hotWordsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到热点搜索词界面
				//将热点实体转成json
				String hotWordsStr= new Gson().toJson(hotWords);
				Intent intent=new Intent(activity,SearchWordsActivity.class);
				intent.putExtra("hotWords",hotWordsStr);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		super.initData();
		//初始化位置
		startPosition=getIntent().getIntExtra("position",0);
		//解析热点
		parseHotWords();
		//展示viewpager
		initViewPager();
	}

	/**
	 * 解析热点
	 */
	private void parseHotWords() {
		//获取热点词
		hotWordsJson=getIntent().getStringExtra("hotWords");
		//数据解析
		Type listType=new TypeToken<List<HotWord>>(){}.getType();
		// When the extra is missing, Gson returns null for a null string. The check below then
		// skips the flipper entirely.
		hotWords=new Gson().fromJson(hotWordsJson,listType);
		//遍历
		if (hotWords!=null && hotWords.size()>0){
			for (HotWord hotWord:hotWords){
				// Each hot word gets its own inflated row, and the flipper cycles through those
				// rows once startFlipping is called.
				View view =getLayoutInflater().inflate(R.layout.item_view_flipper,null);
				TextView textView =view.findViewById(R.id.item_view_flipper);
				textView.setText(hotWord.getSearchword());

				hotWordsFlipper.addView(view);
			}
			// 开始热点搜索词切换
			hotWordsFlipper.startFlipping();
		}
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		// The adapter must be set before setCurrentItem and before the tab strip is bound, because
		// both need the page count.
		viewPager.setAdapter(new ColumnPagerAdapter(getSupportFragmentManager()));
		// One page on each side of the visible one is kept alive.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setCurrentItem(startPosition);

		tabStrip.setTabWidth(50);
		tabStrip.setDistributeEvenly(false);
		tabStrip.setPadding(0, 0, 30, 0);
		tabStrip.setSelectedIndicatorColors(new int[] { getResources().getColor(R.color.color_14d761) });

		// The tab strip is bound with the same start index as the pager, so the highlighted tab
		// matches the initial page.
		tabStrip.setViewPager(viewPager,startPosition);
		tabStrip.setCurrentTab(startPosition);
	}
	
	/**
	 * The pager builds its pages lazily through createItem. Page count, page titles and each
	 * fragment's argument all come from the single titles array below.
	 */
	public class ColumnPagerAdapter extends LazyFragmentPagerAdapter {

		public ColumnPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		protected Object createItem(ViewGroup container, int position) {
			return getFragment(container, position);
		}
		protected Fragment getFragment(ViewGroup container, int position) {
			// Each fragment is told its column only through the title at its position.
			return ColumnListFragment.newInstance(titles[position]);
		}

		/**
		 * The resource array is read when the adapter is constructed, so the number of tabs equals
		 * the array's length. Adding a title adds a tab.
		 */
		String[] titles = getResources().getStringArray(R.array.tyy_education_column_list_title);

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getCount() {
			return titles.length;
		}

	}
}
