/*
 * Lets a teacher pick SMS text, either from their saved collection or from server templates
 * grouped by type, and hands the picked text back to the calling screen as the activity result.
 * Setup builds the type picker with a fixed first entry for the collection. It then asks the
 * server for template types and for the first collection page at the same time. The title picker
 * sets listMode and selectedTypeName, and refresh, load-more and retry all dispatch on listMode to
 * one of two paged Retrofit loaders. toastType doubles as the page index shared by the loaders and
 * callbacks, and one adapter renders both kinds of row.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.SmsCollectAndroidData;
import com.telvorix.educationinformation.bean.park.SmsCollectBean;
import com.telvorix.educationinformation.bean.park.SmsTempAndroidData;
import com.telvorix.educationinformation.bean.park.SmsTempBean;
import com.telvorix.educationinformation.bean.park.SmsTempTypeAndroidData;
import com.telvorix.educationinformation.bean.park.SmsTempTypeBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.StringPopup.OnStringSelectedListener;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView.LoadListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves both as the click handler for the title bar and as the refresh and load-more listener of
 * the recycler view.
 */
public class SMSCollectActivity extends BaseBussActivity implements
		OnClickListener,LoadListener {

	private LinearLayout backLayout;
	private TextView typeTitleView;
	private XRecyclerView recyclerView;

	private CollectAdapter collectAdapter;

	private int listMode;// 1-我的收藏 2-模板	

	private Dialog deleteDialog;// 删除记录提示框

	/**
	 * typeList and typeNames grow in step: index 0 is the local collection entry with id -1, and
	 * server types are appended after it in response order, so a picker position indexes both
	 * lists.
	 */
	private ArrayList<SmsTempTypeBean> typeList;
	private ArrayList<String> typeNames;
	/**
	 * Sent as smsTempTypeName while listMode is 2; it stays null until a template type is picked.
	 */
	private String selectedTypeName;
	/**
	 * Shown while a delete request is in flight; DeleteCallback dismisses it on every outcome.
	 */
	private Dialog loadingDialog;

	@Override
	public void initLayout() {
		super.initLayout();
		setContentView(R.layout.sub_sms_collect_info);
		activity = this;

		// 关闭标题栏
		setShowTitleBar(false);
		setAutoInitToast(false);
	}

	@Override
	public void findViews() {
		super.findViews();

		// 消息布局状态初始化
		initToastViews();

		// 找到相应控件
		backLayout = (LinearLayout) findViewById(R.id.club_sms_title_back);
		typeTitleView = (TextView) findViewById(R.id.club_sms_title_type);
		recyclerView = (XRecyclerView) findViewById(R.id.sub_sms_collect_recycler);

		loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
	}

	@Override
	public void initData() {
		super.initData();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				activity);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);

		// Starts in collection mode, matching the first list loader called below.
		listMode = 1;
		typeList = new ArrayList<SmsTempTypeBean>();
		typeNames = new ArrayList<String>();
		SmsTempTypeBean mine = new SmsTempTypeBean();
		mine.setSmstemptypeid(-1);
		mine.setName("我的收藏");
		typeList.add(mine);
		typeNames.add("我的收藏");

		// showLoading hides the list until a collect callback calls hideLoading; the type request
		// and the first collection page run concurrently and can finish in either order.
		showLoading();
		loadTempTypes();
		loadCollectList();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		recyclerView.setLoadingListener(this);
		backLayout.setOnClickListener(this);
		typeTitleView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.club_sms_title_back:
			this.finish();
			break;
		case R.id.club_sms_title_type:
			StringPopup selector = new StringPopup(activity,typeNames);
			selector.showAtLocation(typeTitleView, Gravity.BOTTOM, 0, 0);
			selector.setOnStringSelectedListener(new OnStringSelectedListener() {
				@Override
				public void onSelected(ArrayList<String> list, int position) {
					typeTitleView.setText(typeNames.get(position).toString());
					selectedTypeName = typeNames.get(position).toString();
					// Position 0 is the collection entry added in initData, and any later position
					// is a server template type whose name selects the templates.
					if(position > 0){
						listMode = 2;
					}else{
						listMode = 1;
					}
					// onRefresh resets the page to 0, so the newly chosen mode starts from its
					// first page.
					onRefresh();
				}
			});
			break;
		}
	}
	
	@Override
	public void onLoadMore() {
		// The page index is advanced before the request, so after a refresh on page 0 the first
		// load-more asks for page 1, the next for page 2.
		++toastType;
		switch (listMode) {
		case 1:// 我的收藏
			loadCollectList();
			break;
		case 2:// 短信模板
			loadTempList();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {	
		// Page 0 makes showCollectList and showTempList replace the rows instead of appending
		// them.
		toastType = 0;
		switch (listMode) {
		case 1:// 我的收藏
			loadCollectList();
			break;
		case 2:// 短信模板
			loadTempList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRetry() {
		// Retry leaves toastType unchanged, so it requests again the same page that failed.
		super.onRetry();
		switch (listMode) {
		case 1:// 我的收藏
			loadCollectList();
			break;
		case 2:// 短信模板
			loadTempList();
			break;
		default:
			break;
		}
	}
	
	public void loadCollectList(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("userId", teacherData.getTeacherid());
		param.put("page", toastType);
		// The page size of 20 is the same threshold the show methods use: a page with fewer than
		// 20 rows marks the end of the data.
		param.put("limit", 20);
		retrofit.create(SchoolApi.class).getSmsCollects(param).enqueue(new CollectListCallback());
	}
	
	public void loadTempList(){
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("smsTempTypeName", selectedTypeName);
		param.put("page", toastType);
		param.put("limit", 20);
		// Templates are selected by type name rather than by type id.
		retrofit.create(SchoolApi.class).getSmsTemp(param).enqueue(new TempListCallback());
	}
	
	public void loadTempTypes(){
		retrofit.create(SchoolApi.class).getSmsTempTypes().enqueue(new SmsTypeCallback());
	}
	
	/**
	 * On page 0 the rows replace the adapter contents, and the adapter is created on first use;
	 * later pages append. Example: a first page of 20 rows keeps load-more open, while a first
	 * page of 7 calls setNoMore and shows the end toast. A null or empty first page shows the
	 * empty state instead.
	 */
	public void showCollectList(List<Object> plushList){
		if (toastType == 0) {// 刷新
			if (plushList != null && plushList.size() > 0) {
				hideLoading();
				if (collectAdapter == null) {
					collectAdapter = new CollectAdapter(activity,
							R.layout.sub_sms_collect_item, plushList);
					recyclerView.setAdapter(collectAdapter);
				} else {
					collectAdapter.clear();
					collectAdapter.addData(plushList);
					collectAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				if (plushList.size() < 20) {
					recyclerView.setNoMore(true);
					CommonUtils.showToast(activity, "数据加载完毕");
				}
			} else {
				showStateView(STATE_NULL);
			}
		} else {// 加载更多
			if (plushList != null && plushList.size() > 0) {
				// A full page of 20 only ends the load-more spinner, because a further page may
				// still exist.
				if (plushList.size() >= 20) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showToast(activity, "数据加载完毕");
				}
				collectAdapter.addData(plushList);
				collectAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showToast(activity, "数据加载完毕");
			}
		}
	}
	
	/**
	 * Follows the same paging rules as showCollectList for template rows. Both share
	 * collectAdapter, so a non-empty refresh in one mode replaces the rows left by the other mode.
	 */
	public void showTempList(List<Object> plushList){
		if (toastType == 0) {// 刷新
			if (plushList != null && plushList.size() > 0) {
				hideLoading();
				if (collectAdapter == null) {
					collectAdapter = new CollectAdapter(activity,
							R.layout.sub_sms_collect_item, plushList);
					recyclerView.setAdapter(collectAdapter);
				} else {
					collectAdapter.clear();
					collectAdapter.addData(plushList);
					collectAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				if (plushList.size() < 20) {
					recyclerView.setNoMore(true);
					CommonUtils.showToast(activity, "数据加载完毕");
				}
			} else {
				showStateView(STATE_NULL);
			}
		} else {// 加载更多
			if (plushList != null && plushList.size() > 0) {
				if (plushList.size() >= 20) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showToast(activity, "数据加载完毕");
				}
				collectAdapter.addData(plushList);
				collectAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showToast(activity, "数据加载完毕");
			}
		}
	}

	/**
	 * A single adapter serves both modes: rows are SmsCollectBean in collection mode and
	 * SmsTempBean in template mode, and convert tells them apart with instanceof.
	 */
	public class CollectAdapter extends
			com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter<Object> {

		private List<Object> items;

		public CollectAdapter(Context context, int layoutResId,
				List<Object> items) {
			super(context, layoutResId, items);
			// Keeps the list passed in, so that DeleteCallback can remove a row through getItems.
			this.items = items;
		}


		@Override
		protected void convert(RecyclerViewHolder holder, final Object item,
				int position) {
			String contentStr = null;
			if(item != null){
				if(item instanceof SmsCollectBean){
					contentStr = ((SmsCollectBean)item).getContent();					
				}else{
					// Any non-null item that is not a collect bean is treated as a template bean.
					contentStr = ((SmsTempBean)item).getContent();
				}
			}
			// A null item or null content shows as an empty row.
			contentStr = contentStr == null?"":contentStr;

			holder.setText(R.id.sub_sms_list_item_content, contentStr);

			holder.setOnClickListener(R.id.sub_sms_list_item_content, new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();			
					Bundle bundle = new Bundle();
					if(item instanceof SmsCollectBean){
						bundle.putString("smsCollectContent", ((SmsCollectBean)item).getContent());						
					}else{
						bundle.putString("smsCollectContent", ((SmsTempBean)item).getContent());	
					}
					intent.putExtras(bundle);	
					// The picked text goes back to the caller under the extra key
					// smsCollectContent with RESULT_OK, and the screen then closes with a slide
					// animation.
					setResult(Activity.RESULT_OK, intent);
					finish();
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_right);
				}
			});

			holder.setOnLongClickListener(R.id.sub_sms_list_item_content, new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// 仅"我的收藏"中的记录可以删除
					if(listMode == 1 && (item instanceof SmsCollectBean)){
						deleteDialog = CommonUtils.createMoreDialog(activity, null,
								"确定删除?", new OnClickListener() {
									@Override
									public void onClick(View v) {
										deleteDialog.dismiss();
										loadingDialog.show();

										SmsCollectBean bean = (SmsCollectBean)item;

										Map<String,Object> param = new HashMap<String, Object>();
										// The server identifies the row to delete by its
										// smscollectid.
										param.put("smsCollectId", bean.getSmscollectid());										
										retrofit.create(SchoolApi.class).deleteSmsCollect(param).enqueue(new DeleteCallback(item));

										// The row leaves the list and the screen is redrawn by
										// DeleteCallback when the server answers 10000.
									}
								}, true, false, false, null, null);
					}
					// Returning true consumes the long press only when a delete dialog was
					// offered; for template rows the event is left unconsumed.
					return listMode == 1 && (item instanceof SmsCollectBean);
				}
			});
		}
		
		private List<Object> getItems() {
			return items;
		}
		
	}

	@Override
	public void showLoading() {
		super.showLoading();
		// The list stays hidden while the loading state is shown.
		recyclerView.setVisibility(View.GONE);
	}

	@Override
	public void hideLoading() {
		super.hideLoading();
		recyclerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showStateView(int what) {
		super.showStateView(what);
		// 10001 keeps the list visible with a failure toast, 10002 hides it, and 10003
		// keeps it visible with an interface-failure toast.
		switch (what) {
		case STATE_FAILURE:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showToast(activity, "请求失败");
			break;

		case STATE_NULL:// 暂无信息
			recyclerView.setVisibility(View.GONE);
			break;

		case STATE_ERROR:
			recyclerView.setVisibility(View.VISIBLE);
			CommonUtils.showToast(activity, "接口响应失败");
			break;
		}
	}
	
	/**
	 * Handles one template page. Code 10000 with rows goes to showTempList. Code 10002 means empty
	 * on page 0 or end of data on later pages. Codes 10001 and 10003 show the failure state.
	 */
	private class TempListCallback extends AppResponseCallback<SmsTempAndroidData>{

		@Override
		public void handleResponse(Call<SmsTempAndroidData> call, Response<SmsTempAndroidData> response) {
			SmsTempAndroidData rtnData = response.body();
			ArrayList<SmsTempBean> list = (ArrayList<SmsTempBean>) rtnData.getRtnData();
			hideLoading();
			switch (rtnData.getRtnCode()) {
			case 10000://数据加载成功
				// A success with no rows returns after hiding the loader and leaves the current
				// list as it is.
				if(rtnData.getRtnData() == null || rtnData.getRtnData().isEmpty())return;
				List<Object> smsTempList = new ArrayList<Object>();
				// Rows are copied into a List of Object because the shared adapter holds both bean
				// types.
				for(SmsTempBean comment : list){
					smsTempList.add(comment);
				}
				showTempList(smsTempList);
				break;
			case 10001://数据加载失败
				showStateView(STATE_FAILURE);
				break;
			case 10002://暂无数据
				if(toastType == 0){
					showStateView(STATE_NULL);
				}else{
					recyclerView.setNoMore(true);
					CommonUtils.showToast(activity,"数据加载完毕");
				}
				break;
			case 10003:
				showStateView(STATE_FAILURE);
				break;	
			}
		}

		@Override
		public void handleFailure(Call<SmsTempAndroidData> call, Throwable t) {
			hideLoading();
			showStateView(STATE_FAILURE);
		}
		
	}
	
	/**
	 * Fills the type picker: names from the server are appended after the fixed collection entry,
	 * and any other code only shows a toast.
	 */
	private class SmsTypeCallback extends AppResponseCallback<SmsTempTypeAndroidData>{

		@Override
		public void handleResponse(Call<SmsTempTypeAndroidData> call, Response<SmsTempTypeAndroidData> response) {
			SmsTempTypeAndroidData rtnData = response.body();
			switch (rtnData.getRtnCode()) {
			case 10000://数据加载成功
				if(rtnData == null || rtnData.getRtnData().isEmpty()){
					CommonUtils.showToast(activity, "类型暂无信息");
				}else{
					List<SmsTempTypeBean> typeList = rtnData.getRtnData();
					// The local typeList shadows the field, so the outer instance is named
					// explicitly to append to the activity's list.
					SMSCollectActivity.this.typeList.addAll(typeList);
					for(SmsTempTypeBean bean : typeList){
						typeNames.add(bean.getName());
					}
				}
				break;
			case 10001://数据加载失败
				CommonUtils.showToast(activity,"数据加载失败");
				break;
			case 10002://暂无数据
				CommonUtils.showToast(activity,"暂无信息");
				break;
			case 10003:
				CommonUtils.showToast(activity,"短信模板类型接口响应失败");
				break;	
			}
		}

		@Override
		public void handleFailure(Call<SmsTempTypeAndroidData> call, Throwable t) {
			CommonUtils.showToast(activity,"数据加载失败");
		}
		
	}
	
	/**
	 * Handles collection pages with the same code rules as TempListCallback, but passes the rows
	 * to showCollectList.
	 */
	private class CollectListCallback extends AppResponseCallback<SmsCollectAndroidData>{

		@Override
		public void handleResponse(Call<SmsCollectAndroidData> call, Response<SmsCollectAndroidData> response) {
			SmsCollectAndroidData rtnData = response.body();
			ArrayList<SmsCollectBean> list = (ArrayList<SmsCollectBean>) rtnData.getRtnData();
			hideLoading();
			switch (rtnData.getRtnCode()) {
			case 10000://数据加载成功
				if(rtnData.getRtnData() == null || rtnData.getRtnData().isEmpty())return;
				List<Object> smsCollectList = new ArrayList<Object>();
				for(SmsCollectBean comment : list){
					smsCollectList.add(comment);
				}
				showCollectList(smsCollectList);
				break;
			case 10001://数据加载失败
				showStateView(STATE_FAILURE);
				break;
			case 10002://暂无数据
				if(toastType == 0){
					showStateView(STATE_NULL);
				}else{
					recyclerView.setNoMore(true);
					CommonUtils.showToast(activity,"数据加载完毕");
				}
				break;
			case 10003:
				showStateView(STATE_FAILURE);
				break;	
			}
		}

		@Override
		public void handleFailure(Call<SmsCollectAndroidData> call, Throwable t) {
			hideLoading();
			showStateView(STATE_FAILURE);
		}
		
	}
	
	/**
	 * Deletes one collection row. It holds that row so the same object can be removed from the
	 * adapter once the server confirms.
	 */
	private class DeleteCallback extends AppResponseCallback<SmsCollectAndroidData>{

		private final Object item;

		DeleteCallback(Object item) {
			this.item = item;
		}

		@Override
		public void handleResponse(Call<SmsCollectAndroidData> call, Response<SmsCollectAndroidData> response) {
			SmsCollectAndroidData resultData = response.body();
			String toast = null;
			CommonUtils.dismissDialog(deleteDialog);
			// Only 10000 changes the list. Codes without a case leave toast null, so no message is
			// shown, but the loading dialog is still closed.
			switch (resultData.getRtnCode()) {
			case 10000://成功
				toast = "删除成功！";
				collectAdapter.getItems().remove(item);
				collectAdapter.notifyDataSetChanged();
				break;
			case 10001://失败
				toast = "删除失败！";
				break;
			case 10003:
				toast = "接口响应失败！";
				break;
			}
			if(!StringUtil.isEmpty(toast)){
				CommonUtils.showLongToast(activity, toast);
			}
			loadingDialog.dismiss();
		}

		@Override
		public void handleFailure(Call<SmsCollectAndroidData> call, Throwable t) {
			// A network failure leaves the row in the list.
			CommonUtils.showLongToast(activity, "删除失败！");
			loadingDialog.dismiss();
		}
		
	}

}
