/*
 * Lists the topics for the teacher's school so the user can pick one, then hands that choice back
 * to the caller. initData shows the loading view and requests topics of type 1, twenty per page.
 * The callback either fills the adapter or shows an empty or failure state. Tapping a row puts its
 * id and title into the result intent with RESULT_OK and finishes. Pull-to-refresh and load-more
 * are switched off, so the list is loaded only once, plus again on retry.
 */
package com.telvorix.educationinformation.activity.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.ClassCircleApi;
import com.telvorix.educationinformation.bean.find.AppAdAndroidData;
import com.telvorix.educationinformation.bean.find.AppAdData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class TopicListActivity extends BaseBussActivity implements
        XRecyclerView.LoadListener {
    private TopicListAdapter adapter;
    private XRecyclerView listView;
    /**
     * Starts at 0 and is only ever set back to 0 in onRetry, so each request asks for page 0.
     */
    private int page;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.fm_mydynamic);
        // Assigned here because initData and the adapter use activity as their Context.
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        listView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        listView.setLoadingListener(this);
        // With both gestures disabled, onRefresh and onLoadMore are not triggered by scrolling.
        listView.setPullRefreshEnabled(false);
        listView.setLoadingMoreEnabled(false);
    }

    @Override
    public void initData() {
        super.initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        titleText.setText("选择话题");
        // The overridden showLoading also hides the list until a response arrives.
        showLoading();
        loadTopics();
    }

    private void loadTopics() {
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        // The school comes from the logged-in teacher. Page and size are sent as strings.
        mapParams.put("schoolId", teacherData.getSchoolid());
        mapParams.put("type", 1);
        mapParams.put("page", "" + page);
        mapParams.put("size", "" + 20);
        Call<AppAdAndroidData> dataCall = retrofit.create(ClassCircleApi.class)
                .getAllTopicInfo(mapParams);
        dataCall.enqueue(new TopicListCallback());
    }

    /**
     * The first non-empty result creates the adapter and attaches the click listener. Later
     * results replace the adapter's contents and end any refresh. A null or empty list shows the
     * empty state.
     */
    private void showTopics(List<AppAdData> list) {
        if (list != null && list.size() > 0) {
            hideLoading();
            if (adapter == null) {
                adapter = new TopicListAdapter(activity, R.layout.classa_alltopic_list_info,
                        list);

                listView.setAdapter(adapter);
                adapter.setOnItemClickListener(itemClickListener);
            } else {
                adapter.clear();
                adapter.addData(list);
                adapter.notifyDataSetChanged();
                listView.refreshComplete();
            }
        } else {
            showStateView(STATE_NULL);
        }
    }

    @Override
    public void onLoadMore() {
        loadTopics();
    }

    @Override
    public void onRefresh() {

    }

    private class TopicListAdapter extends BaseRecyclerAdapter<AppAdData> {

        public TopicListAdapter(Context context, int layoutResId,
                                List<AppAdData> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, AppAdData item,
                               int position) {
            // A null title shows as empty text, otherwise as "#title#". A null joins value shows
            // as empty text, otherwise, for example, 12 shows as "12人次参与".
            holder.setText(R.id.fm_main_finder_list_item_desc_one, item.getTitle() == null ? ""
                    : ("#" + item.getTitle() + "#"));
            holder.setText(
                    R.id.all_topic_attend_num,
                    item.getJoins() == null ? "" : (item
                            .getJoins() + "人次参与"));
            holder.setImageUrl(R.id.img_topic_state, item.getCover(), false, R.drawable.default_img_long, R.drawable.default_img_long);
        }
    }

    private class TopicListCallback extends AppResponseCallback<AppAdAndroidData> {

        @Override
        public void handleResponse(Call<AppAdAndroidData> call,
                                   Response<AppAdAndroidData> response) {
            // hideLoading makes the list visible first, so a following showStateView(STATE_NULL) can
            // still hide it. In the other order the list would stay visible.
            hideLoading();
            if (null == response || null == response.body()) {
                showStateView(STATE_FAILURE);
                return;
            }

            AppAdAndroidData data = response.body();
            // Codes are handled as in TopicDetailsActivity: 10000 with rows shows the list, 10002
            // or 10000 with no rows shows the empty state, and anything else shows the failure
            // state.
            switch (data.getRtnCode()) {
                case 10000:
                    if (data.getRtnData() == null || data.getRtnData().isEmpty()) {
                        showStateView(STATE_NULL);
                    } else {
                        showTopics(data.getRtnData());
                    }
                    break;
                case 10002:
                    showStateView(STATE_NULL);
                    break;
                default:
                    showStateView(STATE_FAILURE);
                    break;
            }
        }

        @Override
        public void handleFailure(Call<AppAdAndroidData> call,
                                  Throwable t) {
            hideLoading();
            showStateView(STATE_FAILURE);
        }
    }

    // RecyclerView的item点击
    private ItemEventListener.OnItemClickListener itemClickListener = new ItemEventListener.OnItemClickListener() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
            Intent intent = new Intent();
            // The click position is one above the data index, so position 1 selects the first
            // topic.
            intent.putExtra("topic_id", adapter.getData().get(position - 1)
                    .getTopicID());
            intent.putExtra("topic_title", adapter.getData().get(position - 1)
                    .getTitle());
            // A caller that started this screen for a result reads the pick from "topic_id" and
            // "topic_title".
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder vh, int position) {
            return false;
        }
    };

    @Override
    public void onRetry() {
        // Resets the page before reloading. No loading view is shown for the retry.
        super.onRetry();
        page = 0;
        loadTopics();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStateView(int empty) {
        super.showStateView(empty);

        switch (empty) {
            case STATE_FAILURE:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            case STATE_NULL:
                listView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
        }
    }
}
