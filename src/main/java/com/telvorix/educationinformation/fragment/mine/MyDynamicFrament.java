/*
 * Shows dynamics loaded page by page through SchoolDynamicPresenter and handles the actions on
 * each row. Every load passes pageIndex to loadDynamics, and showDynamics reads the same field to
 * choose between replacing the adapter's rows on page 0 and appending them, so refresh, load-more
 * and retry each set it before they request. A bus subscription made in initData and released in
 * onDestroyView removes a row by its 1-based position when a value is posted under its key. The
 * more menu deletes a row through ClassCircleApi, fetches its publish range to open
 * SelectedClassActivity, or opens the detail screen, and sharing builds a link and opens
 * ShareDialog.
 */
package com.telvorix.educationinformation.fragment.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.activity.find.SchoolDynamicDetailActivity;
import com.telvorix.educationinformation.activity.find.SelectedClassActivity;
import com.telvorix.educationinformation.activity.find.TopicProductionDetailActivity;
import com.telvorix.educationinformation.adapter.sub.ClassCircleAdapter;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.find.CPhotoBean;
import com.telvorix.educationinformation.bean.find.CSendFlowerBean;
import com.telvorix.educationinformation.bean.find.CheckRangeAndroidData;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.common.AppConfig;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.ShareDialog;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.SchoolDynamicPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.view.DynamicListView;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MyDynamicFrament extends BaseListMvpFrament
        implements DynamicListView, ClassCircleAdapter.ClassCircleActionListener {
    /**
     * Created on the first non-empty page 0 response and reused after that; it is null until then,
     * which the bus handler and the listener step check for.
     */
    private ClassCircleAdapter adapter;
    /**
     * Kept so onDestroyView can unregister this same observable under the same key.
     */
    private Observable<Integer> deleteRefreshSubscription;
    /**
     * Holds the delete confirmation so its own click handler can dismiss it after the request is
     * enqueued.
     */
    private Dialog dialog;

    /**
     * The arguments bundle is empty, and nothing in this class reads it.
     */
    public static MyDynamicFrament newInstance() {
        Bundle args = new Bundle();
        MyDynamicFrament fragment = new MyDynamicFrament();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delegates to createPresenter, and the casts of getPresenter below rely on it being a
     * SchoolDynamicPresenter.
     */
    public BasePresenter createModel() {
        return createPresenter();
    }

    public SchoolDynamicPresenter createPresenter() {
        return new SchoolDynamicPresenter(context);
    }

    @Override
    public void initData() {
        super.initData();
        // The first request uses whatever pageIndex holds after super.initData, and the loading
        // view is hidden only when page 0 returns rows.
        showLoading();
        ((SchoolDynamicPresenter) getPresenter()).loadDynamics(pageIndex);

        // The key must match the one passed to unregister in onDestroyView.
        deleteRefreshSubscription = RxBus.get().register("MY_DY_DELETE_REFRESH", Integer.class);
        deleteRefreshSubscription.subscribe(new Consumer() {
            @Override
            public void accept(Object integer) throws Exception {
                // The raw Consumer receives the value as Object, so it is cast back to the Integer
                // type it was registered with.
                removeDeletedItem((Integer) integer);
            }

            /**
             * 将当前删除的条目删除
             *
             * @param position 删除的position，position从1开始，下标从0开始
             */
            public void removeDeletedItem(Integer position) {
                // Rejects a null, zero or negative position, a missing adapter, and positions past
                // the end. For example, with 5 rows, position 3 removes index 2 and position 6 is
                // ignored.
                if (position != null && position > 0 &&
                        adapter != null && adapter.getData().size() >= position) {
                    adapter.getData().remove(position - 1);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void showDynamics(List<ClassCircleContentBean> list) {
        // Page 0 replaces the rows, or shows error state 10002 when it is empty, and any later
        // page appends.
        if (pageIndex == 0) {
            if (list != null && list.size() > 0) {
                hideLoading();

                // The first non-empty page 0 builds the adapter with the fixed arguments 3 and 1
                // and the presenter's teacher id. Later refreshes clear and refill it and end the
                // pull-to-refresh state.
                if (adapter == null) {
                    adapter = new ClassCircleAdapter(context, list, 3, 1,
                            ((SchoolDynamicPresenter) getPresenter()).getLoginTeacher().getTeacherid());
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.clear();
                    adapter.addData(list);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // A page shorter than 20 rows is treated as the last one, so 12 rows on page 0
                // turn load-more off at once.
                if (list.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
            } else {
                showErrorState(10002);
            }
        } else {
            if (list != null && list.size() > 0) {
                // A full page of 20 keeps load-more going and a shorter page disables it, but the
                // rows are appended either way.
                if (list.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(context, "数据加载完毕");
                }
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page adds nothing and only disables load-more.
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(context, "数据加载完毕");
            }
        }
        // Set after every response so the adapter, built or refilled above, reports row actions to
        // this fragment.
        if (adapter != null) {
            adapter.setActionListener(this);
        }
    }

    @Override
    public void onRefresh() {
        // Reset before loading because showDynamics decides between replace and append from pageIndex.
        pageIndex = 0;
        ((SchoolDynamicPresenter) getPresenter()).loadDynamics(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so showDynamics sees a nonzero page and appends.
        pageIndex++;
        ((SchoolDynamicPresenter) getPresenter()).loadDynamics(pageIndex);
    }

    @Override
    public void onRetry() {
        // super.onRetry runs first, and then the list restarts from page 0 as in onRefresh.
        super.onRetry();
        pageIndex = 0;
        ((SchoolDynamicPresenter) getPresenter()).loadDynamics(pageIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration from initData, using the same key and observable.
        RxBus.get().unregister("MY_DY_DELETE_REFRESH", deleteRefreshSubscription);
    }

    @Override
    public void onFlowerClick(View view, ClassCircleContentBean bean, int position) {

    }

    @Override
    public void onHeadClick(ClassCircleContentBean bean) {

    }

    @Override
    public void onShareClick(ClassCircleContentBean bean) {
        // The share image is the first photo's thumbnail. It prefers getThumbPath, falls back to
        // getThumbpath when that is empty, and stays empty when there are no photos or the first
        // photo is null.
        List<CPhotoBean> photos = bean.getRes();
        String imageUrl = "";
        if (CommonUtils.isNotEmpty(photos)) {
            CPhotoBean photoBean = photos.get(0);
            if (photoBean != null) {
                imageUrl = StringUtil.isEmpty(photoBean.getThumbPath()) ? photoBean.getThumbpath() : photoBean.getThumbPath();
            }
        }
        String dynUrlPrefix;
        // A substring check on the configured API base URL picks one of two link prefixes.
        if (AppConfig.apiBaseUrl.contains("tyy")) {
            dynUrlPrefix = "http://www.school-app.example/dynamic/";
        } else {
            dynUrlPrefix = "http://203.0.113.208:6044/app-front/dynamic/";
        }
        // The link is the prefix, then the dynamic id, then ".jhtml?t=", then the current
        // milliseconds, so id 42 ends in "42.jhtml?t=" plus the time and each share gets a
        // distinct URL.
        String shareUrl = dynUrlPrefix + bean.getDynamicid() + ".jhtml?t=" + System.currentTimeMillis();

        ShareDialog shareDialog = new ShareDialog(context, shareUrl, bean.getSender() + "的动态",
                "我刚在小树苗校园动态里发布了一条时光分享动态，大家快来围观吧!", imageUrl, null, loginTeacher);
        // Passing null to setCallback means the dialog reports no selection back to this fragment.
        shareDialog.setToggle(true)
                .build()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setCallback(null)
                .show();
    }

    @Override
    public void onItemClick(ClassCircleContentBean bean, int position) {
        // Opens the detail screen with the dynamic id, origin type 6 and the row position, the
        // same extras as the menu's detail entry.
        Intent intent = new Intent(context, SchoolDynamicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("dynamicId", bean.getDynamicid());
        bundle.putInt("originType", 6);
        bundle.putInt("position", position);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onContentLongClick(ClassCircleContentBean bean) {

    }

    @Override
    public void onMoreClick(final ClassCircleContentBean bean, final int position) {
        // The three entries are matched below by the suffix of the chosen text, in the order
        // delete, publish range, detail.
        ArrayList<String> itemList = new ArrayList<>();
        itemList.add("删除");
        itemList.add("发布范围");
        itemList.add("详情");
        StringPopup moreDialog = new StringPopup(context, itemList);
        moreDialog.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
        moreDialog.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> itemList, int index) {
                if (itemList.get(index).endsWith("删除")) {
                    // Deletion waits for the confirm button of this dialog, and the request then
                    // runs asynchronously.
                    dialog = CommonUtils.createMoreDialog(context, null, "确定删除选择的项？", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // request delete api
                            Map<String, String> params = new HashMap<>();
                            // All four parameters are sent as strings: the dynamic id, the login
                            // teacher's school and teacher ids, and the dynamic's type.
                            params.put("dynamicId", bean.getDynamicid() + "");
                            params.put("schoolid", loginTeacher.getSchoolid() + "");
                            params.put("usersid", loginTeacher.getTeacherid() + "");
                            params.put("type", "" + bean.getType());
                            // The callback receives the 1-based adapter position captured when the
                            // menu opened, and removes index position - 1 on success.
                            retrofit.create(ClassCircleApi.class).deleteDynamic(params).enqueue(
                                    new DeleteDynamicCallback(1, position));

                            // The dialog is dismissed right after enqueuing, without waiting for
                            // the response.
                            dialog.dismiss();
                        }
                    },
                            true, false, false, null, null);
                } else if (itemList.get(index).endsWith("发布范围")) {
                    loadPublishRange(bean);
                } else if (itemList.get(index).endsWith("详情")) {
                    Intent intent = new Intent(context, SchoolDynamicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("dynamicId", bean.getDynamicid());
                    bundle.putInt("originType", 6);
                    bundle.putInt("position", position);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 发布范围
     *
     * @param bean {@link ClassCircleContentBean}
     */
    public void loadPublishRange(ClassCircleContentBean bean) {
        // Queries the receivers by dynamic id and receiver type, and PublishRangeCallback then
        // opens the selector or reports that there is no range.
        Map<String, String> params = new HashMap<>();
        params.put("dynamicid", "" + bean.getDynamicid());
        params.put("receiverType", "" + bean.getReceiverType());
        retrofit.create(ClassCircleApi.class).selectLookRange(params)
                .enqueue(new PublishRangeCallback());
    }

    /**
     * 显示发布班级
     *
     * @param pubRangeList 接口返回发布范围数据
     */
    private void openClassSelector(List<CSendFlowerBean> pubRangeList) {
        // An entry with value 0 stands for the teacher option, and every other entry is a class
        // whose id and name are joined with commas. For example, values 0, 5 and 7, with names A
        // and B for 5 and 7, give ids "5,7", names "A,B" and the teacher flag set.
        Boolean isSelectteacher = false;
        StringBuilder classIds = new StringBuilder();
        StringBuilder classNames = new StringBuilder();
        for (CSendFlowerBean bean : pubRangeList) {
            if (bean.getValue() == 0) {
                isSelectteacher = true;
            } else {
                // 其余为班级的，0是老师
                if (classIds.length() == 0) {
                    classIds.append(String.valueOf(bean.getValue()));
                } else {
                    classIds.append("," + bean.getValue());
                }
                if (classNames.length() == 0) {
                    classNames.append(bean.getText());
                } else {
                    classNames.append("," + bean.getText());
                }
            }
        }

        String checkClassIds = classIds.toString();
        String checkClassNames = classNames.toString();

        Intent intent = new Intent(context, SelectedClassActivity.class);
        Bundle bundle = new Bundle();
        // These extras tell SelectedClassActivity which classes and whether the teacher option
        // start out checked, with the all-classes flag off and the region flag on.
        bundle.putString("ischeckclassnames", checkClassNames);
        bundle.putString("ischeckclassids", checkClassIds);
        bundle.putBoolean("isCheckedAllclass", false);
        bundle.putBoolean("isSelectteacher", isSelectteacher);
        bundle.putBoolean("ischeckRegion", true);
        bundle.putInt("isDynamic", 1);//查看发布范围
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void onCommentClick(ClassCircleContentBean bean, int position) {
        // Opens the production detail screen, using the dynamic's refId as the production id, with
        // origin type 3.
        Intent intent = new Intent(context, TopicProductionDetailActivity.class);
        intent.putExtra("productionId", bean.getRefId());
        intent.putExtra("topicId", -1);//跳转前并不知道topicId
        intent.putExtra("originType", 3);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public void onLinkClick(ClassCircleContentBean bean, int position) {

    }

    @Override
    public void onFlowerLayoutClick(ClassCircleContentBean bean, int position) {

    }

    /**
     * Code 10000 with a non-empty list opens the class selector, and an empty list shows a
     * no-range toast. A null response, a null body or a failed call shows a failed-query toast.
     */
    private class PublishRangeCallback extends AppResponseCallback<CheckRangeAndroidData> {

        @Override
        public void handleResponse(Call<CheckRangeAndroidData> call, Response<CheckRangeAndroidData> response) {
            if (response != null && response.body() != null) {
                CheckRangeAndroidData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                            openClassSelector(data.getRtnData());
                        } else {
                            CommonUtils.showShortToast(context, "没有发布范围");
                        }
                    }
                } else {
                    CommonUtils.showShortToast(context, "查询发布范围失败");
                }
            } else {
                CommonUtils.showShortToast(context, "查询发布范围失败");
            }
        }

        @Override
        public void handleFailure(Call<CheckRangeAndroidData> call, Throwable throwable) {
            CommonUtils.showShortToast(context, "查询发布范围失败");
        }
    }

    /**
     * When the server answers 10000 it removes the row at the 1-based position given at
     * construction, then notifies the adapter and shows a toast. Any other code shows a failure
     * toast.
     */
    private class DeleteDynamicCallback extends AppResponseCallback<AppData> {
        private int type;
        private int position;

        public DeleteDynamicCallback(int type, int position) {
            this.type = type;
            this.position = position;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        adapter.getData().remove(position - 1);
                        adapter.notifyDataSetChanged();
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
            CommonUtils.showShortToast(context, "操作失败");
        }
    }
}
