/*
 * Shows a paged list of earnings records for one category. The "type" extra picks the title, is
 * sent with the request, and picks the icon on each row. initData sets up the XRecyclerView with
 * pull-to-refresh and load-more, registers this class as the load listener, and loads page 0.
 * onRefresh, onLoadMore and onRetry all change or keep the shared page field and then call
 * loadRecords. ProfitRecordCallback reads that same field when the response arrives to decide
 * between replacing and appending the list. A page of fewer than 20 items counts as the last one.
 */
package com.telvorix.educationinformation.activity.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ProfitRecordBean;
import com.telvorix.educationinformation.bean.data.ProfitRecordData;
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

public class ProfitRecordActivity extends BaseBussActivity implements XRecyclerView.LoadListener {
    private XRecyclerView recordList;
    private ProfitRecordAdapter adapter = null;
    /**
     * Zero-based page index shared by the request builder and the callback; the callback reads its
     * value at response time, not at request time.
     */
    private int page = 0;
    /**
     * Null when no extra is given; then no title is set and no row gets an icon.
     */
    private String type;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_profit_record);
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
        type = getIntent().getStringExtra("type");
        if("2".equals(type)) {
        	titleText.setText("话题贴子");
        } else if("10".equals(type)) {
        	titleText.setText("系统奖励");
        } else if("12".equals(type)) {
        	titleText.setText("学校直播");
        } else if("13".equals(type)) {
        	titleText.setText("积分兑换");
        }
        // Sets the message the base class shows in its empty state.
        setToast(null, "暂无收益记录", 0, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recordList.setLayoutManager(layoutManager);
        recordList.setPullRefreshEnabled(true);
        recordList.setLoadingMoreEnabled(true);
        recordList.setLoadingListener(this);
        recordList.setFootViewText("正在加载...", "");
        // The loading view shown here is hidden by either callback method.
        showLoading();
        loadRecords();
    }

    public void loadRecords() {
        Map<String, String> args = new HashMap<>();
        args.put("userId", teacherData.getUsersid() + "");
        args.put("loginId", teacherData.getUsersid() + "");
        args.put("groupId", teacherData.getGroupid() + "");
        args.put("type", type);
        args.put("page", page + "");
        // The page size 20 must match the "< 20" and ">= 20" checks in the callback that detect
        // the last page.
        args.put("size", "20");
        retrofit.create(EducationApi.class).getProfitRecords(args).enqueue(new ProfitRecordCallback());
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Reloads whatever page is current; after a first-page failure that is page 0.
        loadRecords();
    }


    @Override
    public void onRefresh() {
        page = 0;
        loadRecords();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and handleFailure steps it back if the request
        // fails.
        page++;
        loadRecords();
    }

    private class ProfitRecordCallback extends AppResponseCallback<ProfitRecordData> {

        @Override
        public void handleResponse(Call<ProfitRecordData> call, Response<ProfitRecordData> response) {
            // Called on every response, including a null body, which otherwise changes nothing.
            hideLoading();
            ProfitRecordData result;
            if (response != null && (result = response.body()) != null) {
                switch (result.getRtnCode()) {
                    case 10000:
                        List<ProfitRecordBean> data = result.getRtnData();
                        if (CommonUtils.isNotEmpty(data)) {
                            // Page 0 replaces the list: the adapter is created on the first load
                            // and cleared and refilled on later refreshes.
                            if (page == 0) {
                                if (adapter == null) {
                                    adapter = new ProfitRecordAdapter(activity, R.layout.adapter_sy_record_item, data);
                                    recordList.setAdapter(adapter);
                                } else {
                                    adapter.clear();
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                    recordList.refreshComplete();
                                }
                                // A short first page, such as 7 items, shows there is no more data
                                // and disables further loading.
                                if (data.size() < 20) {
                                    recordList.setNoMore(true);
                                    CommonUtils.showShortToast(activity, "数据加载完毕");
                                }
                            } else {
                                if (data != null && data.size() > 0) {
                                    // A full page of 20 resets the footer so loading can continue;
                                    // a page of 5 marks the end and shows a toast.
                                    if (data.size() >= 20) {
                                        recordList.loadMoreComplete();
                                    } else {
                                        recordList.setNoMore(true);
                                        CommonUtils.showShortToast(activity, "数据加载完毕");
                                    }
                                    adapter.addData(data);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    CommonUtils.showShortToast(activity, "数据加载完毕");
                                }
                            }
                        } else if (page == 0) {
                            recordList.refreshComplete();
                            showStateView(STATE_NULL);
                        } else {
                            recordList.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                    default:
                        // Any return code other than 10000 is treated like an empty page.
                        if (page == 0) {
                            recordList.refreshComplete();
                            showStateView(STATE_NULL);
                        } else {
                            recordList.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                }
            }
        }

        @Override
        public void handleFailure(Call<ProfitRecordData> call, Throwable t) {
            hideLoading();
            // A first-page failure shows the failure view, from which onRetry reloads. A
            // later-page failure steps page back, so a failed page 3 leaves page at 2 and the next
            // onLoadMore asks for 3 again.
            if (page == 0) {
                recordList.refreshComplete();
                showStateView(STATE_FAILURE);
            } else {
                page--;
                recordList.loadMoreComplete();
                CommonUtils.showShortToast(activity, "加载失败");
            }
        }
    }

    public class ProfitRecordAdapter extends BaseRecyclerAdapter<ProfitRecordBean> {

        public ProfitRecordAdapter(Context context, int layoutId, List<ProfitRecordBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ProfitRecordBean bean, int position) {
            holder.setText(R.id.content_tv, bean.getRemark());
            String time = bean.getAddTime();
            if (!StringUtil.isEmpty(time)) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    // If parsing fails, the time view is left as it was.
                    holder.setText(R.id.czsj_tv, simpleDateFormat.format(simpleDateFormat.parse(time)));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            String beans = bean.getBeans();
            // Integer.parseInt throws NumberFormatException on non-numeric text. Positive values
            // gain a "+", so "15" shows as "+15", while "0" and "-3" are shown unchanged.
            if(!StringUtil.isEmpty(beans) && Integer.parseInt(beans) > 0) {
            	beans = "+" + beans;
            }
            holder.setText(R.id.czbd_tv, beans + "贝豆");
            // Uses the activity's type field, so every row shows the same icon; an unknown type
            // sets none.
            if("2".equals(type)) {
            	holder.setImageResource(R.id.img_type, R.drawable.purse_topic_icon);
            } else if("10".equals(type)) {
	        	holder.setImageResource(R.id.img_type, R.drawable.purse_systems_icon);
	        } else if("12".equals(type)) {
	        	holder.setImageResource(R.id.img_type, R.drawable.purse_live_icon);
	        } else if("13".equals(type)) {
	        	holder.setImageResource(R.id.img_type, R.drawable.purse_exchange_icon);
	        }
        }
    }
}
