/*
 * Builds an education home screen with a rotating hot-word search bar, a banner carousel, a fixed
 * grid of ten category tiles, a list of server columns that each show a three-wide album grid, a
 * recommended-album grid and a card for the last played item. initData starts separate requests,
 * and each callback fills its own view. Column contents are fetched one column at a time by
 * loadNextColumn and loadColumnPrograms, which share columnIndex, sourceColumns and
 * filteredColumns. columnPass is bumped on every reload, so callbacks from an older chain stop
 * instead of advancing the new one.
 */
package com.telvorix.educationinformation.fragment.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.AlbumPageActivity;
import com.telvorix.educationinformation.activity.main.CollectAlbumActivity;
import com.telvorix.educationinformation.activity.main.ColumnListActivity;
import com.telvorix.educationinformation.activity.main.ListeningProgramActivity;
import com.telvorix.educationinformation.activity.main.PlayAblumHistoryActivity;
import com.telvorix.educationinformation.activity.main.PlayProgramActivity;
import com.telvorix.educationinformation.activity.main.SearchWordsActivity;
import com.telvorix.educationinformation.adapter.sub.RecommendAlbumAdapter;
import com.telvorix.educationinformation.adapter.viewpager.ViewPagerAdapter;
import com.telvorix.educationinformation.bean.Albums;
import com.telvorix.educationinformation.bean.Banner;
import com.telvorix.educationinformation.bean.ColumnBean;
import com.telvorix.educationinformation.bean.ColumnsBean;
import com.telvorix.educationinformation.bean.EducationBannersBean;
import com.telvorix.educationinformation.bean.ListeningListBean;
import com.telvorix.educationinformation.bean.ListeningProgramBean;
import com.telvorix.educationinformation.bean.PlayRecordBean;
import com.telvorix.educationinformation.bean.RecommendProgramBean;
import com.telvorix.educationinformation.bean.ValuesBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.MyRectangleView;
import com.telvorix.educationinformation.component.NoScrollGridView;
import com.telvorix.educationinformation.component.NoScrollListView;
import com.telvorix.educationinformation.component.VpSwipeRefreshLayout;
import com.telvorix.educationinformation.component.autoviewpager.AutoScrollViewPager;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.ximalaya.ting.android.opensdk.datatrasfer.BaseRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.word.HotWord;
import com.ximalaya.ting.android.opensdk.model.word.HotWordList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.util.NetworkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：主界面--教育资讯
 */

public class MainEducationFragment extends BaseFragment {

	private LinearLayout searchLayout;  //搜索栏
	private ViewFlipper hotWordsFlipper;
	private VpSwipeRefreshLayout refreshLayout; //下拉刷新
	private LinearLayout bannerLayout;  //广告条区域
	private AutoScrollViewPager bannerPager;  //广告条
	private LinearLayout indicatorLayout;  //指示点区域
	private NoScrollGridView columnGrid;  //栏目
	private NoScrollListView programList;  //节目
	private LinearLayout collectLayout;  //收藏
	private LinearLayout historyLayout; //播放历史
	private RecyclerView recommendList;  //为你推荐
	private FrameLayout playLayout;  //正在播放
	private CircleImageView playCover;
	private ImageView playIcon;

	/**
	 * Set by showBanners to the filtered list; updateIndicator divides by its size, so it is
	 * assigned only when at least one banner passed the filter.
	 */
	private List<Banner> banners;  //广告条数据
	/**
	 * One dot per banner, index-aligned with banners; dot 0 starts in the selected state.
	 */
	private ImageView[] indicatorViews;  //指示点
	private ProgramPagerAdapter bannerAdapter;  //广告条--适配器

	private List<ColumnBean> columnItems;
	private ColumnGridAdapter columnAdapter;
	/**
	 * Rows shown by ColumnListAdapter; it is replaced with an empty list in showColumns and filled
	 * from filteredColumns only when loadNextColumn reaches the end of sourceColumns.
	 */
	private List<ColumnsBean> programColumns;  //栏目数据
	/**
	 * Stays null until the hot-word request succeeds; Gson turns a null list into the text "null",
	 * and that text is what the search and column screens then receive.
	 */
	private List<HotWord> hotWords;  //热词
	private ColumnListAdapter listAdapter;   //节目适配器

	private RecommendAlbumAdapter recommendAdapter;

	private Activity activity;
	/**
	 * Player singleton from XmPlayerManager.getInstance; the listeners added to it in initPlayer
	 * are removed in onDestroyView.
	 */
	private XmPlayerManager playerManager;
	/**
	 * One full turn about the view's centre every 3 seconds, repeating; shared by refreshPlayCard
	 * and the status listener.
	 */
	private RotateAnimation spinAnimation;
	/**
	 * Cached play record from CommonUtils; null hides the play card.
	 */
	private PlayRecordBean playRecord;
	/**
	 * Full column list of the current pass, walked in order by columnIndex.
	 */
	private List<ColumnsBean> sourceColumns;
	/**
	 * Columns whose content request returned at least one value, kept in server order.
	 */
	private List<ColumnsBean> filteredColumns;

	public MainEducationFragment() {
	}

	/**
	 * Android lint flags fragments that take constructor arguments because the system recreates
	 * fragments through the no-argument constructor, so values passed here are not supplied on
	 * such a recreation.
	 */
	@SuppressLint("ValidFragment")
	public MainEducationFragment(Context context, Integer type) {
		super(context, type);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		searchLayout = (LinearLayout) view.findViewById(R.id.fm_main_education_ll_search);
		hotWordsFlipper = (ViewFlipper) view.findViewById(R.id.fm_main_education_vf_hotWords);
		refreshLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.fm_main_education_srl_refresh);
		bannerLayout = (LinearLayout) view.findViewById(R.id.fm_main_education_ll_banner);
		bannerPager = (AutoScrollViewPager) view.findViewById(R.id.fm_main_education_asvp_banners);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.fm_main_education_ll_indicate);
		columnGrid = (NoScrollGridView) view.findViewById(R.id.fm_main_education_nsgv_column);
		programList = (NoScrollListView) view.findViewById(R.id.fm_main_education_nslv_program);
		collectLayout = (LinearLayout) view.findViewById(R.id.fm_main_education_ll_collect_album);
		historyLayout = (LinearLayout) view.findViewById(R.id.fm_main_education_ll_play_history);
		recommendList = (RecyclerView) view.findViewById(R.id.fm_main_education_rv_recommend);
		// Three columns, with vertical scrolling turned off so the recommendation grid never
		// scrolls by itself.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {

			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		recommendList.setLayoutManager(layoutManager);
		playLayout = (FrameLayout) view.findViewById(R.id.fm_main_education_fl_play);
		playCover = (CircleImageView) view.findViewById(R.id.fm_main_education_civ_play);
		playIcon = (ImageView) view.findViewById(R.id.fm_main_education_iv_play);
	}

	//初始化数据
	@Override
	protected void initData() {
		// Order matters here: playRecord is read, the player and the animation are created, and
		// only then does refreshPlayCard run, since it calls playerManager.isPlaying() and may
		// start spinAnimation.
		super.initData();
		playRecord = CommonUtils.getObject(context, PlayRecordBean.class);
		initPlayer();
		initRotateAnimation();
		refreshPlayCard();
		loadHotWords();
		loadBanners();

		// columnNames and columnIcons are paired by index; the loop runs over columnNames.length,
		// so columnIcons must be at least as long (both hold ten entries).
		columnItems = new ArrayList<ColumnBean>();
		for (int i = 0; i < columnNames.length; i++) {
			ColumnBean columnBean = new ColumnBean();
			columnBean.setColumnName(columnNames[i]);
			columnBean.setColumnDrawable(columnIcons[i]);
			columnItems.add(columnBean);
		}
		columnAdapter = new ColumnGridAdapter();
		columnGrid.setAdapter(columnAdapter);

		columnGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tile position (0 to 9, in columnNames order) goes to ColumnListActivity
				// together with the current hot words as JSON.
				String hotWordsInfo = new Gson().toJson(hotWords);
				Intent intent = new Intent(context, ColumnListActivity.class);
				intent.putExtra("hotWords", hotWordsInfo);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		// Both requests are asynchronous, and their results fill their views whenever they arrive,
		// in any order.
		loadColumns();
		loadRecommendAlbums();
	}

	@Override
	public Context getContext() {
		// Falls back to the application instance while the fragment is detached, so a late
		// callback such as showHotWords can still inflate views.
		activity = getActivity();
		if (activity == null) {
			return MainApplication.getInstance();
		} else {
			return activity;
		}
	}

	public void reload() {
		// Resetting the index and bumping the pass makes every in-flight loadColumnPrograms
		// callback of the previous chain return early.
		columnIndex = 0;
		columnPass++;
		// A non-empty programColumns implies listAdapter exists, because loadNextColumn creates
		// the adapter right after filling the list.
		if (programColumns != null && programColumns.size() > 0) {
			programColumns.clear();
			listAdapter.notifyDataSetChanged();
		}
		loadBanners();
		loadColumns();
		loadRecommendAlbums();
	}

	private void initPlayer() {
		// Status and ads listeners are registered here and removed in onDestroyView.
		playerManager = XmPlayerManager.getInstance(context);
		playerManager.addPlayerStatusListener(playerStatusListener);
		playerManager.addAdsStatusListener(adsStatusListener);  //广告相关
		playerManager.addOnConnectedListerner(new XmPlayerManager.IConnectListener() {
			@Override
			public void onConnected() {
				// The connect listener removes itself first, so the list play mode is set once, on
				// the first connection after this call.
				playerManager.removeOnConnectedListerner(this);
				playerManager.setPlayMode(XmPlayListControl.PlayMode.PLAY_MODEL_LIST);
			}
		});
	}

	private void initRotateAnimation() {
		// Rotates 0 to 360 degrees around the centre (0.5 of the view's own width and height).
		spinAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		spinAnimation.setDuration(3000);
		spinAnimation.setRepeatCount(Animation.INFINITE);
	}

	private void refreshPlayCard() {
		// With no record the card is hidden; otherwise the cover is loaded and the card reflects
		// isPlaying: spinning with the play icon hidden while playing, still with the icon shown
		// otherwise.
		if (playRecord != null) {
			playLayout.setVisibility(View.VISIBLE);
			String coverUrlSmall = playRecord.getCoverUrlSmall();
			GlideImageLoader.loadCenterCropImage(context.getApplicationContext(), playCover, coverUrlSmall, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
			if (playerManager.isPlaying()) {
				playCover.startAnimation(spinAnimation);
				playIcon.setVisibility(View.GONE);
			} else {
				playCover.clearAnimation();
				playIcon.setVisibility(View.VISIBLE);
			}
		} else {
			playLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Ten tile names matched by index with columnIcons; a tile's index is the position sent to
	 * ColumnListActivity.
	 */
	private String[] columnNames = new String[]{"哄睡", "故事", "儿歌", "动画", "国学", "英语", "科普", "育儿", "绘本", "学科"};
	private int[] columnIcons = new int[]{R.drawable.parenting_module_sleep, R.drawable.parenting_module_story, R.drawable.parenting_module_song, R.drawable.parenting_module_animation,
			R.drawable.parenting_module_sinology, R.drawable.parenting_module_english, R.drawable.parenting_module_science, R.drawable.parenting_module_parenting,
			R.drawable.parenting_module_picturebook, R.drawable.parenting_module_subject};

	/**
	 * Only start, stop, pause and error act; start spins the cover and hides the play icon, stop
	 * and pause do the reverse. These callbacks write to this fragment's views, which is why
	 * onDestroyView removes the listener.
	 */
	private IXmPlayerStatusListener playerStatusListener = new IXmPlayerStatusListener() {
		@Override
		public void onPlayStart() {
			playCover.startAnimation(spinAnimation);
			playIcon.setVisibility(View.GONE);
		}

		@Override
		public void onPlayStop() {
			playCover.clearAnimation();
			playIcon.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSoundPlayComplete() {
		}

		@Override
		public void onSoundPrepared() {
		}

		@Override
		public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
		}

		@Override
		public void onBufferingStart() {
		}

		@Override
		public void onBufferingStop() {
		}

		@Override
		public void onBufferProgress(int position) {
		}

		@Override
		public void onPlayProgress(int currPos, int duration) {
		}

		@Override
		public boolean onError(XmPlayerException e) {
			// The toast appears only when there is no network; other playback errors pass
			// silently. Returning false leaves the error to the player.
			if (!NetworkType.isConnectTONetWork(context)) {
				Toast.makeText(context, "没有网络导致停止播放", Toast.LENGTH_SHORT).show();
			}
			return false;
		}

		@Override
		public void onPlayPause() {
			playCover.clearAnimation();
			playIcon.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * The first card click sends isFromHome true; every later click on the same fragment instance
	 * sends false.
	 */
	private boolean isFirstPlay = true;
	private boolean isFromHome = true;

	/**
	 * Every callback is empty; it is registered and removed together with playerStatusListener.
	 */
	private IXmAdsStatusListener adsStatusListener = new IXmAdsStatusListener() {
		@Override
		public void onStartGetAdsInfo() {

		}

		@Override
		public void onGetAdsInfo(AdvertisList advertisList) {

		}

		@Override
		public void onAdsStartBuffering() {

		}

		@Override
		public void onAdsStopBuffering() {

		}

		@Override
		public void onStartPlayAds(Advertis advertis, int i) {

		}

		@Override
		public void onCompletePlayAds() {

		}

		@Override
		public void onError(int i, int i1) {

		}
	};

	private void loadHotWords() {
		// Asks for up to ten hot words; on success the list goes to showHotWords, and errors are
		// ignored, leaving the flipper empty and hotWords null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("top", "" + 10);
		params.put("category_id", "" + 6);

		CommonRequest.getHotWords(params, new IDataCallBack<HotWordList>() {
			@Override
			public void onSuccess(@Nullable HotWordList hotWordList) {
				if (hotWordList != null) {
					showHotWords(hotWordList);
				}
			}

			@Override
			public void onError(int i, String s) {
			}
		});
	}

	//广告条
	private void loadBanners() {
		// Fetches the banner list with fixed query values; the second callback parses the raw JSON
		// with Gson into EducationBannersBean before onSuccess runs.
		Map<String, String> map = new HashMap<>();
		map.put("banner_content_type", "2");
		map.put("scope", "2");
		map.put("is_paid", "0");
		CommonRequest.baseGetRequest(AppConfig.XIMALAYA_BASE_URL + "/operation/banners",
				map, new IDataCallBack<EducationBannersBean>() {
					@Override
					public void onSuccess(@Nullable EducationBannersBean educationBanner) {
						if (educationBanner != null) {
							List<Banner> banners = educationBanner.getBanners();
							// A null or empty response changes nothing, so bannerLayout keeps its
							// previous visibility.
							if (banners != null && banners.size() > 0) {
								List<Banner> filterBanners = new ArrayList<>();
								for (int i = 0; i < banners.size(); i++) {
									Banner banner = banners.get(i);
									String operationCategoryId = banner.getOperation_category_id();
									// Keeps banners by school type: type 1 keeps category id
									// "1000335", type 2 keeps "1000337", and any other type keeps
									// none. For example, three banners with ids 1000335, 1000337
									// and 1000335 and school type 1 leave two banners.
									int schoolType = loginTeacher.getSchoolType();  //按学校类型筛选
									if (schoolType == 1) {
										if ("1000335".equals(operationCategoryId)) {
											filterBanners.add(banner);
										}
									} else if (schoolType == 2) {
										if ("1000337".equals(operationCategoryId)) {
											filterBanners.add(banner);
										}
									}
								}
								// filterBanners is never null here; only its size decides between
								// showing the carousel and hiding the banner area.
								if (filterBanners != null && filterBanners.size() > 0) {
									bannerLayout.setVisibility(View.VISIBLE);
									showBanners(filterBanners);
								} else {
									bannerLayout.setVisibility(View.GONE);
								}
							}
						}
					}

					@Override
					public void onError(int code, String message) {
					}
				}, new BaseRequest.IRequestCallBack<EducationBannersBean>() {
					@Override
					public EducationBannersBean success(String json) throws Exception {
						Log.e("Yuwa", json);
						return new Gson().fromJson(json, EducationBannersBean.class);
					}
				});
	}

	//显示广告条
	private void showBanners(List<Banner> banners) {
		// A new adapter is built on each call and set to infinite mode, so the pager sees
		// Integer.MAX_VALUE pages and each page index is wrapped back onto the banner list.
		this.banners = banners;
		bannerAdapter = new ProgramPagerAdapter(context, banners, R.layout.education_banner_viewpager_item);
		bannerPager.setAdapter(bannerAdapter.setInfinite(true));
		bannerPager.setVisibility(View.VISIBLE);
		bannerPager.startAutoScroll();
		bannerPager.setInterval(3000L);  //设置自动播放，播放间隔
		bannerPager.setOnPageChangeListener(pageChangeListener);

		indicatorViews = new ImageView[banners.size()];
		// Old dots are removed first so a reload does not stack a second set next to the first.
		indicatorLayout.removeAllViews();  //清理指示点
		for (int i = 0; i < banners.size(); i++) {
			if (i == 0) {
				indicatorViews[i] = createPointView(R.drawable.icon_point_pre);  //创建新的指示点
			} else {
				indicatorViews[i] = createPointView(R.drawable.icon_point);
			}
			indicatorLayout.addView(indicatorViews[i], i);
		}
		indicatorLayout.setVisibility(View.VISIBLE);
	}

	private void showHotWords(HotWordList hotWordList) {
		// One flipper child is added per word, and the flipper changes word every 5 seconds.
		// Children are appended without clearing, and loadHotWords is called only from initData.
		hotWords = hotWordList.getHotWordList();
		if (hotWords != null && hotWords.size() > 0) {
			for (HotWord word : hotWords) {
				View view = View.inflate(getContext(), R.layout.item_view_flipper, null);
				TextView tv_info = (TextView) view.findViewById(R.id.item_view_flipper);
				tv_info.setText(word.getSearchword());
				hotWordsFlipper.addView(view);
			}
			hotWordsFlipper.setFlipInterval(5000);
			hotWordsFlipper.startFlipping();
		}
	}

	// 创建指示点
	public ImageView createPointView(int imageId) {
		// The dot layout is inflated, given the image and 8-pixel side margins (LayoutParams
		// margins are in pixels).
		ImageView imageView = (ImageView) View.inflate(context, R.layout.club_school_introduce_point, null);
		imageView.setImageResource(imageId);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(8, 0, 8, 0);
		imageView.setLayoutParams(params);
		return imageView;
	}

	private void loadColumns() {
		Map<String, String> map = new HashMap<>();
		// Asks for up to 200 columns. Every path that cannot reach the end of loadNextColumn stops
		// the refresh spinner here instead.
		map.put("count", "200");
		map.put("content_type", "1");
		CommonRequest.baseGetRequest(AppConfig.XIMALAYA_BASE_URL + "/operation/columns", map, new IDataCallBack<ListeningListBean>() {
					@Override
					public void onSuccess(@Nullable ListeningListBean listeningList) {
						if (listeningList != null) {
							List<ColumnsBean> columns = listeningList.getColumns();
							if (columns != null && columns.size() > 0) {
								showColumns(columns);
							} else {
								refreshLayout.setRefreshing(false);
							}
						} else {
							refreshLayout.setRefreshing(false);
						}
					}

					@Override
					public void onError(int code, String message) {
						refreshLayout.setRefreshing(false);
					}
				}, new BaseRequest.IRequestCallBack<ListeningListBean>() {
					@Override
					public ListeningListBean success(String json) throws Exception {
						return new Gson().fromJson(json,ListeningListBean.class);
					}
				});

	}

	private void showColumns(List<ColumnsBean> columns) {
		// Starts a new chain: stores the source list, makes fresh result lists, rewinds to index 0
		// and bumps the pass so callbacks captured under an earlier pass are ignored.
		sourceColumns = columns;
		programColumns = new ArrayList<>();
		filteredColumns = new ArrayList<>();
		columnIndex = 0;
		columnPass++;
		loadNextColumn();
	}

	/**
	 * Position in sourceColumns of the running chain; it is advanced only by skips in
	 * loadNextColumn and by current-pass callbacks.
	 */
	private int columnIndex = 0;
	/**
	 * Generation counter; a callback compares the value it captured with this field to tell
	 * whether its chain is still current.
	 */
	private int columnPass = 0;

	public void loadNextColumn() {
		// Non-matching columns are skipped by advancing the index and recursing at once; a
		// matching column starts loadColumnPrograms, whose callback advances and calls back in.
		// Example: school type 2 and ids [1000337, a, b, 1000337, c] request column 0, then skip 1
		// and 2, request 3, skip 4 and finish with at most two rows. With any other school type
		// every column is skipped.
		if (columnIndex != sourceColumns.size()) {
			ColumnsBean columnsBean = sourceColumns.get(columnIndex);
			int operationCategoryId = columnsBean.getOperation_category().getId();  //运营类目ID
			int schoolType = loginTeacher.getSchoolType();  //按学校类型筛选
			if (schoolType == 1) {
				if (operationCategoryId == 1000335) {
					loadColumnPrograms(columnsBean);
				} else {
					columnIndex++;
					loadNextColumn();
				}
			} else if (schoolType == 2) {
				if (operationCategoryId == 1000337) {
					loadColumnPrograms(columnsBean);
				} else {
					columnIndex++;
					loadNextColumn();
				}
			} else {
				columnIndex++;
				loadNextColumn();
			}

		} else {
			// programColumns was created empty in showColumns, so after addAll it holds exactly
			// the kept columns in server order.
			programColumns.addAll(filteredColumns);
			if (programColumns != null && programColumns.size() > 0) {
				// An empty result creates no new adapter, so the list view keeps whatever adapter
				// it had before.
				listAdapter = new ColumnListAdapter();
				programList.setAdapter(listAdapter);
			}
			refreshLayout.setRefreshing(false);
		}
	}

	private synchronized void loadColumnPrograms(final ColumnsBean column) {
		// Requests the first page of up to six items, naturally sorted, for the column's id.
		Map<String, String> params = new HashMap<>();
		params.put("page", "1");
		params.put("count", "6");
		params.put("sort_by", "natural");
		params.put("content_type", "1");
		params.put("id", column.getId() + "");
		// Captured pass: if a refresh raises columnPass from 3 to 4 while this request is out, the
		// callback sees 3 != 4 and returns without touching the index or the lists.
		final int pass = columnPass;
		CommonRequest.baseGetRequest(AppConfig.XIMALAYA_BASE_URL + "/operation/browse_column_content", params, new IDataCallBack<ListeningProgramBean>() {
					@Override
					public void onSuccess(ListeningProgramBean program) {
						if (pass != columnPass) {
							return;
						}
						Log.e("Yuews", new Gson().toJson(program));
						if (program != null) {
							List<ValuesBean> values = program.getValues();
							if (values != null && values.size() > 0) {
								// The values are stored on the column bean itself, which is where
								// ColumnListAdapter later reads them from.
								column.setValues(values);
								filteredColumns.add(column);
							}
						}
						// Success and error both advance, so one failing or empty column does not
						// stall the rest of the chain.
						columnIndex++;
						loadNextColumn();
					}

					@Override
					public void onError(int code, String message) {
						if (pass != columnPass) {
							return;
						}
						columnIndex++;
						loadNextColumn();
					}
				}, new BaseRequest.IRequestCallBack<ListeningProgramBean>() {
					@Override
					public ListeningProgramBean success(String json) throws Exception {
						Log.e("Yeww", json);
						return new Gson().fromJson(json, ListeningProgramBean.class);
					}
				});
	}

	private void loadRecommendAlbums() {
		// Asks for up to 48 albums; each success builds a new adapter, while a failed or empty
		// response leaves the previous grid in place.
		Map<String, String> params = new HashMap<>();
		params.put("count", "48");
		CommonRequest.baseGetRequest(AppConfig.XIMALAYA_BASE_URL + "/operation/recommend_albums", params, new IDataCallBack<RecommendProgramBean>() {
					@Override
					public void onSuccess(@Nullable RecommendProgramBean recommendProgramBean) {
						if (recommendProgramBean != null) {
							List<Albums> albums = recommendProgramBean.getAlbums();
							if (albums != null && albums.size() > 0) {
								recommendAdapter = new RecommendAlbumAdapter(context, R.layout.item_recommend_program, albums);
								recommendList.setAdapter(recommendAdapter);

								recommendAdapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
									@Override
									public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
										// The list is read from the adapter at click time, and the
										// album id is sent as a string along with the title.
										List<Albums> data = recommendAdapter.getData();
										if (data != null && data.size() > 0) {
											Albums albums = data.get(position);
											String albumId = "" + albums.getId();
											String title = albums.getAlbumTitle();
											Intent intent = new Intent(context, AlbumPageActivity.class);
											intent.putExtra("title", title);
											intent.putExtra("albumId", albumId);
											startActivity(intent);
										}
									}

									@Override
									public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
										return false;
									}
								});
							}
						}
					}

					@Override
					public void onError(int code, String message) {
					}
				}, new BaseRequest.IRequestCallBack<RecommendProgramBean>() {
					@Override
					public RecommendProgramBean success(String json) throws Exception {
						return new Gson().fromJson(json, RecommendProgramBean.class);
					}
				});
	}

	//设置监听事件
	@Override
	protected void initListener() {
		super.initListener();

		// The search screen receives the same hot-word JSON as the category tiles.
		searchLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String hotWordsInfo = new Gson().toJson(hotWords);
				Intent intent = new Intent(context, SearchWordsActivity.class);
				intent.putExtra("hotWords", hotWordsInfo);
				startActivity(intent);
			}
		});

		//下拉刷新
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The index is reset and the pass bumped before any request goes out, so results
				// of the old column chain are dropped. The spinner stays on until loadNextColumn
				// finishes or loadColumns stops it on a failed or empty response.
				columnIndex = 0;
				columnPass++;
				loadBanners();
				loadColumns();
				loadRecommendAlbums();
				refreshLayout.setRefreshing(true);
			}
		});

		//去播放
		playLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isFirstPlay) {
					isFromHome = true;
					isFirstPlay = false;
				} else {
					isFromHome = false;
				}
				Intent intent = new Intent(context, PlayProgramActivity.class);
				intent.putExtra("isFromHome", isFromHome);
				startActivity(intent);
			}
		});

		collectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(context, CollectAlbumActivity.class));
			}
		});

		historyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(context, PlayAblumHistoryActivity.class));
			}
		});
	}

	//广告条--页面滑动事件
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			updateIndicator(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	//广告条--更新指示点
	private void updateIndicator(int index) {
		// Pager positions are virtual, up to Integer.MAX_VALUE, so they are reduced by the banner
		// count. Example: three banners and page 7 give 7 % 3 = 1, so the second dot is selected
		// and the other two are cleared.
		int realPosition = index % banners.size();
		indicatorViews[realPosition].setImageResource(R.drawable.icon_point_pre);
		for (int i = 0; i < indicatorViews.length; i++) {
			if (i != realPosition) {
				indicatorViews[i].setImageResource(R.drawable.icon_point);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on every resume so the card picks up playback that started on another screen.
		playRecord = CommonUtils.getObject(context, PlayRecordBean.class);  //获取缓存的播放记录
		refreshPlayCard();
	}

	@Override
	public void onDestroyView() {
		// Listeners are removed before the views go away, since their callbacks write to playCover
		// and playIcon.
		if (playerManager != null) {
			playerManager.removePlayerStatusListener(playerStatusListener);
			playerManager.removeAdsStatusListener(adsStatusListener);
		}
		super.onDestroyView();
	}

	//栏目
	public class ColumnGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return columnItems.size();
		}

		@Override
		public Object getItem(int position) {
			return columnItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view brings its holder through getTag, so inflation and findViewById run
			// only for new rows.
			ColumnGridItemHolder holder;
			if (convertView == null) {
				holder = new ColumnGridItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_colum_list, null);
				holder.iconView = (ImageView) convertView.findViewById(R.id.imageView);
				holder.nameView = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ColumnGridItemHolder) convertView.getTag();
			}
			ColumnBean columnBean = columnItems.get(position);
			holder.iconView.setImageResource(columnBean.getColumnDrawable());
			holder.nameView.setText(columnBean.getColumnName());
			return convertView;
		}

		class ColumnGridItemHolder {
			private ImageView iconView;
			private TextView nameView;
		}
	}

	//广告条--适配器
	public class ProgramPagerAdapter extends ViewPagerAdapter<Banner>{
		private int bannerCount;
		private boolean looping;

		public ProgramPagerAdapter(Context context, List<Banner> dataList,
								   int item_layout) {
			super(context, dataList, item_layout);
			bannerCount = dataList.size();
			looping = false;
		}

		@Override
		public void destroyItemView(ViewGroup container, int position,
									Object object) {
			// The page view that createItemView added is removed from the pager here.
			container.removeView((View) object);
		}

		@Override
		public View createItemView(Context context, List<Banner> dataList,
								   int item_layout, int position, ViewGroup parent,
								   View convertView) {
			// Each page loads its banner cover with Glide. A click opens the album page, using the
			// banner content id as the album id, and the view's id is set to its virtual position.
			View view = LayoutInflater.from(context).inflate(item_layout, parent, false);
			MyRectangleView imageView = (MyRectangleView) view.findViewById(R.id.education_banner_viewpager_item_img);
			Banner banner = dataList.get(toRealPosition(position));
			Glide.with(context).load(banner.getBanner_cover_url()).into(imageView);  //加载图片

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String albumId = banner.getBanner_content_id();
					String title = banner.getBanner_content_title();
					Intent intent = new Intent(context, AlbumPageActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("albumId", albumId);
					startActivity(intent);
				}
			});

			parent.addView(view, 0);
			view.setId(position);
			return view;
		}

		@Override
		public int getCount() {
			// Infinite mode reports Integer.MAX_VALUE pages so the carousel can keep moving
			// forward.
			return looping ? Integer.MAX_VALUE : bannerCount;
		}

		private int toRealPosition(int position) {
			// Example: four banners in infinite mode map position 10 to 10 % 4 = 2; otherwise the
			// position is used as is.
			return looping ? position % bannerCount : position;
		}

		/**
		 * Returns the adapter itself so the call can sit inside setAdapter.
		 */
		public ProgramPagerAdapter setInfinite(boolean loop) {
			this.looping = loop;
			return this;
		}
	}

	//节目--列表
	public class ColumnListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return programColumns.size();
		}

		@Override
		public Object getItem(int position) {
			return programColumns.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ColumnListItemHolder holder;
			if (convertView == null) {
				holder = new ColumnListItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_listening_list, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.item_listening_list_tv_columnName);
				holder.moreView = (TextView) convertView.findViewById(R.id.item_listening_list_tv_more);
				holder.listView = (RecyclerView) convertView.findViewById(R.id.item_listening_list_rv_list);
				convertView.setTag(holder);
			} else {
				holder = (ColumnListItemHolder) convertView.getTag();
			}

			// A new layout manager and a new ProgramAdapter are made on every getView, so a
			// recycled row gets a grid bound to the column now at its position.
			GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
			holder.listView.setLayoutManager(layoutManager);
			final ColumnsBean column = programColumns.get(position);
			final String title = column.getTitle();
			holder.titleView.setText(title);
			holder.moreView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The more link passes the column id as a string and the column title.
					Intent intent = new Intent(context, ListeningProgramActivity.class);
					intent.putExtra("id",column.getId() + "");
					intent.putExtra("columnName", title);
					startActivity(intent);
				}
			});

			List<ValuesBean> values = column.getValues();
			final ProgramAdapter programAdapter = new ProgramAdapter(context, R.layout.item_listening_program, values);
			holder.listView.setAdapter(programAdapter);
			programAdapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
				@Override
				public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int childPosition) {
					// The tapped album is read from this row's adapter, so childPosition indexes
					// that column's values and not the outer list.
					List<ValuesBean> data = programAdapter.getData();
					if (data != null && data.size() > 0) {
						ValuesBean valuesBean = data.get(childPosition);
						String albumId = "" + valuesBean.getId();
						String title = valuesBean.getAlbumTitle();
						Intent intent = new Intent(context, AlbumPageActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("albumId", albumId);
						startActivity(intent);
					}
				}

				@Override
				public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
					return false;
				}
			});

			return convertView;
		}

		class ColumnListItemHolder {
			private TextView titleView;
			private TextView moreView;
			private RecyclerView listView;
		}
	}

	//节目--适配器
	public class ProgramAdapter extends BaseRecyclerAdapter<ValuesBean> {


		public ProgramAdapter(Context context, int layoutId, List<ValuesBean> dataList) {
			super(context, layoutId, dataList);
		}


		@Override
		protected void convert(RecyclerViewHolder holder, ValuesBean data, int position) {
			String coverUrlLarge = data.getCoverUrlLarge();
			String albumTitle = data.getAlbumTitle();
			MyRectangleView coverView = (MyRectangleView) holder.getView(R.id.item_listening_program_mrv_img);
			GlideImageLoader.loadCenterCropImage(MainEducationFragment.this.context.getApplicationContext(), coverView, coverUrlLarge, R.drawable.img_default_article, R.drawable.img_default_article);
			holder.setText(R.id.item_listening_program_tv_content, albumTitle);
		}

	}
}
