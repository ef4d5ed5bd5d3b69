/*
 * Shows one topic's productions as a paged list, either the public list (originType 0) or the
 * school list (any other value), and lets the user vote on, reward, share, delete, report or open
 * each entry. Data comes through the presenter via requestList, and showTopicList, showLoadFailed
 * and onStatusChanged update the list. Votes, gifts and deletes go straight to Retrofit APIs, and
 * their callbacks change the adapter's data in place. Three RxBus subscriptions let other screens
 * refresh the list, patch vote totals or remove a row; they are opened in initData and removed in
 * onDestroyView. Reward and share actions depend on selectedTopic, votePosition and the gift
 * balance having been stored by earlier calls.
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

import com.duanqu.qupai.utils.ToastUtils;
import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.find.ReleaseTopicVideoActivity;
import com.telvorix.educationinformation.activity.find.SaveAccusationActivity;
import com.telvorix.educationinformation.activity.find.ShareTopicPruActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.activity.main.ContentActivity;
import com.telvorix.educationinformation.activity.mine.HomePageActivity;
import com.telvorix.educationinformation.activity.mine.MyWalletActivity;
import com.telvorix.educationinformation.adapter.find.TopicAdapter;
import com.telvorix.educationinformation.api.ProductionApi;
import com.telvorix.educationinformation.api.TopicApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.DsBean;
import com.telvorix.educationinformation.bean.data.DsData;
import com.telvorix.educationinformation.bean.data.SendDsData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.TopicDetailsBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.bean.find.VoteBean;
import com.telvorix.educationinformation.callback.ListCallback;
import com.telvorix.educationinformation.common.BaseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.ActionPopup;
import com.telvorix.educationinformation.component.ShareDialogBuilder;
import com.telvorix.educationinformation.component.gift.GiftPopup;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.TopicListPresenter;
import com.telvorix.educationinformation.util.Logger;
import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.util.ToastUtils2;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 话题的基层列表页面
 */
public class TopicListFrament extends BaseListMvpFrament implements TopicAdapter.ItemListener,
        GiftPopup.GiftListener, ShareDialogBuilder.ShareListener, ListCallback {
    /**
     * Created on the first non-empty page 0 in showTopicList and reused afterwards, so callbacks
     * that index into it assume a list has already loaded.
     */
    private TopicAdapter topicAdapter;
    private TopicDetailsBean topicDetails;
    /**
     * Owned by the host activity, not this fragment; it is hidden by onStatusChanged and shown
     * again by showTopicList.
     */
    private FloatingActionButton floatingButton;

    /**
     * Zero-based page index sent to the presenter: reset to 0 by refresh, retry and the public bus
     * event, and raised by one on each load-more.
     */
    private int page = 0;
    /**
     * 0 picks the public list, any other value the school list; bus messages carry this value
     * first so each list reacts only to its own events.
     */
    private int originType = 0;
    private int topicId = 0;
    /**
     * Lets loadFirstPage run its first request once; non-public lists start with it false and wait
     * for an outside call.
     */
    private boolean loaded = false;
    /**
     * Cleared when a vote request starts and set again in both VoteCallback outcomes, so a second
     * tap during a request is ignored.
     */
    private boolean canVote = true;
    /**
     * Entry last passed to shareProduction or showMoreMenu; shareTopic and sendGift read it later,
     * so one of those must run first.
     */
    private TopicInfoBean selectedTopic;
    private List<DsBean> giftList;
    /**
     * Gift balance from the latest gift-list reply, replaced by the balance the server returns
     * after each gift.
     */
    private int giftCount;
    /**
     * Number of gifts in the pending gift request, added to the entry's vote total once it
     * succeeds.
     */
    private int voteDelta;
    /**
     * Adapter position (one above the data index) of the entry being rewarded, stored before the
     * gift popup opens.
     */
    private int votePosition;
    private GiftPopup giftPopup;
    private Dialog loadingDialog;
    private Dialog voteDialog;

    private Observable<String> publicRefreshSub;       //刷新
    private Observable<String> flowerRefreshSub;
    private Observable<String> deleteRefreshSub;

    /**
     * Sets the fields directly for immediate use and also stores the FAB by view id, since a view
     * cannot go into a Bundle; initData looks it up again in the activity after a rebuild.
     */
    public static TopicListFrament newInstance(int originType, TopicDetailsBean topicDetails,
                                               FloatingActionButton floatingButton) {
        Bundle bundle = new Bundle();
        TopicListFrament mFrament = new TopicListFrament();
        mFrament.originType = originType;
        mFrament.topicDetails = topicDetails;
        mFrament.floatingButton = floatingButton;
        // Kept in the arguments too, for a fragment the system recreates after rotation or restore.
        bundle.putInt("originType", originType);
        bundle.putSerializable("topicDetails", topicDetails);
        bundle.putInt("floatingButtonId", floatingButton.getId());
        mFrament.setArguments(bundle);
        return mFrament;
    }

    @Override
    public TopicListPresenter createPresenter() {
        return new TopicListPresenter(context);
    }

    @Override
    protected void initData() {
        // A null FAB means the fragment was rebuilt without newInstance, so the fields come from
        // the arguments; this needs the activity to still hold a view with the saved id.
        if (floatingButton == null && getArguments() != null) {
            originType = getArguments().getInt("originType");
            topicDetails = (TopicDetailsBean) getArguments().getSerializable("topicDetails");
            floatingButton = (FloatingActionButton) getActivity().findViewById(getArguments().getInt("floatingButtonId"));
        }
        super.initData();
        //创建dialog
        loadingDialog = ToastUtils2.createLoadingDialog(context, "");
        // Keeps the default topicId of 0 when no topic was supplied.
        if (topicDetails != null) {
            topicId = topicDetails.getTopicId();
        }

        setEmptyInfo(null, "暂无人参与话题，快来参与话题吧！", 0, true);
        // The empty-page button does the same as the FAB: an open topic (isGq 0) opens the release
        // screen with the topic, otherwise a toast appears.
        setButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicDetails.getIsGq() == 0) {
                    //参与话题
                    Intent intent = new Intent(context, ReleaseTopicVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topicbean", topicDetails);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils2.showToast(context, "");
                }

            }
        });
        // Only the public list loads at once; other lists set loaded false so that a later
        // loadFirstPage call makes the first request.
        if (originType == 0) {
            loadFirstPage();
        } else {
            loaded = false;
        }
        // Another screen asks the public list to reload from page 0; school lists ignore this
        // event.
        publicRefreshSub = RxBus.getInstance().observe("PUBLIC_PRODUCTION_REFRESH", String.class);
        publicRefreshSub.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleRefresh(s);
            }

            public void handleRefresh(String s) {
                if (originType == 0) {
                    page = 0;
                    requestList(page, topicId);
                }
            }
        });
        // Messages are comma-separated and start with originType and a one-based row position;
        // four fields mark the row voted, three fields add a number to its vote total.
        flowerRefreshSub = RxBus.getInstance().observe("PRODUCTION_FLOWER_REFRESH", String.class);
        flowerRefreshSub.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleRefresh(s);
            }

            public void handleRefresh(String s) {
                boolean isEmpty = StringUtil.isEmpty(s);
                // A bad number, an out-of-range row or an adapter not yet built throws, and the
                // empty catch drops the whole message without any change.
                try {
                    if (!isEmpty) {
                        String[] parts = s.split(",");
                        if (parts.length == 4) {    //带有位置的表示，用户已经点击了投票
                            if (Integer.parseInt(parts[0]) == originType) {
                                // Example: "0,3,x,1" on the public list calls updateVoteState(2,
                                // 1), which marks data index 2 voted and adds 1 to its total; the
                                // third field is not read here.
                                updateVoteState(Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[3]));
                            }
                        } else if (parts.length == 3) {
                            if (Integer.parseInt(parts[0]) == originType) {
                                //刷新一下
                                topicAdapter.getData().get(Integer.parseInt(parts[1]) - 1)
                                        .setVoteSum(topicAdapter.getData().get(Integer.parseInt(parts[1]) - 1).getVoteSum()
                                                + Integer.parseInt(parts[2]));
                                topicAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Message "originType,position" with a one-based position; example "1,2" on a school list
        // with at least two rows removes data index 1.
        deleteRefreshSub = RxBus.getInstance().observe("SCHOOL_PRODUCTION_DELETE_REFRESH", String.class);
        deleteRefreshSub.subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                handleRefresh(s);
            }

            public void handleRefresh(String s) {
                boolean isEmpty = StringUtil.isEmpty(s);
                try {
                    if (!isEmpty) {
                        String[] parts = s.split(",");
                        if (parts.length == 2) {
                            int index = Integer.parseInt(parts[1]);
                            if (Integer.parseInt(parts[0]) == originType && index > 0) {
                                // The size check stops an out-of-range remove; a position of 0 or
                                // less is rejected one line above.
                                if (topicAdapter != null && topicAdapter.getData().size() >= index) {
                                    topicAdapter.getData().remove(index - 1);
                                    topicAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Meant for a parent that shows this list lazily; repeated calls do nothing once loaded is
     * true, and only this path shows the loading indicator.
     */
    public void loadFirstPage() {
        if (!loaded) {
            loaded = true;
            //第一次加载
            showLoading();
            requestList(page, topicId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a balance changed elsewhere, for example in the wallet
        // screen opened from onGiftSent, is picked up.
        fetchDsData();
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Does the same as the empty-page button in initData, so both entry points stay in line.
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topicDetails.getIsGq() == 0) {
                    //参与话题
                    Intent intent = new Intent(context, ReleaseTopicVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topicbean", topicDetails);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils2.showToast(context, "");
                }
            }
        });
        // Links the FAB to list scrolling; recyclerView must already exist when initListener runs.
        floatingButton.attachToRecyclerView(recyclerView);
    }

    /**
     * 获取打赏数据信息
     */
    public void fetchDsData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", "" + loginTeacher.getTeacherid());
        map.put("groupId", "" + loginTeacher.getGroupid());
        retrofit.create(TopicApi.class).fetchGifts(map).enqueue(new DsCallback());
    }

    @Override
    public void shareTopic() {
        if (selectedTopic == null) {
            ToastUtils2.showToast(context, "");
            return;
        }
        Intent intent = new Intent(context, ShareTopicPruActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("topicbean", selectedTopic);
        bundle.putInt("flag", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 初始化页面数据
     */
    private void requestList(Integer page, int topicId) {
        // Uses the same originType split as the rest of the class, so one fragment type serves
        // both lists.
        if (originType == 0) {
            ((TopicListPresenter) getPresenter()).requestPublic(page, topicId);
        } else {
            ((TopicListPresenter) getPresenter()).requestSchool(page, topicId);
        }
    }

    /**
     * Builds a gift request for selectedTopic with the given gift id; loadingDialog must already
     * be showing, because GiftCallback dismisses it.
     */
    public void sendGift(int id) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userID", "" + loginTeacher.getTeacherid());
        map.put("groupId", "" + loginTeacher.getGroupid());
        map.put("userName", loginTeacher.getName());
        map.put("schoolId", "" + loginTeacher.getSchoolid());
        if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
            map.put("userPhoto", loginTeacher.getPhotopath());
        }
        map.put("giftId", "" + id);

        map.put("typeId", "" + selectedTopic.getProductionID());
        map.put("lucrer", "" + selectedTopic.getUserId());

        map.put("themeTitle", selectedTopic.getTopicTitle());
        map.put("themeContent", selectedTopic.getDnamicInfo());
        List<CPhotoBean> photos = null;
        // Entry type 1 takes its cover from the photo list and type 2 from the video list; any
        // other type, or an empty list, sends no themeCover.
        if (selectedTopic.getType() == 1) {
            photos = selectedTopic.getPhotoList();
        } else if (selectedTopic.getType() == 2) {
            photos = selectedTopic.getVideoList();
        }
        if (ToastUtils2.isNotEmpty(photos)) {
            CPhotoBean fBean = photos.get(0);
            if (fBean != null) {
                map.put("themeCover", fBean.getThumbpath());
            }
        }
        // GiftCallback updates the balance and the row at votePosition when the reply arrives.
        retrofit.create(TopicApi.class).sendGiftRequest(map).enqueue(new GiftCallback());
    }

    @Override
    public void showTopicList(List<TopicInfoBean> list) {
        // Shown again here because onStatusChanged hides it on every status change.
        floatingButton.setVisibility(View.VISIBLE);
        // Page 0 replaces the list and later pages append; fewer than 20 items is read as the last
        // page.
        if (page == 0) {//下拉
            if (list != null && list.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // The first non-empty result builds the adapter; later refreshes clear and refill
                // it, and only that path ends the pull-to-refresh state.
                if (topicAdapter == null) {
                    topicAdapter = new TopicAdapter(context, list, originType, 1,
                            ((TopicListPresenter) getPresenter()).getUser().getTeacherid());
                    recyclerView.setAdapter(topicAdapter);

                } else {
                    topicAdapter.clear();
                    topicAdapter.addAll(list);
                    topicAdapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // Example: a first page of 12 items marks the list complete, so load-more is
                // turned off.
                if (list.size() < 20) {
                    recyclerView.setNoMore(true);
                    ToastUtils2.showToast(context, "");
                }
            } else {
                //显示空页面
                onStatusChanged(10002);
            }
        } else {//上拉加载更多
            if (list != null && list.size() > 0) {
                // Example: a later page of 20 ends the load-more spinner and keeps paging on; a
                // page of 7 is appended and paging stops.
                if (list.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    ToastUtils2.showToast(context, "");
                }
                topicAdapter.addAll(list);
                topicAdapter.notifyDataSetChanged();
            } else {
                // An empty later page adds nothing and only shows a toast; page keeps its raised
                // value.
                ToastUtils2.showToast(context, "");
            }
        }
        if (topicAdapter != null) {
            // Set after each result so a newly built adapter sends item events to this fragment.
            topicAdapter.setItemListener(this);
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        requestList(page, topicId);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so the new value is also the one showTopicList checks.
        page++;
        requestList(page, topicId);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        page = 0;
        requestList(page, topicId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each subscription is removed with the same tag it was opened with, so bus events stop
        // reaching this fragment once its view is gone.
        RxBus.getInstance().remove("PUBLIC_PRODUCTION_REFRESH", publicRefreshSub);
        RxBus.getInstance().remove("PRODUCTION_FLOWER_REFRESH", flowerRefreshSub);
        RxBus.getInstance().remove("SCHOOL_PRODUCTION_DELETE_REFRESH", deleteRefreshSub);
    }

    /**
     * 投票
     */
    @Override
    public void onVoteClick(View view, TopicInfoBean topicBean, int position) {
        // Ignores taps while a vote is in progress, and entries already voted (isvote 1) only show
        // a toast without a request.
        if (canVote) {
            if (topicBean.getIsvote() == 1) {
                ToastUtils2.showToast(context, "");
                return;
            }
            canVote = false;
            //点赞要判断是否点过赞
            Map<String, Object> map = new HashMap<>();
            map.put("productionId", topicBean.getProductionID());
            map.put("userId", loginTeacher.getTeacherid());
            map.put("userName", loginTeacher.getName() + "");
            if (!StringUtil.isEmpty(loginTeacher.getPhotopath())) {
                map.put("userPhoto", loginTeacher.getPhotopath());
            }
            map.put("voteSource", 1);
            map.put("voteType", 1);
            map.put("schoolId", loginTeacher.getSchoolid());
            map.put("commentId", 0);
            map.put("productionUserId", topicBean.getUserId());
            map.put("themeContent", topicBean.getDnamicInfo());
            String cover = "";
            // The first photo is the cover if there is one, otherwise the first video; with
            // neither, no themeCover is sent.
            if (topicBean.getPhotoList() != null && topicBean.getPhotoList().size() > 0) {
                cover = topicBean.getPhotoList().get(0).getThumbpath();
            } else if (topicBean.getVideoList() != null && topicBean.getVideoList().size() > 0) {
                cover = topicBean.getVideoList().get(0).getThumbPath();
            }
            if (!StringUtil.isEmpty(cover)) {
                map.put("themeCover", cover);
            }
            // The adapter position is one above the data index, so position - 1 is passed;
            // example: position 3 updates data index 2.
            retrofit.create(ProductionApi.class)
                    .voteProduction(map)
                    .enqueue(new VoteCallback(view, position - 1, topicBean));
        }
    }

    /**
     * 送礼
     */
    @Override
    public void onGiftSent(int number, int resId) {
        // Example: with a balance of 5, asking for 10 opens a dialog leading to the wallet; asking
        // for 3 shows loading and sends the request.
        if (giftCount >= number) {
            loadingDialog.show();
            voteDelta = number;
            sendGift(resId);
        } else {
            voteDialog = ToastUtils2.createDialog(context, null, "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            voteDialog.dismiss();
                            Intent intent = new Intent(context, MyWalletActivity.class);
                            startActivity(intent);
                        }
                    }, true, false, false, null, null);
        }
    }

    /**
     * 更新小红花显示条目
     *
     * @param position 点赞的位置
     * @param type     为0时把当前用户加入点赞列表
     */
    private void updateVoteState(int position, int type) {
        // position is a data index, already reduced by one by every caller.
        TopicInfoBean voteBean = topicAdapter.getData()
                .get(position);
        voteBean.setIsvote(1);
        // For type 0 the current user goes first in the voter list, an existing entry with the
        // same user name is dropped so the name is not shown twice, and the voter count rises by
        // one.
        if (type == 0) {
            List<VoteBean> voteList = new ArrayList<>();
            VoteBean bean = new VoteBean();
            bean.setUserName(loginTeacher.getNickName());
            bean.setUserPhoto(loginTeacher.getPhotopath());
            voteList.add(bean);
            if (voteBean.getVoteList() != null && voteBean.getVoteList().size() > 0) {
                for (VoteBean flowerBean : voteBean.getVoteList()) {
                    if (!flowerBean.getUserName().equals(bean.getUserName())) {
                        voteList.add(flowerBean);
                    }
                    Logger.debug("bean: " + bean.getUserName() + "  flowerBean: " + flowerBean.getUserName());
                }
            }
            voteBean.setVoteCount(voteBean.getVoteCount() + 1);
            voteBean.setVoteList(voteList);
        }
        //点赞数量+1
        voteBean.setVoteSum(voteBean.getVoteSum() + 1);
        topicAdapter.notifyDataSetChanged();
    }

    //播放投票动画
    private void playVoteAnimation(final TextView countView, int position) {
        // Fades out and grows by 20% around the view's center at once over 400 ms; with no
        // fill-after set, the view returns to normal when it ends.
        AlphaAnimation alphaDisapeear = new AlphaAnimation(1.0f, 0f);
        alphaDisapeear.setDuration(400);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);

        // false lets each animation keep its own interpolator.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alphaDisapeear);
        animationSet.addAnimation(scaleAnimation);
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
        countView.startAnimation(animationSet);
    }

    @Override
    public void openHomePage(TopicInfoBean topicBean) {
        // type 3 and the entry's topic, production and user ids go to the profile screen as
        // extras.
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("name", topicBean.getUserName());
        intent.putExtra("photo", topicBean.getUserphotoPath());
        intent.putExtra("type", 3);
        intent.putExtra("topicId", topicBean.getTopicId());
        intent.putExtra("produceId", topicBean.getProductionID());
        intent.putExtra("userid", topicBean.getUserId());
        startActivity(intent);
    }

    @Override
    public void shareProduction(TopicInfoBean topicBean) {
        // Only the first photo gives a cover; an entry with only videos is shared with an empty
        // cover URL.
        String coverUrl = "";
        List<CPhotoBean> photos = topicBean.getPhotoList();
        if (ToastUtils2.isNotEmpty(photos)) {
            CPhotoBean sBean = photos.get(0);
            if (sBean != null) {
                coverUrl = sBean.getThumbPath();
            }
        }
        // Stored so shareTopic, called back by the share dialog, knows which entry was shared.
        this.selectedTopic = topicBean;
        String domain = MainApplication.baseUrl + "production/";
        // The time parameter changes on every call, so no two shared links are the same.
        String url = domain + topicBean.getProductionID() + ".html?t=" + System.currentTimeMillis();
        // Title and message use the parent topic's title, so topicDetails must not be null here.
        new ShareDialogBuilder(context, url, topicDetails.getTitle(),
                topicBean.getUserName() + "，正在参与“#" + topicDetails.getTitle() + "#”话题，快来给我点赞鼓励吧！",
                coverUrl, null, loginTeacher, true)
                .showCopy(true).build()
                .showWeChat(true)
                .showQQ(true)
                .setCallback(this)
                .show();
    }

    @Override
    public void openProductionDetail(TopicInfoBean topicBean, int position) {
        //打开作品详情
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", topicBean.getProductionID());
        intent.putExtra("topicId", topicBean.getTopicId());
        intent.putExtra("originType", originType);
        // position is passed as received, without the minus one used for lookups in this fragment.
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Removes the row at position - 1 when the server returns 10000; a null response or body shows
     * nothing.
     */
    private class DeleteCallback extends BaseCallback<AppData> {
        private int type;
        private int position;

        public DeleteCallback(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        topicAdapter.getData().remove(position - 1);
                        topicAdapter.notifyDataSetChanged();
                        ToastUtils2.showToast(context, "");
                    } else {
                        ToastUtils2.showToast(context, "");
                    }
                } else {
                    ToastUtils2.showToast(context, "");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            ToastUtils2.showToast(context, "");
        }
    }

    @Override
    public void showMoreMenu(final TopicInfoBean topicBean, final int position) {
        // Stored before the menu shows, so a gift chosen later in onGiftSent goes to this entry
        // through sendGift.
        this.selectedTopic = topicBean;
        ArrayList<String> actionList = new ArrayList<>();
        // The entry's owner and other users get different menu items.
        if (topicBean.getUserId() == loginTeacher.getTeacherid().intValue()) {
            actionList.add("");
        } else {
            actionList.add("");
        }
        ActionPopup popup = new ActionPopup(context, actionList);
        popup.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        popup.setOnItemSelectListener(new ActionPopup.OnItemSelectListener() {
            @Override
            public void onItemSelected(ArrayList<String> items, int index) {
                if (items.get(index).endsWith("")) {
                    //删除作品
                    Map<String, String> map = new HashMap<>();
                    map.put("topicId", topicBean.getTopicId() + "");
                    map.put("productionId", topicBean.getProductionID() + "");
                    // The row is removed only in DeleteCallback after the server replies, not
                    // here.
                    retrofit.create(ProductionApi.class).deleteProduction(map)
                            .enqueue(new DeleteCallback(1, position));
                } else if (items.get(index).endsWith("")) {
                    //举报
                    Intent intent = new Intent(context, SaveAccusationActivity.class);
                    intent.putExtra("objectId", topicBean.getProductionID());
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else if (items.get(index).endsWith("")) {
                    //赞赏
                    if (ToastUtils2.isNotEmpty(giftList)) {
                        votePosition = position;
                        giftPopup = new GiftPopup(getActivity(), giftList, TopicListFrament.this, giftCount);
                        // The popup is anchored to a view of the host activity, which must contain
                        // R.id.pull_view.
                        giftPopup.showAtLocation((View) getActivity().findViewById(R.id.pull_view),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                }
            }
        });
    }

    @Override
    public void openDetailPage(TopicInfoBean topicBean, int position) {
        //打开作品详情
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", topicBean.getProductionID());
        intent.putExtra("topicId", topicBean.getTopicId());
        intent.putExtra("originType", originType);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onItemClick(TopicInfoBean topicBean) {
    }

    @Override
    public void onItemLongClick(TopicInfoBean topicBean) {
    }

    @Override
    public void openVoteList(TopicInfoBean topicBean, int position) {
        // ContentActivity chooses the fragment to show from key_fragment; the entry goes along in
        // a Bundle because it is Serializable.
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra("key_title", "");
        intent.putExtra("key_fragment", "PORDUCTIONVOTES_FRAGMENT");
        intent.putExtra("originType", originType);
        intent.putExtra("position", position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TopicInfoBean", topicBean);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Holds the tapped view for the animation, the data index (already reduced by one) and the
     * entry voted on.
     */
    private class VoteCallback extends BaseCallback<AppData> {
        private TextView voteView;
        private int position;
        private TopicInfoBean voteBean;

        public VoteCallback(View view, int position, TopicInfoBean voteBean) {
            this.position = position;
            this.voteView = (TextView) view;
            this.voteBean = voteBean;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    if (appData.getRtnCode() == 10000) {
                        ToastUtils2.showToast(context, "");
                        // A result of "1" updates only the count and vote flag; any other result
                        // also adds the current user to the voter list.
                        if (appData.getResult().equals("1")) {
                            updateVoteState(position, 1);
                        } else {
                            updateVoteState(position, 0);
                        }
                        playVoteAnimation(voteView, 0);
                    } else if (appData.getRtnCode() == 10008) {
                        ToastUtils2.showToast(context, "");
                    } else {
                        ToastUtils2.showToast(context, "");
                    }
                } else {
                    ToastUtils2.showToast(context, "");
                }
            }
            // Reset outside every branch, so a reply of any kind allows the next vote.
            canVote = true;
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            canVote = true;
            ToastUtils2.showToast(context, "");
        }
    }

    @Override
    public void showLoadFailed() {
        // Stops further load-more attempts after a failed load.
        recyclerView.setNoMore(true);
        ToastUtils2.showToast(context, "");
    }

    @Override
    public void onStatusChanged(int newStatus) {
        // showErrorState runs first for every status; then 10002 hides the list while 10001 and
        // 10003 keep it visible with a toast.
        showErrorState(newStatus);
        switch (newStatus) {
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                ToastUtils2.showToast(context, "");
                break;
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                ToastUtils2.showToast(context, "");
                break;
            default:
                break;
        }
        // The FAB is hidden for every status, including unlisted ones, until showTopicList shows
        // it again.
        floatingButton.setVisibility(View.GONE);
    }

    /**
     * On return code 10000 stores the gift list and, when the total is not null, the balance;
     * other codes and failures keep the old values.
     */
    private class DsCallback extends BaseCallback<DsData> {
        @Override
        public void handleResponse(Call<DsData> call, Response<DsData> response) {
            if (response != null && response.body() != null) {
                DsData appData = response.body();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            //打赏列表
                            giftList = appData.getRtnData();
                            Long total = appData.getTotal();
                            if (total != null) {
                                giftCount = total.intValue();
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

        }
    }

    /**
     * Dismisses the loading dialog first on both outcomes, so it never stays open after a reply or
     * failure.
     */
    private class GiftCallback extends BaseCallback<SendDsData> {
        @Override
        public void handleResponse(Call<SendDsData> call, Response<SendDsData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                SendDsData appData = response.body();
                if (appData != null) {
                    switch (appData.getRtnCode()) {
                        case 10000:
                            //成功
                            List<Integer> results = appData.getRtnData();
                            if (ToastUtils2.isNotEmpty(results)) {
                                // The first returned number becomes the new balance, and the popup
                                // closes only on this path.
                                giftCount = results.get(0);
                                giftPopup.dismiss();
                                //更新赞赏数
                                topicAdapter.getData().get(votePosition - 1)
                                        .setVoteSum(topicAdapter.getData().get(votePosition - 1).getVoteSum() + voteDelta);
                                topicAdapter.notifyDataSetChanged();
                                ToastUtils2.showToast(context, "");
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
            // The gift popup stays open after a failure so the user can try again.
            loadingDialog.dismiss();
            ToastUtils.showToast(context, "发送礼物失败");
        }
    }
}
