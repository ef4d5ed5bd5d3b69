/*
 * Shows one supervised user's daily supervision record for a date. loadData sends the userId and
 * selectDate intent extras, the teacher id and the current page to getMySuperviseDetail.
 * DangerDetailCallback then renders the first returned record into the header views and its danger
 * items into a list paged 20 at a time. pageNo is shared by loadData, the callback and the
 * refresh, load-more and retry handlers; the callback reads it when the response arrives to decide
 * whether to replace or append rows. Tapping a row in state "2" opens SafeManageDetailActivity for
 * that item.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.DangerInfo;
import com.telvorix.educationinformation.bean.TroubleShootData;
import com.telvorix.educationinformation.bean.TroubleShootDataResponse;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.GlideImageLoader;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p>
 * Description:(每日监督详情)
 */
public class SafeManageDailySuDetailActivity extends BaseBussActivity implements XRecyclerView.LoadListener {
    /**
     * Header views for the first returned record's photo, name, earliest check time, counts and
     * result icon; they are set only from a response whose first record has danger items.
     */
    private CircleImageView headImg;
    private TextView nameTv, dateTv, infoTv;
    private ImageView typeImg;
    private XRecyclerView recyclerView;

    /**
     * Zero-based page index sent as pageNo; page 0 replaces the list and any higher page appends
     * to it.
     */
    private int pageNo = 0;
    /**
     * Created on the first page-0 response that has danger items and reused afterwards, so later
     * page-0 loads clear and refill it instead of setting a new adapter.
     */
    private SafeManageDailySuDetailActivity.DangerInfoAdapter adapter = null;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_safemanage_daily_su_detail);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Toast views are set up here by hand, after initLayout turned off automatic toast setup
        // with setAutoInitToast(false).
        initToastViews();
        headImg = (CircleImageView) findViewById(R.id.fm_main_mine_head);
        nameTv = (TextView) findViewById(R.id.name_tv);
        dateTv = (TextView) findViewById(R.id.date_child_tv);
        infoTv = (TextView) findViewById(R.id.info_tv);
        typeImg = (ImageView) findViewById(R.id.type_img);
        recyclerView = (XRecyclerView) findViewById(R.id.msg_recycleview);
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("日常监督详情");

        //初始化RecycleView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);//可以刷新
        recyclerView.setLoadingMoreEnabled(true);//可以添加更多
        recyclerView.setLoadingListener(this);//设置回调接口
        recyclerView.setFootViewText("正在加载...", "");
        // The loading indicator is hidden again at the start of both callback methods, whatever
        // the outcome.
        showLoading();
        loadData();
    }

    public void loadData() {
        HashMap map = new HashMap<>();
        // Concatenating onto "" turns a missing extra into the text "null", so the request is
        // still sent; SafeManageDailySuperviseActivity passes both userId and selectDate.
        map.put("userId", "" + getIntent().getStringExtra("userId"));
        map.put("date", "" + getIntent().getStringExtra("selectDate"));
        // masterId and masterUserId both carry teacherData's id.
        map.put("masterId", "" + teacherData.getTeacherid());
        map.put("pageNo", "" + pageNo);
        // Page size 20 must match the 20 used in the callback, where a shorter page is treated as
        // the last one.
        map.put("pageSize", "20");
        map.put("masterUserId", "" + teacherData.getTeacherid());

        EducationApi api = retrofit.create(EducationApi.class);
        Call<TroubleShootDataResponse> call = api.getMySuperviseDetail(map);
        // The request runs asynchronously, and DangerDetailCallback reads pageNo when the response
        // arrives, not the value this request was built with.
        call.enqueue(new DangerDetailCallback());
    }

    private class DangerDetailCallback extends AppResponseCallback<TroubleShootDataResponse> {
        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                TroubleShootDataResponse stuResponse = response.body();
                if (stuResponse != null) {
                    // 10000 is the only code treated as success; every other code closes both the
                    // refresh and load-more indicators and shows state view 10002.
                    switch (stuResponse.getRtnCode()) {
                        case 10000: {
                            List<TroubleShootData> responseList = stuResponse.getRtnData();
                            if (CommonUtils.isNotEmpty(responseList)) {
                                // Only the first record is used, even if the server returns
                                // several.
                                TroubleShootData data = responseList.get(0);
                                if (data != null) {
                                    List<DangerInfo> dangerList = data.getDangerList();
                                    if (CommonUtils.isNotEmpty(dangerList)) {
                                        // The header is only filled or updated when the first
                                        // record has danger items. With an empty list, the header
                                        // keeps its previous values, a refresh clears the rows and
                                        // closes its indicator, and the load-more footer is reset.
                                        GlideImageLoader.loadCenterCropImage(activity, headImg,
                                                data.getV_photo_path(),
                                                R.drawable.img_my_head_default,
                                                R.drawable.img_my_head_default);

                                        nameTv.setText(data.getV_real_name());
                                        dateTv.setText(data.getV_min_shoot_trouble_time());
                                        // For example, counts 5, 3 and 1 give "排查任务: 5  已排查: 3
                                        // 发现隐患: 1".
                                        infoTv.setText("排查任务: " + data.getV_trouble_shoot_total_num() + "  已排查: " +
                                                data.getV_finish_trouble_shoot_num() + "  发现隐患: " + data.getV_danger_num());
                                        // Result state "0" shows the not-complete icon and "1" the
                                        // complete icon; any other value leaves the icon as it
                                        // was.
                                        if ("0".equals(data.getI_result_state())) {
                                            typeImg.setImageResource(R.drawable.tongyiyuan_icon_nocomplete);
                                        } else if ("1".equals(data.getI_result_state())) {
                                            typeImg.setImageResource(R.drawable.tongyiyuan_icon_complete);
                                        }

                                        if (pageNo == 0) {
                                            if (adapter == null) {
                                                // The first adapter is built directly on dangerList
                                                // and attached; unlike the refill path below, this
                                                // path does not call refreshComplete.
                                                adapter = new SafeManageDailySuDetailActivity.DangerInfoAdapter(activity, R.layout.adapter_safe_daily_item, dangerList);
                                                recyclerView.setAdapter(adapter);
                                                adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                        // The adapter's data is indexed at position - 1, so
                                                        // the listener's position 1 maps to the first danger
                                                        // item.
                                                        DangerInfo data = adapter.getData().get(position - 1);
                                                        // Only items in state "2", which the adapter labels
                                                        // 有隐患, open the detail screen; taps on other rows do
                                                        // nothing.
                                                        if (data != null && "2".equals(data.getV_state())) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("moduleName", "隐患详情");
                                                            intent.putExtra("i_defins_id", data.getI_defins_id());
                                                            // The handler type is fixed at "3" for every item
                                                            // opened from this list.
                                                            intent.putExtra("i_handler_type_id", "3");
                                                            intent.setClass(activity, SafeManageDetailActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    }

                                                    @Override
                                                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                        return false;
                                                    }
                                                });
                                            } else {
                                                adapter.clear();
                                                adapter.addData(dangerList);
                                                adapter.notifyDataSetChanged();
                                                recyclerView.refreshComplete();
                                            }
                                            // A first page shorter than 20, for example 12 items,
                                            // marks the list as having no more pages, so load-more
                                            // stops.
                                            if (dangerList.size() < 20) {
                                                recyclerView.setNoMore(true);
                                            }
                                        } else {
                                            if (dangerList != null && dangerList.size() > 0) {
                                                // On later pages a full page of 20 just closes the
                                                // load-more footer, while a shorter one, for example
                                                // 7 items, marks the end; in both cases the items go
                                                // after the existing rows.
                                                if (dangerList.size() >= 20) {
                                                    recyclerView.loadMoreComplete();
                                                } else {
                                                    recyclerView.setNoMore(true);
                                                }

                                                adapter.addData(dangerList);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        if (pageNo == 0 && adapter != null) {
                                            adapter.clear();
                                            adapter.notifyDataSetChanged();
                                            recyclerView.refreshComplete();
                                        }
                                        recyclerView.loadMoreComplete();
                                    }
                                }
                            } else {
                                // An empty or missing rtnData closes both indicators and shows
                                // state view 10002 without touching the header or rows.
                                recyclerView.refreshComplete();
                                recyclerView.loadMoreComplete();
                                showStateView(10002);
                            }
                            break;
                        } default:
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                            showStateView(10002);
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            hideLoading();
            // A failed load-more steps pageNo back, so the next one asks for the same page again.
            if (pageNo > 0) {
                pageNo--;
                recyclerView.loadMoreComplete();
            } else {
                // A failed page-0 load only closes the pull-refresh indicator; both branches then
                // show state view 10001.
                recyclerView.refreshComplete();
            }
            showStateView(10001);
        }
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // Pull-to-refresh goes back to the first page, so the callback replaces the rows instead
        // of appending.
        pageNo = 0;
        loadData();
    }

    //上拉加载更多
    @Override
    public void onLoadMore() {
        // pageNo is increased before loadData so the request asks for the next page, for example
        // page 1 after page 0.
        ++pageNo;
        loadData();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry starts again from page 0, so its result replaces the list. After a failed
        // load-more pageNo is back on the last page shown, which would be added twice.
        pageNo = 0;
        loadData();
    }

    /**
     * Binds each DangerInfo to a row of adapter_safe_daily_item: type name, region name, and a
     * state label with its icon.
     */
    public class DangerInfoAdapter extends BaseRecyclerAdapter<DangerInfo> {

        public DangerInfoAdapter(Context context, int layoutId, List<DangerInfo> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, DangerInfo data, int position) {
            // qy_tv gets the danger type name and x_tv the region name.
            viewHolder.setText(R.id.qy_tv, data.getV_danger_type_name());
            viewHolder.setText(R.id.x_tv, data.getV_danger_region_name());

            //隐患状态 0：未排查，1：无隐患，2：有隐患
            String v_state = data.getV_state();
            // States "0", "2" and "1" each set both label and icon; any other value sets neither,
            // so the row keeps what its view showed before.
            if ("0".equals(v_state)) {
                viewHolder.setText(R.id.type_tv, "未排查");
                viewHolder.setImageResource(R.id.type_img, R.drawable.screening_notopen_icon);
            } else if ("2".equals(v_state)) {
                viewHolder.setText(R.id.type_tv, "有隐患");
                viewHolder.setImageResource(R.id.type_img, R.drawable.screening_yes_icon);
            } else if ("1".equals(v_state)) {
                viewHolder.setText(R.id.type_tv, "无隐患");
                viewHolder.setImageResource(R.id.type_img, R.drawable.screening_no_icon);
            }
        }
    }
}
