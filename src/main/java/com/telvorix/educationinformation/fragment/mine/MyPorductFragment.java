/*
 * Shows topic productions loaded page by page through TopicInfoPresenter and handles the actions
 * on each row. Loads pass pageIndex to loadTopics, and showList uses the same field to replace the
 * rows on page 0 or append them later, so refresh, load-more and retry set it before they request.
 * A bus subscription registered in initData and released in onDestroyView removes a row by a
 * posted 1-based position. Sharing stores the shared bean in topicBean before opening ShareDialog
 * with this fragment as its callback, so onSelected can open ShareTopicPruActivity for it.
 * Deletion asks for confirmation, calls ClassCircleApi and removes the row on success.
 */
package com.telvorix.educationinformation.fragment.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.activity.find.ShareTopicPruActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.adapter.sub.TopicInfoMultiAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.TopicInfoPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.ListRefreshView;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MyPorductFragment extends BaseListMvpFrament
        implements ListRefreshView, TopicInfoMultiAdapter.TopicActionListener, ShareDialog.DynamicCallback {
    /**
     * Built on the first non-empty page 0 response and refilled on later refreshes; it is null
     * before that.
     */
    private TopicInfoMultiAdapter adapter;
    /**
     * The last bean passed to onShareClick, which onSelected reads when the share dialog reports a
     * choice. It is null until a share starts.
     */
    private TopicInfoBean topicBean;
    private Observable<Integer> deleteRefreshSubscription;
    private Dialog dialog;

    public static MyPorductFragment newInstance() {
        Bundle args = new Bundle();
        MyPorductFragment fragment = new MyPorductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the TopicInfoPresenter that the getPresenter casts below depend on.
     */
    public BasePresenter createModel() {
        return createPresenter();
    }

    public TopicInfoPresenter createPresenter() {
        return new TopicInfoPresenter(context);
    }

    @Override
    public void initData() {
        super.initData();
        showLoading();
        ((TopicInfoPresenter) getPresenter()).loadTopics(pageIndex);

        // The key must match the one passed to unregister in onDestroyView.
        deleteRefreshSubscription = RxBus.get().register("MY_PRODUCTION_DELETE_REFRESH", Integer.class);
        deleteRefreshSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object integer) throws Exception {
                removeDeletedItem((Integer) integer);
            }

            /**
             * 将当前删除的条目删除
             *
             * @param position 删除的position，position从1开始，下标从0开始
             */
            public void removeDeletedItem(Integer position) {
                // Positions are 1-based, so with 4 rows position 4 removes index 3, while position
                // 5 or 0 is ignored.
                if (position != null && position > 0 &&
                        adapter != null && adapter.getData().size() >= position) {
                    adapter.getData().remove(position - 1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showList(List<TopicInfoBean> list) {
        // Page 0 replaces the rows, or shows error state 10002 when it is empty, and later pages
        // append. Fewer than 20 rows marks the last page.
        if (pageIndex == 0) {
            if (list != null && list.size() > 0) {
                hideLoading();

                if (adapter == null) {
                    adapter = new TopicInfoMultiAdapter(context, list, 3, 1,
                            ((TopicInfoPresenter) getPresenter()).getLoginTeacher().getTeacherid());
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addData(list);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (list.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                showErrorState(10002);
            }
        } else {
            if (list != null && list.size() > 0) {
                if (list.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page adds nothing and only shows the finished toast.
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
        // Set again after each response so the current adapter reports row actions to this
        // fragment.
        if (adapter != null) {
            adapter.setListener(this);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        ((TopicInfoPresenter) getPresenter()).loadTopics(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        ((TopicInfoPresenter) getPresenter()).loadTopics(pageIndex);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        pageIndex = 0;
        ((TopicInfoPresenter) getPresenter()).loadTopics(pageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister("MY_PRODUCTION_DELETE_REFRESH", deleteRefreshSubscription);
    }

    @Override
    public void onPraiseClick(View view, TopicInfoBean bean, int position) {

    }

    @Override
    public void onHeadClick(TopicInfoBean bean) {

    }

    @Override
    public void onShareClick(TopicInfoBean bean) {
        // 取第一张照片用于分享图标
        String imageUrl = "";
        List<CPhotoBean> photos = bean.getPhotoList();
        if (CommonUtils.isNotEmpty(photos)) {
            CPhotoBean photoBean = photos.get(0);
            if (photoBean != null) {
                // Prefers getThumbPath and falls back to getThumbpath when that is empty. With no
                // photos, or a null first photo, the image stays empty.
                imageUrl = StringUtil.isEmpty(photoBean.getThumbPath()) ? photoBean.getThumbpath() : photoBean.getThumbPath();
            }
        }

        // Saved before the dialog opens because onSelected, which the dialog calls back, receives
        // no bean of its own.
        topicBean = bean;

        // The link is MainApplication.staticBasePath + "production/" + production id + ".html?t=" +
        // current milliseconds. For id 8 it ends in "production/8.html?t=" and the time.
        String url = MainApplication.staticBasePath + "production/";
        String shareUrl = url + bean.getProductionID() + ".html?t=" + System.currentTimeMillis();
        // The title is the topic title, and the share text names the user and the topic.
        ShareDialog shareDialog = new ShareDialog(context, shareUrl, bean.getTopicTitle(),
                "我是" + bean.getUserName() + "，正在参与“#" + bean.getTopicTitle() + "#”话题，快来给我点赞鼓励吧！", imageUrl, null,
                loginTeacher, false);

        // setCallback(this) routes the dialog's selection to onSelected below.
        shareDialog.setToggle(true)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCallback(this)
                .show();
    }

    @Override
    public void onItemClick2(TopicInfoBean bean, int position) {
        // Passes the production and topic ids, origin type 6, the row position and the cream flag
        // taken from the bean.
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getProductionID());
        intent.putExtra("topicId", bean.getTopicId());
        intent.putExtra("originType", 6);
        intent.putExtra("position", position);
        intent.putExtra("isCream", bean.getIsCream());
        startActivity(intent);
    }

    @Override
    public void onContentLongClick(TopicInfoBean bean) {

    }

    @Override
    public void onMoreClick(final TopicInfoBean bean, final int position) {
        ArrayList<String> itemList = new ArrayList<>();
        // Delete is the only menu entry.
        itemList.add("删除");
        StringPopup moreDialog = new StringPopup(context, itemList);
        moreDialog.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        moreDialog.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> itemList, int index) {
                if (itemList.get(index).endsWith("删除")) {
                    dialog = CommonUtils.createMoreDialog(context, null, "确定删除选择的项？", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // request delete api
                            Map<String, Object> params = new HashMap<>();
                            // The topic and production ids are sent as strings.
                            params.put("topicId", "" + bean.getTopicId());
                            params.put("productionId", "" + bean.getProductionID());
                            // Constructing the callback here captures the row's bean now, before
                            // the request runs.
                            retrofit.create(ClassCircleApi.class).deleteProduction(params).enqueue(
                                    new DeleteProductionCallback(1, position));

                            dialog.dismiss();
                        }
                    },
                            true, false, false, null, null);
                }
            }
        });
    }

    @Override
    public void onSelected() {
        // topicBean is null only when no share has been started from this fragment, and that case
        // is reported as a failed share.
        if (topicBean == null) {
            CommonUtils.showShortToast(context, "分享失败");
        } else {
            // Passes the stored bean as a Serializable extra, together with flag 1.
            Intent intent = new Intent(context, ShareTopicPruActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("topicbean", topicBean);
            bundle.putInt("flag", 1);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCommentClick(TopicInfoBean bean, int position) {

    }

    @Override
    public void onTitleClick(TopicInfoBean bean) {

    }

    @Override
    public void onPraiseListClick(TopicInfoBean bean, int position) {

    }

    /**
     * Looks up the bean at the 1-based position when it is created, and an out-of-range position
     * leaves it null.
     */
    private class DeleteProductionCallback extends AppResponseCallback<AppData> {
        private int type;
        private int position;
        private TopicInfoBean bean;

        public DeleteProductionCallback(int type, int position) {
            this.type = type;
            this.position = position;
            // For example, with 3 rows, position 2 captures the bean at index 1, and position 0 or
            // 4 captures null.
            this.bean = position > 0 && position <= adapter.getData().size()
                    ? adapter.getData().get(position - 1) : null;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        // Removes the row that was at the 1-based position when the delete was
                        // requested, wherever it is now.
                        if (adapter.getData().remove(bean)) {
                            // The adapter is notified only when remove found a matching element,
                            // so a null bean or one already removed changes nothing.
                            adapter.notifyDataSetChanged();
                        }
                        // The success toast is shown even when no row matched.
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
        public void handleFailure(Call<AppData> call, Throwable throwable) {
            // A failed call only shows a toast and leaves the rows unchanged.
            CommonUtils.showShortToast(context, "操作失败");
        }
    }
}
