/*
 * Shows a paged list of topic productions, keeps a local cache of it, and handles each row's
 * actions: like, gift reward, share, delete, opening details and opening the author's page.
 * loadPage asks the presenter for a zero-based page, and the presenter answers through showList,
 * showErrorState or showAllLoaded. Three RxBus subscriptions let other screens reload the list,
 * change vote counts or remove a row. Fields shared between callbacks carry state across steps.
 * selectedTopic is used by sharing, gifting and comment results. rewardPosition and
 * pendingGiftValue, set before a gift request, are read by its callback. balance and giftList come
 * from the gift-list request.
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
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.presenter.TopicPresenter2;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DsBean;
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
 * Implements four listeners: row actions from the adapter, gift sends from the grid popup, share
 * choices from the share dialog, and list results from the presenter.
 */
public class NewestTopicHomeListFragment extends BaseListMvpFrament implements TopicInfoMultiAdapter.TopicActionListener, CustomGridPop.SendListener, ShareDialog.DynamicCallback, ListRefreshView {

    /**
     * Stays null until showList receives the first non-empty first page, so code paths that reach
     * it before then see null.
     */
    private TopicInfoMultiAdapter adapter;
    /**
     * Registered in initData and unregistered in onDestroyView under the same event keys.
     */
    private Observable<String> deleteSub, flowerSub, publicSub;
    /**
     * The topic last acted on. It is set by share, more, comment and item clicks and by delete
     * events. It is read by onSelected, sendGift and onActivityResult, so those need one of the
     * setters to have run first.
     */
    private TopicInfoBean selectedTopic;
    /**
     * rewardPosition is the 1-based row position saved when the reward option is chosen. topicPage
     * is the zero-based page index that is sent to the presenter.
     */
    private int listType = 1, rewardPosition, clickedPosition = 0, pageOffset = 0, topicPage = 0;
    /**
     * loaded makes lazyLoad run only once. voteEnabled is false while a like request is in flight,
     * which blocks a second request.
     */
    private boolean loaded = false, voteEnabled = true;
    private Dialog rechargeDialog, loadingDialog;
    private List<DsBean> giftList;
    private CustomGridPop giftPop;
    /**
     * balance comes from the gift-list total, or from the first value returned by a successful
     * gift send. pendingGiftValue is added to the row's vote sum once the send succeeds.
     */
    private int balance, pendingGiftValue;

    /**
     * Keeps the type both on the field and in the arguments, so initData can read it back after
     * the fragment is recreated.
     */
    public static NewestTopicHomeListFragment newInstance(int type1) {
        Bundle args = new Bundle();

        NewestTopicHomeListFragment fragment = new NewestTopicHomeListFragment();
        // listType is set on the field and also kept in the arguments bundle for recreation.
        args.putInt("listType", type1);
        fragment.listType = type1;
        fragment.setArguments(args);
        return fragment;
    }

    public TopicPresenter2 newPresenter() {
        return new TopicPresenter2(context);
    }

    /**
     * Reads the type from the arguments before the base setup runs, falling back to the current
     * field value. Type 2 loads at once. Other types wait until lazyLoad is called, so they fetch
     * nothing on their own. It then registers the three bus listeners.
     */
    @Override
    protected void initData() {
        if (getArguments() != null) {
            listType = getArguments().getInt("listType", listType);
        }
        super.initData();
        loadingDialog = CommonUtils.createTaskDialog(context, "请稍候...");
        if (listType == 2) {
            lazyLoad();
        } else {
            loaded = false;
        }
        // A published production reloads the first page, but only for type 2. Other list types
        // ignore the event.
        publicSub = RxBus.get().register("PUBLIC_PRODUCTION_REFRESH", String.class);
        publicSub.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                onPublicRefresh(s);
            }

            public void onPublicRefresh(String productionId) {
                if (listType == 2) {
                    topicPage = 0;
                    loadPage(topicPage);
                }

            }
        });

        flowerSub = RxBus.get().register("PRODUCTION_FLOWER_REFRESH", String.class);
        flowerSub.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                onFlowerRefresh(s);
            }

            // The payload is comma-separated and is applied only when its first field is 0, and
            // the position is 1-based. With four fields, "0,3,x,0" calls applyVote(2, 0): index 2
            // is marked voted, the current user is added to the voter list, and voteCount and
            // voteSum each go up by 1. With three fields, "0,3,5" adds 5 to the vote sum at index
            // 2. Parse errors and bad positions are caught and dropped silently.
            public void onFlowerRefresh(String flowerstatus) {
                if (!StringUtil.isEmpty(flowerstatus)) {
                    try {
                        String[] flowerarray = flowerstatus.split(",");
                        if (flowerarray.length == 4) {
                            if (Integer.parseInt(flowerarray[0]) == 0) {
                                int postion = Integer.parseInt(flowerarray[1]);
                                int flowerSum = Integer.parseInt(flowerarray[3]);
                                applyVote(postion - 1, flowerSum);
                            }
                        } else if (flowerarray.length == 3) {
                            if (Integer.parseInt(flowerarray[0]) == 0) {
                                int postion = Integer.parseInt(flowerarray[1]);
                                int flowerSum = Integer.parseInt(flowerarray[2]);
                                adapter.getData().get(postion - 1).setVoteSum(adapter.getData().get(postion - 1).getVoteSum() + flowerSum);
                                adapter.notifyDataSetChanged();
                            }
                        }


                    } catch (Exception ex) {

                    }
                }
            }
        });

        deleteSub = RxBus.get().register("SCHOOL_PRODUCTION_DELETE_REFRESH", String.class);
        deleteSub.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                onDeleteRefresh(s);
            }

            // Expects "0,position" with a 1-based position, and the bounds check skips 0 and
            // positions past the list. For example, "0,2" on a five-row list removes index 1 and
            // then removes that topic from both caches.
            public void onDeleteRefresh(String deletestatus) {
                if (!StringUtil.isEmpty(deletestatus)) {
                    try {
                        String[] deletearray = deletestatus.split(",");
                        if (deletearray.length == 2) {
                            if (Integer.parseInt(deletearray[0]) == 0) {
                                int postion = Integer.parseInt(deletearray[1]);
                                if (postion > 0 && adapter != null && adapter.getData().size() >= postion) {
                                    selectedTopic = adapter.getData().get(postion - 1);
                                    adapter.getData().remove(postion - 1);
                                    adapter.notifyDataSetChanged();
                                    removeFromCache(selectedTopic);

                                }
                            }
                        }


                    } catch (Exception ex) {

                    }
                }
            }
        });
    }

    /**
     * Shows the loading state and fetches the current page only on the first call. Later calls do
     * nothing, because loaded is set back to false only in initData for types other than 2.
     */
    public void lazyLoad() {
        if (!loaded) {
            loaded = true;
            showLoading();
            loadPage(topicPage);
        }
    }

    /**
     * Fetches the gift list again each time the fragment resumes, so giftList and balance follow
     * wallet changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadGiftList();
    }

    @Override
    protected void initListener() {
        super.initListener();

    }

    /**
     * 获取礼物列表
     */
    public void loadGiftList() {

        // userId and groupId are both filled with the user's id.
        Map<String, String> params = new HashMap<>();
        params.put("userId", "" + loginTeacher.getUsersid());
        params.put("groupId", "" + loginTeacher.getUsersid());
        retrofit.create(EducationApi.class).getRewardGifts(params).enqueue(new GiftListCallback());

    }

    /**
     * Called from the share dialog. It opens the share-to-production screen with the topic saved
     * by onShareClick, and shows a failure toast if no topic has been saved.
     */
    @Override
    public void onSelected() {
        if (selectedTopic == null) {
            CommonUtils.showShortToast(context, "分享失败");
        } else {
            Intent intent5 = new Intent(context, ShareTopicPruActivity.class);
            Bundle bundle5 = new Bundle();
            bundle5.putSerializable("topicbean", selectedTopic);
            bundle5.putInt("flag", 1);
            intent5.putExtras(bundle5);
            context.startActivity(intent5);
        }
    }

    /**
     * Only rtnCode 10000 updates giftList and balance. Any other code keeps the previous values
     * without telling the user. The total is a Long that is narrowed with intValue, and a null
     * total leaves balance unchanged.
     */
    private class GiftListCallback extends AppResponseCallback<DsData> {

        @Override
        public void handleResponse(Call<DsData> call, Response<DsData> response) {
            if (response != null && response.body() != null) {
                DsData rData = response.body();
                if (rData != null) {
                    switch (rData.getRtnCode()) {
                        case 10000:
                            giftList = rData.getRtnData();
                            Long total = rData.getTotal();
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
     * The offset is the page index rather than a row count. The presenter uses it together with
     * listType.
     */
    private void loadPage(Integer offset) {
        ((TopicPresenter2) getPresenter()).loadTopics(offset, listType);
    }

    /**
     * Needs selectedTopic, which onMoreClick sets before the gift popup opens. The last put of
     * "schoolId" replaces the first one in the HashMap, so the raw value is what gets sent. The
     * cover is the first photo for type 1 or the first video for type 2; other types send no
     * cover.
     */
    public void sendGift(int giftId) {
        Map params = new HashMap<>();
        params.put("userID", "" + loginTeacher.getUsersid());
        params.put("groupId", "" + loginTeacher.getUsersid());
        params.put("userName", loginTeacher.getNickName());
        params.put("schoolId", "" + loginTeacher.getSchoolid());
        if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
            params.put("userPhoto", loginTeacher.getPhotopath());
        }
        params.put("giftId", "" + giftId);
        params.put("typeId", "" + selectedTopic.getProductionID());
        params.put("lucrer", "" + selectedTopic.getUserId());
        params.put("themeTitle", selectedTopic.getTopicTitle());
        params.put("themeContent", selectedTopic.getDnamicInfo());
        params.put("schoolId", loginTeacher.getSchoolid());

        List<CPhotoBean> cPhotoBeanList = null;
        if (selectedTopic.getType() == 1) {
            cPhotoBeanList = selectedTopic.getPhotoList();
        } else if (selectedTopic.getType() == 2) {
            cPhotoBeanList = selectedTopic.getVideoList();
        }
        if (CommonUtils.isNotEmpty(cPhotoBeanList)) {
            CPhotoBean cPhotoBean = cPhotoBeanList.get(0);
            if (cPhotoBean != null) {
                params.put("themeCover", cPhotoBean.getThumbpath());
            }
        }

        retrofit.create(EducationApi.class).rewardTopic(params).enqueue(new GiftSendCallback());

    }

    /**
     * Dismisses the loading dialog on every result. On 10000 with a non-empty result, the first
     * value becomes the new balance, and pendingGiftValue is added to the row at rewardPosition -
     * 1. For example, rewardPosition 3 and a gift value of 10 add 10 to index 2. Any other code
     * closes only the loading dialog and leaves the popup open.
     */
    private class GiftSendCallback extends AppResponseCallback<SendDsData> {
        @Override
        public void handleResponse(Call<SendDsData> call, Response<SendDsData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                SendDsData sData = response.body();
                if (sData != null) {
                    switch (sData.getRtnCode()) {
                        case 10000:
                            List<Integer> result = sData.getRtnData();
                            if (CommonUtils.isNotEmpty(result)) {
                                balance = result.get(0);
                                giftPop.dismiss();
                                adapter.getData().get(rewardPosition - 1).setVoteSum(adapter.getData().get(rewardPosition - 1).getVoteSum() + pendingGiftValue);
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

    /**
     * Page 0 replaces the list and later pages add to it. A page with fewer than 20 items ends
     * loading. For example, 12 items on page 0 show them, switch load-more off and show the end
     * toast. An empty first page goes to showErrorState(10002), which hides the list. An empty
     * later page only shows the toast, and topicPage stays at the page it asked for.
     */
    @Override
    public void showList(List<TopicInfoBean> topicInfoBeans) {
        if (topicPage == 0) {
            if (topicInfoBeans != null && topicInfoBeans.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                if (adapter == null) {
                    adapter = new TopicInfoMultiAdapter(context, topicInfoBeans, 0, 1, ((TopicPresenter2) getPresenter()).getLoginTeacher().getTeacherid(), true);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addData(topicInfoBeans);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (topicInfoBeans.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }

            } else {
                showErrorState(10002);

            }
        } else {
            if (topicInfoBeans != null && topicInfoBeans.size() > 0) {
                if (topicInfoBeans.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }

                adapter.addData(topicInfoBeans);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(context, "数据加载完毕");

            }


        }

        // After every result, the whole adapter list is stored under the newest-list cache key and
        // this fragment is attached again as the row listener.
        if (adapter != null) {
            List<TopicInfoBean> data = adapter.getData();
            if (data != null && data.size() > 0) {
                CommonUtils.putList(getContext(), "newest_topic_home_article_list", data);
            }
            adapter.setListener(this);
        }
    }

    /**
     * Fills the list from the newest-list cache only if the adapter already exists. Before the
     * first successful load it does nothing.
     */
    public void loadCachedTopics() {
        List<TopicInfoBean> list = CommonUtils.getList(getContext(), "newest_topic_home_article_list", TopicInfoBean.class);
        if (adapter != null) {
            adapter.clear();
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Pull-to-refresh starts again from page 0. showList then clears the adapter before adding the
     * new rows.
     */
    @Override
    public void onRefresh() {
        topicPage = 0;
        loadPage(topicPage);
    }

    @Override
    public void onLoadMore() {
        // The page index is incremented before the request; showErrorState steps it back if the
        // request fails. It is not rolled back if the page comes back empty.
        topicPage++;
        loadPage(topicPage);
    }

    /**
     * Retry after an error state also starts again from page 0, after the base class runs its own
     * retry handling.
     */
    @Override
    public void onRetry() {
        super.onRetry();
        topicPage = 0;
        loadPage(topicPage);
    }

    /**
     * Unregisters each bus listener with the key it was registered under, so events that arrive
     * after the view is gone do not touch the adapter.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister("PUBLIC_PRODUCTION_REFRESH", publicSub);
        RxBus.get().unregister("PRODUCTION_FLOWER_REFRESH", flowerSub);
        RxBus.get().unregister("SCHOOL_PRODUCTION_DELETE_REFRESH", deleteSub);
    }


    /**
     * index is 1-based and is passed on as index - 1. The analytics event reads the first role, so
     * the role list must not be empty. A topic whose isvote is 1 gets only a toast and no request.
     * The cover comes from the first photo's getThumbpath, or else from the first video's
     * getThumbPath; if neither exists, no cover is sent.
     */
    @Override
    public void onPraiseClick(View view, TopicInfoBean bean, int index) {

        if (!voteEnabled) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(context, "topic_detail_list_like_continue", param);


        if (bean.getIsvote() == 1) {
            CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
        } else {
            voteEnabled = false;
            Map<String, Object> params = new HashMap<>();
            params.put("productionId", bean.getProductionID());
            params.put("userId", loginTeacher.getUsersid());
            params.put("loginId", loginTeacher.getUsersid());
            params.put("userName", loginTeacher.getNickName() + "老师");
            if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
                params.put("userPhoto", loginTeacher.getPhotopath());
            }
            params.put("voteSource", 1);
            params.put("voteType", 1);
            params.put("schoolId", loginTeacher.getSchoolid());
            params.put("commentId", 0);
            params.put("productionUserId", bean.getUserId());
            params.put("themeContent", bean.getDnamicInfo());
            String themeCover = "";
            if (bean.getPhotoList() != null && bean.getPhotoList().size() > 0) {
                themeCover = bean.getPhotoList().get(0).getThumbpath();
            } else if (bean.getVideoList() != null && bean.getVideoList().size() > 0) {
                themeCover = bean.getVideoList().get(0).getThumbPath();
            }

            if (!StringUtil.isEmpty(themeCover)) {
                params.put("themeCover", themeCover);
            }

            retrofit.create(ClassCircleApi.class).saveProductionVotes(params).enqueue(new VoteCallback(view, index - 1, bean));
        }


    }

    /**
     * Holds the tapped view, the 0-based row position and the topic, so the response can update
     * the right row and animate the like control.
     */
    private class VoteCallback extends AppResponseCallback<AppData> {
        private int position;
        private TopicInfoBean topic;

        private TextView textView;

        public VoteCallback(View view, int index, TopicInfoBean topicInfoBean) {
            position = index;
            textView = (TextView) view;
            topic = topicInfoBean;
        }

        /**
         * A result of "1" calls applyVote with roleType 1, which raises only the vote sum. Any
         * other result also adds the user to the voter list. Code 10008 means the user already
         * voted today. voteEnabled is set back to true on every response path, including a null
         * body.
         */
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData rData = response.body();
                if (rData != null) {
                    if (rData.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(context, "点赞成功");

                        if (rData.getResult().equals("1")) {
                            applyVote(position, 1);
                        } else {
                            applyVote(position, 0);
                        }
                        playLikeAnimation(textView, 0);
                    } else if (rData.getRtnCode() == 10008) {
                        CommonUtils.showShortToast(context, "今日已点赞，明天再来支持TA哟！");
                    } else {
                        CommonUtils.showShortToast(context, "点赞失败");
                    }
                } else {
                    CommonUtils.showShortToast(context, "点赞失败");
                }
            }
            voteEnabled = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            voteEnabled = true;
            CommonUtils.showShortToast(context, "点赞失败");
        }
    }

    /**
     * The balance check uses the locally held balance, not the server's. For example, a balance of
     * 50 and a gift worth 80 open the recharge dialog, which leads to the wallet screen. Otherwise
     * pendingGiftValue is saved and the send starts, with the loading dialog shown.
     */
    @Override
    public void onSend(int value, int giftId) {
        if (balance >= value) {
            //赠送礼物
            loadingDialog.show();
            pendingGiftValue = value;
            sendGift(giftId);
        } else {
            rechargeDialog = CommonUtils.createMoreDialog(context, null, "当前余额不足，请充值！", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rechargeDialog.dismiss();
                    //前往充值界面
                    Intent intent = new Intent(context, MyWalletActivity.class);
                    startActivity(intent);
                }
            }, true, false, false, null, null);
        }
    }

    /**
     * position is 0-based. roleType 0 builds a new voter list with the current user first and then
     * every earlier voter whose name differs, and it raises voteCount. For example, voters [A, B]
     * with current user B become [B, A]. Every call marks the row voted and adds 1 to voteSum
     * before writing both caches.
     */
    private void applyVote(int position, int roleType) {
        TopicInfoBean topicInfoBean = adapter.getData().get(position);
        topicInfoBean.setIsvote(1);
        if (roleType == 0) {
            List<VoteBean> voteBeanList = new ArrayList<>();
            VoteBean bean = new VoteBean();
            bean.setUserName(loginTeacher.getNickName());
            bean.setUserPhoto(loginTeacher.getPhotopath());
            voteBeanList.add(bean);
            if (topicInfoBean.getVoteList() != null && topicInfoBean.getVoteList().size() > 0) {
                for (VoteBean
                        flowerBean : topicInfoBean.getVoteList()) {
                    if (!flowerBean.getUserName().equals(bean.getUserName())) {
                        voteBeanList.add(flowerBean);
                    }
                    LogUtils.logError("bean: " + bean.getUserName() + "  flowerBean: " + flowerBean.getUserName());
                }
            }
            topicInfoBean.setVoteCount(topicInfoBean.getVoteCount() + 1);
            topicInfoBean.setVoteList(voteBeanList);
        }

        topicInfoBean.setVoteSum(topicInfoBean.getVoteSum() + 1);
        adapter.notifyDataSetChanged();
        updateCache(topicInfoBean);

    }

    /**
     * Swaps in the updated topic at every hot-cache index with the same productionID, so the hot
     * list shows the new counts without a reload. The newest cache is written straight from the
     * adapter's list.
     */
    private void updateCache(TopicInfoBean topicInfoBean) {
        List<TopicInfoBean> hotListCache = CommonUtils.getList(getContext(), "hot_topic_home_article_list", TopicInfoBean.class);
        List<TopicInfoBean> newestListCache = adapter.getData();
        if (hotListCache != null && hotListCache.size() > 0) {
            for (int i = 0; i < hotListCache.size(); i++) {
                int productionID = hotListCache.get(i).getProductionID();
                if (topicInfoBean.getProductionID() == productionID) {
                    // Removing and inserting at the same index keeps the list the same size, so
                    // the loop index stays valid.
                    hotListCache.remove(i);
                    hotListCache.add(i, topicInfoBean);
                }
            }
        }
        CommonUtils.putList(getContext(), "hot_topic_home_article_list", hotListCache);
        CommonUtils.putList(getContext(), "newest_topic_home_article_list", newestListCache);
    }

    /**
     * Removes every hot-cache entry with a matching productionID, then saves the adapter's current
     * list as the newest cache.
     */
    private void removeFromCache(TopicInfoBean topicInfoBean) {
        List<TopicInfoBean> hotListCache = CommonUtils.getList(getContext(), "hot_topic_home_article_list", TopicInfoBean.class);
        List<TopicInfoBean> newestListCache = adapter.getData();
        if (hotListCache != null && hotListCache.size() > 0) {
            for (int i = 0; i < hotListCache.size(); i++) {
                TopicInfoBean topic = hotListCache.get(i);
                int productionID = topic.getProductionID();
                if (topicInfoBean.getProductionID() == productionID) {
                    hotListCache.remove(topic);
                    // Stepping the index back makes the loop check the entry that moved into the
                    // removed slot, so matches next to each other are all removed.
                    i--;
                }
            }
        }
        CommonUtils.putList(getContext(), "hot_topic_home_article_list", hotListCache);
        CommonUtils.putList(getContext(), "newest_topic_home_article_list", newestListCache);
    }


    /**
     * Fades the view out while growing it to 1.2 times its size around its centre, over 400 ms.
     * Passing false to the set lets each animation keep its own interpolator. fillAfter is not
     * set, so the view returns to its normal look when the animation ends.
     */
    private void playLikeAnimation(TextView textView, int postion) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(400);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.2f, 1.0f, 1.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(alphaAnimation);
        set.addAnimation(scaleAnimation);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });

        textView.startAnimation(set);
    }


    /**
     * Opens the author's home page with type 3, passing the author's name, photo and ids along
     * with the topic and production ids.
     */
    @Override
    public void onHeadClick(TopicInfoBean topic) {
        Intent intent4 = new Intent(context, HomePageActivity.class);
        intent4.putExtra("name", topic.getUserName());
        intent4.putExtra("photo", topic.getUserphotoPath());
        intent4.putExtra("type", 3);
        intent4.putExtra("topicId", topic.getTopicId());
        intent4.putExtra("produceId", topic.getProductionID());
        intent4.putExtra("userid", topic.getUserId());
        startActivity(intent4);
    }

    @Override
    public void onTitleClick(TopicInfoBean topic) {

    }


    @Override
    public void onContentLongClick(TopicInfoBean topic) {

    }

    /**
     * Prefers getThumbPath for the cover and falls back to getThumbpath when it is empty. The
     * timestamp query makes each share URL different. The topic is saved in selectedTopic so that
     * onSelected can use it if the user picks that option in the dialog.
     */
    @Override
    public void onShareClick(TopicInfoBean topic) {

        Map<String, String> param = new HashMap<>();
        param.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        param.put("name", "" + topic.getTopicTitle());
        MobclickAgent.onEvent(context, "topic_detail_list_share_continue", param);

        if (topic != null) {
            String shareUrl;
            String coverUrl = "";
            int type = topic.getType();
            List<CPhotoBean> cPhotoBeanList = null;
            if (type == 2) {
                cPhotoBeanList = topic.getVideoList();
            } else if (type == 1) {
                cPhotoBeanList = topic.getPhotoList();
            }
            if (CommonUtils.isNotEmpty(cPhotoBeanList)) {
                CPhotoBean cPhotoBean = cPhotoBeanList.get(0);
                if (cPhotoBean != null) {
                    coverUrl = StringUtil.isEmpty(cPhotoBean.getThumbPath()) ? cPhotoBean.getThumbpath() : cPhotoBean.getThumbPath();
                }
            }
            selectedTopic = topic;


            shareUrl = MainApplication.staticBasePath + "production/" + topic.getProductionID() + ".html?t=" + System.currentTimeMillis();
            new ShareDialog(context, shareUrl, topic.getTopicTitle(),
                    "我是" + topic.getUserName() +
                            "，正在参与“#" + topic.getTopicTitle() +
                            "#”话题，快来给我点赞鼓励吧！", coverUrl,
                    null, loginTeacher, false).setToggle(true).build().
                    setCancelable(true).
                    setCanceledOnTouchOutside(true).
                    setCallback(this).show();
        }
    }

    /**
     * Opens the vote ranking inside ContentActivity, chosen by the fragment key, and passes the
     * topic as a Serializable.
     */
    @Override
    public void onPraiseListClick(TopicInfoBean topic, int index) {
        Map<String, String> param = new HashMap<>();
        param.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(context, "topic_detail_list_comment_continue", param);
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_title", "点赞贡献榜");
        intent.putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT");
        intent.putExtra("originType", 0);
        intent.putExtra("position", index);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TopicInfoBean", topic);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    /**
     * Saves the topic and position, then opens the detail screen with request code 500 so
     * onActivityResult can apply any comment changes to selectedTopic.
     */
    @Override
    public void onCommentClick(TopicInfoBean topic, int index) {
        selectedTopic = topic;
        clickedPosition = index;
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", topic.getProductionID());
        intent.putExtra("topicId", topic.getTopicId());
        intent.putExtra("originType", 0);
        intent.putExtra("position", index);
        intent.putExtra("isCream", topic.getIsCream());
        startActivityForResult(intent, 500);

    }

    /**
     * Does the same as onCommentClick, so a row tap and a comment tap both lead to the same detail
     * screen and result handling.
     */
    @Override
    public void onItemClick2(TopicInfoBean topic, int index) {
        selectedTopic = topic;
        clickedPosition = index;
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", topic.getProductionID());
        intent.putExtra("topicId", topic.getTopicId());
        intent.putExtra("originType", 0);
        intent.putExtra("position", index);
        intent.putExtra("isCream", topic.getIsCream());
        startActivityForResult(intent, 500);


    }

    /**
     * Offers delete when the topic belongs to the current user and reward otherwise, and matches
     * the chosen text by its suffix. Delete passes the 1-based position to DeleteTopicCallback.
     * Reward saves rewardPosition and opens the gift grid, but only once a non-empty gift list has
     * loaded; until then nothing appears.
     */
    @Override
    public void onMoreClick(TopicInfoBean topic, int position) {
        Map<String, String> param = new HashMap<>();
        param.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(context, "topic_detail_list_more_continue", param);
        selectedTopic = topic;
        ArrayList<String> typelist;
        typelist = new ArrayList<>();
        if (topic.getUserId() == loginTeacher.getUsersid()) {
            typelist.add("删除");
        } else {
            typelist.add("打赏");
        }

        StringPopup freePop = new StringPopup(context, typelist);
        freePop.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        freePop.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> data, int index) {
                if (data.get(index).endsWith("删除")) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("topicId", "" + topic.getTopicId());
                    params.put("productionId", "" + topic.getProductionID());
                    retrofit.create(ClassCircleApi.class).deleteProduction(params).enqueue(new DeleteTopicCallback(1, position));
                } else if (data.get(index).endsWith("举报")) {
                    Intent intent3 = new Intent(context, SaveAccusationActivity.class);
                    intent3.putExtra("objectId", topic.getProductionID());
                    intent3.putExtra("type", 1);
                    startActivity(intent3);
                } else if (data.get(index).endsWith("打赏")) {
                    Map<String, String> param = new HashMap<>();
                    param.put("role", "" + loginTeacher.getRoles().get(0).getRolename());
                    param.put("name", "" + topic.getTopicTitle());
                    MobclickAgent.onEvent(context, "topic_detail_more_reward_continue", param);

                    if (CommonUtils.isNotEmpty(giftList)) {
                        rewardPosition = position;
                        giftPop = new CustomGridPop(getActivity(), giftList, NewestTopicHomeListFragment.this, balance);
                        giftPop.showAtLocation((View) getActivity().findViewById(R.id.pull_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * Holds the 1-based position of the row to remove once the server confirms the delete.
     */
    private class DeleteTopicCallback extends AppResponseCallback<AppData> {

        private int type;
        private int position;

        public DeleteTopicCallback(int type1, int position1) {
            type = type1;
            position = position1;
        }

        /**
         * A null response or body shows no toast and leaves the list as it was.
         */
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData rDatas = response.body();
                if (rDatas != null) {
                    if (rDatas.getRtnCode() == 10000) {
                        // position is 1-based, so position - 1 is removed. The cache removal uses
                        // the item that was removed from the list.
                        TopicInfoBean removedTopic = adapter.getData().remove(position - 1);
                        adapter.notifyDataSetChanged();
                        removeFromCache(removedTopic);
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
     * Called when the presenter reports no more pages, and switches load-more off.
     */
    @Override
    public void showAllLoaded() {
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }

    /**
     * 10001 means the request failed and 10003 means the response reported a failure, and both
     * keep the list visible. 10002 means an empty first page and hides the list; it then falls
     * through to default, which does nothing more.
     */
    @Override
    public void showErrorState(int errorState) {
        super.showErrorState(errorState);
        // A failed later page is stepped back and load-more completes, so the next load-more asks
        // for that page again.
        if (topicPage > 0 && (errorState == 10001 || errorState == 10003)) {
            topicPage--;
            recyclerView.loadMoreComplete();
        }
        switch (errorState) {
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "请求失败");
                break;

            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;

            case 10002:
                recyclerView.setVisibility(View.GONE);
            default:
                break;

        }
    }

    /**
     * Acts only when both the request code and the result code are 500. It copies each returned
     * comment into the row's comment type and sets the count to the list size; for example, three
     * returned comments set the count to 3. The row is refreshed by editing selectedTopic and
     * notifying the adapter. An empty list keeps the old comments.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && resultCode == 500 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                List<ClassCircleCommentContentBean> resultData = (List<ClassCircleCommentContentBean>) bundle.getSerializable("commentList");
                if (resultData != null && resultData.size() > 0) {

                    List<TopicInfoBean.CommentsBean> commentList = new ArrayList<>();
                    for (int i = 0; i < resultData.size(); i++) {
                        ClassCircleCommentContentBean comment1 = resultData.get(i);
                        TopicInfoBean.CommentsBean topicInfoBean = new TopicInfoBean.CommentsBean();
                        topicInfoBean.setSender(comment1.getSender());
                        topicInfoBean.setCommentCode(comment1.getCommentCode());
                        topicInfoBean.setSenderId(comment1.getSenderId());
                        topicInfoBean.setContent(comment1.getContent());
                        topicInfoBean.setSenderPhoto(comment1.getSenderPhoto());
                        topicInfoBean.setReplyerStatus(comment1.getReplyerStatus());
                        topicInfoBean.setReplyer(comment1.getReplyer());
                        topicInfoBean.setReplyerContent(comment1.getReplyerContent());
                        topicInfoBean.setReplyerPhoto(comment1.getReplyerPhoto());
                        commentList.add(topicInfoBean);
                    }

                    selectedTopic.setCommentList(commentList);
                    selectedTopic.setCommentCount(commentList.size());

                    adapter.notifyDataSetChanged();

                    updateCache(selectedTopic);


                }
            }
        }
    }

    /**
     * Hands the base class the presenter made by newPresenter, and loadPage later casts
     * getPresenter back to that type.
     */
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

}
