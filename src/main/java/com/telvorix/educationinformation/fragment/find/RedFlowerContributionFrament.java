/*
 * Shows who has given red flowers to one class-circle post: a header with the post sender's photo,
 * name and total flower count, then a list of the people who gave them. Data flows through
 * RedFlowerPresenter, which is asked for the list in initData, onRefresh, onRetry and onFlowerSent
 * and answers through the ContributionView callbacks showContributionData, showAllLoaded,
 * showErrorState and onFlowerSent. Tapping the send text in the header asks the presenter to send
 * a flower. On success the fragment bumps its count, reloads page 0, may post an RxBus event, and
 * opens a dialog with today's remaining flowers.
 */
package com.telvorix.educationinformation.fragment.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.WebViewActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.find.RedFlowerContributationAppData;
import com.telvorix.educationinformation.bean.find.RedFlowerContributationBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.RedFlowerPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.view.ContributionView;

import java.util.List;

public class RedFlowerContributionFrament extends BaseListMvpFrament implements View.OnClickListener, ContributionView {
	private CircleImageView headImage;
	private TextView senderNameText;
	private TextView flowerNumText;
	private TextView sendFlowerText;
	private View headView;
	/**
	 * Page index passed to loadContributions; showContributionData replaces the list when it is 0
	 * and appends otherwise. Every reload path, and onDestroyView, sets it back to 0.
	 */
	private int page = 0;
	/**
	 * Created on the first non-empty page and reused after that. Cleared in onDestroyView so a
	 * recreated view gets a new adapter instead of one bound to the old RecyclerView.
	 */
	private ContributionAdapter contributionAdapter = null;
	private ClassCircleContentBean contentBean;
	private int sourceType;
	private int sourceId;
	/**
	 * Total from the last server response, kept so onFlowerSent can raise the header count before
	 * the reload returns.
	 */
	private int flowerNum;
	
	@Override
	public BasePresenter createPresenter() {
		// The casts to RedFlowerPresenter elsewhere in this class depend on this presenter coming
		// from createModel.
		return createModel();
	}
	
	/**
	 * cTemp must not be null: initData reads its photo and sender without a check, and every load
	 * passes it on. The values go into the arguments, so a fragment the system recreates (after a
	 * rotation) reads them back in initData. sourceType picks the RxBus event posted after a send;
	 * only 1 and 2 post anything.
	 */
	public static RedFlowerContributionFrament newInstance(ClassCircleContentBean cTemp,
			int sourceType, int sourceId) {
		Bundle args = new Bundle();
		RedFlowerContributionFrament fragment = new RedFlowerContributionFrament();
		args.putSerializable("contentBean", cTemp);
		args.putInt("sourceType", sourceType);
		args.putInt("sourceId", sourceId);
		fragment.setArguments(args);
		return fragment;
	}
	
	public RedFlowerPresenter createModel() {
		return new RedFlowerPresenter(context);
	}
	
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		
		// The header holds the sender photo, name, flower count and the send button. It is added
		// as a list header, so it scrolls with the rows.
		headView = LayoutInflater.from(context).inflate(R.layout.headview_readflowercontribution, null);
		recyclerView.addHeaderView(headView);
		
		headImage = (CircleImageView) headView.findViewById(R.id.civ_user_head);
		senderNameText = (TextView) headView.findViewById(R.id.tv_dy_sendname);
		flowerNumText = (TextView) headView.findViewById(R.id.tv_dy_redflowernum);
		sendFlowerText = (TextView) headView.findViewById(R.id.tv_send_flower);
	}
	
	@Override
	public void onRecyclerReady() {
		super.onRecyclerReady();
	}
	
	@Override
	protected void initData() {
		super.initData();
		// getArguments is null unless the fragment was built through newInstance, so these reads
		// need that factory.
		contentBean = (ClassCircleContentBean) getArguments().getSerializable("contentBean");
		sourceType = getArguments().getInt("sourceType");
		sourceId = getArguments().getInt("sourceId");
		showLoading();
		sendFlowerText.setOnClickListener(this);
		GlideImageLoader.loadCenterCropImage(context, headImage, contentBean.getSenderPhoto(), R.drawable.user_head_img_default, R.drawable.user_head_img_default);
		senderNameText.setText(contentBean.getSender());
		
		((RedFlowerPresenter) getPresenter()).loadContributions(contentBean, page);
	}
	
	@Override
	public void showContributionData(RedFlowerContributationAppData contributationData) {
		flowerNum = contributationData.getFlowernum();
		flowerNumText.setText(contributationData.getFlowernum() + "朵");
		List<RedFlowerContributationBean> flowerlist = contributationData.getRtnData();
		
		// Page 0 replaces whatever the adapter holds. It builds the adapter on the first load and
		// clears and refills it on later loads.
		if (page == 0) {
			if (flowerlist != null && flowerlist.size() > 0) {
				if (contributionAdapter == null) {
					contributionAdapter = new ContributionAdapter(context, R.layout.item_my_redflower_contribution, flowerlist);
					recyclerView.setAdapter(contributionAdapter);
				} else {
					contributionAdapter.clear();
					contributionAdapter.addData(flowerlist);
					contributionAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// A first page shorter than 20 rows is the whole list. For example, 12 rows turns
				// off load-more and shows the all-loaded toast.
				if (flowerlist.size() < 20) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
				
			} else {
				// An empty first page goes to code 10002, which hides the list and leaves only the
				// header state from the base class.
				showErrorState(10002);
			}
		} else {
			// A later page is appended. A full page of 20 or more ends the load-more spinner and
			// allows another load, while a shorter or empty page ends paging.
			if (flowerlist != null && flowerlist.size() > 0) {
				if (flowerlist.size() >= 20) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
				contributionAdapter.addData(flowerlist);
				contributionAdapter.notifyDataSetChanged();
			} else {
				CommonUtils.showShortToast(context, "数据加载完毕");
			}
		}
	}
	
	@Override
	public void showAllLoaded() {
		recyclerView.setNoMore(true);
		CommonUtils.showShortToast(context, "数据加载完毕");
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh always restarts from the first page, so the adapter is cleared and
		// refilled.
		page = 0;
		((RedFlowerPresenter) getPresenter()).loadContributions(contentBean, page);
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onRetry() {
		super.onRetry();
		page = 0;
		((RedFlowerPresenter) getPresenter()).loadContributions(contentBean, page);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contributionAdapter = null;
		page = 0;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_send_flower:
				((RedFlowerPresenter) getPresenter()).sendRedFlower(contentBean);
				break;
		}
	}
	
	@Override
	public void showErrorState(int code) {
		// After the base class shows its error state, codes 10001 and 10003 keep the list visible
		// with a toast and 10002 hides it. Any other code only gets the base handling.
		super.showErrorState(code);
		switch (code) {
			case 10001:
				recyclerView.setVisibility(View.VISIBLE);
				CommonUtils.showShortToast(context, "请求失败");
				break;
			case 10002:
				recyclerView.setVisibility(View.GONE);
				break;
			case 10003:
				recyclerView.setVisibility(View.VISIBLE);
				CommonUtils.showShortToast(context, "接口响应失败");
				break;
		}
	}
	
	@Override
	public void onFlowerSent(int sentNum) {
		// The count goes up by exactly one whatever sentNum is. sentNum is used only as the
		// remaining-today figure in the dialog.
		flowerNum++;
		flowerNumText.setText(flowerNum + "朵");
		page = 0;
		((RedFlowerPresenter) getPresenter()).loadContributions(contentBean, page);
		// Type 1 posts sourceId on SCHOOL_DY_FLOWER_REFRESH and type 2 posts an empty string on
		// SCHOOL_DY_XQ_FLOWER_COMMENT, so the screen that opened this fragment can update.
		if (sourceType == 1) {
			RxBus.get().post("SCHOOL_DY_FLOWER_REFRESH", sourceId);
		} else if (sourceType == 2) {
			RxBus.get().post("SCHOOL_DY_XQ_FLOWER_COMMENT", "");
		}
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
		
		View dialogroot = inflater.inflate(R.layout.comm_sendflower_dialog, null);
		final TextView content_rule = (TextView) dialogroot.findViewById(R.id.content_rule);
		final TextView content_txt = (TextView) dialogroot.findViewById(R.id.content);
		Button btnOk = (Button) dialogroot.findViewById(R.id.btnSure);
		Button btnCancle = (Button) dialogroot.findViewById(R.id.btnCancle);
		
		content_rule.setVisibility(View.VISIBLE);
		// For example, sentNum 3 shows that 3 more flowers can be sent today. A negative value
		// shows the none-left text and also hides the cancel button, leaving the rules link as the
		// only control.
		if(sentNum>=0){
			content_txt.setText("今日还可以送出" + sentNum + "朵鲜花哦~");
		}else{
			content_txt.setText("今日的小红花已经送完啦！");
			btnCancle.setVisibility(View.GONE);
		}
		
		btnOk.setVisibility(View.GONE);
		btnCancle.setText("知道了");
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.logError("知道了知道了知道了知道了");
				dialog.dismiss();
			}
		});
		
		content_rule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, WebViewActivity.class);
				// The rules page is opened in WebViewActivity at a path under
				// AppConfig.apiBaseUrl, and the dialog is closed after starting it.
				i.putExtra("URL", AppConfig.apiBaseUrl + "/EducationInformation/mobile/flowerRules.jhtml");
				i.putExtra("title", "小红花规则");
				startActivity(i);
				dialog.dismiss();
			}
		});
		
		dialog.addContentView(dialogroot, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(dialogroot);
		dialog.show();
		
		// The context must be an Activity for this cast. The width is applied after show() and
		// uses integer math, so a 1080-pixel display gives 1080*4/5 = 864.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp2 = dialog.getWindow().getAttributes();
		lp2.width = display.getWidth() * 4 / 5; // 设置宽度
		dialog.getWindow().setAttributes(lp2);
	}
	
	/**
	 * Each row shows a contributor's photo, name and send time. Users with userType 5 get a flag
	 * icon, and their avatar does not open a profile.
	 */
	public class ContributionAdapter extends BaseRecyclerAdapter<RedFlowerContributationBean> {
		
		public ContributionAdapter(Context context, int layoutId, List<RedFlowerContributationBean> datas) {
			super(context, layoutId, datas);
		}
		
		@Override
		protected void convert(final RecyclerViewHolder holder, final RedFlowerContributationBean cBean, int position) {
			cBean.getSort();
			// The row layout includes rank widgets (icon and number), and both end up hidden here,
			// so contribution rows show no rank.
			holder.setVisible(R.id.iv_trank_redflower, false);
			holder.setVisible(R.id.tv_trank_redflower, true);
			holder.setVisible(R.id.tv_trank_redflower, false);
			holder.setBackgroundRes(R.id.fl_rank_head_bg, R.color.white);
			holder.setImageUrl(R.id.civ_rank_headview, cBean.getPhotopath(), true, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
			holder.setText(R.id.tv_redflower_senername, cBean.getName() == null ? "" : cBean.getName());
			// The send time is formatted by DateUtils and written into the view named for the
			// flower count.
			holder.setText(R.id.tv_redflower_sendnum, DateUtils.formatTime(cBean.getSendTime()));
			
			if(cBean.getUserType()==5){
				holder.setVisible(R.id.iv_flag_wenxinuser, true);
			}else{
				holder.setVisible(R.id.iv_flag_wenxinuser, false);
			}
			// Tapping the avatar opens HomePageActivity with the name, photo, type 1 and user id,
			// skipped for userType 5.
			holder.setOnClickListener(R.id.civ_rank_headview, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cBean.getUserType()!=5){//类型为5的用户点击头像不跳转
						Intent intent = new Intent(RedFlowerContributionFrament.this.context, HomePageActivity.class);
						intent.putExtra("name", cBean.getName());
						intent.putExtra("photo", cBean.getPhotopath());
						intent.putExtra("type", 1);
						intent.putExtra("userid", cBean.getUsersid());
						startActivity(intent);
					}
				}
			});
		}
	}
	
}
