/*
 * Shows a paged list of DangerInfo rows for the logged-in teacher, fetched with troubleFlag 2 at
 * 20 rows per page, and lets the user report a hazard on a row. onResume, pull-to-refresh and
 * load-more all set pageNo and then call loadDangerList. TroubleShootLoadCallback replaces the
 * rows when pageNo is 0 and appends them otherwise, building DangerAdapter on the first non-empty
 * first page. A right swipe on a row in state "1" stores it in selectedDanger and opens
 * SafeManageFormActivity with request code 201. onActivityResult passes the returned definsId to
 * updateState, and StateUpdateCallback writes state 2 into that same selectedDanger on success.
 * Tapping a row in state "2" opens its detail screen.
 */
package com.telvorix.educationinformation.fragment.officework;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SafeManageDetailActivity;
import com.telvorix.educationinformation.activity.officework.SafeManageFormActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.DangerInfo;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.TroubleShootData;
import com.telvorix.educationinformation.bean.TroubleShootDataResponse;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.RetrofitFactory;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.telvorix.educationinformation.util.SwipeCallback;
import com.telvorix.educationinformation.util.SwipeListener;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SafeManageYPCFrament extends Fragment implements XRecyclerView.LoadListener {

    private XRecyclerView recyclerView;
    private ImageView emptyImage;
    /**
     * Zero-based page index sent with each request; TroubleShootLoadCallback reads it when the
     * response arrives to choose between replacing the rows (0) and appending them (above 0).
     */
    private int pageNo = 0;
    private DangerAdapter adapter = null;
    private Dialog loadingDialog;
    /**
     * Rows of the most recent response; on the first non-empty first page this list is handed to
     * the new DangerAdapter as its data list.
     */
    private List<DangerInfo> dangerList;
    private Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();
    /**
     * Row last chosen by a right swipe or a tap. updateState reads its type id and
     * StateUpdateCallback writes the new state into it, so it must be set before onActivityResult
     * reaches updateState.
     */
    private DangerInfo selectedDanger;
    protected LoginTeacherData loginTeacher;
    private TextView wpcText;
    private TextView ypcText;
    private String totalTroubleNum;
    private String totalCount;//安全防范工作总数
    private String dangerCount;//隐患数量
    private String pendingCount;//待排查
    /**
     * Total minus not-yet-checked count from the last response; for example, total "30" and
     * pending "12" give 18.
     */
    private int handledCount;
    /**
     * State sent by the last updateState call, kept here because StateUpdateCallback writes it
     * into selectedDanger only once the server accepts it.
     */
    private int targetState;


    public static SafeManageYPCFrament newInstance() {
        Bundle args = new Bundle();
        SafeManageYPCFrament fragment = new SafeManageYPCFrament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so no layout params come from container.
        // loadTeacher runs here, so loginTeacher is set before onResume issues the first request.
        View view = inflater.inflate(R.layout.safe_manage_wpc_frament, null);
        initView(view);
        loadTeacher();
        initData();
        return view;
    }

    public void initView(View view) {
        // The dialog is shown only in onActivityResult and dismissed by StateUpdateCallback on
        // both response and failure; list loads do not use it.
        loadingDialog = CommonUtils.createTaskDialog(getActivity(), "请稍候...");
        emptyImage = (ImageView) view.findViewById(R.id.btnDataToast);
        recyclerView = (XRecyclerView) view.findViewById(R.id.msg_recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // This fragment receives onRefresh and onLoadMore from the list.
        recyclerView.setLoadingListener(this);
        recyclerView.setFootViewText("正在加载...", "");
        wpcText = (TextView) getActivity().findViewById(R.id.wpc_tv);
        ypcText = (TextView) getActivity().findViewById(R.id.ypc_tv);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    public void loadTeacher() {
        // Reads the teacher held by the application object; loadDangerList and updateState both
        // dereference it, so this has to run before either.
        loginTeacher = ((MainApplication) getActivity().getApplication()).getLoginTeacher();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page, which replaces the list contents, so rows
        // loaded by load-more are not appended twice.
        pageNo = 0;
        loadDangerList();
    }

    public void initData() {

    }


    /**
     * 获取隐患
     */
    public void loadDangerList() {
        // Parameters for one page of 20 rows. troubleFlag is fixed at 2 and pageNo is read from
        // the field, so callers set pageNo before calling.
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", "" + loginTeacher.getTeacherid());
        params.put("troubleFlag", "2");
        params.put("pageNo", "" + pageNo);
        params.put("pageSize", "20");
        // A new API proxy is created on each call from the shared Retrofit instance.
        EducationApi repairWorkerApi = retrofit.create(EducationApi.class);
        repairWorkerApi.getMyTroubleInfo(params).enqueue(new TroubleShootLoadCallback());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 0, which the callback treats as a full replacement of
        // the rows.
        pageNo = 0;
        loadDangerList();
    }

    @Override
    public void onLoadMore() {
        // pageNo is advanced before the request and is rolled back only if that request fails or
        // returns a code other than success.
        pageNo++;
        loadDangerList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 201 is the request code used when a right swipe opens SafeManageFormActivity. resultCode
        // is not checked; the form only has to return an Intent, and its definsId is sent with
        // state 2.
        if (requestCode == 201 && data != null) {
            loadingDialog.show();
            updateState(2, data.getStringExtra("definsId"));
        }
    }


    public void updateState(int state, String definsId) {
        this.targetState = state;
        HashMap<String, Object> params = new HashMap<>();
        // These parameters keep their own types as Object values, unlike the all-string map of
        // loadDangerList.
        params.put("userId", loginTeacher.getTeacherid());
        params.put("loginId", loginTeacher.getUsersid());
        params.put("schoolId", loginTeacher.getSchoolid());
        params.put("stateID", state);
        // i_dm_type_id is sent as an int only when the selected row has one; Integer.parseInt
        // throws NumberFormatException for text that is not a decimal integer.
        if (!StringUtil.isEmpty(selectedDanger.getI_dm_type_id())) {
            params.put("i_dm_type_id", Integer.parseInt(selectedDanger.getI_dm_type_id()));
        }
        params.put("definsId", definsId);
        EducationApi repairWorkerApi = retrofit.create(EducationApi.class);
        repairWorkerApi.addMyTroubleState(params).enqueue(new StateUpdateCallback());
    }

    private class StateUpdateCallback extends AppResponseCallback<TroubleShootDataResponse> {
        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            // The dialog is dismissed before the body is inspected, so it closes on every
            // delivered response.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                TroubleShootDataResponse troubleShootPojo = response.body();
                if (troubleShootPojo != null) {
                    switch (troubleShootPojo.getRtnCode()) {
                        case 10000:
                            // Only rtnCode 10000 updates the row locally; other codes leave it as
                            // it was. The stored "2" makes convert use its second branch, and a
                            // later swipe no longer opens the form, since that needs state "1".
                            selectedDanger.setV_state("" + targetState);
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
            loadingDialog.dismiss();
            Log.i("dai", "" + t.getMessage());
        }
    }

    public class DangerAdapter extends BaseRecyclerAdapter<DangerInfo> implements SwipeListener {

        /**
         * @param resourceId 每一个item的id
         * @param dataLst    数据源list
         */
        public DangerAdapter(Context context, int resourceId, List<DangerInfo> dataLst) {
            super(context, resourceId, dataLst);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, DangerInfo itemData, int position) {
            // Fills one row. States "0", "1" and "2" each set a label and an icon; any other value
            // leaves type_tv and type_img as this call found them.
            holder.setText(R.id.qy_tv, itemData.getV_danger_type_name());
            holder.setText(R.id.x_tv, itemData.getV_danger_region_name());
            String state = itemData.getV_state();
            if ("0".equals(state)) {
                holder.setText(R.id.type_tv, "未排查");
                holder.setImageResource(R.id.type_img, R.drawable.screening_notopen_icon);
            } else if ("2".equals(state)) {
                holder.setText(R.id.type_tv, "有隐患");
                holder.setImageResource(R.id.type_img, R.drawable.screening_yes_icon);
            } else if ("1".equals(state)) {
                holder.setText(R.id.type_tv, "无隐患");
                holder.setImageResource(R.id.type_img, R.drawable.screening_no_icon);
            }
        }

        @Override
        public boolean onSwipeLeft(int position) {

            return true;
        }

        @Override
        public void onSwipeRight(int position) {
            // Adapter positions here run one ahead of the adapter's list indices, hence
            // position - 1. That list spans all loaded pages.
            if (getData().size() >= position) {
                Log.i("dai", "右滑" + getData().get(position - 1).getV_danger_type_name());
                adapter.notifyDataSetChanged();
                if (getData().size() >= position && position > 0) {
                    // selectedDanger is replaced only when the position maps to a row in the list;
                    // after that, the form opens only for rows in state "1".
                    selectedDanger = getData().get(position - 1);
                }
                if (selectedDanger != null && "1".equals(selectedDanger.getV_state())) {
                    Intent intent = new Intent();
                    // The extras copy the row's fields into the form; typeId "2" and moduleName
                    // are fixed for this screen.
                    intent.putExtra("typeId", "2");
                    intent.putExtra("v_danger_region_name", selectedDanger.getV_danger_region_name());
                    intent.putExtra("v_danger_type_name", selectedDanger.getV_danger_type_name());
                    intent.putExtra("v_danger_default_operate_real_name", selectedDanger.getV_danger_default_operate_real_name());
                    intent.putExtra("v_danger_default_condidate_user", selectedDanger.getV_danger_default_condidate_user());
                    intent.putExtra("i_dm_type_id", selectedDanger.getI_dm_type_id());
                    intent.putExtra("moduleName", "上报隐患");
                    intent.setClass(getActivity(), SafeManageFormActivity.class);
                    // The result comes back to onActivityResult under the same request code 201.
                    startActivityForResult(intent, 201);
                }
            }
        }

    }

    /**
     * Handles every list load, whether it came from resume, refresh or load-more; its branches
     * depend on pageNo and on the size of the returned page.
     */
    private class TroubleShootLoadCallback extends AppResponseCallback<TroubleShootDataResponse> {
        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            if (response != null && response.body() != null) {
                TroubleShootDataResponse troubleShootPojo = response.body();
                if (troubleShootPojo != null) {
                    switch (troubleShootPojo.getRtnCode()) {
                        case 10000:
                            List<TroubleShootData> troubleShootDataList = troubleShootPojo.getRtnData();
                            if (CommonUtils.isNotEmpty(troubleShootDataList)) {
                                // Only the first element of rtnData is used; it carries both the
                                // counters and the page of rows.
                                TroubleShootData troubleShootData = troubleShootDataList.get(0);
                                if (troubleShootData != null) {
                                    totalTroubleNum = troubleShootData.getV_trouble_shoot_total_num();
                                    String unTroubleShootNum = troubleShootData.getV_un_trouble_shoot_num();
                                    // handledCount is updated only when both counters are present,
                                    // so a response missing either leaves the previous value in
                                    // place.
                                    if (!StringUtil.isEmpty(totalTroubleNum) && !StringUtil.isEmpty(unTroubleShootNum)) {
                                        int totalCount = Integer.parseInt(totalTroubleNum);
                                        int unCount = Integer.parseInt(unTroubleShootNum);
                                        handledCount = totalCount - unCount;
                                    }
                                    String V_danger_num = troubleShootData.getV_danger_num();
                                    dangerList = troubleShootData.getDangerList();

                                    if (CommonUtils.isNotEmpty(dangerList)) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        emptyImage.setVisibility(View.GONE);
                                        // Counters are taken only from the first page, and empty
                                        // values keep the earlier ones; later pages leave
                                        // totalCount, pendingCount and dangerCount unchanged.
                                        if (pageNo == 0) {
                                            if (!StringUtil.isEmpty(totalTroubleNum)) {
                                                // This totalCount is the String field; the int of
                                                // the same name declared above exists only inside
                                                // that earlier block.
                                                totalCount = totalTroubleNum;
                                            }
                                            if (!StringUtil.isEmpty(unTroubleShootNum)) {
                                                pendingCount = unTroubleShootNum;
                                            }
                                            if (!StringUtil.isEmpty(V_danger_num)) {
                                                dangerCount = V_danger_num;
                                            }
                                            // The adapter is built once, around this first page's
                                            // list; after that, a first page clears and refills it
                                            // instead.
                                            if (adapter == null) {
                                                adapter = new DangerAdapter(getActivity(), R.layout.adapter_safe_daily_item, dangerList);
                                                recyclerView.setAdapter(adapter);
                                                SwipeCallback swipeCallback = new SwipeCallback(adapter, 1);
                                                ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
                                                // Swipe gestures on rows go through SwipeCallback,
                                                // which is built around the adapter; the adapter
                                                // implements SwipeListener.
                                                itemTouchHelper.attachToRecyclerView(recyclerView);

                                                adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                                                        // Tap positions carry the same one-ahead offset as
                                                        // swipes. Only rows in state "2" open the detail
                                                        // screen, with i_handler_type_id fixed at "3".
                                                        selectedDanger = adapter.getData().get(position - 1);
                                                        if (selectedDanger != null && "2".equals(selectedDanger.getV_state())) {
                                                            Intent intent = new Intent();
                                                            intent.putExtra("moduleName", "隐患详情");
                                                            intent.putExtra("i_defins_id", selectedDanger.getI_defins_id());
                                                            intent.putExtra("i_handler_type_id", "3");
                                                            intent.setClass(getActivity(), SafeManageDetailActivity.class);
                                                            startActivity(intent);
                                                        }
                                                    }

                                                    @Override
                                                    public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                                                        return false;
                                                    }
                                                });
                                            } else {
                                                adapter.clear();
                                                adapter.addData(dangerList);
                                                adapter.notifyDataSetChanged();
                                                recyclerView.refreshComplete();
                                            }
                                            // A first page shorter than the page size of 20 means
                                            // no more rows remain; for example, 13 rows turn
                                            // load-more off.
                                            if (dangerList.size() < 20) {
                                                recyclerView.setNoMore(true);
                                            }
                                        } else {
                                            if (dangerList != null && dangerList.size() > 0) {
                                                // A full page of 20 re-arms load-more, while a
                                                // shorter one, such as 7 rows, is treated as the
                                                // last page. Either way the rows are appended after
                                                // those already shown.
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
                                        // An empty first page hides the list and shows the empty
                                        // image. An empty later page only stops further load-more.
                                        if (pageNo == 0) {
                                            recyclerView.setVisibility(View.GONE);
                                            emptyImage.setVisibility(View.VISIBLE);
                                            recyclerView.refreshComplete();
                                        } else {
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            // Any rtnCode other than 10000 hides the whole list on the first page.
                            // On a load-more page the loaded rows stay and loading completes.
                            if (pageNo == 0) {
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                // Stepping back lets the next onLoadMore request this same page
                                // again.
                                pageNo--;
                                recyclerView.loadMoreComplete();
                            }
                            break;
                    }
                }

            }

        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            // A network failure keeps the loaded rows and completes the pending refresh or
            // load-more. The empty image is not shown here.
            if (pageNo > 0) {
                pageNo--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
        }

    }


}
