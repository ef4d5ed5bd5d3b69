/*
 * Shows a paged list of the user's recharge records. Paging works the same way as the earnings
 * list: refresh, load more and retry adjust the shared page field and then call loadRecords, which
 * requests 20 items. Each RechargeRecordCallback records the page it was created for. Its
 * replace-or-append decision therefore depends on the page that was requested, even if page
 * changes before the response arrives. The adapter shows the pay time and the bought bean count.
 */
package com.telvorix.educationinformation.activity.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.RechargeRecordBean;
import com.telvorix.educationinformation.bean.data.RechargeRecordData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class RechargeRecordActivity extends BaseBussActivity implements XRecyclerView.LoadListener {
    private XRecyclerView recordList;
    private RechargeRecordAdapter adapter = null;
    /**
     * Zero-based page index changed by onRefresh and onLoadMore; callbacks take a copy when they
     * are created.
     */
    private int page = 0;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_recharge_record);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recordList = (XRecyclerView) findViewById(R.id.msg_recycleview);

    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("充值记录");
        setToast(null, "暂无充值记录", 0, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        recordList.setPullRefreshEnabled(true);
        recordList.setLoadingMoreEnabled(true);
        recordList.setLoadingListener(this);
        recordList.setFootViewText("正在加载...", "");
        showLoading();
        loadRecords();
    }

    public void loadRecords() {
        Map<String, String> args = new HashMap<>();
        args.put("userId", teacherData.getUsersid() + "");
        args.put("loginId", teacherData.getUsersid() + "");
        args.put("groupId", teacherData.getGroupid() + "");
        args.put("page", page + "");
        // This endpoint takes "limit" rather than "size"; the 20 must match the checks in the
        // callback.
        args.put("limit", "20");
        retrofit.create(EducationApi.class).getRechargeRecords(args).enqueue(new RechargeRecordCallback());
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadRecords();
    }


    @Override
    public void onRefresh() {
        page = 0;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        page++;
        loadRecords();
    }

    private class RechargeRecordCallback extends AppResponseCallback<RechargeRecordData> {
        /**
         * The initializer runs when loadRecords creates the callback, after onLoadMore has raised
         * page. If load-more sets page to 2 and a refresh resets it to 0 before the reply, the
         * reply is still appended as page 2.
         */
        private final int requestPage = page;

        @Override
        public void handleResponse(Call<RechargeRecordData> call, Response<RechargeRecordData> response) {
            hideLoading();
            RechargeRecordData result;
            if (response != null && (result = response.body()) != null) {
                switch (result.getRtnCode()) {
                    case 10000:
                        List<RechargeRecordBean> data = result.getRtnData();
                        if (CommonUtils.isNotEmpty(data)) {
                            // The first page replaces the list, creating the adapter on the first
                            // load and clearing and refilling it afterwards.
                            if (requestPage == 0) {
                                if (adapter == null) {
                                    adapter = new RechargeRecordAdapter(activity, R.layout.adapter_recharge_record_item, data);
                                    recordList.setAdapter(adapter);
                                } else {
                                    adapter.clear();
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                    recordList.refreshComplete();
                                }
                                // Fewer than 20 rows ends paging without a toast, unlike the
                                // earnings list.
                                if (data.size() < 20) {
                                    recordList.setNoMore(true);
                                }
                            } else {
                                if (data != null && data.size() > 0) {
                                    // Exactly 20 rows resets the footer so another page may be
                                    // loaded.
                                    if (data.size() >= 20) {
                                        recordList.loadMoreComplete();
                                    } else {
                                        recordList.setNoMore(true);
                                    }
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // An empty first page shows the empty-state view (10002); an empty
                            // later page ends loading.
                            if (requestPage == 0) {
                                showStateView(STATE_NULL);
                            } else {
                                recordList.setNoMore(true);
                            }
                        }
                        break;
                    default:
                        // Any return code other than 10000 shows the empty-state view whatever
                        // page was requested.
                        showStateView(STATE_NULL);
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<RechargeRecordData> call, Throwable t) {
            hideLoading();
            // A failure on the first page shows the error view (10001); on a later page the
            // footer is reset and the page counter is stepped back.
            if (requestPage == 0) {
                showStateView(STATE_FAILURE);
            } else {
                // Page is stepped back only if nothing has moved it since this request. A failed
                // page 2 that arrives after a refresh set page to 0 leaves it at 0.
                if (page == requestPage) {
                    page--;
                }
                recordList.loadMoreComplete();
            }
        }
    }

    public class RechargeRecordAdapter extends BaseRecyclerAdapter<RechargeRecordBean> {

        public RechargeRecordAdapter(Context context, int layoutId, List<RechargeRecordBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, RechargeRecordBean bean, int position) {
            String time = bean.getPaytime();
            // The time view is cleared first, so a reused row holder never keeps another record's
            // time when this one has none.
            holder.setText(R.id.czsj_tv, "");
            if (!StringUtil.isEmpty(time)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    // parse reads only as much of the text as the pattern needs, so pay times are
                    // shown to the minute. Unparsable text leaves the view empty.
                    holder.setText(R.id.czsj_tv, simpleDateFormat.format(simpleDateFormat.parse(time)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // The "+" is always added, and getBuybean's value is concatenated as it is.
            holder.setText(R.id.czbd_tv, "+" + bean.getBuybean() + "贝豆");
        }
    }

}
