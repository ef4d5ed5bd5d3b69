/*
 * Shows one person's food-safety daily supervision for a single date, with the person and date
 * read from the "userId" and "selectDate" intent extras. loadDetail sends a paged request of 20
 * rows, and TroubleShootCallback handles the reply. Only the first returned TroubleShootData is
 * used: it fills the header views, and its danger list fills the recycler. pageNo is shared by the
 * refresh, load-more and retry methods and the callback, and the callback reads it to decide
 * whether to replace or append rows. Tapping a row whose state is "2" opens
 * FoodSafeManageDetailActivity.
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

public class FoodSafeManageDailySuDetailActivity extends BaseBussActivity implements XRecyclerView.LoadListener {

    /**
     * Holds the DangerInfo rows and drives paging: pull-to-refresh calls onRefresh and reaching
     * the end calls onLoadMore, because initData registers this activity as its loading listener.
     */
    private XRecyclerView recyclerView;

    /**
     * Zero-based page index, sent with every request. The callback reads it when the reply arrives
     * to choose between replacing rows (page 0) and appending them (later pages).
     */
    private int pageNo = 0;

    /**
     * Stays null until the first non-empty page 0 arrives, which creates it. Later replies reuse
     * it.
     */
    private DangerAdapter adapter = null;

    /**
     * Header views, filled on each reply from the first record in the returned list.
     */
    private CircleImageView headImage;
    private TextView nameText;
    private TextView dateText;
    private TextView infoText;
    private ImageView typeImage;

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
        initToastViews();

        // These lookups must run before initData, which configures recyclerView and relies on
        // these fields being set.
        headImage = (CircleImageView) findViewById(R.id.fm_main_mine_head);
        nameText = (TextView) findViewById(R.id.name_tv);
        dateText = (TextView) findViewById(R.id.date_child_tv);
        infoText = (TextView) findViewById(R.id.info_tv);
        typeImage = (ImageView) findViewById(R.id.type_img);
        recyclerView = (XRecyclerView) findViewById(R.id.msg_recycleview);
    }

    @Override
    public void initData() {
        super.initData();

        titleText.setText("日常监督详情");

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setFootViewText("正在加载...", "");

        // The spinner shown here is hidden first thing in every callback path, whether the call
        // succeeds or fails.
        showLoading();
        loadDetail();
    }

    /**
     * Each call reads the current pageNo, so callers set pageNo before calling. The fixed pageSize
     * of 20 matches the 20-row thresholds the callback uses to stop load-more.
     */
    public void loadDetail() {
        HashMap map = new HashMap<>();
        // Appending "" means a missing extra is sent as the text "null" rather than as a null map
        // value.
        map.put("userId", getIntent().getStringExtra("userId") + "");
        map.put("date", getIntent().getStringExtra("selectDate") + "");
        // masterId and masterUserId both carry the logged-in teacher's id.
        map.put("masterId", teacherData.getTeacherid() + "");
        map.put("pageNo", pageNo + "");
        map.put("pageSize", 20 + "");
        map.put("masterUserId", teacherData.getTeacherid() + "");

        // The request runs asynchronously. Its outcome reaches a fresh TroubleShootCallback, which
        // sees pageNo as it is when the reply lands.
        retrofit.create(EducationApi.class)
                .getMyFoodSuperviseDetail(map).enqueue(new FoodSafeManageDailySuDetailActivity.TroubleShootCallback());
    }

    @Override
    public void onRefresh() {
        pageNo = 0;
        loadDetail();
    }

    @Override
    public void onLoadMore() {
        // Increments before the request, so the first load-more after a refresh asks for page 1.
        pageNo++;
        loadDetail();
    }

    @Override
    public void onRetry() {
        // Retries with whatever pageNo currently holds, repeating the request that last ran.
        super.onRetry();
        loadDetail();
    }

    /**
     * Binds each DangerInfo to a row: type name, region name, and a state label with its icon.
     */
    public class DangerAdapter extends BaseRecyclerAdapter<DangerInfo> {

        public DangerAdapter(Context context, int itemlayoutId, List<DangerInfo> dataList) {
            super(context, itemlayoutId, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, DangerInfo item, int position) {

            holder.setText(R.id.qy_tv, item.getV_danger_type_name());
            holder.setText(R.id.x_tv, item.getV_danger_region_name());

            // Only "0", "1" and "2" set the label and icon. Any other state sets neither view, so
            // they keep whatever they held before.
            String v_state = item.getV_state();
            if ("0".equals(v_state)) {
                //未排查
                holder.setText(R.id.type_tv, "未排查");
                holder.setImageResource(R.id.type_img, R.drawable.screening_notopen_icon);
            } else if ("2".equals(v_state)) {
                //不合格
                holder.setText(R.id.type_tv, "不合格");
                holder.setImageResource(R.id.type_img, R.drawable.screening_yes_icon);
            } else if ("1".equals(v_state)) {
                //合格
                holder.setText(R.id.type_tv, "合格");
                holder.setImageResource(R.id.type_img, R.drawable.screening_no_icon);
            }
        }
    }

    private class TroubleShootCallback extends AppResponseCallback<TroubleShootDataResponse> {

        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                TroubleShootDataResponse result = response.body();
                if (result != null) {
                    // Only rtnCode 10000 reads data. Every other code ends the refresh and calls
                    // showStateView(10002).
                    switch (result.getRtnCode()) {
                        case 10000:
                            List<TroubleShootData> dataList = result.getRtnData();

                            if (CommonUtils.isNotEmpty(dataList)) {

                                // Only the first record is used; any further entries in dataList
                                // are ignored.
                                TroubleShootData dat = dataList.get(0);
                                if( dat !=null){

                                    GlideImageLoader.loadCenterCropImage(activity,headImage,
                                            dat.getV_photo_path(), R.drawable.img_my_head_default,R.drawable.img_my_head_default);
                                    nameText.setText(dat.getV_real_name());
                                    dateText.setText(dat.getV_min_shoot_trouble_time());
                                    infoText.setText("排查任务: " +dat .getV_trouble_shoot_total_num() + "  已排查: "
                                            + dat.getV_finish_trouble_shoot_num() + "  不合格: " + dat.getV_danger_num());

                                    // An i_result_state other than "0" or "1" leaves typeImage
                                    // unchanged.
                                    if( "0".equals( dat.getI_result_state()) ){
                                        typeImage.setImageResource(R.drawable.tongyiyuan_icon_nocomplete);
                                    }else if("1".equals( dat.getI_result_state()) ){
                                        typeImage.setImageResource(R.drawable.tongyiyuan_icon_complete);
                                    }

                                    List<DangerInfo> listOnly =  dat.getDangerList();

                                    if (CommonUtils.isNotEmpty(listOnly)) {
                                        // Page 0 replaces the list: it builds the adapter on the
                                        // first reply, and on later refreshes it clears the
                                        // adapter and refills it.
                                        if (pageNo == 0) {
                                            if (adapter == null) {
                                                adapter = new DangerAdapter(activity, R.layout.adapter_food_safe_daily_item, listOnly);

                                                recyclerView.setAdapter(adapter);
                                                adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {

                                                        // Subtracts one from the click position before
                                                        // indexing the adapter's data, so position 1 maps to
                                                        // the first DangerInfo.
                                                        DangerInfo data = adapter.getData().get(position - 1);

                                                        if (data != null) {

                                                            // 未排查 state=0
                                                            // 合格 state=1
                                                            // 不合格 state=2

                                                            if( "2".equals(data.getV_state()) ){

                                                                // 跳转新页面
                                                                Intent destIntent = new Intent();
                                                                // Only rows with state "2" open the record detail.
                                                                // They pass the row's i_defins_id and a fixed "3" as
                                                                // i_handler_type_id.
                                                                destIntent.putExtra("moduleName", "记录详情");
                                                                destIntent.putExtra("i_defins_id", data.getI_defins_id());
                                                                destIntent.putExtra("i_handler_type_id", "3");
                                                                destIntent.setClass(activity,FoodSafeManageDetailActivity.class);

                                                                startActivity(destIntent);

                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                        // Returning false leaves long presses unconsumed.
                                                        return false;
                                                    }
                                                });
                                            } else {
                                                // On a later refresh the adapter already exists, so
                                                // its contents are swapped in place and the refresh
                                                // indicator is stopped.
                                                adapter.clear();
                                                adapter.addData(listOnly);
                                                adapter.notifyDataSetChanged();
                                                recyclerView.refreshComplete();
                                            }
                                            // A first page shorter than the page size means
                                            // nothing more to load. For example, 12 rows switches
                                            // load-more off.
                                            if (listOnly.size() < 20) {
                                                recyclerView.setNoMore(true);
                                            }

                                        } else {
                                            // For later pages, new rows are appended. A full page
                                            // of 20 keeps load-more open, while 5 rows ends it.
                                            if (listOnly != null && listOnly.size() > 0) {

                                                if (listOnly.size() >= 20) {
                                                    recyclerView.loadMoreComplete();
                                                } else {
                                                    recyclerView.setNoMore(true);
                                                }

                                                adapter.addData(listOnly);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else if (pageNo > 0) {
                                        recyclerView.setNoMore(true);
                                    }
                                }
                            } else {
                                // An empty or missing dataList also closes load-more on later
                                // pages, and on any page calls showStateView(10002).
                                if (pageNo > 0) {
                                    recyclerView.setNoMore(true);
                                }
                                showStateView(10002);
                            }
                            break;

                        default:
                            recyclerView.refreshComplete();
                            showStateView(10002);
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            hideLoading();
            // Undoes the increment from onLoadMore so the same page is asked for again. For
            // example, a failed page 3 sets pageNo back to 2, and the next load-more requests page
            // 3 again.
            if (pageNo > 0) {
                pageNo--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            showStateView(10001);
        }
    }
}
