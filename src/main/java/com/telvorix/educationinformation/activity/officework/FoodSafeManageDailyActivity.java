/*
 * Shows the logged-in teacher a paged list of daily food-safety check items with three summary
 * counts, and lets them record a pass or fail result for items not yet checked. onResume,
 * pull-to-refresh and scrolling all go through loadDangerList, and LoadCallback either replaces
 * the list (page 0) or appends to it (later pages), filling the counts only on page 0. Tapping an
 * unchecked item opens a pass/fail picker: pass submits state 1 at once, while fail opens a form
 * for request 201 whose returned id is submitted as state 2. The fields pageNo, dangerInfo and
 * stateId carry state from a request to its callback, and SubmitCallback uses them to update the
 * tapped row and counters locally.
 */
package com.telvorix.educationinformation.activity.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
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
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener.OnItemClickListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The LoadListener interface supplies onRefresh and onLoadMore, which the list view calls on
 * pull-down and on scrolling to the end.
 */
public class FoodSafeManageDailyActivity extends BaseBussActivity implements XRecyclerView.LoadListener {

    private ImageView backImg;
    private TextView recordTv;

    private TextView totalCountTv;
    private TextView untreatedCountTv;
    private TextView unqualifiedCountTv;

    private XRecyclerView recyclerView;
    private Dialog loadingDialog;
    /**
     * Zero-based page index: 0 means the response replaces the list and fills the counts, and any
     * higher value means it is appended. onLoadMore raises it before the request, and a failed
     * later page lowers it again.
     */
    private int pageNo = 0;
    /**
     * Created on the first page-0 response that has items, and reused by every later page-0 load,
     * which clears and refills it.
     */
    private DangerAdapter adapter = null;
    /**
     * The item most recently tapped; showResultPicker, submitCheck and SubmitCallback all read it
     * after the tap.
     */
    private DangerInfo dangerInfo;

    /**
     * The state last sent by submitCheck (1 pass, 2 fail), kept so SubmitCallback knows which
     * counters to adjust.
     */
    private int stateId;

    private ImageView toastImg;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(false);
        setAutoInitToast(false);
        setContentView(R.layout.activity_food_safe_manage_daily);
    }

    @Override
    public void findViews() {
        super.findViews();
        backImg = (ImageView) findViewById(R.id.back_img);
        recordTv = (TextView) findViewById(R.id.record_tv);
        totalCountTv = (TextView) findViewById(R.id.pcrwux_tv);
        untreatedCountTv = (TextView) findViewById(R.id.jrwpc_tv);
        unqualifiedCountTv = (TextView) findViewById(R.id.fxyhsl_tv);
        recyclerView = (XRecyclerView) findViewById(R.id.msg_recycleview);
        // The dialog is created once here, shown by onResume and before a pass submission, and
        // dismissed first thing in every callback.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        toastImg = (ImageView) findViewById(R.id.btnDataToast);
    }

    @Override
    public void initData() {
        super.initData();

        HashMap<String, String> map = new HashMap<>();
        // The role attribute is added only when a first role exists; otherwise the analytics event
        // is sent with an empty map.
        if (teacherData.getRoles() != null && !teacherData.getRoles().isEmpty() && teacherData.getRoles().get(0) != null) {
            map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        }
        MobclickAgent.onEvent(activity, "danger_check_daycheck_enter", map);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setFootViewText("正在加载...", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, including after the form opened with request
        // 201. Each time, the list is fetched again from the first page.
        pageNo = 0;
        loadingDialog.show();
        loadDangerList();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(FoodSafeManageDailyActivity.this, FoodSafeManageCheckRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call builds a fresh API proxy. The page size of 20 must match the 20 that LoadCallback
     * compares against to decide whether more pages remain.
     */
    public void loadDangerList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + teacherData.getTeacherid());
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");
        retrofit.create(EducationApi.class)
                .getMyFoodTroubleInfo(params)
                .enqueue(new LoadCallback());
    }

    @Override
    public void onRefresh() {
        // Unlike onResume, a pull refresh does not show the loading dialog, because the list's own
        // refresh header is visible.
        pageNo = 0;
        loadDangerList();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so the callback sees the new value and appends.
        // On failure, handleFailure rolls it back.
        pageNo++;
        loadDangerList();
    }

    public class DangerAdapter extends BaseRecyclerAdapter<DangerInfo> {
        public DangerAdapter(Context context, int layoutResId, List<DangerInfo> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder helper, DangerInfo item, int position) {
            // Item state "0" is shown as not yet checked, "1" as qualified and "2" as unqualified.
            // Any other value leaves the label and icon as they were.
            helper.setText(R.id.qy_tv, item.getV_danger_type_name());
            helper.setText(R.id.x_tv, item.getV_danger_region_name());

            String state = item.getV_state();
            if ("0".equals(state)) {
                helper.setText(R.id.type_tv, "未排查");
                helper.setImageResource(R.id.type_img, R.drawable.screening_notopen_icon);
            } else if ("2".equals(state)) {
                helper.setText(R.id.type_tv, "不合格");
                helper.setImageResource(R.id.type_img, R.drawable.screening_yes_icon);
            } else if ("1".equals(state)) {
                helper.setText(R.id.type_tv, "合格");
                helper.setImageResource(R.id.type_img, R.drawable.screening_no_icon);
            }
        }
    }

    private class LoadCallback extends AppResponseCallback<TroubleShootDataResponse> {
        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            // Dismissed before the body is checked, so a null response or body still clears the
            // dialog.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                TroubleShootDataResponse troubleShootDataResponse = response.body();
                if (troubleShootDataResponse != null) {
                    // Only return code 10000 counts as success. Any other code hides the whole
                    // list.
                    switch (troubleShootDataResponse.getRtnCode()) {
                        case 10000:
                            List<TroubleShootData> resultList = troubleShootDataResponse.getRtnData();
                            if (CommonUtils.isNotEmpty(resultList)) {
                                // Only the first element of rtnData is read; it carries both the
                                // summary counts and the page's item list.
                                TroubleShootData resultData = resultList.get(0);
                                if (resultData != null) {
                                    String v_trouble_shoot_total_num = resultData.getV_trouble_shoot_total_num();
                                    String v_un_trouble_shoot_num = resultData.getV_un_trouble_shoot_num();
                                    String v_danger_num = resultData.getV_danger_num();
                                    List<DangerInfo> dangerInfos = resultData.getDangerList();
                                    if (CommonUtils.isNotEmpty(dangerInfos)) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        toastImg.setVisibility(View.GONE);

                                        // Each count is written only when the server sent a
                                        // non-empty string, so a missing value keeps whatever was
                                        // shown before.
                                        if (pageNo == 0) {
                                            if (!StringUtil.isEmpty(v_trouble_shoot_total_num)) {
                                                totalCountTv.setText(v_trouble_shoot_total_num);
                                            }

                                            if (!StringUtil.isEmpty(v_un_trouble_shoot_num)) {
                                                untreatedCountTv.setText(v_un_trouble_shoot_num);
                                            }

                                            if (!StringUtil.isEmpty(v_danger_num)) {
                                                unqualifiedCountTv.setText(v_danger_num);
                                            }

                                            // The click listener is attached once along with the
                                            // adapter, and it reads through adapter.getData(), so
                                            // it keeps working after later loads replace the
                                            // contents.
                                            if (adapter == null) {
                                                adapter = new DangerAdapter(activity, R.layout.adapter_food_safe_daily_item, dangerInfos);
                                                recyclerView.setAdapter(adapter);
                                                adapter.setOnItemClickListener(new OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                                                        // The click position is one ahead of the data index,
                                                        // so position 1 maps to element 0. The tapped object
                                                        // is the adapter's own element, so later changes to
                                                        // it show in the row.
                                                        dangerInfo = adapter.getData().get(position - 1);
                                                        if (dangerInfo != null) {
                                                            // Unchecked items ("0") open the picker, and
                                                            // unqualified items ("2") open the record detail
                                                            // with handler type "3". Qualified items ("1") do
                                                            // nothing.
                                                            if ("0".equals(dangerInfo.getV_state())) {
                                                                showResultPicker();
                                                            } else if ("2".equals(dangerInfo.getV_state())) {
                                                                Intent intent = new Intent();
                                                                intent.putExtra("moduleName", "记录详情");
                                                                intent.putExtra("i_defins_id", dangerInfo.getI_defins_id());
                                                                intent.putExtra("i_handler_type_id", "3");
                                                                intent.setClass(activity, FoodSafeManageDetailActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                                                        return false;
                                                    }
                                                });
                                            } else {
                                                adapter.clear();
                                                adapter.addData(dangerInfos);
                                                adapter.notifyDataSetChanged();
                                                recyclerView.refreshComplete();
                                            }

                                            // A short first page ends paging. For example, 12
                                            // items (fewer than 20) sets no-more, so scrolling to
                                            // the bottom never calls onLoadMore.
                                            if (dangerInfos.size() < 20) {
                                                recyclerView.setNoMore(true);
                                            }
                                        } else {
                                            // A later page with 20 or more items re-arms load-more
                                            // so that page+1 can be requested. With 1 to 19 items
                                            // it ends paging. In both cases the items are
                                            // appended.
                                            if (dangerInfos != null && dangerInfos.size() > 0) {
                                                if (dangerInfos.size() >= 20) {
                                                    recyclerView.loadMoreComplete();
                                                } else {
                                                    recyclerView.setNoMore(true);
                                                }
                                                adapter.addData(dangerInfos);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    } else {
                                        // An empty item list hides the list on page 0. On a later
                                        // page it only marks the end, and pageNo keeps the raised
                                        // value.
                                        if (pageNo == 0) {
                                            recyclerView.setVisibility(View.GONE);
                                            recyclerView.refreshComplete();
                                        } else {
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }
                            } else if (pageNo == 0) {
                                recyclerView.refreshComplete();
                            } else {
                                recyclerView.setNoMore(true);
                            }
                            break;
                        default:
                            recyclerView.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            loadingDialog.dismiss();
            // A failed later page lowers pageNo so the next scroll asks for the same page again.
            // For example, failing at page 2 resets it to 1, and the next onLoadMore requests 2
            // again. A failed first page hides the list.
            if (pageNo > 0) {
                pageNo--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Offers a two-item choice for the item held in dangerInfo. The popup is shown at the bottom
     * of the window, anchored through backImg.
     */
    private void showResultPicker() {
        ArrayList<String> items = new ArrayList<String>();
        items.add("合格");
        items.add("不合格");
        StringPopup popup = new StringPopup(activity, items);
        popup.showAtLocation(backImg, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> items, int idx) {
                // Only the "合格" (qualified) text submits directly, as state 1 with the item's
                // i_defins_id. Any other selection opens the form instead.
                if ("合格".equals(items.get(idx))) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("role", "" + teacherData.getRoles().get(0).getRolename());
                    MobclickAgent.onEvent(activity, "danger_check_daycheck_layer_nodager_continue", map);

                    loadingDialog.show();
                    submitCheck(1, "" + dangerInfo.getI_defins_id());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("typeId", "2");
                    intent.putExtra("dmId", dangerInfo.getI_dm_type_id());
                    intent.putExtra("v_danger_default_operate_real_name", dangerInfo.getV_danger_default_operate_real_name());
                    intent.putExtra("v_danger_default_condidate_user", dangerInfo.getV_danger_default_condidate_user());
                    intent.putExtra("moduleName", "记录详情");
                    intent.setClass(activity, FoodSafeManageFormActivity.class);
                    // The form's reply comes back through onActivityResultData under request code
                    // 201. Because onResume also runs on return, the list is reloaded from page 0
                    // as well.
                    startActivityForResult(intent, 201);
                }
            }
        });
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // A null result (for example, the form was left without a reply) submits nothing.
        // Otherwise the form's definsId is submitted as state 2, while dangerInfo still points at
        // the tapped item.
        if (requestCode == 201 && data != null) {
            String definsId = data.getStringExtra("definsId");
            submitCheck(2, definsId);
        }
    }

    /**
     * The stateId parameter shadows the field and is copied into it first, because SubmitCallback
     * reads the field once the response arrives. i_dm_type_id is sent only when non-empty and must
     * be numeric text, since Integer.parseInt throws on anything else.
     */
    public void submitCheck(int stateId, String definsId) {
        this.stateId = stateId;
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", teacherData.getTeacherid());
        params.put("loginId", teacherData.getUsersid());
        params.put("schoolId", teacherData.getSchoolid());
        params.put("stateID", stateId);
        if (!StringUtil.isEmpty(dangerInfo.getI_dm_type_id())) {
            params.put("i_dm_type_id", Integer.parseInt(dangerInfo.getI_dm_type_id()));
        }
        params.put("definsId", definsId);
        retrofit.create(EducationApi.class)
                .addMyFoodTroubleState(params)
                .enqueue(new SubmitCallback());
    }

    private class SubmitCallback extends AppResponseCallback<TroubleShootDataResponse> {
        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                TroubleShootDataResponse troubleShootDataResponse = response.body();
                if (troubleShootDataResponse != null) {
                    switch (troubleShootDataResponse.getRtnCode()) {
                        case 10000:
                            // The tapped item's state is set locally to "1" or "2" without
                            // reloading, and notifyDataSetChanged below redraws its label and
                            // icon.
                            dangerInfo.setV_state("" + stateId);

                            // The on-screen untreated count is decremented locally and never goes
                            // below zero: "5" becomes "4", and "0" stays "0".
                            String untreatedCount = "" + untreatedCountTv.getText();
                            if (!StringUtil.isEmpty(untreatedCount)) {
                                int count = Integer.parseInt(untreatedCount);
                                if (count > 0) {
                                    count--;
                                    untreatedCountTv.setText("" + count);
                                }
                            }

                            // Only a fail result (state 2) increments the unqualified count, for
                            // example "3" to "4". A pass changes only the untreated count.
                            if (stateId == 2) {
                                String unqualifiedCount = "" + unqualifiedCountTv.getText();
                                if (!StringUtil.isEmpty(unqualifiedCount)) {
                                    int count = Integer.parseInt(unqualifiedCount);
                                    count++;
                                    unqualifiedCountTv.setText("" + count);
                                }
                            }

                            adapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            // A failed submission is only logged; the item's state and the counts stay as they
            // were.
            Log.i("FoodSafeManageDaily", "" + t.getMessage());
            loadingDialog.dismiss();
        }
    }
}
