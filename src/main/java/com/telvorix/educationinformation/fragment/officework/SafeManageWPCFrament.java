/*
 * Shows the logged-in teacher's pending hazard-check items in a paged, swipeable list and records
 * a check result for each one. loadDangerList requests a 20-row page of pending items.
 * TroubleShootCallback then fills the counters, the two labels owned by the host activity, and the
 * DangerAdapter. A left swipe posts state 1 straight away, while a right swipe opens a form whose
 * reply posts state 2 through onActivityResult. Both go through updateTroubleState, and
 * selectedDanger and stateId carry the chosen row and state from the request to
 * StateUpdateCallback, which adjusts the counts and reloads.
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

import com.google.gson.Gson;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.officework.SafeManageDailyActivity;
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
import com.telvorix.educationinformation.util.SwipeCallback;
import com.telvorix.educationinformation.util.SwipeListener;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SafeManageWPCFrament extends Fragment implements XRecyclerView.LoadListener{
    private ImageView dataToastImage;
    protected LoginTeacherData loginTeacher;
    private Dialog progressDialog;
    private XRecyclerView recyclerView;
    /**
     * Zero-based page index sent as pageNo. onLoadMore raises it before the request, and both
     * callbacks step it back when a later page fails or returns a non-success code.
     */
    private int pageNo = 0;
    private DangerAdapter adapter = null;
    /**
     * One Retrofit instance serves both the list request and the state update.
     */
    private Retrofit retrofit  = RetrofitFactory.createDefaultRetrofit();
    /**
     * Holds only the rows of the most recently loaded page, because each successful response
     * replaces it. The swipe handlers index into it with the adapter position minus one.
     */
    private List<DangerInfo> dangerList;
    private String dangerCount;
    /**
     * Stays -1 until a row is swiped. It holds the raw adapter position, which is one higher than
     * the matching dangerList index.
     */
    private int selectedPosition = -1;
    /**
     * Row picked by a swipe or click. StateUpdateCallback writes the new state into this same
     * object, so it must be set before updateTroubleState runs.
     */
    private DangerInfo selectedDanger;
    private String lastTotalNum;
    private String totalNum;
    /**
     * State sent in the last update request, kept so the callback can copy it into selectedDanger.
     */
    private int stateId;
    /**
     * Pending and finished counts shown in the host's labels. The first-page response sets them,
     * and each successful update moves one item from pending to finished.
     */
    private int unCheckedCount;
    private int checkedCount;
    private TextView wpcTv;
    private TextView ypcTv;

    /**
     * Host activity, cast in initView, so this fragment only works inside SafeManageDailyActivity.
     */
    private SafeManageDailyActivity dailyActivity ;

    public static SafeManageWPCFrament newInstance() {
        final Bundle args = new Bundle();
        final SafeManageWPCFrament fragment = new SafeManageWPCFrament();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.safe_manage_wpc_frament,null);
        // The order matters: initView creates progressDialog and finds the views that initData and
        // the callbacks use, and initData reads loginTeacher before loadDangerList puts its id in
        // the request.
        initView(view);
        initData();
        initListener();
        return view;
    }


    public void initView(View view){
        dataToastImage = (ImageView) view.findViewById(R.id.btnDataToast);
        progressDialog = CommonUtils.createTaskDialog(getActivity(),"请稍候...");
        recyclerView = (XRecyclerView) view.findViewById(R.id.msg_recycleview);
        LinearLayoutManager partTypeManage = new LinearLayoutManager(getActivity());
        partTypeManage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(partTypeManage);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(this);
        recyclerView.setFootViewText("正在加载...","");
        // These labels belong to the host activity's layout, not to this fragment's view, so they
        // are looked up through getActivity().
        wpcTv = (TextView)getActivity().findViewById(R.id.wpc_tv);
        ypcTv = (TextView)getActivity().findViewById(R.id.ypc_tv);
        dailyActivity = (SafeManageDailyActivity)getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void initData(){
        loginTeacher = ((MainApplication)getActivity().getApplication()).getLoginTeacher();
        progressDialog.show();
        loadDangerList();
    }

    public void initListener(){

    }

    public void loadDangerList(){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("userId",""+loginTeacher.getTeacherid());
        params.put("pageNo",""+pageNo);
        //1为待排查隐患
        params.put("troubleFlag","1");
        // Page size 20; both callbacks treat a page shorter than 20 rows as the last one.
        params.put("pageSize","20");
        Call<TroubleShootDataResponse> call = retrofit.create(EducationApi.class).getMyTroubleInfo(params);
        call.enqueue(new TroubleShootCallback());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page, and the callback then replaces the
        // adapter's rows instead of adding to them.
        pageNo = 0;
         loadDangerList();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so the callback can recognise a later page by pageNo > 0.
        pageNo ++;
        loadDangerList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Request code 201 is the one onSwipeRight uses to open SafeManageFormActivity. Only a
        // reply carrying data is handled, and its definsId extra is sent with state 2, which marks
        // the row as having a hazard.
        if (requestCode == 201 && data != null) {
            // 隐患处理之后
            progressDialog.show();
            updateTroubleState(2, data.getStringExtra("definsId"));
        }

    }


    //stateId 1 无隐患   2 有隐患
    public void updateTroubleState(int stateId, String definsId) {
        // Saved in the field because StateUpdateCallback needs it after the asynchronous call
        // returns.
        this.stateId = stateId;
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("userId",loginTeacher.getTeacherid());
        params.put("loginId", loginTeacher.getUsersid());
        params.put("schoolId",loginTeacher.getSchoolid());
        params.put("stateID",stateId);
        // The type id is sent as an integer only when selectedDanger has one, and Integer.parseInt
        // throws on a non-numeric string.
        if(!StringUtil.isEmpty(selectedDanger.getI_dm_type_id())){
            params.put("i_dm_type_id",Integer.parseInt(selectedDanger.getI_dm_type_id()));
        }
        params.put("definsId",definsId);

        Call<TroubleShootDataResponse> call = retrofit.create(EducationApi.class).addMyTroubleState(params);
        call.enqueue(new SafeManageWPCFrament.StateUpdateCallback());
    }

    private class StateUpdateCallback extends AppResponseCallback<TroubleShootDataResponse> {

        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            progressDialog.dismiss();
            if (response != null && response.body() != null) {
                TroubleShootDataResponse responseData = response.body();
                Log.e("Yuse",new Gson().toJson(responseData));
                if (responseData != null) {

                    // Only return code 10000 counts as success. Other codes leave the row,
                    // counters and labels unchanged, with only the dialog dismissed.
                    switch (responseData.getRtnCode()){
                        case 10000:
                            selectedDanger.setV_state(""+stateId);
                            // Example: unCheckedCount 5 with totalNum "12" becomes 4 and shows
                            // 未排查(4/12), while checkedCount 7 becomes 8. The guard keeps the
                            // pending count from going below zero.
                            if(unCheckedCount > 0){
                                unCheckedCount--;
                                wpcTv.setText("未排查("+unCheckedCount+"/"+totalNum+")");
                            }
                            checkedCount++;
                            ypcTv.setText("已排查("+checkedCount+")");
                            // Reloads with the current pageNo, not page 0, and then calls the
                            // host's refreshYpcList.
                            loadDangerList();
                            dailyActivity.refreshYpcList();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<TroubleShootDataResponse> call, Throwable t) {
            Log.i("dai",""+t.getMessage());

            progressDialog.dismiss();
        }
    }

    /**
     * Binds each DangerInfo to a row and receives swipe events as a SwipeListener, attached
     * through SwipeCallback in TroubleShootCallback.
     */
    public class DangerAdapter extends BaseRecyclerAdapter<DangerInfo> implements SwipeListener {
        public DangerAdapter(Context context, int itemLayoutId, List<DangerInfo> list) {
            super(context, itemLayoutId, list);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, DangerInfo data, int position) {
            holder.setText(R.id.qy_tv, data.getV_danger_type_name());
            holder.setText(R.id.x_tv, data.getV_danger_region_name());
            // v_state "0", "1" and "2" pick the pending, no-hazard and hazard label and icon. Any
            // other value sets neither view.
            String v_type = data.getV_state();
            if("0".equals(v_type)){
                holder.setText(R.id.type_tv,"未排查");
                holder.setImageResource(R.id.type_img,R.drawable.screening_notopen_icon);
            }else if("2".equals(v_type)){
                holder.setText(R.id.type_tv,"有隐患");
                holder.setImageResource(R.id.type_img,R.drawable.screening_yes_icon);
            }else if("1".equals(v_type)){
                holder.setText(R.id.type_tv,"无隐患");
                holder.setImageResource(R.id.type_img,R.drawable.screening_no_icon);
            }
        }

        @Override
        public boolean onSwipeLeft(int position) {
            // Example: swiping the row at adapter position 3 selects dangerList index 2. Position
            // 0, or a position beyond the list, leaves selectedDanger at its previous value.
            selectedPosition = position;
            progressDialog.show();
            if(dangerList.size()>=selectedPosition && selectedPosition>0){
                selectedDanger = dangerList.get(selectedPosition - 1);
            }
            // The state 1 (no hazard) request goes out immediately, without opening a form.
            updateTroubleState(1,""+selectedDanger.getI_defins_id());
            return true;
        }

        @Override
        public void onSwipeRight(int position) {
            selectedPosition = position;
            if(dangerList.size()>=selectedPosition && selectedPosition>0){
                selectedDanger = dangerList.get(selectedPosition - 1);
            }
            adapter.notifyDataSetChanged();
            // Opens the report form filled from the row's fields, and the reply comes back in
            // onActivityResult under request code 201.
            Intent intent = new Intent();
            intent.putExtra("typeId", "2");
            intent.putExtra("v_danger_default_operate_real_name", selectedDanger.getV_danger_default_operate_real_name());
            intent.putExtra("v_danger_default_condidate_user", selectedDanger.getV_danger_default_condidate_user());
            intent.putExtra("v_danger_region_name", selectedDanger.getV_danger_region_name());
            intent.putExtra("v_danger_type_name", selectedDanger.getV_danger_type_name());
            intent.putExtra("i_dm_type_id", selectedDanger.getI_dm_type_id());
            intent.putExtra("moduleName", "上报隐患");
            intent.setClass(getActivity(), SafeManageFormActivity.class);
            startActivityForResult(intent, 201);
        }
    }

    private class TroubleShootCallback extends AppResponseCallback<TroubleShootDataResponse> {


        @Override
        public void handleResponse(Call<TroubleShootDataResponse> call, Response<TroubleShootDataResponse> response) {
            progressDialog.dismiss();
            if(response != null && response.body() != null){
                TroubleShootDataResponse responseData = response.body();
                Log.e("Yuse",new Gson().toJson(responseData)+"&&");
                if(responseData != null){
                    switch (responseData.getRtnCode()){
                        case 10000:
                            // The counters come from the first element of rtnData only, and that
                            // element's dangerList holds the page rows.
                            List<TroubleShootData> ShootData = responseData.getRtnData();
                            if (CommonUtils.isNotEmpty(ShootData)) {
                                TroubleShootData data = ShootData.get(0);
                                if (data != null) {
                                    totalNum = data.getV_trouble_shoot_total_num();
                                    String unTotalNum = data.getV_un_trouble_shoot_num();
                                    wpcTv.setText("未排查("+unTotalNum+"/"+totalNum+")");
                                    // Example: total "12" and pending "5" give checkedCount 7. If
                                    // either string is empty, the checked label keeps its old
                                    // text.
                                    if(!StringUtil.isEmpty(totalNum) && !StringUtil.isEmpty(unTotalNum)){
                                        int total = Integer.parseInt(totalNum);
                                        int unTotal = Integer.parseInt(unTotalNum);

                                        checkedCount = total - unTotal;
                                        ypcTv.setText("已排查("+checkedCount+")");
                                    }
                                    String troubleCount = data.getV_danger_num();
                                    dangerList = data.getDangerList();
                                    if(CommonUtils.isNotEmpty(dangerList)){
                                        recyclerView.setVisibility(View.VISIBLE);
                                        dataToastImage.setVisibility(View.GONE);
                                        // First page, reached by the initial load or a refresh:
                                        // records the totals and loads the rows into the adapter.
                                        if(pageNo == 0){
                                            if(!StringUtil.isEmpty(totalNum)){
                                                lastTotalNum = totalNum;
                                            }

                                            if(!StringUtil.isEmpty(unTotalNum)){
                                                unCheckedCount = Integer.parseInt(unTotalNum);
                                            }

                                            if(!StringUtil.isEmpty(troubleCount)){
                                                dangerCount = troubleCount;
                                            }

                                            // The adapter, its swipe helper and its click listener
                                            // are created once, on the first non-empty first page.
                                            // Later first pages only swap the rows and end the
                                            // refresh animation.
                                            if(adapter == null){
                                                adapter = new DangerAdapter(getActivity(), R.layout.adapter_safe_daily_item, dangerList);
                                                recyclerView.setAdapter(adapter);
                                                ItemTouchHelper.Callback callback  = new SwipeCallback(adapter, 0);
                                                new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
                                                adapter.setOnItemClickListener(new ItemEventListener.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                        // Adapter positions start one above the data index,
                                                        // hence position - 1. Only rows in state "2" open
                                                        // the detail screen, and clicks on other rows do
                                                        // nothing.
                                                        selectedDanger = adapter.getData().get(position - 1);
                                                        if (selectedDanger != null) {
                                                            if("2".equals(selectedDanger.getV_state())){
                                                                Intent intent = new Intent();
                                                                intent.putExtra("moduleName", "隐患详情");
                                                                intent.putExtra("i_defins_id", selectedDanger.getI_defins_id());
                                                                intent.putExtra("i_handler_type_id", "3");
                                                                intent.setClass(getActivity(), SafeManageDetailActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                                                        return false;
                                                    }
                                                });

                                            }else{
                                                adapter.clear();
                                                adapter.setData(dangerList);
                                                adapter.notifyDataSetChanged();
                                                recyclerView.refreshComplete();
                                            }

                                            // A first page of fewer than 20 rows means there is
                                            // nothing more to load.
                                            if(dangerList.size() < 20){
                                                recyclerView.setNoMore(true);
                                            }
                                        }else{

                                            // Later page: 20 or more rows ends the loading footer
                                            // so another page can be requested, and fewer rows
                                            // marks the end. The page's rows are then passed to
                                            // the adapter with setData.
                                            if(dangerList != null && dangerList.size() > 0){

                                                if(dangerList.size() >= 20){
                                                    recyclerView.loadMoreComplete();
                                                }else{
                                                    recyclerView.setNoMore(true);
                                                }
                                                adapter.setData(dangerList);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }else{
                                        // An empty first page hides the list and shows the
                                        // placeholder image, while an empty later page just marks
                                        // the end.
                                        if(pageNo == 0){
                                            recyclerView.refreshComplete();
                                            recyclerView.setVisibility(View.GONE);
                                            dataToastImage.setVisibility(View.VISIBLE);
                                        }else{
                                            recyclerView.setNoMore(true);
                                        }
                                    }
                                }
                            }

                            break;
                        default:
                            // Any return code other than 10000 hides the list on the first page.
                            // On a load-more page the loaded rows stay and loading completes.
                            if(pageNo == 0){
                                recyclerView.setVisibility(View.GONE);
                            }else{
                                // Undoes the increment made by onLoadMore, so the next load-more
                                // asks for the same page again.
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
            progressDialog.dismiss();
            // Same rollback for a failed later page. On the first page, the list is hidden only if
            // no adapter exists yet, so rows from an earlier load stay visible after a failed
            // refresh.
            if(pageNo > 0){
                pageNo--;
                recyclerView.loadMoreComplete();
            }else{
                recyclerView.refreshComplete();
                if(adapter == null){
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }
}
