/*
 * Shows a paged list of live posts of one kind, chosen by the type given to the constructor: 1 is
 * the teacher's own posts, 2 is posts received by their department, 3 is the whole school. Pages
 * of 20 are fetched through SchoolApi and drawn by LiveDetailsAdapter. initData starts the first
 * load and subscribes to RxBus topics. Upload start, fail and finish events pass through
 * LiveHandler to show or hide an upload banner. A refresh topic reloads page 0, and a delete topic
 * drops one row. LiveDataCallback turns each reply into a list update or an error state, using the
 * inherited pageIndex to choose between replacing and appending.
 */
package com.telvorix.educationinformation.fragment.park;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.adapter.sub.LiveDetailsAdapter;
import com.telvorix.educationinformation.activity.park.LiveDetailActivity;
import com.telvorix.educationinformation.activity.park.ReleaseLiveActivity;
import com.telvorix.educationinformation.activity.park.UploadLiveActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.LiveDetailsBean;
import com.telvorix.educationinformation.bean.park.LiveDetailsData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.dao.LiveUploadDao;
import com.telvorix.educationinformation.fragment.base.BaseRListFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Suppresses the lint check for a fragment with a non-default constructor; the constructor's type
 * argument decides which list loads and whether the upload banner is managed.
 */
@SuppressLint("ValidFragment")
public class SchoolLiveFragment extends BaseRListFragment implements
		LiveDetailsAdapter.LiveItemListener {

	private FloatingActionButton releaseButton;

	private LiveUploadDao uploadRecordDb;
	private LiveHandler liveHandler;
	private RelativeLayout uploadTipLayout;
	private TextView uploadTipText;

	// 上传成功
	private Observable<String> uploadOverSubscription;
	// 上传开始
	private Observable<String> uploadStartSubscription;
	// 上传失败
	private Observable<String> uploadFailSubscription;

	/**
	 * 1 = own lives, 2 = received, 3 = whole school in loadPage; any other value sends no request,
	 * though initData still records the "all" entry event for it.
	 */
	private int liveType = 1; // 类型
	/**
	 * Guards the first load in startLoading; onDestroyView clears it so a recreated view loads
	 * again.
	 */
	private boolean dataRequested = false;

	private LiveDetailsAdapter liveAdapter;
	private Observable<String> refreshSubscription;
	private Observable<String> deleteSubscription;

	public SchoolLiveFragment(Context ctx, Integer index, int type) {
		super(ctx, index);
		liveType = type;
	}

	@Override
	protected void initView(View v) {
		super.initView(v);
		releaseButton = (FloatingActionButton) v.findViewById(R.id.release_action_button);
		uploadTipLayout = (RelativeLayout) v.findViewById(R.id.school_live_top_layout);
		uploadTipText = (TextView) v.findViewById(R.id.school_live_top_text);
	}

	@Override
	protected void initData() {
		super.initData();
		startLoading();
		HashMap<String, String> butMap = new HashMap<String, String>();
		// Requires the logged-in teacher to have at least one role, since only the first role's
		// name is sent with the analytics event.
		butMap.put("role", ""+loginTeacher.getRoles().get(0).getRolename());
		if(liveType == 1){
			MobclickAgent.onEvent(context, "ty_live_my_enter", butMap);
		}else if(liveType == 2){
			MobclickAgent.onEvent(context, "ty_live_myreceive_enter", butMap);
		}else{
			MobclickAgent.onEvent(context, "ty_live_all_enter", butMap);
		}
		liveHandler = new LiveHandler();
		// Only the own-lives list tracks uploads, so uploadRecordDb stays null for the other
		// types.
		if(liveType == 1){
			uploadRecordDb = new LiveUploadDao(context);
			LogUtils.logError("1111111     "+uploadRecordDb.countUnfinished(loginTeacher.getTeacherid()));
			// Unfinished records take priority: the failure text appears only when countUnfinished
			// is 0 and countUploading is positive.
			if(uploadRecordDb.countUnfinished(loginTeacher.getTeacherid()) > 0){
				uploadTipLayout.setVisibility(View.VISIBLE);
				uploadTipText.setText("上传中...");
			}else if(uploadRecordDb.countUploading(loginTeacher.getTeacherid()) > 0){
				LogUtils.logError("1111111     "+uploadRecordDb.countUploading(loginTeacher.getTeacherid()));
				uploadTipLayout.setVisibility(View.VISIBLE);
				uploadTipText.setText("您有任务上传失败，点击查看 >>");
			}else{
				uploadTipLayout.setVisibility(View.GONE);
			}
		}
		// liveHandler must already exist here; each upload topic becomes message 1, 2 or 3 so that
		// banner changes run on the thread that created the handler.
		uploadStartSubscription = RxBus.get().register("UPLOADRECORD_LIVE_START", String.class);
		uploadStartSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String str) throws Exception {
				liveHandler.sendEmptyMessage(1);
			}
		});
		uploadFailSubscription = RxBus.get().register("UPLOADRECORD_LIVE_FAILE", String.class);
		uploadFailSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String str) throws Exception {
				liveHandler.sendEmptyMessage(2);
			}
		});
		uploadOverSubscription = RxBus.get().register("UPLOADRECORD_LIVE_OVER", String.class);
		uploadOverSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String str) throws Exception {
				liveHandler.sendEmptyMessage(3);
			}
		});
		// A refresh event always reloads page 0 for this fragment's own type.
		refreshSubscription = RxBus.get().register("LIVE_MY_LIST_REFRESH", String.class);
		refreshSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String event) throws Exception {
				showLoading();
				loadPage(0);
			}
		});
		deleteSubscription = RxBus.get().register("LIVE_DETAIL_DELETE_REFRESH",String.class);
		deleteSubscription.subscribe(new Consumer<String>() {
			@Override
			public void accept(String event) throws Exception {
				// The event is "type,position" with a 1-based position; "1,3" on a type-1 list
				// removes index 2, but only if at least 3 rows exist, and unparsable numbers are
				// ignored by the empty catch.
				if(StringUtil.isEmpty(event)) return;
				try{
					// 格式: 类型,位置(从1开始)
					String [] array = event.split(",");
					if(array.length == 2 && Integer.parseInt(array[0]) == liveType){
						int count = Integer.parseInt(array[1]);
						if(count > 0 && liveAdapter != null && liveAdapter.getData().size() >= count){
							liveAdapter.getData().remove(count-1);
							liveAdapter.notifyDataSetChanged();
						}
					}
				}catch(Exception ex){}
			}
		});
	}

	/**
	 * Message 1 shows "uploading", 2 shows the failure prompt and 3 hides the banner; all three
	 * act only on the type-1 list.
	 */
	private class LiveHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtils.logError("22222    "+msg.what);
			switch (msg.what) {
			case 1:
				if(liveType ==1){
					uploadTipLayout.setVisibility(View.VISIBLE);
					uploadTipText.setText("上传中...");
				}
				break;
			case 2:
				if(liveType ==1){
				uploadTipLayout.setVisibility(View.VISIBLE);
				uploadTipText.setText("您有任务上传失败，点击查看 >>");
				}
				break;
			case 3:
				if(liveType ==1)
				uploadTipLayout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void initListener() {
		super.initListener();
		releaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing needs a positive school id; otherwise only a toast is shown.
				if (loginTeacher.getSchoolid() > 0){
					Intent intent = new Intent(context,ReleaseLiveActivity.class);
					startActivity(intent);
				}else{
					CommonUtils.showShortToast(context, "未加入学校，暂不能发布");
				}
			}
		});
		// Links the button to the list's scrolling.
		releaseButton.attachToRecyclerView(recyclerView);
		uploadTipLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,UploadLiveActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 开始加载数据
	 */
	public void startLoading() {
		// The first load runs only once per fragment view, however often this is called.
		if (!dataRequested) {
			dataRequested = true;
			showLoading();
			loadPage(0);
		}
	}

	/**
	 * Routes every load, whether first, refresh, retry or more, to the request for this fragment's
	 * type.
	 */
	private void loadPage(int pageindex){
		switch (liveType) {
			case 1:
				loadMyLives(pageindex);
				break;
			case 2:
				loadReceivedLives(pageindex);
				break;
			case 3:
				loadAllLives(pageindex);
				break;
		}
	}

	/**
	 * 加载全校的直播
	 */
	public void loadAllLives(int pageIndex) {
		this.pageIndex = pageIndex;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("schoolId", loginTeacher.getSchoolid());
		params.put("page", pageIndex);
		// The page size of 20 must match the 20-row threshold in showLives, which decides whether
		// more pages exist.
		params.put("size", "20");
		retrofit.create(SchoolApi.class).getSchoolLives(params).enqueue(new LiveDataCallback());
	}

	public void loadMyLives(int pageIndex){
		this.pageIndex = pageIndex;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("schoolId", loginTeacher.getSchoolid());
		params.put("userid",loginTeacher.getTeacherid());
		params.put("page", pageIndex);
		params.put("size", "20");
		retrofit.create(SchoolApi.class).getMyLives(params).enqueue(new LiveDataCallback());
	}

	/**
	 * 加载收到的直播
	 */
	public void loadReceivedLives(int pageIndex) {
		this.pageIndex = pageIndex;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("schoolId", loginTeacher.getSchoolid());
		// The received list is filtered by the teacher's department id.
		params.put("objids", loginTeacher.getDeptId());
		params.put("page", pageIndex);
		params.put("size", "20");
		retrofit.create(SchoolApi.class).getReceiveLives(params).enqueue(new LiveDataCallback());
	}

	/**
	 * On page 0 the rows replace the list, or create the adapter the first time, and fewer than 20
	 * rows marks the end; for example, 7 rows show the list and call showAllLoaded. An empty page
	 * 0 shows error state 10002. On later pages, 20 rows end the load-more spinner, fewer rows
	 * mark the end, and an empty page only shows a toast.
	 */
	public void showLives(List<LiveDetailsBean> data) {
		if (pageIndex == 0) {
			if (data != null && data.size() > 0) {
				recyclerView.setVisibility(View.VISIBLE);
				if (liveAdapter == null) {
					liveAdapter = new LiveDetailsAdapter(context,R.layout.item_live_notice_type, data);
					recyclerView.setAdapter(liveAdapter);
					liveAdapter.setLiveItemListener(this);
				} else {
					liveAdapter.clear();
					liveAdapter.addData(data);
					liveAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				if (data.size() < 20) {
					showAllLoaded();
				}
			} else {
				showErrorState(10002);
			}
		} else {
			if (data != null && data.size() > 0) {
				if (data.size() >= 20) {
					recyclerView.loadMoreComplete();
				} else {
					showAllLoaded();
				}
				// Later pages rely on the adapter created when page 0 was shown.
				liveAdapter.addData(data);
				liveAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
			}
		}
	}

	private class LiveDataCallback extends AppResponseCallback<LiveDetailsData> {
		@Override
		public void handleResponse(final Call<LiveDetailsData> call,
				final Response<LiveDetailsData> response) {
			// A missing response or body returns before hideLoading, so the loading view is left
			// as it is.
			if (response == null || response.body() == null)
				return;
			hideLoading();
			LiveDetailsData data = response.body();
			if (data != null) {
				// 10000 carries rows; 10002 means no data, giving the empty state on page 0 and
				// end-of-list on later pages; 10003 has its own state; every other code shows the
				// generic 10001 state.
				switch (data.getRtnCode()) {
					case 10000:
						showLives(data.getRtnData());
						break;
					case 10002:
						if (pageIndex == 0) {
							showErrorState(10002);
						} else {
							showAllLoaded();
						}
						break;
					case 10003:
						showErrorState(10003);
						break;
					default:
						showErrorState(10001);
						break;
				}
			} else {
				showErrorState(10001);
			}
		}

		@Override
		public void handleFailure(final Call<LiveDetailsData> call,
				final Throwable throwable) {
			// Any network failure, on any page, shows the generic 10001 state.
			hideLoading();
			showErrorState(10001);
		}
	}

	@Override
	public void onRefresh() {
		pageIndex = 0;
		loadPage(pageIndex);
	}

	@Override
	public void onLoadMore() {
		// Each load-more asks for the next page; after page 0 the request is page 1, and the
		// callback reads this value to append.
		pageIndex++;
		loadPage(pageIndex);
	}

	@Override
	public void onRetry() {
		super.onRetry();
		pageIndex = 0;
		loadPage(pageIndex);
	}

	@Override
	public void onDestroyView() {
		// Dropping the adapter and the load flag makes the next view rebuild the list from page 0;
		// the five topics registered in initData are released here.
		super.onDestroyView();
		liveAdapter = null;
		dataRequested = false;
		RxBus.get().unregister("LIVE_MY_LIST_REFRESH",refreshSubscription);
		RxBus.get().unregister("LIVE_DETAIL_DELETE_REFRESH",deleteSubscription);
		RxBus.get().unregister("UPLOADRECORD_LIVE_START",uploadStartSubscription);
		RxBus.get().unregister("UPLOADRECORD_LIVE_FAILE", uploadFailSubscription);
		RxBus.get().unregister("UPLOADRECORD_LIVE_OVER", uploadOverSubscription);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void showAllLoaded() {
		// Stops the list from offering further load-more.
		recyclerView.setNoMore(true);
		CommonUtils.showShortToast(context, "数据加载完毕");
	}

	@Override
	public void onHeadClick(LiveDetailsBean data, int flag) {

	}

	@Override
	public void onFlowerClick(LiveDetailsBean data, int flag) {

	}

	@Override
	public void onContentClick(LiveDetailsBean data, int flag) {
		// The detail screen gets the post and author ids, this list's type and the adapter's
		// position flag.
		Intent intent = new Intent(context,LiveDetailActivity.class);
		intent.putExtra("liveId",data.getLiveid());
		intent.putExtra("userId",data.getUserid());
		intent.putExtra("type",liveType);
		intent.putExtra("position",flag);
		startActivity(intent);
	}

	@Override
	public void onAudioClick(View v, LiveDetailsBean data, int flag) {

	}

	@Override
	public void onMoreClick(LiveDetailsBean obj, int flag) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is opened here and closed in onPause, so each visible period is counted
		// once.
		MobclickAgent.onPageStart("SchoolLiveFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SchoolLiveFragment");
	}
}
