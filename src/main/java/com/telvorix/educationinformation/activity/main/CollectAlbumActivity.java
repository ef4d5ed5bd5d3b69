/*
 * Lists the albums the user has collected, twenty per page, with pull-to-refresh and load-more.
 * Loading takes two steps. The app server returns the collected album ids for pageIndex, then the
 * Ximalaya SDK's CommonRequest.getBatch fetches full Album details for those ids and hands them to
 * showAlbums. pageIndex is shared state: onRefresh resets it to 0, onLoadMore raises it, and the
 * failure paths lower it again. Tapping an album opens AlbumPageActivity for a result; when the
 * album comes back no longer collected, it is removed from the list.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.CollectAlbumAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.CollectAlbumsBean;
import com.telvorix.educationinformation.bean.CollectAlbumsData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.BatchAlbumList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的收藏 - 收藏的专辑
 *
 */
public class CollectAlbumActivity extends BaseBussActivity implements XRecyclerView.LoadListener{

	private XRecyclerView albumList; // 专辑列表

	private LinearLayout noDataLayout; // 空布局

	private CollectAlbumAdapter albumAdapter; // 列表适配器

	/**
	 * It is incremented before the request in onLoadMore and decremented on failure, so the next
	 * load-more asks for the same page again.
	 */
	private int pageIndex = 0; // 页码

	/**
	 * Set on item click and read in onActivityResult to remove that album after it is uncollected.
	 */
	private Album selectedAlbum; // 选中的专辑

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.activity_collect_album);
		activity = this;
		setShowTitleBar(true);
		setAutoInitToast(false);
	}

	@Override
	public void initListeners() {
		super.initListeners();
	}

	@Override
	public void findViews() {
		super.findViews();
		albumList = findViewById(R.id.collect_album_xv_list);
		albumList.setLayoutManager(new LinearLayoutManager(activity));
		// This activity is the load listener, so pull and scroll gestures reach onRefresh and
		// onLoadMore below.
		albumList.setLoadingListener(this);
		noDataLayout = findViewById(R.id.collect_album_ll_noData);
	}

	@Override
	public void initData() {
		super.initData();
		// 设置标题
		titleText.setText("收藏专辑");

		// 加载收藏的专辑列表
		loadAlbums();
	}

	/**
	 * 加载收藏的专辑
	 */
	private void loadAlbums() {
		// 设置状态栏颜色
		setStatusBarColor(activity);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", teacherData.getUsersid());
		params.put("page", pageIndex);
		// The page size of 20 must match the "< 20" checks in showAlbums that decide when there
		// are no more pages.
		params.put("size", 20);
		Call<CollectAlbumsData> call = retrofit.create(EducationApi.class).getAlbumsByUser(params);
		call.enqueue(new CollectAlbumsCallback());
	}

	/**
	 * 收藏的专辑
	 */
	private class CollectAlbumsCallback extends AppResponseCallback<CollectAlbumsData> {

		@Override
		public void handleResponse(Call<CollectAlbumsData> call, Response<CollectAlbumsData> response) {
			// 设置状态栏颜色
			setStatusBarTransparent(activity);
			if (null != response && null != response.body()) {
				CollectAlbumsData albumsData = response.body();

				if (null != albumsData) {
					if (albumsData.getRtnCode() == 10000)
					{
						if (null != albumsData.getRtnData() && !albumsData.getRtnData().isEmpty()) {
							// A refresh is marked complete here, before the details request. For
							// later pages, loadMoreComplete is called only after the details
							// arrive in showAlbums.
							if (pageIndex == 0)
								albumList.refreshComplete();

							// 收藏的专辑详情
							fetchAlbumDetails(albumsData.getRtnData());
						}

					} else if (albumsData.getRtnCode() == 10002) {
						// Code 10002 on the first page shows the empty layout. On a later page it
						// marks the list as having no more data and keeps the page number as is.
						if (pageIndex == 0) {
							albumList.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							albumList.refreshComplete();
						} else {
							albumList.setNoMore(true);
							CommonUtils.showShortToast(activity, "数据加载完毕");
						}
					} else
					{
						// Any other return code on a later page rolls pageIndex back and ends the
						// load-more spinner, so a retry repeats that page.
						if(pageIndex==0)
						{
							albumList.setVisibility(View.GONE);
							noDataLayout.setVisibility(View.VISIBLE);
							albumList.refreshComplete();
						}else{
							pageIndex--;
							albumList.loadMoreComplete();
							CommonUtils.showShortToast(activity, "加载失败");
						}
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<CollectAlbumsData> call, Throwable t) {
			// 设置状态栏颜色
			setStatusBarTransparent(activity);
			LogUtils.logError("请求失败" + t.getMessage());

			// A failed request on the first page shows the empty layout. On a later page it rolls
			// back pageIndex as the error branch above does.
			if (pageIndex == 0) {
				albumList.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
				albumList.refreshComplete();
			} else {
				pageIndex--;
				albumList.loadMoreComplete();
				CommonUtils.showShortToast(activity, "加载失败");
			}

		}
	}

	/**
	 * 请求收藏的专辑详情
	 */
	private void fetchAlbumDetails(List<CollectAlbumsBean> albumsBeanList) {
		// 拼接请求专辑接口所需参数id
		String albumIds = "";
		// The ids are joined with commas. For example, albums 12 and 34 give "12,34,", and the
		// trim below turns that into "12,34".
		for (int i = 0; i < albumsBeanList.size(); i++) {
			albumIds += albumsBeanList.get(i).getAlbumId() + ",";
		}
		// 去除最后一个","
		if (!StringUtil.isEmpty(albumIds)) {
			albumIds = albumIds.substring(0, albumIds.length() - 1);
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("ids", albumIds);
		// All album details come back in one batch call. A failed batch rolls back a later page
		// and ends its loading state.
		CommonRequest.getBatch(params, new IDataCallBack<BatchAlbumList>() {
			@Override
			public void onSuccess(@Nullable BatchAlbumList albumList) {
				onBatchLoaded(albumList);
			}

			private void onBatchLoaded(@Nullable BatchAlbumList albumList) {
				if (null != albumList) {
					// 收藏的专辑列表
					List<Album> albums = albumList.getAlbums();

					showAlbums(albums);
				}
			}

			@Override
			public void onError(int code, String message) {
				// A failed refresh shows the empty layout only if no list has ever been shown.
				// Otherwise the existing rows stay visible.
				if (pageIndex == 0) {
					if (albumAdapter == null) {
						albumList.setVisibility(View.GONE);
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} else {
					pageIndex--;
					albumList.loadMoreComplete();
				}
				CommonUtils.showShortToast(activity, "加载失败");
			}
		});
	}

	/**
	 * 显示收藏专辑列表
	 *
	 * @param albums 专辑集合
	 */
	public void showAlbums(List<Album> albums) {
		// Page 0 either creates the adapter or replaces its contents; later pages append to it. In
		// each case, a batch of fewer than 20 albums marks the end of the list.
		if (pageIndex == 0) {
			if (null != albums && albums.size() > 0) {
				// 显示收藏的专辑列表
				albumList.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);

				// The adapter and its click listener are created only on the first successful
				// load. A later refresh clears and refills the same adapter.
				if (albumAdapter == null) {
					albumAdapter = new CollectAlbumAdapter(activity, R.layout.item_collect_albums_list, albums);
					albumList.setAdapter(albumAdapter);

					albumAdapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
						@Override
						public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
							List albums = albumAdapter.getData();
							if ((albums != null) && (albums.size() > 0)) {
								// The album picked with position minus one is kept in
								// selectedAlbum. The detail screen is then opened with request
								// code 1000, which onActivityResult checks.
								selectedAlbum = (Album) albums.get(position - 1);
								String albumId = selectedAlbum.getId() + "";
								String title = selectedAlbum.getAlbumTitle();
								Intent intent = new Intent(activity, AlbumPageActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("albumId", albumId);
								startActivityForResult(intent, 1000);
							}
						}

						@Override
						public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
							return false;
						}
					});
				} else {
					albumAdapter.clear();
					albumAdapter.addData(albums);
					albumAdapter.notifyDataSetChanged();

					albumList.refreshComplete();
				}

				// 没有更多
				if (albums.size() < 20) {
					albumList.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				}
			} else {
				albumList.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (null != albums && albums.size() > 0) {
				// 没有更多
				if (albums.size() < 20) {
					albumList.setNoMore(true);
					CommonUtils.showShortToast(activity, "数据加载完毕");
				} else {
					albumList.loadMoreComplete();
				}

				// Appending needs an existing adapter. If the first page never produced one, later
				// rows are dropped.
				if (null != albumAdapter) {
					// 追加数据
					albumAdapter.addData(albums);
					albumAdapter.notifyDataSetChanged();
				}
			} else {
				CommonUtils.showShortToast(activity, "数据加载完毕");
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the callbacks take their first-page branches, which replace the
		// list rather than append to it.
		pageIndex = 0;
		// 加载数据
		loadAlbums();
	}

	@Override
	public void onLoadMore() {
		pageIndex++;
		// 加载数据
		loadAlbums();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the request code and the result code must be 1000 before the returned extras are
		// examined.
		if ((requestCode == 1000) && (resultCode == 1000)) {
			// 处理信息
			if ((data != null) && (data.getExtras().getBoolean("isCollectAlbum") != true)) {
				albumAdapter.getData().remove(selectedAlbum);
				// When the last collected album is removed, the list is swapped for the empty
				// layout.
				if (albumAdapter.getData().size() == 0) {
					albumList.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
				albumAdapter.notifyDataSetChanged();
			}
		}
	}
}
