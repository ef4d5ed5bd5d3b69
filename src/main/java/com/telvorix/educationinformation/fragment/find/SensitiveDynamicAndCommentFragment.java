/*
 * Shows a paged list of hidden dynamics (type 1) or hidden comments (type 2) that match a
 * comma-joined set of sensitive keywords, for the logged-in teacher and the given edu unit ids.
 * initData subscribes to the keyword-refresh bus event, sets up the list and loads page 0.
 * onRefresh and onRetry reset page to 0, onLoadMore advances it, and each then calls loadData,
 * whose HiddenDataCallback sends the reply to showData or to an error state. The page, keywords
 * and adapter fields are shared by these calls. A bus event refetches the school's keywords, and
 * setKeywords then reloads the list from page 0.
 */
package com.telvorix.educationinformation.fragment.find;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseActivity;
import com.telvorix.educationinformation.adapter.sub.SensitiveListAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.SensitiveHidenBean;
import com.telvorix.educationinformation.bean.find.SensitiveHindDyComData;
import com.telvorix.educationinformation.bean.find.SensitiveKeyAndroidData;
import com.telvorix.educationinformation.bean.find.SensitiveKeyBean;
import com.telvorix.educationinformation.common.BaseCallback;
import com.telvorix.educationinformation.component.xrecycleview.DividerItemDecoration;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public  class SensitiveDynamicAndCommentFragment extends BaseFragment implements XRecyclerView.LoadListener {

	private XRecyclerView listView;
	private SensitiveListAdapter adapter;

	/**
	 * Zero-based page index, sent as a string with a fixed size of 20; on a reply, 0 replaces the
	 * list and any higher value appends to it.
	 */
	private int page = 0;

	private Context mContext;
	/**
	 * Picks the request in loadData: 1 asks for hidden dynamics and also sends the school id, 2
	 * asks for hidden comments.
	 */
	private int type;
	private View titleLayout;
	private List<String> keywordList;
	private String eduUnitIds = "";
	/**
	 * Comma-joined form of keywordList, sent as the keywords parameter; it is rebuilt whenever
	 * keywordList is refilled.
	 */
	private String keywords = "";
	/**
	 * The stream registered in initData is the same instance handed to unregister in
	 * onDestroyView.
	 */
	private Observable<String> keywordSubscription;

	public SensitiveDynamicAndCommentFragment(){
	}

	/**
	 * Joins the keywords with commas: ["a","b","c"] becomes "a,b,c", and an empty list gives "".
	 * The list is kept by reference, so setKeywords later clears and refills the caller's list in
	 * place. The values are kept in the arguments too (the list by reference), so a fragment the
	 * system recreates after rotation or restore reads them back in onCreate.
	 */
	public SensitiveDynamicAndCommentFragment(Context context, Integer menuID, int type, int position, List<String> keywordList, String eduUnitId) {
		super(context, menuID);
		this.mContext = context;
		this.type = type;
		this.keywordList = keywordList;
		for (int i = 0; i < keywordList.size(); i++) {
			if (i == keywordList.size() - 1) {
				keywords += keywordList.get(i);
			} else {
				keywords += (keywordList.get(i) + ",");

			}

		}
		eduUnitIds = eduUnitId;
		Bundle args = new Bundle();
		args.putInt("layoutId", menuID);
		args.putInt("type", type);
		args.putStringArrayList("keywordList", (ArrayList<String>) keywordList);
		args.putString("eduUnitId", eduUnitId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read back before onCreateView, which inflates nothing while layoutId is unset.
		if (mContext == null && getArguments() != null) {
			context = mContext = getActivity();
			layoutId = getArguments().getInt("layoutId");
			type = getArguments().getInt("type");
			keywordList = getArguments().getStringArrayList("keywordList");
			keywords = TextUtils.join(",", keywordList);
			eduUnitIds = getArguments().getString("eduUnitId");
		}
	}

	@Override
	protected void initView(View root) {
		super.initView(root);
		this.bindViews(root);

		listView = (XRecyclerView)root.findViewById(R.id.pull_view_class_clrcle);
		titleLayout = root.findViewById(R.id.common_layoutTitle);

	}

	@Override
	public void initData() {
		super.initData();

		// The event's string payload is ignored; any event starts a fresh keyword fetch from the
		// server, which ends in setKeywords and a reload.
		keywordSubscription=RxBus.get().register("SENSITIVE_KEYWORDS_REFRESH",String.class);
		keywordSubscription.subscribe(new Consumer() {
			@Override
			public void accept(Object o) throws Exception {
				onKeywordsRefresh((String)o);
			}

			public void onKeywordsRefresh(String keywords) {
				fetchKeywords();
			}
		});
		titleLayout.setVisibility(View.GONE);

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listView.setLayoutManager(layoutManager);
		listView.addItemDecoration(new DividerItemDecoration(
				mContext, 1,
				CommonUtils.dpToPx(mContext, 1.0F)));

		// The list stays hidden until showData or an error state sets its visibility again.
		showLoading();

		loadData();
	}

	@Override
	public void initListener() {
		listView.setLoadingListener(this);
	}

	private void loadData() {
		// The query is built from the current page, keywords and unit ids, so callers set page
		// before calling; the size of 20 must match the threshold showData uses to detect the last
		// page.
		ClassCircleApi api = retrofit.create(ClassCircleApi.class);

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("eduunitids", eduUnitIds);
		param.put("userId", loginTeacher.getTeacherid() + "");
		param.put("keywords", keywords);
		param.put("page", page + "");
		param.put("size", "20");

		if (type == 1) {
			param.put("schooId", loginTeacher.getSchoolid() + "");
		}

		Call<SensitiveHindDyComData> call = null;

		if (type == 1) {
			call = api.selectHiddenDynamics(param);
		} else if (type == 2) {
			call = api.selectHiddenComments(param);
		}

		// The request runs asynchronously, and HiddenDataCallback reads page when the reply
		// arrives, not when it was sent.
		call.enqueue(new HiddenDataCallback());
	}

	/**
	 * With 7 items on page 0 the list is filled and load-more is switched off, while 20 items on
	 * page 3 only end the loading footer. Any page with fewer than 20 items marks the end.
	 * handleResponse never passes an empty list, so the empty branches are reached only by other
	 * callers.
	 */
	public void showData(List<SensitiveHidenBean> rtnData) {

		hideLoading();
		if (page == 0) {
			if (rtnData != null && rtnData.size() > 0) {
				hideLoading();
				if (adapter == null) {
					// The adapter is given the teacher's first role, so the teacher must have at
					// least one role or get(0) throws.
					adapter = new SensitiveListAdapter(mContext, R.layout.sub_sensitive_list_item, rtnData, type, loginTeacher.getRoles().get(0));
					listView.setAdapter(adapter);
				} else {
					adapter.clear();
					adapter.addData(rtnData);
					adapter.notifyDataSetChanged();
					// A later page-0 load comes from refresh, retry or a keyword change, so the
					// pull-refresh indicator is stopped here.
					listView.refreshComplete();
				}

				if (rtnData.size() < 20) {
					listView.setNoMore(true);
					CommonUtils.showShortToast(mContext, "数据加载完毕");
				}
			} else {
				showErrorState(10002);
			}
		} else {
			if (rtnData != null && rtnData.size() > 0) {

				if (rtnData.size() >= 20) {
					listView.loadMoreComplete();
				} else {
					listView.setNoMore(true);
					CommonUtils.showShortToast(mContext, "数据加载完毕");
				}

				adapter.addData(rtnData);
				adapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(mContext, "数据加载完毕");
			}
		}
	}

	@Override
	public void onRefresh() {

		// Starting again at page 0 makes showData clear and refill the adapter instead of
		// appending to it.
		page = 0;
		loadData();
	}

	@Override
	public void onLoadMore() {

		// The page number is advanced before the request and is rolled back in the callback if
		// the request fails.
		page++;
		loadData();
	}

	@Override
	public void onRetry() {
		super.onRetry();
		page = 0;
		loadData();
	}

	@Override
	public void showLoading() {
		super.showLoading();
		listView.setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showErrorState(int whichError) {
		super.showErrorState(whichError);

		// 10001 and 10003 keep the list visible with a toast, so rows already shown stay on
		// screen. 10002 hides the list, and any other code gets only the base handling.
		switch (whichError) {
			case 10001:
				//暂无数据
				listView.setVisibility(View.VISIBLE);
				CommonUtils.showShortToast(mContext, "暂无内容");
				break;
			case 10002:
				listView.setVisibility(View.GONE);
				break;
			case 10003:
				//接口响应失败
				listView.setVisibility(View.VISIBLE);
				CommonUtils.showShortToast(mContext, "接口响应失败");
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		RxBus.get().unregister("SENSITIVE_KEYWORDS_REFRESH",keywordSubscription);
	}

	private class HiddenDataCallback extends BaseCallback<SensitiveHindDyComData> {

		@Override
		public void handleResponse(Call<SensitiveHindDyComData> call, Response<SensitiveHindDyComData> response) {
			// Code 10000 with rows goes to showData; with no rows it does nothing, so the loading
			// indicators stay as they are. Code 10002 means no data: on page 0 the list is hidden,
			// on later pages load-more is switched off. Any other code rolls back a page advanced
			// by onLoadMore and shows the no-content state.
			if (response != null && response.body() != null) {

				SensitiveHindDyComData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {

							showData(data.getRtnData());
						}
					} else if (data.getRtnCode() == 10002) {

						if (page == 0) {
							listView.refreshComplete();
							showErrorState(10002);
						} else {
							listView.setNoMore(true);
							CommonUtils.showShortToast(mContext, "数据加载完毕");
						}
					} else {
						if (page > 0) {
							page--;
							listView.loadMoreComplete();
						} else {
							listView.refreshComplete();
						}
						showErrorState(10001);
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<SensitiveHindDyComData> call, Throwable t) {
			((BaseActivity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (page > 0) {
						page--;
						listView.loadMoreComplete();
					} else {
						listView.refreshComplete();
					}
					showErrorState(10003);
					LogUtils.logError("请求失败");
				}
			});
		}
	}

	/**
	 * Asks the server for the sensitive keywords of the teacher's school; the reply goes to
	 * SensitiveKeyCallback.
	 */
	private void fetchKeywords() {
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("schoolid", loginTeacher.getSchoolid() + "");
		ClassCircleApi api = retrofit.create(ClassCircleApi.class);
		api.selectSensitiveKeywords(param).enqueue(new SensitiveKeyCallback());
	}

	private class SensitiveKeyCallback extends BaseCallback<SensitiveKeyAndroidData> {
		@Override
		public void handleResponse(Call<SensitiveKeyAndroidData> call, Response<SensitiveKeyAndroidData> response) {
			// Only rtnCode 10000 applies the keywords; 10002 shows a failure toast, and any other
			// code is ignored, leaving the current keywords and list as they are.
			if (response != null && response.body() != null) {
				SensitiveKeyAndroidData data = response.body();
				if (data != null) {
					if (data.getRtnCode() == 10000) {
						setKeywords(data.getRtnData());
					} else if (data.getRtnCode() == 10002) {
						CommonUtils.showShortToast(mContext, "获取敏感词失败");
					}
				} else {
					CommonUtils.showShortToast(mContext, "获取敏感词失败");
				}
			}
		}

		@Override
		public void handleFailure(Call<SensitiveKeyAndroidData> call, Throwable t) {
			CommonUtils.showShortToast(mContext, "获取敏感词失败");
		}
	}

	/**
	 * A null or empty reply leaves keywordList empty, so keywords becomes "" and the reload sends
	 * an empty keywords value.
	 */
	public void setKeywords(List<SensitiveKeyBean> rtnData) {
		keywordList.clear();
		if (rtnData != null && rtnData.size() > 0) {
			for (SensitiveKeyBean sensitiveKeyBean : rtnData) {
				keywordList.add(sensitiveKeyBean.getKeywords());
			}
		}
		// rebuild the comma-separated keyword parameter from the new list
		keywords = "";
		for (int i = 0; i < keywordList.size(); i++) {
			if (i == keywordList.size() - 1) {
				keywords += keywordList.get(i);
			} else {
				keywords += (keywordList.get(i) + ",");
			}
		}
		// Resetting to page 0 makes the reload replace the list rather than append to it.
		page = 0;
		loadData();
	}

}
