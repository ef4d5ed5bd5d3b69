/*
 * Shows a paged list of approval records fetched with status 1 and opens a detail screen when a
 * row is tapped. Every load goes through ApprovalPresenter.getApprovalList(pageNo, 1), and the
 * presenter hands the page back through showList. The shared pageNo field decides whether that
 * result replaces the list or is appended, so each caller sets pageNo before it requests. The list
 * reloads from the first page on first setup, on pull-to-refresh, on retry and each time the page
 * becomes visible.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import java.util.List;

/**
 * 代审批 【已审批】
 */
public class ApprovalAlreadyFrament extends BaseListMvpFrament implements ApprovalListView {
	/**
	 * Zero-based index of the page last requested; showList reads it to choose between replacing
	 * the list (0) and appending to it.
	 */
	private int pageNo;
	private ApprovalAdapter adapter;
	/**
	 * Resets to the first page and requests it; setUserVisibleHint queues a message here so the
	 * reload runs after that callback returns instead of inside it.
	 */
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pageNo = 0;
			((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,1);//status =1
		}
	};

	@Override
	public BasePresenter createPresenter() {
		return newPresenter();
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only becoming visible triggers a reload; becoming hidden leaves the list as it is.
		if (isVisibleToUser ) {
			refreshHandler.sendEmptyMessage(0);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	public static ApprovalAlreadyFrament newInstance() {
		Bundle args = new Bundle();
		ApprovalAlreadyFrament fragment = new ApprovalAlreadyFrament();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds a new presenter bound to the fragment's context each time it is called;
	 * createPresenter delegates here.
	 */
	public ApprovalPresenter newPresenter() {
		return new ApprovalPresenter(context);
	}

	@Override
	protected void initData() {
		// pageNo is 0 here on first creation and again after onDestroyView resets it, so this
		// loads the first page.
		super.initData();
		((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,1);
	}

	@Override
	public void showList(List<ApprovalData> list) {
		// A first-page result replaces everything shown and may switch off load-more; any later
		// page is appended.
		if(pageNo==0){
			if(list!=null&&list.size()>0){
				hideLoading();
				// The adapter is null on the first load and after onDestroyView, so it is built
				// from this list and given the click listener; otherwise its data is swapped and
				// the refresh indicator is stopped.
				if (adapter == null) {
					adapter = new ApprovalAdapter(context,R.layout.sub_approval_pending_list_item,list);
					recyclerView.setAdapter(adapter);
					adapter.setOnItemClickListener(new AlreadyItemClickListener());
				} else {
					adapter.clear();
					adapter.addData(list);
					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// Pages hold up to 20 rows, so a first page of, say, 7 means everything is already
				// shown and load-more is switched off.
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
				// Example with 45 records: page 1 returns 20, so load-more stays open; page 2
				// returns 5, so load-more closes and those 5 are appended.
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
				// An empty later page adds nothing, steps back to the last filled page and marks
				// that loading is finished.
				pageNo--;
				recyclerView.setNoMore(true);
				CommonUtils.showShortToast(context, "数据加载完毕");
			}
		}
	}

	@Override
	public void onRefresh() {
		pageNo=0;
		((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,1);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,1);
	}
	@Override
	public void onRetry() {
		super.onRetry();
		pageNo=0;
		((ApprovalPresenter) getPresenter()).getApprovalList(pageNo,1);
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the adapter makes the next first-page result build a new one and attach it to
		// the recreated recycler view.
		adapter = null;
		pageNo=0;
	}
	//列表点击事件监听
	private class AlreadyItemClickListener implements ItemEventListener.OnItemClickListener{

		@Override
		public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, int pos) {
			// Click positions run one ahead of the data index, so pos-1 selects the tapped record.
			if(adapter.getData().get(pos-1)!=null){
				ApprovalData approvalData = adapter.getData().get(pos-1);
				int applyId = approvalData.getApplyId();         //填写请假的id
				int appliForLeaveApprovalId = approvalData.getApprovalId();
				Integer leave_type = approvalData.getLeaveType();     //分类：0费用申请 1请假
				String name = approvalData.getName();
				String photoPath = approvalData.getPhotoPath();
				String timeStr = approvalData.getApplyTime();
				String status = approvalData.getStatus();
				// Type 0 opens fee details and any other type opens leave details; both screens
				// get the same ids, name, photo and status, and only leave details also gets the
				// apply time.
				if(leave_type==0){
					//费用
					Intent intent = new Intent(context, FeeDetailsActivity.class);
					intent.putExtra("applyId", applyId);
					intent.putExtra("approvalId",appliForLeaveApprovalId);
					intent.putExtra("name", name);
					intent.putExtra("photoPath", photoPath);
					intent.putExtra("status", status);
					intent.putExtra("moduleId", 0);
					intent.putExtra("22",22);
					startActivity(intent);
				}else {
					Intent intent = new Intent(context, LeaveDetailsActivity.class);
					intent.putExtra("applyId", applyId);
					intent.putExtra("approvalId",appliForLeaveApprovalId);
					intent.putExtra("name", name);
					intent.putExtra("applyTime", timeStr);
					intent.putExtra("photoPath", photoPath);
					intent.putExtra("moduleId", 0);
					intent.putExtra("status", status);
					intent.putExtra("22",22);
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
