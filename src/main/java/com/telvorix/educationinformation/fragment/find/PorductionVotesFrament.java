/*
 * Shows the contributor ranking for one topic's production, with a header holding the author's
 * avatar, name and like total, and lets the logged-in user send a paid gift to that author.
 * initData reads the topic and source values from the arguments, asks ProductionVotesPresenter for
 * page 0 and fetches the gift list and wallet balance over Retrofit. Results come back through
 * onDataLoaded and the two callbacks, which share votePage, giftList, balance and sentFlowerCount
 * with the click handlers. A gift goes onSend, then sendGift, then SendGiftCallback, then
 * onSendGiftSuccess, which reloads page 0 and posts an RxBus event chosen by sourceType.
 */
package com.telvorix.educationinformation.fragment.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.bean.data.DsData;
import com.telvorix.educationinformation.bean.data.SendDsData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.PorductionVotesBean;
import com.telvorix.educationinformation.bean.find.PorductionVotesData;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.CustomGridRecycle.CustomGridPop;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.ProductionVotesPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ProductionVotesView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 作品贡献榜
 */
public class PorductionVotesFrament extends BaseListMvpFrament implements View.OnClickListener, CustomGridPop.SendListener, ProductionVotesView {
	private View headView;

	private CircleImageView userHeadView;
	private TextView sendNameView;
	private TextView redFlowerNumView;
	private TextView sendFlowerView;
	
	private RankAdapter rankAdapter;
	/**
	 * Zero-based page index sent to the presenter; refresh, retry, a sent gift and onDestroyView
	 * reset it to 0, and onLoadMore increments it.
	 */
	private int votePage = 0;
	private TopicInfoBean topicInfo;
	private int sourceType;
	private int sourceId;

	/**
	 * Stays null until GiftListCallback gets code 10000, so the send button does nothing before
	 * then.
	 */
	private List<DsBean> giftList;
	
	private CustomGridPop giftPopup;
	/**
	 * Count chosen in the popup, stored by onSend before the request so onSendGiftSuccess can add
	 * it to the like total.
	 */
	private int sentFlowerCount;
	/**
	 * Wallet balance, first from the gift list's total and then from the reward response; onSend
	 * checks it before any request.
	 */
	private int balance;
	private Dialog tipDialog;
	private Dialog loadingDialog;

	@Override
	public BasePresenter createPresenter() {
		return newPresenter();
	}

	public static PorductionVotesFrament newInstance(TopicInfoBean topicInfo, int sourceType, int sourceId) {
		// The topic and source values go into the arguments, so a fragment the system recreates
		// (after a rotation) reads them back in initData.
		Bundle args = new Bundle();
		PorductionVotesFrament fragment = new PorductionVotesFrament();
		args.putSerializable("topicInfo", topicInfo);
		args.putInt("sourceType", sourceType);
		args.putInt("sourceId", sourceId);
		fragment.setArguments(args);
		return fragment;
	}

	public ProductionVotesPresenter newPresenter() {
		return new ProductionVotesPresenter(context);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// Inflated without a parent; onRecyclerReady attaches it to the list as a header.
		headView=LayoutInflater.from(context).inflate(R.layout.headview_readflowercontribution, null);
		userHeadView = (CircleImageView) headView.findViewById(R.id.civ_user_head);
		sendNameView=(TextView)headView.findViewById(R.id.tv_dy_sendname);
		redFlowerNumView=(TextView)headView.findViewById(R.id.tv_dy_redflowernum);
		sendFlowerView=(TextView)headView.findViewById(R.id.tv_send_flower);
		// Created once here and shown in onSend; both SendGiftCallback paths dismiss it.
		loadingDialog=CommonUtils.createTaskDialog(context, "请稍候...");
	}
	
	@Override
	public void onRecyclerReady()
	{
		super.onRecyclerReady();
		this.recyclerView.addHeaderView(headView);
	}

	@Override
	protected void initListener() {
		super.initListener();
		// Reads topicInfo, which initData assigns, so a tap before initData has run would find it
		// null.
		userHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HomePageActivity.class);
                intent.putExtra("name",topicInfo.getUserName());
                intent.putExtra("photo", topicInfo.getUserphotoPath());
                intent.putExtra("type", 3);
                intent.putExtra("topicId",topicInfo.getTopicId());
                intent.putExtra("produceId", topicInfo.getProductionID());
                intent.putExtra("userid", topicInfo.getUserId());
                startActivity(intent);
            }
        });
	}
	
	@Override
	protected void initData() {
		super.initData();
		topicInfo = (TopicInfoBean) getArguments().getSerializable("topicInfo");
		sourceType = getArguments().getInt("sourceType");
		sourceId = getArguments().getInt("sourceId");
		// Shown before the first page is requested, so the header content below is filled while it
		// is visible.
		showLoading();
		sendFlowerView.setOnClickListener(this);
		sendFlowerView.setText("打赏鼓励");
		GlideImageLoader.loadCenterCropImage(context,userHeadView,topicInfo.getUserphotoPath(),R.drawable.user_head_img_default,R.drawable.user_head_img_default);
		Drawable leftDrawable = context.getResources().getDrawable(R.drawable.com_good_btn_red);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// natural size first or no icon appears.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
		redFlowerNumView.setText(CommonUtils.formatCount(topicInfo.getVoteSum()) + "个点赞");
		redFlowerNumView.setCompoundDrawables(leftDrawable, null, null, null);
		sendNameView.setText(topicInfo.getUserName());

		((ProductionVotesPresenter) getPresenter()).loadVotes(topicInfo, votePage);
		loadGiftList();
	}

	@Override
	public void onDataLoaded(PorductionVotesData data) {
		List<PorductionVotesBean> lists = data.getRtnData();
		LogUtils.logError("listsize: " + (lists == null ? 0 : lists.size()));
		//第一次加载
		if (votePage == 0) {
			if (lists != null && lists.size() > 0) {
				//第一次加载，适配器为空
				if (rankAdapter == null) {
					rankAdapter = new RankAdapter(context, R.layout.item_my_redflower_contribution, lists);
					recyclerView.setAdapter(rankAdapter);
				} else {
					// 切换 需要刷新recyclerview
					rankAdapter.clear();
					rankAdapter.addData(lists);
					rankAdapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}

				if (lists.size() < 20) {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
			} else {
				// An empty first page hides the list through the 10002 branch of showErrorState.
				this.showErrorState(10002);
			}
		} else {
			if (lists != null && lists.size() > 0) {
				if (lists.size() >= 20) {
					recyclerView.loadMoreComplete();
				} else {
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
				rankAdapter.addData(lists);
				rankAdapter.notifyDataSetChanged();
			} else {
				// An empty later page ends loading without changing the rows already shown.
				recyclerView.setNoMore(true);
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
		votePage = 0;
		((ProductionVotesPresenter) getPresenter()).loadVotes(topicInfo, votePage);
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request, so the response is handled in the append
		// branch of onDataLoaded.
		votePage++;
		((ProductionVotesPresenter) getPresenter()).loadVotes(topicInfo, votePage);
	}

	@Override
	public void onRetry() {
		super.onRetry();
		votePage = 0;
		((ProductionVotesPresenter) getPresenter()).loadVotes(topicInfo, votePage);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping the adapter makes the next page-0 result build and attach a new one, not write
		// to an adapter bound to the old view.
		rankAdapter = null;
		votePage = 0;
	}

	public class RankAdapter extends BaseRecyclerAdapter<PorductionVotesBean> {

		public RankAdapter(Context context, int layoutId, List<PorductionVotesBean> datas) {
			super(context, layoutId, datas);
		}

		@Override
		protected void convert(RecyclerViewHolder holder, final PorductionVotesBean bean, int pos) {
			// The shown rank is the adapter position minus one. Position 2 gives rank 1 with the
			// first-place icon and background, while position 5 gives rank 4 as plain text on
			// white.
			int rank = pos - 1;
			switch (rank) {
				case 1:

					holder.setVisible(R.id.iv_trank_redflower, true);
					holder.setVisible(R.id.tv_trank_redflower, false);
					holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_1_icon);
					holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_first_50);
					break;
				case 2:
					holder.setVisible(R.id.iv_trank_redflower, true);
					holder.setVisible(R.id.tv_trank_redflower, false);
					holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_2_icon);
					holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_second_50);
					break;
				case 3:
					holder.setVisible(R.id.iv_trank_redflower, true);
					holder.setVisible(R.id.tv_trank_redflower, false);
					holder.setImageResource(R.id.iv_trank_redflower, R.drawable.rank_3_icon);
					holder.setBackgroundRes(R.id.fl_rank_head_bg, R.drawable.rank_head_third_50);
					break;
				default:
					holder.setVisible(R.id.iv_trank_redflower, false);
					holder.setVisible(R.id.tv_trank_redflower, true);
					holder.setText(R.id.tv_trank_redflower, "" + rank);
					holder.setBackgroundRes(R.id.fl_rank_head_bg, R.color.white);
					break;
			}
			holder.setImageUrl(R.id.civ_rank_headview, bean.getUserPhoto(), true, R.drawable.img_my_head_default, R.drawable.img_my_head_default);
			holder.setText(R.id.tv_redflower_senername, bean.getUserName() == null ? "" : bean.getUserName());
			holder.setText(R.id.tv_redflower_sendnum, bean.getVoteCount() + "个点赞");
			// Vote source 1 hides the flag icon and is the only case whose avatar opens a home
			// page; every other source shows the flag.
			if (bean.getVoteSource() == 1) {
				holder.setVisible(R.id.iv_flag_wenxinuser, false);
			} else {
				holder.setVisible(R.id.iv_flag_wenxinuser, true);
			}

			holder.setOnClickListener(R.id.civ_rank_headview, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean.getVoteSource() == 1) {
						// 系统用户 跳转个人空间
						Intent intent = new Intent(context, HomePageActivity.class);
						intent.putExtra("name", bean.getUserName());
						intent.putExtra("photo", bean.getUserPhoto());
						intent.putExtra("type", 3);
						intent.putExtra("topicId", topicInfo.getTopicId());
						intent.putExtra("produceId", topicInfo.getProductionID());
						// The user id arrives as a string and is parsed here, so a non-numeric
						// value would throw inside the click.
						intent.putExtra("userid", Integer.parseInt(bean.getUsersId()));
						startActivity(intent);
					}
				}
			});
		}
	}

	public void loadGiftList() {
		HashMap params = new HashMap<>();
		// The same user id fills both userId and groupId.
		params.put("userId", loginTeacher.getUsersid() + "");
		params.put("groupId", loginTeacher.getUsersid() + "");
		Call<DsData> call = retrofit.create(EducationApi.class).getRewardGifts(params);
		call.enqueue(new GiftListCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_send_flower:
				if (CommonUtils.isNotEmpty(giftList)) {
					// A new popup is built on each click with the current balance; the fragment
					// receives its onSend callback, and giftPopup keeps the last one so
					// SendGiftCallback can dismiss it.
					giftPopup = new CustomGridPop(getActivity(),giftList, this, balance);
					giftPopup.showAtLocation((View) getActivity().findViewById(R.id.tv_send_flower),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;

			default:
				break;
		}
	}


	public void sendGift(int giftId) {
		HashMap params = new HashMap<>();
		params.put("userID", loginTeacher.getUsersid() + "");
		params.put("groupId", loginTeacher.getUsersid() + "");
		params.put("userName", loginTeacher.getNickName());
		params.put("schoolId", loginTeacher.getSchoolid() + "");
		if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
			params.put("userPhoto", loginTeacher.getPhotopath());
		}

		params.put("giftId", giftId + "");

		// The gift is tied to the production id, and the author's user id is sent as lucrer.
		params.put("typeId", topicInfo.getProductionID() + "");
		params.put("lucrer", topicInfo.getUserId() + "");
		params.put("themeTitle", topicInfo.getTopicTitle());
		params.put("themeContent", topicInfo.getDnamicInfo());
		params.put("schoolId", loginTeacher.getSchoolid());
		List<CPhotoBean> cPhotoBeans = null;
		// Type 1 takes the photo list and type 2 the video list. Any other type leaves the list
		// null, so no themeCover is sent.
		if (topicInfo.getType() == 1) {
			cPhotoBeans = topicInfo.getPhotoList();
		} else if (topicInfo.getType() == 2) {
			cPhotoBeans = topicInfo.getVideoList();
		}

		if (CommonUtils.isNotEmpty(cPhotoBeans)) {
			CPhotoBean photo = cPhotoBeans.get(0);
			if (photo != null) {
				params.put("themeCover", photo.getThumbpath());
			}
		}
		Call<SendDsData> call = retrofit.create(EducationApi.class).rewardTopic(params);
		call.enqueue(new SendGiftCallback());
	}

	private class SendGiftCallback extends AppResponseCallback<SendDsData> {
		@Override
		public void handleResponse(Call<SendDsData> call, Response<SendDsData> response) {
			// Dismissed before any check, so the loading dialog also closes when the body is
			// missing or the code is not 10000.
			loadingDialog.dismiss();
			if (response == null || response.body() == null) {
				return;
			}

			SendDsData dsData = response.body();
			if (dsData == null) {
				return;
			}

			switch (dsData.getRtnCode()) {
				case 10000:
					// On success the first element of rtnData is the new balance. An empty list
					// leaves the popup open, sends no refresh and shows no toast.
					List<Integer> balanceList = dsData.getRtnData();
					if (CommonUtils.isNotEmpty(balanceList)) {
						int newBalance = balanceList.get(0);
						balance = newBalance;
						giftPopup.dismiss();
						onSendGiftSuccess();
						CommonUtils.showShortToast(context, "发送礼物成功");
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void handleFailure(Call<SendDsData> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(context, "发送礼物失败");
		}
	}

	public void onSendGiftSuccess() {
		// The header total is raised locally by the sent count rather than re-read from the
		// server, and page 0 is then reloaded to show the new ranking.
		topicInfo.setVoteSum(topicInfo.getVoteSum() + sentFlowerCount);
		redFlowerNumView.setText(CommonUtils.formatCount(topicInfo.getVoteSum()) + "个点赞");
		votePage = 0;
		((ProductionVotesPresenter) getPresenter()).loadVotes(topicInfo, votePage);
		// Payloads depend on sourceType. Types 0 and 1 send "type,id,count", for example "1,42,5".
		// Type 2 sends the count only, type 9 sends "id,count", and any other type posts nothing.
		if (sourceType == 0 || sourceType == 1) {
			RxBus.get().post("PRODUCTION_FLOWER_REFRESH", sourceType + "," + sourceId + "," + sentFlowerCount);
		} else if (sourceType == 2) {
			RxBus.get().post("PRODUCTION_DY_FLOWER_REFRESH", sentFlowerCount + "");
		} else if (sourceType == 9) {
            RxBus.get().post("HOME_PRODUCTION_FLOWER_REFRESH", sourceId + "," + sentFlowerCount);
        }
	}

	@Override
	public void onSend(int flowerCount, int typeId) {
		// The check is inclusive: a balance of 10 allows a count of 10, while a count of 12 opens
		// the top-up dialog and no request is sent.
		if (balance >= flowerCount) {
			loadingDialog.show();
			sentFlowerCount = flowerCount;
			// The second callback argument is passed on as the gift id.
			sendGift(typeId);
		} else {
			tipDialog = CommonUtils.createMoreDialog(context, null, "当前余额不足，请充值！", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tipDialog.dismiss();
					Intent intent = new Intent(context, MyWalletActivity.class);
					startActivity(intent);
				}
			}, true, false, false, null, null);
		}
	}

	@Override
	public void showErrorState(int type) {
		// The base class handles the shared error display first. Here 10002 hides the list, while
		// 10001 and 10003 keep it visible and show a toast.
		super.showErrorState(type);
		switch (type) {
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
			default:
				break;
		}
	}

	private class GiftListCallback extends AppResponseCallback<DsData> {
		@Override
		public void handleResponse(Call<DsData> call, Response<DsData> response) {
			if (response == null || response.body() == null) {
				return;
			}

			DsData dsData = response.body();
			if (dsData == null) {
				return;
			}

			switch (dsData.getRtnCode()) {
				case 10000:
					giftList = dsData.getRtnData();
					// The total is read as the balance and narrowed to int. A null total keeps the
					// previous balance while the gift list is still replaced.
					Long balanceLong = dsData.getTotal();
					if (balanceLong != null) {
						int newBalance = balanceLong.intValue();
						balance = newBalance;
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void handleFailure(Call<DsData> call, Throwable t) {
			// Only a toast is shown, so giftList keeps its last value and the send button stays
			// inactive if no list was ever loaded.
			CommonUtils.showShortToast(context, "获取礼物列表失败");
		}
	}
}
