/*
 * Shows a paged list of topic productions for one origin type and handles likes, gift rewards,
 * sharing, deletion and comment updates on its items. Pages are requested from TopicPresenter2 by
 * page number and origin type. showList fills or extends the adapter and mirrors the adapter data
 * into the "hot_topic_home_article_list" cache, and the "newest_topic_home_article_list" cache is
 * patched whenever an item's likes, comments or existence change. Three RxBus subscriptions keep
 * the list in step with edits made elsewhere; each message starts with an origin type, so only the
 * matching list reacts. Item actions share currentTopic, which the click that starts a flow must
 * set before its network callback, share callback or activity result reads it, and positions from
 * the adapter or the bus are treated as 1-based.
 */
package com.telvorix.educationinformation.fragment.main;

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

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.SaveAccusationActivity;
import com.telvorix.educationinformation.activity.find.ShareTopicPruActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.adapter.sub.TopicInfoMultiAdapter;
import com.telvorix.educationinformation.presenter.TopicPresenter2;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.bean.data.DsData;
import com.telvorix.educationinformation.bean.data.SendDsData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.bean.find.VoteBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.CustomGridRecycle.CustomGridPop;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.EducationApi;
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

public class HotTopicHomeListFragment extends BaseListMvpFrament implements TopicInfoMultiAdapter.TopicActionListener, CustomGridPop.SendListener, ShareDialog.DynamicCallback, ListRefreshView {

    /**
     * Builds the fragment for one origin type. originType is written straight to the field and the
     * arguments bundle stays empty. Only originType 1 loads its first page in initData and reacts
     * to public refresh events.
     */
    public static HotTopicHomeListFragment newInstance(int originType) {
        Bundle args = new Bundle();
        HotTopicHomeListFragment fragment = new HotTopicHomeListFragment();
        fragment.originType = originType;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created on the first non-empty page 0 in showList and null before then, so loadCachedTopics
     * and the bus handlers that check for null do nothing until a page has arrived.
     */
    private TopicInfoMultiAdapter topicAdapter;

    /**
     * Guards requestData. It is cleared only in initData when originType is not 1, so once a
     * requestData call has set it, later calls do nothing; refresh, load-more and retry call
     * loadPage directly and bypass it.
     */
    private boolean requesting = false;
    /**
     * Zero-based page index sent to the presenter; showList reads it to tell a first page, which
     * replaces the adapter data, from a later one, which is appended.
     */
    private int pageNumber = 0;
    // 列表来源类型
    private int originType = 1;

    /**
     * Observables returned by RxBus.register; onDestroyView passes these same instances back to
     * unregister, so they must not be replaced after initData.
     */
    private Observable<String> flowerRefreshSub;
    private Observable<String> publicRefreshSub;
    // 刷新被删除的数据源
    private Observable<String> deleteRefreshSub;

    /**
     * loadPage and showList cast getPresenter() to TopicPresenter2, so buildPresenter must keep
     * returning that type.
     */
    @Override
    public com.telvorix.educationinformation.basemvp.BasePresenter createPresenter() {
        return buildPresenter();
    }

    public TopicPresenter2 buildPresenter() {
        return new TopicPresenter2(this.context);
    }

    @Override
    protected void initData() {
        super.initData();
        // onSend shows this dialog and both GiftSendCallback paths dismiss it, so it has to exist
        // before any gift is sent.
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");

        // Only originType 1 loads at once; other types leave requesting false so that a later
        // requestData call can start the first load.
        if (originType == 1) {
            requestData();
        } else {
            requesting = false;
        }

        // A public refresh reloads page 0 for originType 1 only; the message content is not read.
        publicRefreshSub = RxBus.get().register("PUBLIC_PRODUCTION_REFRESH", String.class);
        publicRefreshSub.subscribe(new Consumer() {
            @Override
            public void accept(Object s) throws Exception {
                onRefreshEvent((String) s);
            }

            public void onRefreshEvent(String s) {
                if (originType == 1) {
                    pageNumber = 0;
                    loadPage(pageNumber);
                }
            }
        });

        // Flower messages are comma-separated, with the origin type first and a 1-based list
        // position second. Four fields mean a like: the fourth is the vote flag for
        // updateVoteState, so "1,3,0,1" marks getData().get(2) voted and adds one to its vote sum.
        // Three fields mean a reward: the third is added to the vote sum, so "1,3,50" adds 50 to
        // getData().get(2).
        flowerRefreshSub = RxBus.get().register("PRODUCTION_FLOWER_REFRESH", String.class);
        flowerRefreshSub.subscribe(new Consumer() {
            @Override
            public void accept(Object s) throws Exception {
                onFlowerEvent((String) s);
            }

            public void onFlowerEvent(String s) {
                boolean isEmpty = StringUtil.isEmpty(s);
                // Number-format errors and out-of-range positions throw inside this try and are
                // dropped without a message, leaving the list unchanged.
                try {
                    if (!isEmpty) {
                        // 用于点赞后的刷新
                        if (s.split(",").length == 4) {
                            int flag = Integer.parseInt(s.split(",")[0]);
                            if (flag == originType) {
                                int positionInList = Integer.parseInt(s.split(",")[1]) - 1;
                                int isvote = Integer.parseInt(s.split(",")[3]);
                                updateVoteState(positionInList, isvote);
                            }
                        } else if (s.split(",").length == 3) {
                            // 用于打赏后的刷新
                            int flag = Integer.parseInt(s.split(",")[0]);
                            if (flag == originType) {
                                int positionInList = Integer.parseInt(s.split(",")[1]) - 1;
                                topicAdapter.getData().get(positionInList).setVoteSum(topicAdapter.getData().get(positionInList).getVoteSum() + Integer.parseInt(s.split(",")[2]));
                                topicAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // 刷新被删除的数据源
        deleteRefreshSub = RxBus.get().register("SCHOOL_PRODUCTION_DELETE_REFRESH", String.class);
        // Delete messages are "origin,position" with a 1-based position. On the originType 1 list,
        // "1,2" removes getData().get(1), provided the list holds at least two items; a position
        // of zero or past the end is ignored.
        deleteRefreshSub.subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                onDeleteEvent((String) o);
            }

            public void onDeleteEvent(String params) {
                boolean isEmpty = StringUtil.isEmpty(params);
                try {
                    if (!isEmpty) {
                        String[] array = params.split(",");
                        if (array.length == 2) {
                            int originType = Integer.parseInt(array[0]);
                            // The local originType parsed from the message shadows the field, so
                            // the comparison has to name HotTopicHomeListFragment.this.originType
                            // explicitly.
                            if (originType == HotTopicHomeListFragment.this.originType) {
                                int itemPos = Integer.parseInt(array[1]);
                                if (itemPos > 0 && topicAdapter != null && topicAdapter.getData().size() >= itemPos) {
                                    // currentTopic is pointed at the removed item so that
                                    // removeFromCache drops the same productionID from the newest
                                    // cache.
                                    currentTopic = topicAdapter.getData().get(itemPos - 1);
                                    topicAdapter.getData().remove(itemPos - 1);
                                    topicAdapter.notifyDataSetChanged();
                                    removeFromCache(currentTopic);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    private int refreshCount = 0;

    /**
     * Shows the loading state and requests pageNumber, which is still 0 unless a load-more has
     * already run.
     */
    public void requestData() {
        if (!requesting) {
            requesting = true;
            // 开始加载数据之前，显示加载中...
            showLoading();
            loadPage(pageNumber);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches the gift list and balance that onMoreClick and onSend read.
        fetchUserInfo();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    /**
     * gifts and balance are filled by GiftListCallback; balance is also overwritten by the value
     * returned after a successful gift.
     */
    private List<DsBean> gifts;
    private Dialog rechargeDialog;
    private Dialog loadingDialog;
    private CustomGridPop giftPop;
    private int balance;

    /**
     * 拉取礼物列表和余额
     */
    public void fetchUserInfo() {
        // Both userId and groupId carry the logged-in user's id.
        Map<String, String> map = new HashMap<>();
        map.put("userId", loginTeacher.getUsersid() + "");
        map.put("groupId", loginTeacher.getUsersid() + "");
        retrofit.create(EducationApi.class).getRewardGifts(map).enqueue(new GiftListCallback());
    }

    /**
     * ShareDialog callback. It reads the currentTopic set by onShareClick and opens the share
     * activity with flag 1, or shows a failure toast when currentTopic is null.
     */
    @Override
    public void onSelected() {
        if (currentTopic == null) {
            CommonUtils.showShortToast(context, "分享失败");
        } else {
            Intent shareIntent = new Intent(context, ShareTopicPruActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("topicbean", currentTopic);
            bd.putInt("flag", 1);
            shareIntent.putExtras(bd);
            context.startActivity(shareIntent);
        }
    }

    /**
     * Only rtnCode 10000 changes state: gifts takes the returned list and balance takes the total
     * narrowed to int, while a null total keeps the previous balance. Other codes are ignored
     * without a message; a transport failure shows a toast.
     */
    private class GiftListCallback extends AppResponseCallback<DsData> {

        @Override
        public void handleResponse(Call<DsData> call, Response<DsData> response) {
            if (response != null && response.body() != null) {
                DsData result = response.body();
                if (result != null) {
                    switch (result.getRtnCode()) {
                        case 10000:
                            gifts = result.getRtnData();
                            Long total = result.getTotal();
                            if (total != null) {
                                balance = total.intValue();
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
     * Every load path ends here: requestData, refresh, load-more, retry and the public refresh
     * event. The current originType goes to the presenter with the page number.
     */
    private void loadPage(Integer page) {
        ((TopicPresenter2) getPresenter()).loadTopics(page, originType);
    }

    /**
     * Builds the reward request for the currentTopic that onMoreClick set. The cover is the first
     * photo's thumbnail for type 1 and the first video's for type 2; it is left out for other
     * types or empty lists. onSend passes its position argument in as giftId.
     */
    public void sendGift(int giftId) {
        Map<String, Object> map = new HashMap<>();
        map.put("userID", loginTeacher.getUsersid() + "");
        map.put("groupId", loginTeacher.getUsersid() + "");
        map.put("userName", loginTeacher.getNickName());
        map.put("schoolId", loginTeacher.getSchoolid() + "");
        if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
            map.put("userPhoto", loginTeacher.getPhotopath());
        }
        map.put("giftId", giftId + "");
        map.put("typeId", currentTopic.getProductionID() + "");
        map.put("lucrer", currentTopic.getUserId() + "");
        map.put("themeTitle", currentTopic.getTopicTitle());
        map.put("themeContent", currentTopic.getDnamicInfo());
        map.put("schoolId", loginTeacher.getSchoolid());
        List<CPhotoBean> resources = null;
        if (currentTopic.getType() == 1) {
            resources = currentTopic.getPhotoList();
        } else if (currentTopic.getType() == 2) {
            resources = currentTopic.getVideoList();
        }
        if (CommonUtils.isNotEmpty(resources)) {
            CPhotoBean resource = resources.get(0);
            if (resource != null) {
                map.put("themeCover", resource.getThumbpath());
            }
        }
        //动态打赏
        retrofit.create(EducationApi.class).rewardTopic(map).enqueue(new GiftSendCallback());
    }

    /**
     * On rtnCode 10000 with a non-empty data list, the first element becomes the new balance, the
     * gift popup closes and pendingGiftValue is added to the vote sum at rewardPosition - 1. For
     * example, a 20-value gift on the item at position 4 raises getData().get(3) by 20. An empty
     * list or any other code leaves everything unchanged, the popup included.
     */
    private class GiftSendCallback extends AppResponseCallback<SendDsData> {

        @Override
        public void handleResponse(Call<SendDsData> call, Response<SendDsData> response) {
            // The loading dialog opened in onSend is closed before anything else, so it goes away
            // on every response, even one with a null body.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                SendDsData result = response.body();
                if (result != null) {
                    switch (result.getRtnCode()) {
                        case 10000:
                            List<Integer> data = result.getRtnData();
                            if (CommonUtils.isNotEmpty(data)) {
                                HotTopicHomeListFragment.this.balance = data.get(0);
                                giftPop.dismiss();
                                topicAdapter.getData().get(rewardPosition - 1).setVoteSum(topicAdapter.getData().get(rewardPosition - 1).getVoteSum() + pendingGiftValue);
                                topicAdapter.notifyDataSetChanged();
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

    /**
     * Value of the gift being sent. onSend sets it before the request, and the success response
     * reads it.
     */
    private int pendingGiftValue;

    /**
     * A page shorter than 20 items is treated as the last one. On page 0, 12 items fill the
     * adapter and setNoMore stops load-more, while an empty page goes to showErrorState(10002),
     * which hides the list. On later pages, 20 items append and complete the load-more, 12 items
     * append and set no-more, and an empty page only shows the toast.
     */
    @Override
    public void showList(List<TopicInfoBean> beans) {
        if (pageNumber == 0) {
            if (beans != null && beans.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // The first non-empty page builds the adapter. Later page 0 deliveries clear and
                // refill it, and refreshComplete ends the pull-to-refresh only in that branch.
                if (topicAdapter == null) {
                    topicAdapter = new TopicInfoMultiAdapter(context, beans, originType, 1, ((TopicPresenter2) getPresenter()).getLoginTeacher().getTeacherid(), true);
                    recyclerView.setAdapter(topicAdapter);
                } else {
                    topicAdapter.clear();
                    topicAdapter.addData(beans);
                    topicAdapter.notifyDataSetChanged();

                    recyclerView.refreshComplete();
                }

                if (beans.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                showErrorState(10002);
            }
        } else {
            if (beans != null && beans.size() > 0) {
                if (beans.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }

                topicAdapter.addData(beans);
                topicAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }

        // After every delivery the whole adapter list is written to the hot cache and the listener
        // is re-attached, so item actions reach this fragment only once an adapter exists.
        if (topicAdapter != null) {
            List<TopicInfoBean> lists = topicAdapter.getData();
            if (lists != null && lists.size() > 0) {
                CommonUtils.putList(getContext(), "hot_topic_home_article_list", lists);
            }
            topicAdapter.setListener(this);
        }
    }

    /**
     * Replaces the adapter content with the hot cache; when no adapter exists yet, the cached list
     * is read and discarded.
     */
    public void loadCachedTopics() {
        List<TopicInfoBean> lists = CommonUtils.getList(getContext(), "hot_topic_home_article_list", TopicInfoBean.class);
        if (topicAdapter != null) {
            topicAdapter.clear();
            topicAdapter.addData(lists);
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes showList replace the adapter data instead of appending.
        pageNumber = 0;
        loadPage(pageNumber);
    }

    @Override
    public void onLoadMore() {
        // The page number advances before the request; showErrorState steps it back if it fails.
        pageNumber++;
        loadPage(pageNumber);
    }

    @Override
    public void onRetry() {
        super.onRetry();

        // After the base onRetry runs, the list reloads from the first page.
        pageNumber = 0;
        loadPage(pageNumber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each tag is unregistered with the Observable its register call returned, so the three
        // handlers stop once the view is gone.
        RxBus.get().unregister("PUBLIC_PRODUCTION_REFRESH", publicRefreshSub);
        RxBus.get().unregister("PRODUCTION_FLOWER_REFRESH", flowerRefreshSub);
        RxBus.get().unregister("SCHOOL_PRODUCTION_DELETE_REFRESH", deleteRefreshSub);
    }

    /**
     * Cleared when a like request starts and set again in both VoteCallback paths, so a second tap
     * while a like is in flight is ignored.
     */
    private boolean canVote = true;

    // 点赞
    @Override
    public void onPraiseClick(View view, TopicInfoBean bean, int position) {
        // The analytics event is sent before the already-liked check and uses the first role's
        // name, so loginTeacher must hold at least one role.
        if (canVote) {
            Map<String, String> map = new HashMap<>();
            map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
            MobclickAgent.onEvent(context, "topic_detail_list_like_continue", map);
            // An item already flagged isvote 1 gets a toast and no request, and canVote stays
            // true.
            if (bean.getIsvote() == 1) {
                CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
            } else {
                // The adapter position is reduced by one before it reaches VoteCallback, which
                // uses it directly as an index into getData().
                canVote = false;
                Map<String, Object> votePorductionMap = new HashMap();
                votePorductionMap.put("productionId", bean.getProductionID());
                votePorductionMap.put("userId", loginTeacher.getUsersid());
                votePorductionMap.put("loginId", loginTeacher.getUsersid());
                votePorductionMap.put("userName", loginTeacher.getNickName() + "老师");
                if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
                    votePorductionMap.put("userPhoto", loginTeacher.getPhotopath());
                }
                votePorductionMap.put("voteSource", 1);
                votePorductionMap.put("voteType", 1);
                votePorductionMap.put("schoolId", loginTeacher.getSchoolid());
                votePorductionMap.put("commentId", 0);
                votePorductionMap.put("productionUserId", bean.getUserId());
                votePorductionMap.put("themeContent", bean.getDnamicInfo());
                String themeCover = "";
                // The cover is the first photo's thumbnail if photos exist, else the first
                // video's; it is left out of the request when it ends up empty.
                if (bean.getPhotoList() != null && bean.getPhotoList().size() > 0) {
                    themeCover = bean.getPhotoList().get(0).getThumbpath();
                } else if (bean.getVideoList() != null && bean.getVideoList().size() > 0) {
                    themeCover = bean.getVideoList().get(0).getThumbPath();
                }
                if (!StringUtil.isEmpty(themeCover)) {
                    votePorductionMap.put("themeCover", themeCover);
                }

                // 提交点赞
                retrofit.create(ClassCircleApi.class).saveProductionVotes(votePorductionMap).enqueue(new VoteCallback(view, position - 1, bean));
            }
        }
    }

    /**
     * 1-based adapter position of the item chosen for a reward in onMoreClick; GiftSendCallback
     * subtracts one to find that item.
     */
    private int rewardPosition;

    /**
     * Called by the gift popup with the gift value and a second int. With a balance of 30, a
     * 50-value gift opens the recharge dialog, whose button closes it and opens MyWalletActivity.
     * With a balance of 80, the loading dialog shows, 50 goes into pendingGiftValue and the gift
     * is sent.
     */
    @Override
    public void onSend(int val, int position) {
        if (balance >= val) {
            loadingDialog.show();
            pendingGiftValue = val;
            sendGift(position);
        } else {
            rechargeDialog = CommonUtils.createMoreDialog(context, null, "当前余额不足，请充值！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechargeDialog.dismiss();
                    Intent intent = new Intent(context, MyWalletActivity.class);
                    startActivity(intent);
                }
            }, true, false, false, null, null);
        }
    }

    /**
     * Holds the 0-based list index, the tapped view and the topic. The constructor casts the view
     * to TextView, so onPraiseClick must receive a TextView.
     */
    private class VoteCallback extends AppResponseCallback<AppData> {

        private int position;
        private TextView itemView;
        private TopicInfoBean topic;

        public VoteCallback(View view, int position, TopicInfoBean topic) {
            this.position = position;
            this.itemView = (TextView) view;
            this.topic = topic;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    // On rtnCode 10000, a result of "1" calls updateVoteState with votes 1, so
                    // only the vote sum grows. Any other result passes votes 0, which also puts
                    // the user at the front of the vote list. The like animation then plays on the
                    // tapped view. Code 10008 shows the already-liked toast; other codes show a
                    // failure toast.
                    if (appData.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(context, "点赞成功");
                        if (appData.getResult().equals("1")) {
                            updateVoteState(position, 1);
                        } else {
                            updateVoteState(position, 0);
                        }
                        playLikeAnimation(itemView, 0);
                    } else if (appData.getRtnCode() == 10008) {
                        CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
                    } else {
                        CommonUtils.showShortToast(context, "点赞失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "点赞失败");
                }
            }

            // canVote is restored whatever the response, including a null body that shows no
            // toast.
            canVote = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            canVote = true;
            CommonUtils.showShortToast(context, "点赞失败");
        }

    }

    /**
     * Always marks the item voted, adds one to voteSum, redraws and syncs both caches. With votes
     * 0 it also adds one to voteCount and rebuilds voteList with the current user first, followed
     * by the existing entries whose user name differs. For user Me, the list [A, Me] becomes [Me,
     * A].
     */
    private void updateVoteState(int positionInList, int votes) {
        TopicInfoBean topicInfoBean = topicAdapter.getData().get(positionInList);
        topicInfoBean.setIsvote(1);
        if (votes == 0) {
            List<VoteBean> flowerList = new ArrayList<>();
            VoteBean bean = new VoteBean();
            bean.setUserName(loginTeacher.getNickName());
            bean.setUserPhoto(loginTeacher.getPhotopath());
            flowerList.add(bean);
            if (topicInfoBean.getVoteList() != null && topicInfoBean.getVoteList().size() > 0) {
                for (VoteBean flowerBean : topicInfoBean.getVoteList()) {
                    // Entries are matched by user name only, so an earlier entry with the current
                    // user's nickname is dropped rather than duplicated.
                    if (!flowerBean.getUserName().equals(bean.getUserName())) {
                        flowerList.add(flowerBean);
                    }
                    LogUtils.logError("bean: " + bean.getUserName() + "  flowerBean: " + flowerBean.getUserName());
                }
            }
            topicInfoBean.setVoteCount(topicInfoBean.getVoteCount() + 1);
            topicInfoBean.setVoteList(flowerList);

        }
        topicInfoBean.setVoteSum(topicInfoBean.getVoteSum() + 1);
        topicAdapter.notifyDataSetChanged();
        syncCaches(topicInfoBean);
    }

    /**
     * Writes the adapter list back as the hot cache. Each newest-cache entry with the same
     * productionID is replaced by the updated bean at the same index, so [id 5, id 7] with an
     * updated id 7 keeps its order and holds the new bean at index 1. A missing or empty newest
     * cache is written back as read.
     */
    private void syncCaches(TopicInfoBean topicInfoBean) {
        List<TopicInfoBean> oldNewestListCache = CommonUtils.getList(getContext(), "newest_topic_home_article_list", TopicInfoBean.class);
        List<TopicInfoBean> oldHotListCache = topicAdapter.getData();
        if (oldNewestListCache != null && oldNewestListCache.size() > 0) {
            for (int i = 0; i < oldNewestListCache.size(); i++) {
                TopicInfoBean oldTopicInfoBean = oldNewestListCache.get(i);
                int id = oldTopicInfoBean.getProductionID();
                if (topicInfoBean.getProductionID() == id) {
                    // Removing and re-adding at i keeps the list's order and size, so the loop
                    // index stays valid.
                    oldNewestListCache.remove(i);
                    oldNewestListCache.add(i, topicInfoBean);

                }
            }
        }
        CommonUtils.putList(getContext(), "hot_topic_home_article_list", oldHotListCache);
        CommonUtils.putList(getContext(), "newest_topic_home_article_list", oldNewestListCache);
    }

    /**
     * Fades the view out while scaling it to 120% around its centre over 400 ms. The set does not
     * share one interpolator (false), and no fill-after is set, so the view returns to its normal
     * look when the set ends.
     */
    private void playLikeAnimation(final TextView itemView, int position) {
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(400);
        ScaleAnimation scale = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(400);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alpha);
        set.addAnimation(scale);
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
        itemView.startAnimation(set);
    }

    @Override
    public void onHeadClick(TopicInfoBean bean) {
        // Opens the author's home page with type 3 and the item's topic, production and user ids.
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("name", bean.getUserName());
        intent.putExtra("photo", bean.getUserphotoPath());
        intent.putExtra("type", 3);
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("produceId", bean.getProductionID());
        intent.putExtra("userid", bean.getUserId());
        startActivity(intent);
    }

    // 分享
    @Override
    public void onShareClick(TopicInfoBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
        map.put("name", bean.getTopicTitle() + "");
        MobclickAgent.onEvent(context, "topic_detail_list_share_continue", map);
        if (bean != null) {
            // For the share card, type 2 takes the first video entry and type 1 the first photo.
            // getThumbPath is preferred, with getThumbpath used when it is empty.
            String covertPath = "";
            List<CPhotoBean> photoList = null;
            int type = bean.getType();
            if (type == 2) {
                photoList = bean.getVideoList();
            } else if (type == 1) {
                photoList = bean.getPhotoList();
            }
            if (CommonUtils.isNotEmpty(photoList)) {
                CPhotoBean cp = photoList.get(0);
                if (cp != null) {
                    covertPath = StringUtil.isEmpty(cp.getThumbPath()) ? cp.getThumbpath() : cp.getThumbPath();
                }
            }

            // currentTopic is kept for onSelected, which the dialog calls back through
            // setCallback(this).
            currentTopic = bean;
            String baseUrl = MainApplication.staticBasePath;
            StringBuilder sb = new StringBuilder(baseUrl);
            // The link is staticBasePath + "production/<id>.html?t=<millis>". Production 42 gives
            // ".../production/42.html?t=" followed by the current time in milliseconds, so each
            // share gets a distinct query.
            sb.append("production/").append(bean.getProductionID()).append(".html?t=").append(System.currentTimeMillis());
            ShareDialog dialog = new ShareDialog(context, sb.toString(), bean.getTopicTitle(), "我是" + bean.getUserName() + "，正在参与“#" + bean.getTopicTitle() + "#”话题，快来给我点赞鼓励吧！", covertPath, null, loginTeacher, false);
            dialog.setToggle(true).build().setCancelable(true).setCanceledOnTouchOutside(true).setCallback(this).show();
        }
    }

    /**
     * currentTopic is the last item acted on. Item, comment, share and more clicks and delete
     * events set it; sendGift, onSelected, onActivityResult and DeleteTopicCallback read it.
     */
    private int clickPosition = 0;
    private TopicInfoBean currentTopic;

    // 点击
    @Override
    public void onItemClick2(TopicInfoBean bean, int position) {
        // Remembering the item lets onActivityResult update its comments when the detail screen
        // returns with request and result code 500.
        currentTopic = bean;
        clickPosition = position;
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getProductionID());
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("originType", originType);
        intent.putExtra("position", position);
        intent.putExtra("isCream", bean.getIsCream());
        startActivityForResult(intent, 500);
    }

    @Override
    public void onContentLongClick(TopicInfoBean bean) {

    }

    // 更多
    @Override
    public void onMoreClick(TopicInfoBean bean, int position) {
        // 统计更多点击
        Map<String, String> m = new HashMap<>();
        m.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(context, "topic_detail_list_more_continue", m);
        currentTopic = bean;
        ArrayList<String> strings = new ArrayList<>();
        // The author is offered only a delete option and anyone else only a reward option; the
        // selection is matched by the ending of the chosen label.
        if (bean.getUserId() == loginTeacher.getUsersid()) {
            strings.add("删除");
        } else {
            strings.add("打赏");
        }
        StringPopup stringPopup = new StringPopup(context, strings);
        stringPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        stringPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> values, int index) {
                if (values.get(index).endsWith("删除")) {
                    Map<String, Object> deleteMap = new HashMap<>();
                    deleteMap.put("topicId", "" + bean.getTopicId());
                    deleteMap.put("productionId", "" + bean.getProductionID());
                    // Both ids are sent as strings. The adapter position goes to
                    // DeleteTopicCallback, which removes position - 1 on success.
                    retrofit.create(ClassCircleApi.class).deleteProduction(deleteMap).enqueue(new DeleteTopicCallback(1, position));
                } else if (values.get(index).endsWith("举报")) {
                    Intent intent = new Intent(context, SaveAccusationActivity.class);
                    intent.putExtra("objectId", bean.getProductionID());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (values.get(index).endsWith("打赏")) {
                    Map<String, String> m = new HashMap<>();
                    m.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
                    m.put("name", bean.getTopicTitle() + "");
                    MobclickAgent.onEvent(context, "topic_detail_more_reward_continue", m);
                    // The reward popup opens only when the gift list from fetchUserInfo is
                    // non-empty, otherwise the choice does nothing. It is anchored at the bottom
                    // of the activity's R.id.pull_view.
                    if (CommonUtils.isNotEmpty(gifts)) {
                        rewardPosition = position;
                        giftPop = new CustomGridPop(getActivity(), gifts, HotTopicHomeListFragment.this, balance);
                        giftPop.showAtLocation((View) getActivity().findViewById(R.id.pull_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
    }

    // 删除话题
    private class DeleteTopicCallback extends AppResponseCallback<AppData> {

        private int type;
        private int position;

        public DeleteTopicCallback(int type, int position) {
            this.type = type;
            this.position = position;
        }

        /**
         * On rtnCode 10000 the item at position - 1 leaves the adapter, and removeFromCache drops
         * currentTopic's productionID from the newest cache; any other code or a null body shows a
         * failure toast.
         */
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        topicAdapter.getData().remove(position - 1);
                        topicAdapter.notifyDataSetChanged();
                        removeFromCache(currentTopic);
                        CommonUtils.showShortToast(context, "操作成功");
                    } else {
                        CommonUtils.showShortToast(context, "操作失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "操作失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(context, "操作失败");
        }
    }

    /**
     * Rewrites the hot cache from the adapter, which already lacks the item, and removes every
     * newest-cache entry with the same productionID. The i-- offsets the shift after a removal:
     * [5, 7, 5] without 5 becomes [7, 5] with i back at 0, keeps 7, then drops the second 5,
     * leaving [7].
     */
    private void removeFromCache(TopicInfoBean currentTopic) {
        List<TopicInfoBean> oldNewestListCache = CommonUtils.getList(getContext(), "newest_topic_home_article_list", TopicInfoBean.class);
        List<TopicInfoBean> oldHotListCache = topicAdapter.getData();
        if (oldNewestListCache != null && oldNewestListCache.size() > 0) {
            for (int i = 0; i < oldNewestListCache.size(); i++) {
                TopicInfoBean oldTopicInfoBean = oldNewestListCache.get(i);
                int id = oldTopicInfoBean.getProductionID();
                if (currentTopic.getProductionID() == id) {
                    oldNewestListCache.remove(oldTopicInfoBean);
                    i--;
                }
            }
        }
        CommonUtils.putList(getContext(), "hot_topic_home_article_list", oldHotListCache);
        CommonUtils.putList(getContext(), "newest_topic_home_article_list", oldNewestListCache);
    }

    // 评论
    @Override
    public void onCommentClick(TopicInfoBean bean, int position) {
        // Same navigation as onItemClick2, so a comment list returned by the detail screen updates
        // this item through onActivityResult.
        currentTopic = bean;
        clickPosition = position;
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getProductionID());
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("originType", originType);
        intent.putExtra("position", position);
        intent.putExtra("isCream", bean.getIsCream());
        startActivityForResult(intent, 500);
    }

    // 话题标题
    @Override
    public void onTitleClick(TopicInfoBean bean) {
    }

    // 点赞贡献列表
    @Override
    public void onPraiseListClick(TopicInfoBean bean, int position) {
        // 统计点赞贡献榜点击
        Map<String, String> m = new HashMap<>();
        m.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(context, "topic_detail_list_comment_continue", m);
        // Opens ContentActivity hosting the fragment keyed PORDUCTIONVOTES_FRAGMENT, with the
        // item, its 1-based position and originType.
        Intent commentIntent = new Intent(context, ContentActivity.class);
        commentIntent.putExtra("key_title", "点赞贡献榜");
        commentIntent.putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT");
        commentIntent.putExtra("originType", originType);
        commentIntent.putExtra("position", position);
        Bundle bd = new Bundle();
        bd.putSerializable("TopicInfoBean", bean);
        commentIntent.putExtras(bd);
        context.startActivity(commentIntent);
    }

    @Override
    public void showAllLoaded() {
        // Stops further load-more requests and tells the user the list is complete.
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }

    @Override
    public void showErrorState(int errorCode) {
        super.showErrorState(errorCode);
        // A failed later page is stepped back and load-more completes, so the next load-more asks
        // for that page again.
        if (pageNumber > 0 && (errorCode == 10001 || errorCode == 10003)) {
            pageNumber--;
            recyclerView.loadMoreComplete();
        }
        // 10002, which showList uses for an empty first page, hides the list with no toast. 10001
        // and 10003 keep the list visible and show their own toast; other codes are handled only
        // by the base class.
        switch (errorCode) {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 500 with resultCode 500 carries a "commentList", and each
        // ClassCircleCommentContentBean is copied field by field into a
        // TopicInfoBean.CommentsBean. The converted list replaces currentTopic's comments and sets
        // its count to the list size, so three returned comments give commentCount 3. An empty or
        // missing list leaves the item unchanged; otherwise the change is also written to both
        // caches.
        if (requestCode == 500 && resultCode == 500) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    @SuppressWarnings("unchecked")
                    List<ClassCircleCommentContentBean> commentList = (List<ClassCircleCommentContentBean>) bundle.getSerializable("commentList");
                    if (commentList != null && commentList.size() > 0) {
                        List<TopicInfoBean.CommentsBean> comments = new ArrayList<>();
                        for (int i = 0; i < commentList.size(); i++) {
                            ClassCircleCommentContentBean bean = commentList.get(i);
                            TopicInfoBean.CommentsBean commentsBean = new TopicInfoBean.CommentsBean();
                            commentsBean.setSender(bean.getSender());
                            commentsBean.setCommentCode(bean.getCommentCode());
                            commentsBean.setSenderId(bean.getSenderId());
                            commentsBean.setContent(bean.getContent());
                            commentsBean.setSenderPhoto(bean.getSenderPhoto());
                            commentsBean.setReplyerStatus(bean.getReplyerStatus());
                            commentsBean.setReplyer(bean.getReplyer());
                            commentsBean.setReplyerContent(bean.getReplyerContent());
                            commentsBean.setReplyerPhoto(bean.getReplyerPhoto());
                            comments.add(commentsBean);
                        }
                        currentTopic.setCommentList(comments);
                        currentTopic.setCommentCount(comments.size());
                        topicAdapter.notifyDataSetChanged();
                        syncCaches(currentTopic);
                    }
                }
            }
        }
    }
}
