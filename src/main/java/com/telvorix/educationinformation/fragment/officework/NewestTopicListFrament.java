/*
 * Shows the productions posted under one topic as a paged list and handles likes, gifts, sharing,
 * deletion and comment updates on its entries. Pages are requested through TopicPresenter2
 * (loadTopicComments when originType is 0, loadTopicLikes otherwise) and arrive in showList, which
 * builds or refills TopicInfoMultiAdapter and writes the whole adapter list to the
 * "newest_topic_home_article_list" cache. Three RxBus string channels are subscribed in initData
 * and unregistered in onDestroyView; their comma-separated messages carry originType first and a
 * 1-based list position second. selectedTopic is the shared hand-off: click handlers set it before
 * opening a dialog, popup or detail activity whose callback later acts on it. Retrofit callbacks
 * change adapter items in place and mirror the change into the newest and hot caches.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.ReleaseTopicVideoActivity;
import com.telvorix.educationinformation.activity.find.SaveAccusationActivity;
import com.telvorix.educationinformation.activity.find.ShareTopicPruActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.adapter.sub.TopicInfoMultiAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.bean.data.DsData;
import com.telvorix.educationinformation.bean.data.SendDsData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.bean.find.VoteBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CustomGridRecycle.CustomGridPop;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.TopicPresenter2;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.LogUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ListRefreshView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the adapter's action listener, the gift grid's send listener, the share dialog
 * callback and the list refresh view, so adapter clicks, popups and presenter results all come
 * back to this fragment.
 */
public class NewestTopicListFrament extends BaseListMvpFrament implements
		TopicInfoMultiAdapter.TopicActionListener, CustomGridPop.SendListener, ShareDialog.DynamicCallback, ListRefreshView {
	@Override
	public BasePresenter createPresenter() {
		// requestTopicList, showList and the adapter setup cast getPresenter() to TopicPresenter2,
		// so this must keep returning that type.
		return newPresenter();
	}


	/**
	 * Set by the first loadData call; while false, the next loadData goes to the network instead
	 * of the cache.
	 */
	private boolean loaded = false;

	/**
	 * originType, topicDetails and fab (by its id) are kept in the arguments too, so a fragment the
	 * system recreates after rotation or restore reads them back in initData.
	 */
	public static NewestTopicListFrament newInstance(int originType, TopicDetailsBean topicDetails, FloatingActionButton fab) {
		Bundle args = new Bundle();
		NewestTopicListFrament fragment = new NewestTopicListFrament();
		// The fields are also set directly, so a fragment built here is ready at once; initData
		// reads the arguments only when fab is still null.
		fragment.originType = originType;
		fragment.topicDetails = topicDetails;
		fragment.fab = fab;
		args.putInt("originType", originType);
		args.putSerializable("topicDetails", topicDetails);
		args.putInt("fabId", fab.getId());
		fragment.setArguments(args);
		return fragment;
	}

	private TopicDetailsBean topicDetails;

	/**
	 * Built with the fragment's context.
	 */
	public TopicPresenter2 newPresenter() {
		return new TopicPresenter2(context);
	}
	private int clickPosition = 0;
	private TopicInfoMultiAdapter adapter;
	/**
	 * Guards against a second like request while one is in flight; VoteCallback turns it back on
	 * after every response or failure.
	 */
	private boolean likeEnabled = true;

	@Override
	protected void initData() {
		// fab is null only when the fragment was not built through newInstance, so the values come
		// back from the arguments; the fab lookup needs the host activity's view to hold a view
		// with that id.
		if (fab == null && getArguments() != null) {
			originType = getArguments().getInt("originType");
			topicDetails = (TopicDetailsBean) getArguments().getSerializable("topicDetails");
			fab = (FloatingActionButton) getActivity().findViewById(getArguments().getInt("fabId"));
		}
		super.initData();
		// Shown by onSend and dismissed by GiftCallback on both success and failure.
		loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");

		if (topicDetails != null) {
			// Without topic details topicId stays 0 and every page request uses that id.
			topicId = topicDetails.getTopicId();
		}

		setEmptyInfo(null, "暂无人参与话题，快来参与话题吧！", 0, true);
		// The empty-state button starts ReleaseTopicVideoActivity with the topic only while
		// getIsGq() is 0; otherwise it just shows a toast.
		setButton("参与话题", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topicDetails.getIsGq() == 0) {
					// 该话题未截止
					Intent releaseTopic = new Intent(context, ReleaseTopicVideoActivity.class);
					Bundle data = new Bundle();
					data.putSerializable("topicbean", topicDetails);
					releaseTopic.putExtras(data);
					startActivity(releaseTopic);
				} else {
					CommonUtils.showShortToast(context, "该话题已截止");
				}
			}
		});

		// Only originType 0 loads straight away; for other types the list stays empty until
		// loadData is called from outside.
		if (originType == 0) {
			loadData();
		} else {
			loaded = false;
		}

		// Any message on this channel restarts an originType 0 list from page 0; the message text
		// itself is not used.
		publicSubscription = RxBus.get().register("PUBLIC_PRODUCTION_REFRESH", String.class);
		publicSubscription.subscribe(new Consumer() {
			@Override
			public void accept(Object o) throws Exception {
				refreshTopicList((String) o);
			}

			public void refreshTopicList(String voteFlag) {
				if (originType == 0) {
					page = 0;
					requestTopicList(page, topicId);
				}
			}
		});

		flowerSubscription = RxBus.get().register("PRODUCTION_FLOWER_REFRESH", String.class);
		flowerSubscription.subscribe(new Consumer() {
			@Override
			public void accept(Object o) throws Exception {
				updateFlowerCount((String) o);
			}

			public void updateFlowerCount(String type) {
				if (!StringUtil.isEmpty(type)) {
					try {
						// Four fields, such as "0,3,x,0" for originType 0, mark index 2 as voted
						// and, since the last field is 0, add the current user to its vote list;
						// three fields, such as "0,3,5", add 5 to voteSum of index 2.
						String[] flags = type.split(",");
						if (flags.length == 4) {
							// A message whose first field names another originType belongs to the
							// other list and is dropped.
							if (Integer.parseInt(flags[0]) != originType) return;
							int position = Integer.parseInt(flags[1]);
							int isreward = Integer.parseInt(flags[3]);
							updateVoteLocally(position - 1, isreward);

						} else if (flags.length == 3) {
							if (Integer.parseInt(flags[0]) != originType) return;
							int position = Integer.parseInt(flags[1]);
							int count = Integer.parseInt(flags[2]);
							// The position in the message is 1-based, so position 3 is adapter
							// item 2.
							adapter.getData().get(position - 1).setVoteSum(adapter.getData().get(position - 1).getVoteSum() + count);
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
					}
				}
			}
		});

		deleteSubscription = RxBus.get().register("SCHOOL_PRODUCTION_DELETE_REFRESH", String.class);
		deleteSubscription.subscribe(new Consumer() {
			@Override
			public void accept(Object o) throws Exception {
				removeDeletedTopic((String) o);
			}

			public void removeDeletedTopic(String id) {
				if (!StringUtil.isEmpty(id)) {
					// A number that fails to parse or a position outside the list throws, and the
					// catch below swallows it, so a bad message leaves the list as it was.
					try {
						// A message such as "1,2" for originType 1 removes item 1, but only when
						// the list holds at least two items; position 0 or a position past the end
						// is ignored.
						String[] flags = id.split(",");
						if (flags.length == 2) {
							if (Integer.parseInt(flags[0]) != originType) return;
							int position = Integer.parseInt(flags[1]);

							if (position > 0 && adapter != null && adapter.getData().size() >= position) {
								// selectedTopic is overwritten here because removeFromCache uses
								// it to drop the matching production from the hot cache.
								selectedTopic = adapter.getData().get(position - 1);
								adapter.getData().remove(position - 1);
								adapter.notifyDataSetChanged();
								removeFromCache(selectedTopic);
							}
						}
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Only the first call requests from the network. Later calls restore the list from the
	 * "newest_topic_home_article_list" cache, which showList rewrites after every load.
	 */
	public void loadData() {
		if (!loaded) {
			loaded = true;
			showLoading();
			requestTopicList(page, topicId);
		} else {
			loadCachedList();
		}
	}

	/**
	 * Stays 0 unless initData finds topic details.
	 */
	private int topicId = 0;

	@Override
	public void onResume() {
		super.onResume();
		// Fetches the gift list and balance on every resume, so the balance is read again after
		// returning from MyWalletActivity, which onSend opens.
		loadUserTopics();
	}

	@Override
	protected void initListener() {
		super.initListener();

		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs topicDetails, and loginTeacher with at least one role for the event map.
				if (topicDetails.getIsGq() == 0) {
					// 该话题未截止
					Map<String, String> map = new HashMap<>();
					map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
					MobclickAgent.onEvent(context, "topic_detail_post_continue", map);

					Intent releaseTopic = new Intent(context, ReleaseTopicVideoActivity.class);
					Bundle data = new Bundle();
					data.putSerializable("topicbean", topicDetails);
					releaseTopic.putExtras(data);
					startActivity(releaseTopic);
				} else {
					CommonUtils.showShortToast(context, "话题已过期");
				}
			}
		});
		// Lets the floating button library hide and show the button as the list scrolls.
		fab.attachToRecyclerView(recyclerView);
	}
	/**
	 * 0 selects the comments loader and the eager first load; any other value selects the likes
	 * loader.
	 */
	private int originType = 0;
	/**
	 * Zero-based page index; onLoadMore increments it before the request and showErrorState steps
	 * it back if that page fails.
	 */
	private int page = 0;
	/**
	 * The item the last click acted on; onSelected, sendGift, onActivityResult and DeleteCallback
	 * all read it.
	 */
	private TopicInfoBean selectedTopic;
	/**
	 * Filled by RewardListCallback; the reward popup is only offered when it holds at least one
	 * gift.
	 */
	private List<DsBean> rewardList;
	/**
	 * Set from the gift list response total and replaced by the balance GiftCallback returns after
	 * a gift.
	 */
	private int balance;
	private Dialog rewardDialog;
	/**
	 * Amount chosen in onSend, added to the item's voteSum when GiftCallback reports success.
	 */
	private int giftCount;
	private Dialog loadingDialog;
	private CustomGridPop rewardPop;
	private FloatingActionButton fab;
	/**
	 * 1-based adapter position of the item being rewarded, set in onMoreClick and read by
	 * GiftCallback.
	 */
	private int rewardPosition;
	private Observable<String> publicSubscription;
	private Observable<String> flowerSubscription;
	private Observable<String> deleteSubscription;

	/**
	 * Both userId and groupId are sent as the logged-in user's id; RewardListCallback stores the
	 * result.
	 */
	public void loadUserTopics() {
		Map<String, String> map = new HashMap<>();
		map.put("userId", "" + loginTeacher.getUsersid());
		map.put("groupId", "" + loginTeacher.getUsersid());
		retrofit.create(EducationApi.class).getRewardGifts(map).enqueue(new RewardListCallback());
	}

	@Override
	public void onSelected() {
		// Called by ShareDialog through setCallback; selectedTopic is the item onShareClick set,
		// and when it is null the share fails with a toast.
		if (selectedTopic == null) {
			CommonUtils.showShortToast(context, "分享失败");
		} else {
			Intent share = new Intent(context, ShareTopicPruActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("topicbean", selectedTopic);
			data.putInt("flag", 1);
			share.putExtras(data);
			context.startActivity(share);
		}
	}

	/**
	 * The page and topic id go to the presenter, which later calls showList, showAllLoaded or
	 * showErrorState.
	 */
	private void requestTopicList(Integer page, int topicId) {
		if (originType == 0) {
			((TopicPresenter2) getPresenter()).loadTopicComments(page, topicId);
		} else {
			((TopicPresenter2) getPresenter()).loadTopicLikes(page, topicId);
		}
	}

	/**
	 * Gifts go to selectedTopic, which onMoreClick set; the result lands in GiftCallback, which
	 * updates the item at rewardPosition.
	 */
	public void sendGift(int id) {
		Map<String, Object> map = new HashMap<>();
		map.put("userID", "" + loginTeacher.getUsersid());
		map.put("groupId", "" + loginTeacher.getUsersid());
		map.put("userName", loginTeacher.getNickName());
		map.put("schoolId", "" + loginTeacher.getSchoolid());
		if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
			map.put("userPhoto", loginTeacher.getPhotopath());
		}
		map.put("giftId", "" + id);
		map.put("typeId", "" + selectedTopic.getProductionID());
		map.put("lucrer", "" + selectedTopic.getUserId());
		map.put("themeTitle", selectedTopic.getTopicTitle());
		map.put("themeContent", selectedTopic.getDnamicInfo());
		map.put("schoolId", loginTeacher.getSchoolid());
		List<CPhotoBean> list = null;
		// Type 1 takes its cover from the photo list, type 2 from the video list; other types send
		// no cover.
		if (selectedTopic.getType() == 1) {
			list = selectedTopic.getPhotoList();
		} else if (selectedTopic.getType() == 2) {
			list = selectedTopic.getVideoList();
		}
		if (CommonUtils.isNotEmpty(list)) {
			CPhotoBean photosBean = list.get(0);
			if (photosBean != null) {
				map.put("themeCover", photosBean.getThumbpath());
			}
		}

		retrofit.create(EducationApi.class).rewardTopic(map).enqueue(new GiftCallback());
	}

	@Override
	public void showList(List<TopicInfoBean> list) {
		// The button stays visible once any page response arrives.
		fab.setVisibility(View.VISIBLE);
		if (page == 0) {
			//首页
			if (list != null && list.size() > 0) {
				recyclerView.setVisibility(View.VISIBLE);
				if (adapter == null) {
					//首次加载数据
					adapter = new TopicInfoMultiAdapter(context, list, originType,1,
							((TopicPresenter2) getPresenter()).getLoginTeacher().getTeacherid(),true);
					recyclerView.setAdapter(adapter);
				} else {
					//刷新数据
					adapter.clear();
					adapter.addData(list);

					adapter.notifyDataSetChanged();
					recyclerView.refreshComplete();
				}
				// Pages hold 20 items, so a shorter first page, for example 12 items, means there
				// is nothing more to load.
				if (list.size() < 20) {
					//已加载全部，isNoMore为true
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}
			} else {
				//暂无数据
				showErrorState(10002);
			}
		} else {
			//加载更多
			if (list != null && list.size() > 0) {
				//加载到数据
				if (list.size() >= 20) {
					//还有更多数据
					recyclerView.loadMoreComplete();
				} else {
					//已加载全部
					recyclerView.setNoMore(true);
					CommonUtils.showShortToast(context, "数据加载完毕");
				}

				// Later pages are appended; a full page of 20 re-enables load-more while a shorter
				// one ends it.
				adapter.addData(list);
				adapter.notifyDataSetChanged();
			} else {
				//已加载全部
				CommonUtils.showShortToast(context, "数据加载完毕");
			}
		}

		// The whole adapter list, appended pages included, is cached after each load, and the
		// listener is set again on the current adapter.
		if (adapter != null) {
			List<TopicInfoBean> array = adapter.getData();
			if (array != null && array.size() > 0) {
				CommonUtils.putList(getContext(), "newest_topic_home_article_list", array);
			}
			adapter.setListener(this);
		}
	}

	/**
	 * Does nothing until showList has created the adapter; when it exists, the cached list
	 * replaces the current items.
	 */
	public void loadCachedList() {
		List<TopicInfoBean> list = CommonUtils.getList(getContext(), "newest_topic_home_article_list", TopicInfoBean.class);
		if (adapter != null) {
			adapter.clear();
			adapter.addData(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh always starts again at page 0, and showList then replaces the adapter
		// contents.
		page = 0;
		requestTopicList(page, topicId);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request so showList takes its append branch.
		++page;
		requestTopicList(page, topicId);
	}

	@Override
	public void onRetry() {
		super.onRetry();
		page = 0;
		requestTopicList(page, topicId);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregisters with the same tags used in initData so the bus stops delivering to this
		// view.
		RxBus.get().unregister("PUBLIC_PRODUCTION_REFRESH", publicSubscription);
		RxBus.get().unregister("PRODUCTION_FLOWER_REFRESH", flowerSubscription);
		RxBus.get().unregister("SCHOOL_PRODUCTION_DELETE_REFRESH", deleteSubscription);
	}

	@Override
	public void onPraiseClick(View view, final TopicInfoBean bean, final int position) {
		if (likeEnabled) {
			Map<String, String> map = new HashMap<>();
			map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
			MobclickAgent.onEvent(context, "topic_detail_list_like_continue", map);

			// getIsvote() of 1 means the user already liked this item today, so no request is sent
			// and likeEnabled stays true.
			if (bean.getIsvote() == 1) {
				CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
			} else {
				likeEnabled = false;
				Map<String, Object> paramsMap = new HashMap<>();
				paramsMap.put("productionId", bean.getProductionID());
				paramsMap.put("userId", loginTeacher.getUsersid());
				paramsMap.put("loginId", loginTeacher.getUsersid());
				paramsMap.put("userName", loginTeacher.getNickName() + "老师");
				if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
					paramsMap.put("userPhoto", loginTeacher.getPhotopath());
				}
				paramsMap.put("voteSource", 1);
				paramsMap.put("voteType", 1);
				paramsMap.put("schoolId", loginTeacher.getSchoolid());
				paramsMap.put("commentId", 0);
				paramsMap.put("productionUserId", bean.getUserId());
				paramsMap.put("themeContent", bean.getDnamicInfo());
				// The cover comes from the first photo thumbnail, or else the first video
				// thumbnail; an empty result leaves themeCover out of the request.
				String themeCover = "";
				if (bean.getPhotoList() != null && bean.getPhotoList().size() > 0) {
					themeCover = bean.getPhotoList().get(0).getThumbpath();
				} else if (bean.getVideoList() != null && bean.getVideoList().size() > 0) {
					themeCover = bean.getVideoList().get(0).getThumbPath();
				}
				if (!StringUtil.isEmpty(themeCover)) {
					paramsMap.put("themeCover", themeCover);
				}

				// Adding -1 turns the adapter's 1-based position into the list index that
				// VoteCallback passes to updateVoteLocally.
				retrofit.create(ClassCircleApi.class).saveProductionVotes(paramsMap).enqueue(new VoteCallback(view, position + -1, bean));
			}
		}
	}

	@Override
	public void onSend(final int amount, int giftId) {
		// For example, a balance of 10 and a gift of 12 opens the top-up dialog, while a gift of 8
		// shows the loading dialog and sends the gift.
		if (balance >= amount) {
			loadingDialog.show();
			giftCount = amount;
			sendGift(giftId);
		} else {
			rewardDialog = CommonUtils.createMoreDialog(context, null, "当前余额不足，请充值！", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rewardDialog.dismiss();
					Intent intent = new Intent(context, MyWalletActivity.class);
					startActivity(intent);
				}
			}, true, false, false, null, null);
		}
	}

	/**
	 * Takes a zero-based index; it always marks the item voted and raises voteSum by one, and
	 * voteType 0 also puts the current user first in the vote list and raises voteCount.
	 */
	private void updateVoteLocally(int position, int voteType) {
		TopicInfoBean bean = adapter.getData().get(position);
		bean.setIsvote(1);
		if (voteType == 0) {
			List<VoteBean> list = new ArrayList<>();
			VoteBean bean1 = new VoteBean();
			bean1.setUserName(loginTeacher.getNickName());
			bean1.setUserPhoto(loginTeacher.getPhotopath());
			list.add(bean1);

			// Existing voters are kept after the current user, except entries whose user name
			// matches it, so [A, Me, B] becomes [Me, A, B].
			if (bean.getVoteList() != null && bean.getVoteList().size() > 0) {
				for (VoteBean flowerBean : bean.getVoteList()) {
					if (!flowerBean.getUserName().equals(bean1.getUserName())) {
						list.add(flowerBean);
					}
					LogUtils.logError("bean: " + bean1.getUserName() + "  flowerBean: " + flowerBean.getUserName());
				}
			}
			bean.setVoteCount(bean.getVoteCount() + 1);
			bean.setVoteList(list);
		}
		bean.setVoteSum(bean.getVoteSum()+ 1);
		adapter.notifyDataSetChanged();
		// Writes the changed item into both caches so another list reading them shows the same
		// vote.
		updateCache(bean);
	}

	/**
	 * Rewrites the newest cache from the adapter and, in the hot cache, swaps each entry with the
	 * same production id for the changed item.
	 */
	private void updateCache(TopicInfoBean voteBean) {
		List<TopicInfoBean> listHot = CommonUtils.getList(getContext(), "hot_topic_home_article_list", TopicInfoBean.class);
		List<TopicInfoBean> list = adapter.getData();

		if (listHot != null && listHot.size() > 0) {
			for (int index = 0; index < listHot.size(); index++) {
				TopicInfoBean bean = listHot.get(index);
				int productionId = bean.getProductionID();
				if (voteBean.getProductionID() == productionId) {
					// Removing and adding at the same index keeps the hot list's size and order.
					listHot.remove(index);
					listHot.add(index, voteBean);
				}
			}
		}

		CommonUtils.putList(getContext(), "newest_topic_home_article_list", list);
		CommonUtils.putList(getContext(), "hot_topic_home_article_list", listHot);
	}

	/**
	 * Fades the like label out while scaling it to 1.2 times around its centre, both over 400 ms.
	 */
	private void playLikeAnimation(final TextView likeView, final int listPosition) {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(400);

		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(400);

		// false lets each animation keep its own interpolator.
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(alphaAnimation);
		set.addAnimation(scaleAnimation);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		likeView.startAnimation(set);
	}

	@Override
	public void onHeadClick(TopicInfoBean topicInfoBean) {
		// Opens the author's home page with type 3 and the production, topic and user ids.
		Intent intent = new Intent(context, HomePageActivity.class);
		intent.putExtra("name", topicInfoBean.getUserName());
		intent.putExtra("photo", topicInfoBean.getUserphotoPath());
		intent.putExtra("type", 3);
		intent.putExtra("topicId", topicInfoBean.getTopicId());
		intent.putExtra("produceId", topicInfoBean.getProductionID());
		intent.putExtra("userid", topicInfoBean.getUserId());
		startActivity(intent);
	}

	@Override
	public void onShareClick(TopicInfoBean topicInfoBean) {
		Map<String, String> map = new HashMap<>();
		map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
		// Reads topicDetails for the event map, the dialog title and the share text, so sharing
		// needs topic details.
		map.put("name", "" + topicDetails.getTitle());
		MobclickAgent.onEvent(context, "topic_detail_list_share_continue", map);

		if (topicInfoBean != null) {
			String url = "";
			List<CPhotoBean> list = null;
			int type = topicInfoBean.getType();
			if (type == 2) {
				list = topicInfoBean.getVideoList();
			} else if (type == 1) {
				list = topicInfoBean.getPhotoList();
			}
			if (CommonUtils.isNotEmpty(list)) {
				CPhotoBean photoBean = list.get(0);
				if (photoBean != null) {
					// Prefers the getThumbPath value and falls back to getThumbpath when it is
					// empty.
					url = StringUtil.isEmpty(photoBean.getThumbPath()) ? photoBean.getThumbpath() : photoBean.getThumbPath();
				}
			}

			// Kept so onSelected can open ShareTopicPruActivity for this item after the user picks
			// a share option.
			selectedTopic = topicInfoBean;

            // The timestamp query makes the page URL differ on every share.
            final String herf = MainApplication.staticBasePath + "production/" + topicInfoBean.getProductionID() + ".html?t=" + System.currentTimeMillis();
            final ShareDialog dialog = new ShareDialog(context, herf, topicDetails.getTitle(),
                    "我是" + topicInfoBean.getUserName() + "，正在参与“#" + topicDetails.getTitle() + "#”" + "话题，快来给我点赞鼓励吧！",
                    url, null, loginTeacher, false).setToggle(true).build();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            // Routes the dialog's selection back to onSelected.
            dialog.setCallback(this);
            dialog.show();
        }
    }

	@Override
	public void onItemClick2(TopicInfoBean topicInfoBean, int position) {
		selectedTopic = topicInfoBean;
		clickPosition = position;
		Intent intent = new Intent(context, TopicProductionDetailActivity.class);
		intent.putExtra("productionId", topicInfoBean.getProductionID());
		intent.putExtra("topicId", topicInfoBean.getTopicId());
		intent.putExtra("originType", originType);
		intent.putExtra("position", position);
		intent.putExtra("isCream", topicInfoBean.getIsCream());
		// onActivityResult acts only when both the request code and the result code are 500.
		startActivityForResult(intent, 500);
	}

	@Override
	public void onContentLongClick(TopicInfoBean published) {

	}

	@Override
	public void onMoreClick(final TopicInfoBean bean, final int position) {
		Map<String, String> map = new HashMap<>();
		map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
		MobclickAgent.onEvent(context, "topic_detail_list_more_continue", map);
		selectedTopic = bean;

		ArrayList<String> list = new ArrayList<>();
		// The author of the production is offered delete; anyone else is offered reward.
		if (bean.getUserId() == loginTeacher.getUsersid()) {
			list.add("删除");
		} else {
			list.add("打赏");
		}
		StringPopup popup = new StringPopup(context, list);
		popup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);

		popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
			@Override
			public void onSelected(ArrayList<String> strings, int which) {
				// Matches the label text of the chosen entry.
				if (strings.get(which).endsWith("删除")) {
					Map<String, Object> map = new HashMap<>();
					map.put("topicId", "" + bean.getTopicId());
					map.put("productionId", "" + bean.getProductionID());
					// DeleteCallback removes position - 1, because the position from the adapter
					// is 1-based.
					retrofit.create(ClassCircleApi.class).deleteProduction(map).enqueue(new DeleteCallback(1, position));
				} else if (strings.get(which).endsWith("举报")) {
					Intent intent = new Intent(NewestTopicListFrament.this.context, SaveAccusationActivity.class);
					intent.putExtra("objectId", bean.getProductionID());
					intent.putExtra("type", 1);
					startActivity(intent);
				} else if (strings.get(which).endsWith("打赏")) {

					Map<String, String> map = new HashMap<>();
					map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
					map.put("name", "" + topicDetails.getTitle());
					MobclickAgent.onEvent(context, "topic_detail_more_reward_continue", map);

					// Until RewardListCallback has filled the gift list, choosing reward only logs
					// the event and opens nothing.
					if (CommonUtils.isNotEmpty(rewardList)) {
						rewardPosition = position;
						rewardPop = new CustomGridPop(getActivity(), rewardList, NewestTopicListFrament.this, balance);
						// The gift grid is anchored to the activity's pull_view and gets the
						// current balance.
						rewardPop.showAtLocation((View) getActivity().findViewById(R.id.pull_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					}
				}
			}
		});
	}

	/**
	 * Rewrites the newest cache from the adapter, which the caller has already updated, and drops
	 * every hot-cache entry with the removed item's production id.
	 */
	private void removeFromCache(TopicInfoBean voteBean) {
		List<TopicInfoBean> listHot = CommonUtils.getList(getContext(), "hot_topic_home_article_list", TopicInfoBean.class);
		List<TopicInfoBean> list = adapter.getData();

		if (listHot != null && listHot.size() > 0) {
			for (int index = 0; index < listHot.size(); index++) {
				TopicInfoBean bean = listHot.get(index);
				int productionId = bean.getProductionID();
				if (voteBean.getProductionID() == productionId) {
					listHot.remove(bean);
					// Stepping back after a removal makes the loop check the entry that moved into
					// this slot.
					--index;
				}
			}
		}

		CommonUtils.putList(getContext(), "newest_topic_home_article_list", list);
		CommonUtils.putList(getContext(), "hot_topic_home_article_list", listHot);
	}

	@Override
	public void onCommentClick(TopicInfoBean topicInfoBean, int position) {
		selectedTopic = topicInfoBean;
		clickPosition = position;
		Intent intent = new Intent(context, TopicProductionDetailActivity.class);
		intent.putExtra("productionId", topicInfoBean.getProductionID());
		intent.putExtra("topicId", topicInfoBean.getTopicId());
		intent.putExtra("originType", originType);
		intent.putExtra("position", position);
		intent.putExtra("isCream", topicInfoBean.getIsCream());
		startActivityForResult(intent, 500);
	}

	@Override
	public void onTitleClick(TopicInfoBean topicInfoBean) {

	}

	@Override
	public void onPraiseListClick(TopicInfoBean selectedBean, int selectedPosition) {
		Map<String, String> map = new HashMap<>();
		map.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
		MobclickAgent.onEvent(context, "topic_detail_list_comment_continue", map);

		Intent intent = new Intent(context, ContentActivity.class);
		intent.putExtra("key_title", "点赞贡献榜");
		intent.putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT");
		intent.putExtra("originType", originType);
		intent.putExtra("position", selectedPosition);
		Bundle data = new Bundle();
		data.putSerializable("TopicInfoBean", selectedBean);
		intent.putExtras(data);
		context.startActivity(intent);
	}

	@Override
	public void showAllLoaded() {
// 已加载全部，isNoMore为true
		recyclerView.setNoMore(true);
		CommonUtils.showShortToast(context, "数据加载完毕");
	}

	@Override
	public void showErrorState(int flag) {
		super.showErrorState(flag);
		// A failed later page is stepped back and load-more completes, so the next load-more
		// asks for that page again.
		if (page > 0 && (flag == 10001 || flag == 10003)) {
			page--;
			recyclerView.loadMoreComplete();
		}
		// 首次数据加载失败
		switch (flag) {
			case 10001:
				recyclerView.setVisibility(View.VISIBLE);
				// 请求失败
				CommonUtils.showShortToast(context, "请求失败");
				break;
			// showList sends 10002 for an empty first page, which hides the list.
			case 10002:
				// 数据为空
				recyclerView.setVisibility(View.GONE);
				break;
			case 10003:
				recyclerView.setVisibility(View.VISIBLE);
				// 接口响应失败
				CommonUtils.showShortToast(context, "接口响应失败");
				break;
		}
	}

	/**
	 * Carries the zero-based index and the tapped view from onPraiseClick; the view must be a
	 * TextView because it is cast here.
	 */
	private class VoteCallback extends AppResponseCallback<AppData> {

		private int position;
		private TextView likeView;
		private TopicInfoBean topic;

		public VoteCallback(View view, int position, TopicInfoBean topic) {
			this.position = position;
			this.likeView = (TextView) view;
			this.topic = topic;
		}

		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			if (response != null && response.body() != null) {
				AppData data = response.body();
				if (data != null) {
					//请求成功
					if (data.getRtnCode() == 10000) {
						CommonUtils.showShortToast(context, "点赞成功");

						// A result of "1" only raises the counter and marks the item voted; any
						// other result also adds the current user to the vote list.
						if (data.getResult().equals("1")) {
							updateVoteLocally(position, 1);
						} else {
							updateVoteLocally(position, 0);
						}

						// The animation runs only after a successful like.
						playLikeAnimation(likeView, 0);
					} else if (data.getRtnCode() == 10008) {
						CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
					} else {
						CommonUtils.showShortToast(context, "点赞失败");
					}
				} else {
					CommonUtils.showShortToast(context, "点赞失败");
				}
			}
			// Runs after every response, including an empty one, so liking works again.
			likeEnabled = true;
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			likeEnabled = true;
			CommonUtils.showShortToast(context, "点赞失败");
		}
	}

	/**
	 * On code 10000 stores the gift list and, when a total is present, the balance; any other code
	 * keeps the earlier values.
	 */
	private class RewardListCallback extends AppResponseCallback<DsData> {

		@Override
		public void handleResponse(Call<DsData> call, Response<DsData> response) {
			if (response != null && response.body() != null) {
				DsData data = response.body();
				if (data != null) {
					switch (data.getRtnCode()) {
						case 10000:
							rewardList = data.getRtnData();
							Long total_price = data.getTotal();
							if (total_price != null) {
								balance = total_price.intValue();
							}
							break;
						default:
							break;
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<DsData> call, Throwable t) {
			CommonUtils.showShortToast(context, "获取礼物列表失败");
		}
	}

	/**
	 * On code 10000 with a non-empty result list, its first element becomes the new balance, the
	 * popup closes and giftCount is added to the rewarded item.
	 */
	private class GiftCallback extends AppResponseCallback<SendDsData> {

		@Override
		public void handleResponse(Call<SendDsData> call, Response<SendDsData> response) {
			// The loading dialog opened in onSend is closed before the response is checked.
			loadingDialog.dismiss();
			if (response != null && response.body() != null) {
				SendDsData data = response.body();
				if (data != null) {
					switch (data.getRtnCode()) {
						case 10000:
							List<Integer> balanceList = data.getRtnData();
							if (CommonUtils.isNotEmpty(balanceList)) {
								balance = balanceList.get(0);
								rewardPop.dismiss();
								// rewardPosition is 1-based, so a reward at position 3 with
								// giftCount 5 adds 5 to voteSum of item 2.
								adapter.getData().get(rewardPosition - 1).setVoteSum(adapter.getData().get(rewardPosition - 1).getVoteSum() + giftCount);
								adapter.notifyDataSetChanged();
								CommonUtils.showShortToast(context, "发送礼物成功");
							}
							break;
						default:
							break;
					}
				}
			}
		}

		@Override
		public void handleFailure(Call<SendDsData> call, Throwable t) {
			loadingDialog.dismiss();
			CommonUtils.showShortToast(context, "发送礼物失败");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 500 for both request and result is what the detail activity returns with updated
		// comments.
		if (requestCode == 500 && resultCode == 500 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				List<ClassCircleCommentContentBean> commentList = (List<ClassCircleCommentContentBean>) bundle.getSerializable("commentList");
				// A missing or empty comment list leaves the item unchanged.
				if (commentList != null && commentList.size() > 0) {
					// Each returned comment is copied field by field into the item's own comment
					// type.
					List<TopicInfoBean.CommentsBean> commentsList = new ArrayList<>();
					for (int index = 0; index < commentList.size(); ++index) {
						ClassCircleCommentContentBean commentBean = commentList.get(index);
						TopicInfoBean.CommentsBean bean = new TopicInfoBean.CommentsBean();
						bean.setSender(commentBean.getSender());
						bean.setCommentCode(commentBean.getCommentCode());
						bean.setSenderId(commentBean.getSenderId());
						bean.setContent(commentBean.getContent());
						bean.setSenderPhoto(commentBean.getSenderPhoto());
						bean.setReplyerStatus(commentBean.getReplyerStatus());
						bean.setReplyer(commentBean.getReplyer());
						bean.setReplyerContent(commentBean.getReplyerContent());
						bean.setReplyerPhoto(commentBean.getReplyerPhoto());
						commentsList.add(bean);
					}
					// selectedTopic was set by onItemClick2 or onCommentClick; its comment count
					// becomes the size of the returned list.
					selectedTopic.setCommentList(commentsList);
					selectedTopic.setCommentCount(commentsList.size());
					adapter.notifyDataSetChanged();
					updateCache(selectedTopic);
				}
			}
		}
	}

	/**
	 * Removes the deleted item using the 1-based position captured in onMoreClick; type is stored
	 * but not read here.
	 */
	private class DeleteCallback extends AppResponseCallback<AppData> {
		private int position;
		private int type;

		public DeleteCallback(int type, int position) {
			this.type = type;
			this.position = position;
		}

		@Override
		public void handleResponse(Call<AppData> call, Response<AppData> response) {
			// A null response or body returns without a toast.
			if (response == null || response.body() == null) {
				return;
			}

			AppData data = response.body();
			if (data == null) {
				CommonUtils.showShortToast(context, "操作失败");
				return;
			}

			if (data.getRtnCode() == 10000) {
				// Converts the 1-based position to the list index before removing, then clears the
				// item from both caches through selectedTopic.
				adapter.getData().remove(position - 1);
				adapter.notifyDataSetChanged();
				removeFromCache(selectedTopic);
				CommonUtils.showShortToast(context, "操作成功");
			} else {
				CommonUtils.showShortToast(context, "操作失败");
			}
		}

		@Override
		public void handleFailure(Call<AppData> call, Throwable t) {
			CommonUtils.showShortToast(context, "操作失败");
		}
	}
}
