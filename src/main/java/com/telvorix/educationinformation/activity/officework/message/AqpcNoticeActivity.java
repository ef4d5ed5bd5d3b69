/*
 * Shows a paged list of safety-inspection reminder messages for the current teacher and, when
 * opened with a positive unread count, reports category 19 messages as read and posts a new badge
 * count. The base-class hooks set up the layout, views and list; onResume, refresh and load-more
 * all call requestList with the shared page field. AqpcListCallback reads that field when the
 * reply arrives to replace, append, end paging or show a state view. Each row's title and tip text
 * are chosen from its type code.
 */
package com.telvorix.educationinformation.activity.officework.message;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.telvorix.educationinformation.util.RxBus;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.MainApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.AqpcBean;
import com.telvorix.educationinformation.bean.data.AqpcNoticeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @描述： 安全排查
 */
public class AqpcNoticeActivity extends BaseBussActivity implements XRecyclerView.LoadListener {
    private XRecyclerView recyclerView;
    private AqpcNoticeActivity.AqpcAdapter adapter = null;
    /**
     * Zero-based page index; the list callback reads it when the reply arrives, so it must still
     * hold the requested page then.
     */
    private int page = 0;//页码
    /**
     * A positive value passed by the caller triggers the read request and is subtracted from total
     * for the badge count.
     */
    private int ryNum = 0;//未读数量
    private int total = 0;//总数量

    @Override
    public void initLayout() {
        super.initLayout();
        // Reuses the same list layout as the admission notice screen, so it must contain
        // my_recycleview.
        setContentView(R.layout.activity_apply_notice);
        setShowTitleBar(true);
        // Automatic toast setup is turned off because findViews calls initToastViews itself.
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.my_recycleview);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("安全排查");

        // Missing extras default to 0, which skips the read request.
        if (getIntent() != null) {
            ryNum = getIntent().getIntExtra("ryNum", 0);
            total = getIntent().getIntExtra("total", 0);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        //设置刷新回调
        recyclerView.setLoadingListener(this);
        //设置加载更多的样式（可选）
        recyclerView.setFootViewText("正在加载...", "");
        // Hidden again by the list callback on both success and failure; the list request itself
        // comes from onResume.
        showLoading();
        if (ryNum > 0) {
            requestCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume as well as at start. Page is reset, so the list is replaced
        // from the first page.
        page = 0;
        requestList();
    }

    /**
     * Both userId and teacherId are filled with the teacher id; type 19 selects the category.
     */
    private void requestCount() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("groupId", teacherData.getGroupid());
        params.put("userId", teacherData.getTeacherid());
        params.put("teacherId", teacherData.getTeacherid());
        params.put("type", 19); //分类消息 安全排查
        retrofit.create(MainApi.class).readMessages(params).enqueue(new AqpcNoticeActivity.AqpcCountCallback());
    }

    /**
     * On code 10000 posts total minus ryNum to "rednum" when it is not negative, for example total
     * 6 and ryNum 2 posts 4; failures post nothing.
     */
    private class AqpcCountCallback extends AppResponseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response == null || response.body() == null) {
                return;
            }
            AppData result = response.body();
            if (result != null && result.getRtnCode() == 10000) {
                if (total - ryNum >= 0) {
                    RxBus.get().post("rednum", total - ryNum);
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {

        }
    }

    /**
     * Unlike the admission request, the page parameters are named pageNo and pageSize; a size of
     * 20 matches the checks in the callback.
     */
    private void requestList() {
        HashMap params = new HashMap();
        params.put("userId", "" + teacherData.getTeacherid());
        params.put("pageNo", "" + page);
        params.put("pageSize", "20");
        retrofit.create(MainApi.class).selectMySafeMessageList(params).enqueue(new AqpcNoticeActivity.AqpcListCallback());
    }


    /**
     * Same paging rules as the admission list, but no title change on empty results.
     */
    private class AqpcListCallback extends AppResponseCallback<AqpcNoticeData> {
        @Override
        public void handleResponse(Call<AqpcNoticeData> call, Response<AqpcNoticeData> response) {
            hideLoading();
            if (response == null || response.body() == null) {
                return;
            }
            AqpcNoticeData wrapper = response.body();
            if (wrapper != null) {
                if (wrapper.getRtnCode() == 10000) {
                    // A null or empty list with a success code shows the empty state on page 0
                    // and ends paging on later pages.
                    if (wrapper.getRtnData() != null && !wrapper.getRtnData().isEmpty()) {
                        List<AqpcBean> data = wrapper.getRtnData();
                        if (CommonUtils.isNotEmpty(data)) {
                            // Page 0 creates the adapter once and afterwards clears and refills
                            // it; fewer than 20 rows, such as 7, disables further loading.
                            if (page == 0) {
                                if (adapter == null) {
                                    adapter = new AqpcNoticeActivity.AqpcAdapter(activity, R.layout.adapter_msg_aqpc_item, data);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.clear();
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                    recyclerView.refreshComplete();
                                }
                                if (data.size() < 20) {
                                    recyclerView.setNoMore(true);
                                }
                            } else {
                                // A full page keeps load-more available; a shorter one ends it
                                // after the rows are appended.
                                if (data != null && data.size() > 0) {
                                    if (data.size() >= 20) {
                                        recyclerView.loadMoreComplete();
                                    } else {
                                        recyclerView.setNoMore(true);
                                    }
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showStateView(10002);
                        }
                    } else if (page == 0) {
                        recyclerView.refreshComplete();
                        showStateView(10002);
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    // A non-success code shows the empty state on the first page and only resets
                    // the footer on later pages.
                    if (page == 0) {
                        showStateView(10002);
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            }
        }

        /**
         * Steps page back after a failed load-more, so page 3 failing returns to 2 and the next
         * attempt requests 3 again; a failed first page only shows state 10001.
         */
        @Override
        public void handleFailure(Call<AqpcNoticeData> call, Throwable t) {
            hideLoading();
            if (page > 0) {
                page--;
                recyclerView.loadMoreComplete();
            }
            showStateView(10001);
        }
    }

    @Override
    public void onRefresh() {
        page = 0;
        requestList();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request so it sends the next index; the failure handler reverses
        // it.
        page++;
        requestList();

    }

    /**
     * Binds one reminder per row; the type decides the heading and tip.
     */
    public class AqpcAdapter extends BaseRecyclerAdapter<AqpcBean> {

        public AqpcAdapter(Context context, int layoutResId, List<AqpcBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final AqpcBean bean, int position) {
            holder.setText(R.id.apply_time_tv, bean.getV_data());
            // Turns each two-character backslash-n sequence in the content into a real line break.
            holder.setText(R.id.content_tv, bean.getV_content().replace("\\n", "\n"));
            // Types 191, 192 and 193 select daily check, daily supervision and repeated-hazard
            // texts; any other type leaves the title and tip views as previously bound.
            if (bean.getType() == 191) {
                holder.setText(R.id.tip_tv, "童童温馨提醒：安全无小事，忙碌的同时，不要忘记今日的安全排查工作哦！");
                holder.setText(R.id.title_tv, "日常排查提醒");
            } else if (bean.getType() == 192) {
                holder.setText(R.id.tip_tv, "童童温馨提醒：安全无小事，请您及时督促工作人员完成今日的安全排查工作哦！");
                holder.setText(R.id.title_tv, "日常监督提醒");
            } else if (bean.getType() == 193) {
                holder.setText(R.id.tip_tv, "此处隐患本月已上报超过3次，为了安全起见，请及时消除隐患源并提高警惕！");
                holder.setText(R.id.title_tv, "高频隐患提醒");
            }

        }
    }
}
