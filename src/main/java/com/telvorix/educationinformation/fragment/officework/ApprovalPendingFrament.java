/*
 * Shows a paged list of approval records fetched with status 0, reports an analytics event when it
 * is set up, and reloads when a bus event signals an approval change. Each page is requested
 * through ApprovalPresenter.getApprovalList(pageNo, 0) and comes back through showList. The pageNo
 * field decides between replacing and appending, so every request path sets it first. initData
 * registers the bus subscription and onDestroyView unregisters it, so those two calls must stay
 * paired.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.FeeDetailsActivity;
import com.telvorix.educationinformation.activity.officework.LeaveDetailsActivity;
import com.telvorix.educationinformation.adapter.sub.ApprovalAdapter;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.data.ApprovalData;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.ApprovalPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.view.ApprovalListView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * 代审批
 */
public class ApprovalPendingFrament extends BaseListMvpFrament implements ApprovalListView {
	/**
	 * Zero-based index of the requested page; any path that starts a full reload sets it to 0
	 * before calling the presenter.
	 */
	private int pageNo;
	private ApprovalAdapter adapter;
	/**
	 * Handles the queued visibility message by reloading page 0 with status 0, outside the
	 * setUserVisibleHint call itself.
	 */
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pageNo = 0;
			((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,0); //status =0
		}
	};
	/**
	 * Stream returned by the bus for the refresh tag; it is kept so that onDestroyView can
	 * unregister this same instance.
	 */
	private Observable<String> busSubscription;

	@Override
	public BasePresenter createPresenter() {
		return newPresenter();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Each time the page turns visible, the first page is fetched again.
		if (isVisibleToUser ) {
			refreshHandler.sendEmptyMessage(0);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public static ApprovalPendingFrament newInstance() {
		Bundle args = new Bundle();
		ApprovalPendingFrament fragment = new ApprovalPendingFrament();
		fragment.setArguments(args);
		return fragment;
	}

	public ApprovalPresenter newPresenter() {
		return new ApprovalPresenter(context);
	}

	@Override
	protected void initData() {
		// pageNo is 0 here, so the first page is requested before the analytics event and the bus
		// subscription are set up.
		super.initData();
		((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,0);
		// 友盟
		HashMap<String, String> paramsClick = new HashMap<>();
		// The event carries the name of the teacher's first role; it assumes at least one role is
		// present.
		paramsClick.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
		MobclickAgent.onEvent(context, "approve_myapprove_nodone_enter", paramsClick);

		//注册RxBus监听
		//审批意见刷新
		busSubscription = RxBus.get().register("APPROVAL_OK_OPINION_REFRESH", String.class );
		// Every event posted under the refresh tag reloads page 0, so a change made on another
		// screen shows up without a manual refresh.
		busSubscription.subscribe(new Consumer(){
			@Override
			public void accept(Object event) throws Exception {
				refreshList((String) event);
			}
			// Resets pageNo to 0 and requests the first page, so showList replaces the list.
			public void refreshList(String str) {
				pageNo = 0;
				((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,0);
			}
		});
	}

	@Override
	public void showList(List<ApprovalData> list) {
		// A page-0 result replaces the rows and may close load-more; other pages are appended.
		if(pageNo==0){
			if(list!=null&&list.size()>0){
				hideLoading();
				// The first successful load creates the adapter and wires the click listener;
				// later first-page loads, including bus-triggered ones, clear and refill it and
				// stop the refresh indicator.
				if (adapter == null) {
					adapter = new ApprovalAdapter(context,R.layout.sub_approval_pending_list_item,list);
					recyclerView.setAdapter(adapter);
					adapter.setOnItemClickListener(new PendingItemClickListener());
				} else {
					adapter.clear();
					adapter.addData(list);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// Pages hold up to 20 rows; a first page of 3 rows, for instance, is complete, so
				// load-more is switched off.
				if (list.size() < 20){
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
			}else{
				// A null or empty first page shows the error state instead of an empty list.
				showErrorState(10002);
			}
		}else{
			if(list!=null&&list.size()>0){
				// Example with 30 records: page 1 returns 10 rows, which is fewer than 20, so
				// load-more closes and the 10 rows are appended.
				if (list.size() >= 20){
					recyclerView.loadMoreComplete();
				}
				else{
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
				adapter.addData(list);
				adapter.notifyDataSetChanged();
			}else{
				// An empty later page adds nothing, ends load-more and reports that loading is finished.
				recyclerView.setNoMore(true);
				CommonUtils.showShortToast(context, "数据加载完毕");
			}

		}
	}

	@Override
	public void onRefresh() {
		pageNo=0;
		((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,0);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,0);
	}
	@Override
	public void onRetry() {
		super.onRetry();
		pageNo=0;
		((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,0);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//注销RxBus
		RxBus.get().unregister("APPROVAL_OK_OPINION_REFRESH",busSubscription);
		// With the adapter cleared, the next first-page result builds a new adapter for the new
		// recycler view.
		adapter = null;
		pageNo=0;
	}
	//列表点击事件监听
	private class PendingItemClickListener implements ItemEventListener.OnItemClickListener{

		@Override
		public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int pos) {
			// Click positions are one above the data index, so pos-1 addresses the tapped record.
			if(adapter.getData().get(pos-1)!=null){
				ApprovalData approvalData = adapter.getData().get(pos-1);
				int applyId = approvalData.getApplyId();         //填写请假的id
				int appliForLeaveApprovalId = approvalData.getApprovalId();
				Integer leave_type = approvalData.getLeaveType();     //分类：0费用申请 1请假
				String name = approvalData.getName();
				String photoPath = approvalData.getPhotoPath();
				String timeStr = approvalData.getApplyTime();
				String status = approvalData.getStatus();
				// Type 0 opens fee details and every other type opens leave details, which also
				// receives the apply time; both are started without waiting for a result.
				if(leave_type==0){
					//费用
					Intent intent = new Intent(context, FeeDetailsActivity.class);
					intent.putExtra("applyId", applyId);
					intent.putExtra("approvalId",appliForLeaveApprovalId);
					intent.putExtra("name", name);
					intent.putExtra("photoPath", photoPath);
					intent.putExtra("status", status);
					intent.putExtra("11",11);
					intent.putExtra("moduleId", 0);
					startActivity(intent);
				}else {
					Intent intent = new Intent(context, LeaveDetailsActivity.class);
					intent.putExtra("applyId", applyId);
					intent.putExtra("approvalId",appliForLeaveApprovalId);
					intent.putExtra("name", name);
					intent.putExtra("applyTime", timeStr);
					intent.putExtra("photoPath", photoPath);
					intent.putExtra("status", status);
					intent.putExtra("moduleId", 0);
					intent.putExtra("11",11);
					startActivity(intent);
				}
			}
		}

		@Override
		public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder viewHolder, int pos) {
			return false;
		}
	}

}
