/*
 * Shows a paged list of productions for one topic, fetched through TopicPresenter2's
 * loadTopicComments or loadTopicLikes as originType selects, and lets the user like, reward,
 * share, delete and open each item. Each page that reaches showList goes into a
 * TopicInfoMultiAdapter, and the whole adapter list is saved through CommonUtils.putList under a
 * hot cache key, which loadCachedTopics and the vote and delete paths read and rewrite. Click
 * handlers store the item in selectedTopic, and onSelected, sendReward, DeleteCallback and
 * onActivityResult read it later, so they depend on a prior click. RxBus messages from other
 * screens patch or remove single items by position, and Retrofit callbacks apply server answers to
 * the adapter in place.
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
 * Serves as the adapter's action listener, the gift popup's send listener, the share dialog's
 * callback and the list view that the refresh, load-more and error methods drive.
 */
public class HotTopicListFrament extends BaseListMvpFrament implements TopicInfoMultiAdapter.TopicActionListener,
        CustomGridPop.SendListener, ShareDialog.DynamicCallback, ListRefreshView {
    /**
     * Created by the first non-empty first page and reused after that; it is null until then, so
     * loadCachedTopics does nothing before it exists.
     */
    private TopicInfoMultiAdapter topicAdapter;
    /**
     * Topic header from newInstance or from the arguments; its isGq value decides whether posting
     * is allowed, and its title feeds sharing and analytics.
     */
    private TopicDetailsBean topicDetails;
    /**
     * Belongs to the host activity, not to this fragment's layout; showList makes it visible and
     * initListener attaches it to the list.
     */
    private FloatingActionButton floatingButton;
    /**
     * Bus subscriptions made in initData and unregistered in onDestroyView under the same keys.
     */
    private Observable<String> productionRefreshSub, deleteRefreshSub, flowerRefreshSub;
    /**
     * Guards loadTopics: false sends the next call to the server, true makes it refill from the
     * cache.
     */
    private boolean dataLoaded = false;
    private int clickedPosition = 0;
    /**
     * The item last touched by a click handler, a delete event or a share; onSelected, sendReward,
     * DeleteCallback and onActivityResult all read it.
     */
    private TopicInfoBean selectedTopic;
    /**
     * Gift list from RewardListCallback; the reward menu opens the gift popup only when this is
     * non-empty.
     */
    private List<DsBean> rewardList;
    private CustomGridPop rewardPop;
    /**
     * Set from the gift list response's total and from the first value of a successful reward
     * response; onSend compares gift prices against it.
     */
    private int balance;
    /**
     * loadingDialog is shown while a reward is sent, and RewardCallback dismisses it on success
     * and on failure.
     */
    private Dialog loadingDialog, rechargeDialog;
    /**
     * Price of the gift being sent, added to the item's voteSum once the reward succeeds.
     */
    private int pendingVoteCount;
    /**
     * Cleared when a like request starts and set again by VoteCallback on response or failure, so
     * taps during the request are ignored.
     */
    private boolean voteEnabled = true;
    /**
     * 1-based adapter position of the item being rewarded, kept until RewardCallback applies the
     * gift.
     */
    private int rewardPosition;
    /**
     * Zero-based page index: 0 is the first page, onLoadMore raises it, and a failed later page
     * steps it back.
     */
    private int page = 0;
    /**
     * 0 makes initData load at once and routes requests to loadTopicComments; any other value uses
     * loadTopicLikes. It is also the first field of each bus message, so only events for this list
     * are applied.
     */
    private int originType = 0;
    /**
     * Copied from topicDetails in initData and sent with every page request; stays 0 when no
     * details were given.
     */
    private int topicId = 0;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The values are kept in the arguments too (the button by its id), so a fragment the system
     * recreates after rotation or restore reads them back in initData. floatingButton must be
     * non-null because initListener uses it without a check.
     */
    public static HotTopicListFrament newInstance(int options, TopicDetailsBean detailsBean,
                                                  FloatingActionButton fbt) {
        Bundle args = new Bundle();
        HotTopicListFrament fragment = new HotTopicListFrament();
        // Fields are set directly on the normal path, and initData falls back to the arguments
        // only when floatingButton is null.
        fragment.originType = options;
        fragment.topicDetails = detailsBean;
        fragment.floatingButton = fbt;
        args.putInt("originType", options);
        args.putSerializable("topicDetails", detailsBean);
        // Only the view id is stored, so after a restore the button is looked up in the activity,
        // whose layout must still hold a view with that id.
        args.putInt("floatingButtonId", fbt.getId());
        fragment.setArguments(args);
        return fragment;
    }

    public TopicPresenter2 newPresenter() {
        return new TopicPresenter2(context);
    }

    @Override
    protected void initData() {
        // floatingButton is null only when the fragment was rebuilt without newInstance's direct
        // assignments, so the values come from the arguments.
        if (floatingButton == null && getArguments() != null) {
            originType = getArguments().getInt("originType");
            topicDetails = (TopicDetailsBean) getArguments().getSerializable("topicDetails");
            floatingButton = (FloatingActionButton) getActivity().findViewById(getArguments().getInt("floatingButtonId"));
        }
        super.initData();
        // Built once here, shown by onSend and dismissed by RewardCallback.
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
        if (topicDetails != null) {
            topicId = topicDetails.getTopicId();
        }
        // Empty-state text and button; the button opens the posting screen only while isGq is 0
        // and shows the deadline toast otherwise.
        setEmptyInfo(null, "暂无人参与话题，快来参与话题吧！", 0, true);
        setButton("参与话题", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicDetails.getIsGq() == 0) {
                    Intent intent = new Intent(context, ReleaseTopicVideoActivity.class);
                    Bundle options = new Bundle();
                    options.putSerializable("topicbean", topicDetails);
                    intent.putExtras(options);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "该话题已截止");
                }
            }
        });

        // Only originType 0 loads now; other lists keep dataLoaded false so that their first
        // loadTopics call goes to the server.
        if (originType == 0) {
            loadTopics();
        } else {
            dataLoaded = false;
        }

        // Any message on this key restarts list 0 from page 0; other originType values ignore it.
        productionRefreshSub = RxBus.get().register("PUBLIC_PRODUCTION_REFRESH", String.class);
        productionRefreshSub.subscribe(new Consumer() {
            @Override
            public void accept(Object message) throws Exception {
                handleProductionRefresh((String) message);
            }

            public void handleProductionRefresh(String message) {
                if (originType == 0) {
                    page = 0;
                    requestTopicList(page, topicId);
                }
            }
        });

        // Messages are comma-separated, with originType first and a 1-based position second.
        flowerRefreshSub = RxBus.get().register("PRODUCTION_FLOWER_REFRESH", String.class);
        flowerRefreshSub.subscribe(new Consumer() {
            @Override
            public void accept(Object message) throws Exception {
                handleFlowerRefresh((String) message);
            }

            public void handleFlowerRefresh(String message) {
                if (!StringUtil.isEmpty(message)) {
                    try {
                        String[] flwers = message.split(",");
                        // With four fields, the fourth is passed as updateVoteState's options:
                        // "0,3,7,0" on list 0 marks index 2 voted, puts the current user at the
                        // head of its vote list and adds 1 to voteCount and voteSum, while a
                        // fourth field of 1 adds 1 to voteSum only.
                        if (flwers.length == 4) {
                            int flwerOptions = Integer.parseInt(flwers[0]);
                            if (flwerOptions == originType) {
                                int position = Integer.parseInt(flwers[1]);
                                int count = Integer.parseInt(flwers[3]);
                                updateVoteState(position - 1, count);
                            }
                        } else if (flwers.length == 3) {
                            int flwerOptions = Integer.parseInt(flwers[0]);
                            if (flwerOptions == originType) {
                                int position = Integer.parseInt(flwers[1]);
                                int count = Integer.parseInt(flwers[2]);
                                topicAdapter.getData().get(position - 1).
                                        setVoteSum(topicAdapter.getData().get(position - 1).getVoteSum() + count);
                                topicAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });

        // Message format is originType followed by a 1-based position, for example "0,2".
        deleteRefreshSub = RxBus.get().register("SCHOOL_PRODUCTION_DELETE_REFRESH", String.class);
        deleteRefreshSub.subscribe(new Consumer() {
            @Override
            public void accept(Object message) throws Exception {
                handleDeleteRefresh((String) message);
            }

            public void handleDeleteRefresh(String message) {
                if (!StringUtil.isEmpty(message)) {
                    try {
                        String[] flwers = message.split(",");
                        if (flwers.length == 2) {
                            int flwerOptions = Integer.parseInt(flwers[0]);
                            if (flwerOptions == originType) {
                                int position = Integer.parseInt(flwers[1]);
                                // The position must lie in 1..size, so "0,4" on a list of three
                                // items is skipped; the removed item becomes selectedTopic and is
                                // then dropped from the newest cache.
                                if (position > 0 && topicAdapter != null && topicAdapter.getData().size() >= position) {
                                    selectedTopic = topicAdapter.getData().get(position - 1);
                                    topicAdapter.getData().remove(position - 1);
                                    topicAdapter.notifyDataSetChanged();
                                    // This also rewrites the hot cache from the adapter list,
                                    // which no longer holds the item.
                                    removeFromNewestCache(selectedTopic);
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * The first call shows the loading view and requests the current page; the flag is set before
     * the request, so every later call refills the adapter from the hot cache instead of the
     * server.
     */
    public void loadTopics() {
        if (!dataLoaded) {
            dataLoaded = true;
            showLoading();
            requestTopicList(page, topicId);
        } else {
            loadCachedTopics();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume, so the gift list and balance are current again when the user
        // comes back from another screen such as the wallet.
        loadRewardList();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Same isGq rule as the empty-state button, plus an analytics event; the logged-in user
        // needs at least one role, because get(0) is read without a check.
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicDetails.getIsGq() == 0) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
                    MobclickAgent.onEvent(context, "topic_detail_post_continue", map);
                    Intent intent = new Intent(context, ReleaseTopicVideoActivity.class);
                    Bundle options = new Bundle();
                    options.putSerializable("topicbean", topicDetails);
                    intent.putExtras(options);
                    startActivity(intent);
                } else {
                    CommonUtils.showShortToast(context, "话题已过期");
                }
            }
        });
        floatingButton.attachToRecyclerView(recyclerView);
    }

    public void loadRewardList() {
        Map<String, String> params = new HashMap<String, String>();
        // userId and groupId both carry the user id.
        params.put("userId", "" + loginTeacher.getUsersid());
        params.put("groupId", "" + loginTeacher.getUsersid());
        // Runs asynchronously; until RewardListCallback succeeds, rewardList stays null and
        // balance keeps its last value, which starts at 0.
        retrofit.create(EducationApi.class).getRewardGifts(params).enqueue(new RewardListCallback());
    }

    @Override
    public void onSelected() {
        // selectedTopic comes from the last handler that set it, normally onShareClick; with none
        // set, the share ends in a failure toast.
        if (selectedTopic == null) {
            CommonUtils.showShortToast(context, "分享失败");
        } else {
            Intent intent = new Intent(context, ShareTopicPruActivity.class);
            Bundle bd = new Bundle();
            bd.putSerializable("topicbean", selectedTopic);
            bd.putInt("flag", 1);
            intent.putExtras(bd);
            context.startActivity(intent);
        }
    }

    private void requestTopicList(Integer page, int topicId) {
        // Both presenter calls take the same zero-based page and topic id, and originType chooses
        // which one runs.
        if (originType == 0) {
            ((TopicPresenter2) getPresenter()).loadTopicComments(page, topicId);
        } else {
            ((TopicPresenter2) getPresenter()).loadTopicLikes(page, topicId);
        }
    }

    /**
     * 打赏作品
     */
    public void sendReward(int giftId) {
        // selectedTopic must have been set by the reward menu before this runs.
        final Map<String, Object> args = new HashMap<String, Object>();
        // Ids and names go into the map as strings.
        args.put("userID", "" + loginTeacher.getUsersid());
        args.put("groupId", "" + loginTeacher.getUsersid());
        args.put("userName", loginTeacher.getNickName());
        args.put("schoolId", "" + loginTeacher.getSchoolid());
        // userPhoto is left out when the user has no photo path.
        if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
            args.put("userPhoto", loginTeacher.getPhotopath());
        }
        args.put("giftId", "" + giftId);
        args.put("typeId", "" + selectedTopic.getProductionID());
        args.put("lucrer", "" + selectedTopic.getUserId());
        args.put("themeTitle", selectedTopic.getTopicTitle());
        args.put("themeContent", selectedTopic.getDnamicInfo());
        // schoolId was already put as a string above; this put replaces it with the raw value,
        // since a HashMap keeps one value per key.
        args.put("schoolId", loginTeacher.getSchoolid());

        // Type 1 uses the photo list and type 2 the video list; any other type, an empty list or a
        // null first entry sends no themeCover.
        List<CPhotoBean> list = null;
        if (selectedTopic.getType() == 1) {
            list = selectedTopic.getPhotoList();
        } else if (selectedTopic.getType() == 2) {
            list = selectedTopic.getVideoList();
        }
        if (CommonUtils.isNotEmpty(list)) {
            CPhotoBean bean = list.get(0);
            if (bean != null) {
                args.put("themeCover", bean.getThumbpath());
            }
        }

        retrofit.create(EducationApi.class).rewardTopic(args).enqueue(new RewardCallback());
    }

    @Override
    public void showList(List<TopicInfoBean> list) {
        // The host's button appears once any page answer arrives, including an empty one.
        floatingButton.setVisibility(View.VISIBLE);
        // First page: 12 items fill the list and mark it complete, because fewer than the page
        // size of 20 came back; 20 items leave load-more open.
        if (page == 0) {
            if (list != null && list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // The first non-empty first page creates the adapter; later refreshes clear and
                // refill it and end the pull-to-refresh state.
                if (topicAdapter == null) {
                    topicAdapter = new TopicInfoMultiAdapter(context, list, originType, 1,
                            ((TopicPresenter2) getPresenter()).getLoginTeacher().getTeacherid(), true);
                    recyclerView.setAdapter(topicAdapter);
                } else {
                    topicAdapter.clear();
                    topicAdapter.addData(list);
                    topicAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (list.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                // An empty or null first page shows error type 10002, which hides the list.
                showErrorState(10002);
            }
        } else {
            // Later pages are appended: exactly 20 items allow another load-more, fewer end it,
            // and an empty page shows only the finished toast.
            if (list != null && list.size() > 0) {
                if (list.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                topicAdapter.addData(list);
                topicAdapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
        // After every answer the whole adapter list is written to the hot cache, and this fragment
        // is set again as the adapter's listener.
        if (topicAdapter != null) {
            List<TopicInfoBean> newsList = topicAdapter.getData();
            if (newsList != null && newsList.size() > 0) {
                CommonUtils.putList(getContext(), "hot_topic_home_article_list", newsList);
            }
            topicAdapter.setListener(this);
        }
    }

    /**
     * 加载缓存级话题
     */
    public void loadCachedTopics() {
        // Reads the cache that showList and the vote and delete paths write.
        List<TopicInfoBean> list = CommonUtils.getList(getContext(),
                "hot_topic_home_article_list", TopicInfoBean.class);
        if (topicAdapter != null) {
            topicAdapter.clear();
            topicAdapter.addData(list);
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always restarts at page 0, and showList then replaces the adapter
        // contents.
        page = 0;
        requestTopicList(page, topicId);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; showErrorState steps it back if this page fails with 10001 or
        // 10003.
        page++;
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
        // Each subscription is unregistered under the key it was registered with in initData, so
        // bus events stop reaching this adapter once the view is gone.
        RxBus.get().unregister("PUBLIC_PRODUCTION_REFRESH", productionRefreshSub);
        RxBus.get().unregister("PRODUCTION_FLOWER_REFRESH", flowerRefreshSub);
        RxBus.get().unregister("SCHOOL_PRODUCTION_DELETE_REFRESH", deleteRefreshSub);
    }

    @Override
    public void onPraiseClick(View v, TopicInfoBean topic, int position) {
        // While a like is in flight, voteEnabled is false and taps are ignored without feedback.
        if (voteEnabled) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
            MobclickAgent.onEvent(context, "topic_detail_list_like_continue", map);
            // isvote 1 marks the item as already liked by this user, so no request is sent.
            if (topic.getIsvote() == 1) {
                CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
            } else {
                voteEnabled = false;
                Map<String, Object> args = new HashMap<String, Object>();
                args.put("productionId", topic.getProductionID());
                args.put("userId", loginTeacher.getUsersid());
                args.put("loginId", loginTeacher.getUsersid());
                args.put("userName", loginTeacher.getNickName() + "老师");
                if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
                    args.put("userPhoto", loginTeacher.getPhotopath());
                }
                args.put("voteSource", 1);
                args.put("voteType", 1);
                args.put("schoolId", loginTeacher.getSchoolid());
                args.put("commentId", 0);
                args.put("productionUserId", topic.getUserId());
                args.put("themeContent", topic.getDnamicInfo());
                // A photo thumbnail takes priority over a video thumbnail; with neither, no
                // themeCover is sent.
                String thumbPath = "";
                if (topic.getPhotoList() != null && topic.getPhotoList().size() > 0) {
                    thumbPath = topic.getPhotoList().get(0).getThumbpath();
                } else if (topic.getVideoList() != null && topic.getVideoList().size() > 0) {
                    thumbPath = topic.getVideoList().get(0).getThumbPath();
                }
                if (!StringUtil.isEmpty(thumbPath)) {
                    args.put("themeCover", thumbPath);
                }

                // The adapter's position is 1-based. The callback gets the zero-based index,
                // so position 3 becomes index 2.
                retrofit.create(ClassCircleApi.class).saveProductionVotes(args).
                        enqueue(new VoteCallback(v, position - 1, topic));
            }
        }
    }

    @Override
    public void onSend(int price, int giftId) {
        // price is the gift price and giftId is the gift id. With a balance of 10, a price of 5 goes
        // through. With a balance of 3 it opens the recharge dialog instead.
        if (balance >= price) {
            // The dialog stays up until RewardCallback dismisses it.
            loadingDialog.show();
            pendingVoteCount = price;
            sendReward(giftId);
        } else {
            rechargeDialog = CommonUtils.createMoreDialog(context, null, "当前余额不足，请充值！",
                    new View.OnClickListener() {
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
     * index is a zero-based adapter index. The item is always marked as voted and its voteSum goes
     * up by exactly 1.
     */
    private void updateVoteState(int index, int options) {
        // An index outside the adapter list throws here.
        TopicInfoBean topic = topicAdapter.getData().get(index);
        topic.setIsvote(1);// 点赞状态
        // options 0 rebuilds the vote list with the current user first and skips other entries
        // with the same user name, so [A, Me, B] becomes [Me, A, B], and voteCount grows by one;
        // options 1 leaves the list and voteCount as they are.
        if (options == 0) {
            List<VoteBean> ls = new ArrayList<VoteBean>();
            VoteBean bean = new VoteBean();
            bean.setUserName(loginTeacher.getNickName());
            bean.setUserPhoto(loginTeacher.getPhotopath());
            ls.add(bean);
            if (topic.getVoteList() != null && topic.getVoteList().size() > 0) {
                for (VoteBean flowerBean : topic.getVoteList()) {
                    if (!flowerBean.getUserName().equals(bean.getUserName())) {
                        ls.add(flowerBean);
                    }
                    LogUtils.logError("bean: " + bean.getUserName() + "  flowerBean: " + flowerBean.getUserName());
                }
            }
            topic.setVoteCount(topic.getVoteCount() + 1);// 点赞人数
            topic.setVoteList(ls);
        }
        topic.setVoteSum(topic.getVoteSum() + 1);// 鲜花总数
        topicAdapter.notifyDataSetChanged();
        // Writes the change through to both caches.
        updateCachedTopic(topic);
    }

    /**
     * Replaces each newest-cache entry with this topic's production id by this topic object at the
     * same slot, then writes the hot cache from the adapter and the newest cache back.
     */
    private void updateCachedTopic(TopicInfoBean topic) {
        List<TopicInfoBean> newestList = CommonUtils.getList(getContext(),
                "newest_topic_home_article_list", TopicInfoBean.class);
        List<TopicInfoBean> hotList = topicAdapter.getData();
        if (newestList != null && newestList.size() > 0) {
            for (int i = 0; i < newestList.size(); i++) {
                TopicInfoBean cb = newestList.get(i);
                int productionId = cb.getProductionID();
                if (topic.getProductionID() == productionId) {
                    // Removing and adding at the same index keeps the list size, so the loop index
                    // stays valid.
                    newestList.remove(i);
                    newestList.add(i, topic);
                }
            }
        }
        CommonUtils.putList(getContext(), "hot_topic_home_article_list", hotList);
        CommonUtils.putList(getContext(), "newest_topic_home_article_list", newestList);
    }

    /**
     * 播放点赞效果
     */
    private void playLikeAnimation(final TextView view, int type) {
        // Fades from full to zero opacity while growing to 1.2 times around the view's centre,
        // both over 400 ms; the set does not share one interpolator, and without fillAfter the
        // view returns to its normal look at the end.
        AlphaAnimation alpha = null;
        alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(400);
        ScaleAnimation scale = null;
        scale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scale.setDuration(400);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(scale);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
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
        view.startAnimation(animationSet);
    }

    @Override
    public void onHeadClick(TopicInfoBean topic) {
        // Opens the author's home page with type 3 and the ids of the topic, production and user.
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("name", topic.getUserName());
        intent.putExtra("photo", topic.getUserphotoPath());
        intent.putExtra("type", 3);
        intent.putExtra("topicId", topic.getTopicId());
        intent.putExtra("produceId", topic.getProductionID());
        intent.putExtra("userid", topic.getUserId());
        startActivity(intent);
    }

    @Override
    public void onShareClick(TopicInfoBean topic) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The topic title comes from topicDetails, which must be set here, even though the item is
        // checked for null only afterwards.
        map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
        map.put("name", topicDetails.getTitle() + "");
        MobclickAgent.onEvent(context, "topic_detail_list_share_continue", map);
        if (topic != null) {
            String image = "";
            int type = topic.getType();
            List<CPhotoBean> list = null;
            if (type == 2) {
                list = topic.getVideoList();
            } else if (type == 1) {
                list = topic.getPhotoList();
            }
            if (CommonUtils.isNotEmpty(list)) {
                CPhotoBean bean = list.get(0);
                if (bean != null) {
                    // getThumbPath is used first, and getThumbpath only when the first is empty.
                    image = StringUtil.isEmpty(bean.getThumbPath()) ? bean.getThumbpath() : bean.getThumbPath();
                }
            }
            // Stored for onSelected, which builds the share screen from it.
            selectedTopic = topic;
            String url = MainApplication.staticBasePath + "production/";
            // The link is the static base path plus production/<productionId>.html with the
            // current time as t, so production 42 gives a different "production/42.html?t=..." URL
            // on each share.
            String downloadUrl = url + topic.getProductionID() + ".html?t=" + System.currentTimeMillis();
            ShareDialog dialog = new ShareDialog(context, downloadUrl, topicDetails.getTitle(),
                    "我是" + topic.getUserName() + "，正在参与“#" + topicDetails.getTitle() + "#”话题，快来给我点赞鼓励吧！",
                    image, null, loginTeacher, false);
            dialog.setToggle(true).build().setCancelable(true).setCanceledOnTouchOutside(true)
                    .setCallback(HotTopicListFrament.this).show();
        }
    }

    @Override
    public void onItemClick2(TopicInfoBean topic, int position) {
        // selectedTopic and the position are kept so onActivityResult can update this item when
        // the detail screen returns for request code 500.
        selectedTopic = topic;
        clickedPosition = position;
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", topic.getProductionID());
        intent.putExtra("topicId", topic.getTopicId());
        intent.putExtra("originType", originType);
        intent.putExtra("position", position);
        intent.putExtra("isCream", topic.getIsCream());
        startActivityForResult(intent, 500);
    }

    @Override
    public void onContentLongClick(TopicInfoBean topic) {
    }

    @Override
    public void onMoreClick(final TopicInfoBean topic, final int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(context, "topic_detail_list_more_continue", map);
        selectedTopic = topic;
        ArrayList<String> list = new ArrayList<String>();
        // Own productions offer delete and other users' productions offer reward, so the popup
        // list holds one entry.
        if (topic.getUserId() == loginTeacher.getUsersid()) {
            list.add("删除");
        } else {
            list.add("打赏");
        }
        StringPopup levelPopup = new StringPopup(context, list);
        levelPopup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        levelPopup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> list, int index) {
                // Entries are matched by how their text ends.
                if (list.get(index).endsWith("删除")) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("topicId", "" + topic.getTopicId());
                    params.put("productionId", "" + topic.getProductionID());
                    // DeleteCallback gets the 1-based position and removes index position - 1 only
                    // after the server succeeds.
                    retrofit.create(ClassCircleApi.class).
                            deleteProduction(params).enqueue(new DeleteCallback(1, position));
                } else if (list.get(index).endsWith("举报")) {
                    Intent intent = new Intent(context, SaveAccusationActivity.class);
                    intent.putExtra("objectId", topic.getProductionID());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (list.get(index).endsWith("打赏")) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
                    map.put("name", topicDetails.getTitle() + "");
                    MobclickAgent.onEvent(context, "topic_detail_more_reward_continue", map);
                    // Without a loaded gift list the reward choice does nothing; the popup is
                    // anchored to the activity's pull_view and gets the current balance.
                    if (CommonUtils.isNotEmpty(rewardList)) {
                        rewardPosition = position;
                        rewardPop = new CustomGridPop(getActivity(), rewardList, HotTopicListFrament.this, balance);
                        rewardPop.showAtLocation((View) getActivity().findViewById(R.id.pull_view),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onCommentClick(TopicInfoBean topic, int position) {
        // Same detail screen and request code as onItemClick2, so both paths share
        // onActivityResult.
        selectedTopic = topic;
        clickedPosition = position;
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", topic.getProductionID());
        intent.putExtra("topicId", topic.getTopicId());
        intent.putExtra("originType", originType);
        intent.putExtra("position", position);
        intent.putExtra("isCream", topic.getIsCream());
        startActivityForResult(intent, 500);
    }

    @Override
    public void onTitleClick(TopicInfoBean topic) {
    }

    @Override
    public void onPraiseListClick(TopicInfoBean topic, int position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("role", loginTeacher.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(context, "topic_detail_list_comment_continue", map);
        // key_fragment tells ContentActivity which fragment to host, and it also gets the item,
        // originType and position.
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_title", "点赞贡献榜");
        intent.putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT");
        intent.putExtra("originType", originType);
        intent.putExtra("position", position);
        Bundle bd = new Bundle();
        bd.putSerializable("TopicInfoBean", topic);
        intent.putExtras(bd);
        context.startActivity(intent);
    }

    @Override
    public void showAllLoaded() {
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }

    @Override
    public void showErrorState(int errorType) {
        // Only 10002 hides the list, and the empty first page uses it. 10001 and 10003 keep the
        // list visible and show a toast. A failed later page is stepped back and load-more
        // completes, so the next load-more asks for that page again.
        super.showErrorState(errorType);
        if (page > 0 && (errorType == 10001 || errorType == 10003)) {
            page--;
            recyclerView.loadMoreComplete();
        }
        switch (errorType) {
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
        // Result code 500 carries the production's comment list; any other result leaves the item
        // as it is.
        if (requestCode == 500) {
            if (resultCode == 500) {// 评论返回的数据集
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        List<ClassCircleCommentContentBean> ls =
                                (List<ClassCircleCommentContentBean>) b.getSerializable("commentList");
                        // An empty or missing list leaves the item unchanged.
                        if (ls != null && ls.size() > 0) {
                            List<TopicInfoBean.CommentsBean> ct = new ArrayList<TopicInfoBean.CommentsBean>();
                            for (int i = 0; i < ls.size(); i++) {
                                // Each comment is copied field by field into the item's own
                                // comment type.
                                ClassCircleCommentContentBean cc = ls.get(i);
                                TopicInfoBean.CommentsBean bean = new TopicInfoBean.CommentsBean();
                                bean.setSender(cc.getSender());
                                bean.setCommentCode(cc.getCommentCode());
                                bean.setSenderId(cc.getSenderId());
                                bean.setContent(cc.getContent());
                                bean.setSenderPhoto(cc.getSenderPhoto());
                                bean.setReplyerStatus(cc.getReplyerStatus());
                                bean.setReplyer(cc.getReplyer());
                                bean.setReplyerContent(cc.getReplyerContent());
                                bean.setReplyerPhoto(cc.getReplyerPhoto());
                                ct.add(bean);
                            }
                            // commentCount is set to the number of comments returned, so 4
                            // comments give 4; the change is then shown and cached.
                            selectedTopic.setCommentList(ct);
                            selectedTopic.setCommentCount(ct.size());
                            topicAdapter.notifyDataSetChanged();
                            updateCachedTopic(selectedTopic);
                        }
                    }
                }
            }
        }
    }

    // ------------------------- 服务端接口回调 -----------------------------
    // 话题投票
    private class VoteCallback extends AppResponseCallback<AppData> {
        private int position;
        private TextView view;
        private TopicInfoBean topic;

        /**
         * position here is already the zero-based index, and v must be a TextView or the cast
         * fails.
         */
        public VoteCallback(View v, int position, TopicInfoBean topic) {
            this.position = position;
            this.view = (TextView) v;
            this.topic = topic;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> res) {
            if (res != null && res.body() != null) {
                AppData data = res.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(context, "点赞成功");
                        // A result of "1" is passed as options 1 and anything else as options 0,
                        // as updateVoteState describes.
                        if (data.getResult().equals("1")) {
                            updateVoteState(position, 1);
                        } else {
                            updateVoteState(position, 0);
                        }
                        playLikeAnimation(view, 0);
                    } else if (data.getRtnCode() == 10008) {
                        CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
                    } else {
                        CommonUtils.showShortToast(context, "点赞失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "点赞失败");
                }
            }
            // Reset whatever the answer is, including a null response, so the next tap can send
            // again.
            voteEnabled = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            voteEnabled = true;
            CommonUtils.showShortToast(context, "点赞失败");
        }
    }

    private class DeleteCallback extends AppResponseCallback<AppData> {
        private int type;
        private int position;

        public DeleteCallback(int type, int pos) {
            this.type = type;
            this.position = pos;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> res) {
            if (res != null && res.body() != null) {
                AppData data = res.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // position is the 1-based value from onMoreClick; selectedTopic, set by
                        // that menu, is then dropped from the newest cache.
                        topicAdapter.getData().remove(position - 1);
                        topicAdapter.notifyDataSetChanged();

                        removeFromNewestCache(selectedTopic);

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
     * Drops every entry with the topic's production id from the newest cache, then writes both
     * caches, with the hot cache taken from the current adapter list.
     */
    private void removeFromNewestCache(TopicInfoBean topic) {
        List<TopicInfoBean> newestList = CommonUtils.getList(getContext(),
                "newest_topic_home_article_list", TopicInfoBean.class);
        List<TopicInfoBean> hotList = topicAdapter.getData();
        if (newestList != null && newestList.size() > 0) {
            for (int i = 0; i < newestList.size(); i++) {
                TopicInfoBean cb = newestList.get(i);
                int productionId = cb.getProductionID();
                if (topic.getProductionID() == productionId) {
                    // remove(cb) shortens the list, so i steps back to check the entry that moved
                    // into slot i.
                    newestList.remove(cb);
                    i--;
                }
            }
        }
        CommonUtils.putList(getContext(), "hot_topic_home_article_list", hotList);
        CommonUtils.putList(getContext(), "newest_topic_home_article_list", newestList);
    }

    // 打赏数据
    private class RewardListCallback extends AppResponseCallback<DsData> {
        @Override
        public void handleResponse(Call<DsData> call, Response<DsData> res) {
            if (res != null && res.body() != null) {
                DsData data = res.body();
                if (data != null) {
                    // Only 10000 updates the gift list and balance, and a null total keeps the
                    // previous balance; other codes change nothing and show nothing.
                    switch (data.getRtnCode()) {
                        case 10000:
                            rewardList = data.getRtnData();
                            Long total = data.getTotal();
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

    // 打赏
    private class RewardCallback extends AppResponseCallback<SendDsData> {
        @Override
        public void handleResponse(Call<SendDsData> call, Response<SendDsData> res) {
            // Dismissed first so the dialog closes on every response, whether it succeeded or not.
            loadingDialog.dismiss();
            if (res != null && res.body() != null) {
                SendDsData data = res.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:
                            List<Integer> ls = data.getRtnData();
                            // Success needs a non-empty result, and its first value becomes the
                            // new balance.
                            if (CommonUtils.isNotEmpty(ls)) {
                                balance = ls.get(0);
                                rewardPop.dismiss();
                                // Adds the price kept by onSend to the rewarded item's voteSum: a
                                // price of 5 on a voteSum of 12 gives 17 at index rewardPosition -
                                // 1.
                                topicAdapter.getData().get(rewardPosition - 1).
                                        setVoteSum(topicAdapter.getData().get(rewardPosition - 1).getVoteSum() + pendingVoteCount);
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
            // Failure leaves the balance, the popup and the item as they were.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(context, "发送礼物失败");
        }
    }
}
