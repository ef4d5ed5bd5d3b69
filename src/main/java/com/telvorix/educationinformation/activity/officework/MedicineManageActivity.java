/*
 * Shows a teacher's medicine-feeding records as a paged, pull-to-refresh list, filtered by one
 * class or all of the teacher's classes. The title bar opens a class picker, and the right button
 * marks every listed student as having taken their medicine. A row button marks one record.
 * Selecting a class, refreshing, resuming and a successful bulk update all reset the page counter
 * `toastType` to 0 and call `loadMedicineList`. `FeedListCallback` then passes the result to
 * `showFeedList`, which replaces the list on page 0 and appends to it on later pages.
 */
package com.telvorix.educationinformation.activity.officework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.FeedInfoListData;
import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.bean.data.FeedInfoData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 喂药管理
 */
public class MedicineManageActivity extends BaseBussActivity implements View.OnClickListener, XRecyclerView.LoadListener {
    /**
     * Shown only while a mark-taken request is in flight; list loads use `hideLoading` and the
     * state views instead.
     */
    private Dialog loadingDialog;
    /**
     * Holds the latest confirmation dialog so its own OK listener, created before the assignment
     * completes, can dismiss it.
     */
    private Dialog confirmDialog;

    private XRecyclerView recyclerView;
    /**
     * Stays null until the first non-empty page 0 arrives, so the bulk action and later pages rely
     * on that first load.
     */
    private MedicineManageActivity.MedicineListAdapter adapter;
    /**
     * Picker entries: index 0 is "all classes" and index i > 0 maps to
     * `teacherData.getUnits().get(i - 1)`, which is why the selection index is offset by one
     * everywhere.
     */
    private ArrayList<String> classNames;
    /**
     * Comma-joined ids of every unit, sent as `eduUnitId` when "all classes" is selected.
     */
    private String unitIds = "";
    private int selectedUnitIndex = 0;
    private boolean unitsLoaded = false;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.medicine_manage);
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
    }

    @Override
    public void initData() {
        super.initData();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        titleText.setText("全部班级");
        // `setCompoundDrawables` draws using the drawable's own bounds, so bounds are set to its
        // intrinsic minimum size first or the arrow would not appear.
        Drawable img = activity.getResources().getDrawable(R.drawable.btn_down_white);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        titleText.setCompoundDrawables(null, null, img, null);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("全部服药");
        classNames = new ArrayList<>();
        classNames.add("全部班级");
        //统计友盟
        HashMap<String, String> readMap = new HashMap<>();
        // Reads the first role only, so `getRoles()` must hold at least one entry.
        readMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
        MobclickAgent.onEvent(activity, "medicine_manage_enter", readMap);
        unitsLoaded = true;
        // Without units there is nothing to query, so the empty state is shown and no request is
        // made.
        if (unitsLoaded && teacherData.getUnits() != null && teacherData.getUnits().size() > 0) {
            EduunitData selectedUnit = teacherData.getUnits().get(teacherData.getUnits().size() - 1);
            for (EduunitData bean : teacherData.getUnits()) {
                classNames.add(StringUtil.isEmpty(bean.getEduunitname()) ?"":bean.getEduunitname());
                // The unit whose id equals the last unit's id gets no trailing comma; for units
                // 11, 12, 13 this builds "11,12,13".
                if (bean.getEduunitid() == selectedUnit.getEduunitid()) { // 最后一个班级后不加逗号
                    unitIds += bean.getEduunitid();
                } else {
                    unitIds += bean.getEduunitid() + ",";
                }
            }
            // Starts on "all classes" and loads page 0 for every unit.
            selectedUnitIndex = 0;
            loadMedicineList();
        } else {
            showStateView(10002);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        titleText.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * 获取喂药列表数据
     */
    public void loadMedicineList() {
        // Guards against querying before `unitIds` and the picker list are built.
        if (!unitsLoaded) {
            return;
        }
        Map<String, Object> parameters = new HashMap<>();
        // Index 0 sends the joined id string; any other index sends that single unit's id.
        if (selectedUnitIndex == 0) {
            parameters.put("eduUnitId", "" + unitIds);
        } else {
            EduunitData selectedUnit = teacherData.getUnits().get(selectedUnitIndex - 1);
            parameters.put("eduUnitId", selectedUnit.getEduunitid());
        }
        // `toastType` serves as the zero-based page number, kept in step by `onRefresh`,
        // `onLoadMore`, `onRetry` and the failure rollback.
        parameters.put("pageNo", "" + this.toastType);
        parameters.put("pageSize", "20");
        Call<FeedInfoData> call = retrofit.create(EducationApi.class).getNewMedicineInfoList(parameters);
        call.enqueue(new FeedListCallback());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tvTitle:
                // "All classes" is always added in `initData`, so the picker opens even when the
                // teacher has no units.
                if (classNames.size() > 0) {
                    StringPopup popup = new StringPopup(activity, classNames);
                    popup.showAtLocation(titleText, Gravity.BOTTOM, 0, 0);
                    popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> array, int indexSelected) {
                            // Picking the current entry again does nothing; a new entry updates
                            // the title and reloads from page 0.
                            if (selectedUnitIndex != indexSelected) {
                                selectedUnitIndex = indexSelected;
                                titleText.setText(array.get(indexSelected));
                                onRetry();
                            }
                        }
                    });
                }
                break;

            case R.id.common_title_tv_btn: //全部服药
                // With no rows loaded there is nothing to confirm, so no dialog is shown.
                if(adapter==null||adapter.getData().size()<=0){
                    return;
                }
                // The request is sent only after the user confirms; cancelling just closes the
                // dialog.
                confirmDialog = CommonUtils.createMoreDialog(activity, null, "确认学生已全部服药吗？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                confirmDialog.dismiss();
                                //统计友盟
                                HashMap<String, String> readMap = new HashMap<>();
                                readMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
                                MobclickAgent.onEvent(activity, "medicine_manage_alltake_continue", readMap);
                                submitAllTaken();
                            }
                        }, true, false, false, null, null);
                break;
        }
    }


    /**
     * Page 0 replaces the list and later pages append, with 20 items per page matching the
     * `pageSize` sent.
     */
    public void showFeedList(List<FeedInfoListData> listData) {
        if (this.toastType == 0) {
            if (listData != null&&listData.size()>0) {
                hideLoading();
                // The adapter and click listener are created once; later page-0 loads reuse them
                // by clearing and refilling the data.
                if (adapter == null) {
                    adapter = new MedicineManageActivity.MedicineListAdapter(activity, R.layout.medicine_manage_list_item, listData, teacherData);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(itemClickListener);
                } else {
                    adapter.clear();
                    adapter.addData(listData);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // 加载完全部数据后设置不能上拉加载
                if (listData.size() < 20) {
                    // A short page means the server has no more rows, e.g. 13 items on page 0
                    // disables load-more at once.
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                // An empty first page ends the refresh spinner and shows the empty state.
                recyclerView.refreshComplete();
                showStateView(10002);
            }
        } else {
            if (listData!= null &&listData.size() > 0) {
                // 加载完成后没有新数据设置不能上拉加载
                if (listData.size() >= 20)
                    recyclerView.loadMoreComplete();
                else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                // Appends behind existing rows, so on a later page the adapter must already exist.
                adapter.addData(listData);
                adapter.notifyDataSetChanged();
            } else {
                // An empty later page only stops further load-more; the rows already shown stay.
                recyclerView.setNoMore(true);
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }

    /**
     * Handles list responses for every page; code 10000 means success and carries the rows.
     */
    private class FeedListCallback extends AppResponseCallback<FeedInfoData> {
        public FeedListCallback() {
        }

        @Override
        public void handleResponse(Call<FeedInfoData> call, Response<FeedInfoData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                FeedInfoData result = response.body();
                if (result != null) {
                    if (result.getRtnCode() == 10000) {
                        showFeedList(result.getRtnData());
                    } else {
                        // A non-success code on a later page is treated as the end of data; on
                        // page 0 it shows the empty state.
                        if (MedicineManageActivity.this.toastType > 0) {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        } else {
                            showStateView(10002);
                        }
                    }
                }
            } else {
                // A missing response or body shows the request-failed state, which keeps the list
                // visible and shows a toast.
                showStateView(10001);
            }
        }

        @Override
        public void handleFailure(Call<FeedInfoData> call, Throwable err) {
            hideLoading();
            // Rolls back the increment from `onLoadMore`, so the next pull asks for the same page
            // again; e.g. a failed page 2 leaves the counter at 1.
            if (MedicineManageActivity.this.toastType > 0) {
                MedicineManageActivity.this.toastType--;
                recyclerView.loadMoreComplete();
            }
            showStateView(10001);
        }
    }

    /**
     * 标识一次服药动作
     * <p>
     * 全部服药
     */
    public void submitAllTaken() {
        loadingDialog.show();
        Map<String, Object> parameters = new HashMap<>();
        // Uses the same class selection rule as `loadMedicineList`, so the bulk update covers
        // exactly the classes being listed.
        if (selectedUnitIndex == 0) {
            parameters.put("eduUnitId", "" + unitIds);
        } else {
            EduunitData selectedUnit = teacherData.getUnits().get(selectedUnitIndex - 1);
            parameters.put("eduUnitId", selectedUnit.getEduunitid());
        }
        parameters.put("schoolId", teacherData.getSchoolid());
        parameters.put("operator", teacherData.getTeacherid());
        Call<AppData> call = retrofit.create(EducationApi.class).updateFeedStatusByUnitId(parameters);
        call.enqueue(new SubmitAllCallback());
    }

    /**
     * 标识一次服药动作
     * <p>
     * 单个服药
     */
    public void markTaken(int clickPosition) {
        loadingDialog.show();
        Map<String, Object> parameters = new HashMap<>();
        // The callback position is one more than the data index, so position 1 refers to element
        // 0.
        parameters.put("applyId", this.adapter.getData().get(clickPosition - 1).getApplyID());
        parameters.put("operator", teacherData.getTeacherid());
        Call<AppData> call = retrofit.create(EducationApi.class).updateFeedStatusByApplyId(parameters);
        // The clicked position is carried to the callback so that the same row can be updated
        // locally on success.
        call.enqueue(new MarkTakenCallback(clickPosition));
    }

    private class SubmitAllCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData result = response.body();

                if (result != null) {
                    if (result.getRtnCode() == 10000) {
                        // After a bulk update the whole list is reloaded from page 0 instead of
                        // editing each row.
                        onRetry();
                        CommonUtils.showShortToast(activity, "更新状态成功");
                    } else {
                        CommonUtils.showShortToast(activity, "更新状态失败");
                    }
                }
            } else {
                CommonUtils.showShortToast(activity, "更新状态失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable err) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "更新状态失败");
        }
    }

    private class MarkTakenCallback extends AppResponseCallback<AppData> {
        private int position;

        public MarkTakenCallback(int clickPosition) {
            this.position = clickPosition;
        }

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData result = response.body();
                if (result != null) {
                    // On success only the clicked row's status is set to taken locally, which
                    // hides its button on the next bind.
                    if (result.getRtnCode() == 10000) {
                        //成功 并更新状态
                        MedicineManageActivity.this.adapter.getData().get(position - 1).setTakeStatus(1);
                        adapter.notifyDataSetChanged();
                        CommonUtils.showShortToast(activity, "更新状态成功");
                    } else {
                        CommonUtils.showShortToast(activity, "更新状态失败");
                    }
                }
            } else {
                CommonUtils.showShortToast(activity, "更新状态失败");
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable err) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "更新状态失败");
        }
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh restarts from page 0.
        this.toastType = 0;
        loadMedicineList();
    }

    @Override
    public void onLoadMore() {
        // Advances the page before loading; `handleFailure` reverses this if the request fails.
        this.toastType++;
        loadMedicineList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Also called after a class change or a bulk update, not just from the base retry view.
        this.toastType = 0;
        loadMedicineList();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list is hidden while the base loading view shows and is made visible again in
        // `hideLoading`.
        this.recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStateView(int type) {
        super.showStateView(type);
        // 10002 is the empty state and hides the list; 10001 and 10003 keep it visible and show a
        // toast.
        switch (type) {
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "请求失败");
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
            default:
                break;
        }
    }

    /**
     * 列表点击监听器
     */
    private ItemEventListener.OnItemClickListener itemClickListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            Intent intent = new Intent(activity, MedicineManageDetailActivity.class);
            // Uses the same position-minus-one mapping as `markTaken` to find the record whose
            // apply id is passed on.
            intent.putExtra("applyId", MedicineManageActivity.this.adapter.getData().get(position - 1).getApplyID());
            activity.startActivity(intent);
            transitionForward();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            return false;
        }
    };

    /**
     * Binds each record's photo, name, date line, illness and taken status, and wires the per-row
     * confirmation.
     */
    public class MedicineListAdapter extends BaseRecyclerAdapter<FeedInfoListData> {
        public MedicineListAdapter(Context context, int layoutResId, List<FeedInfoListData> data, LoginTeacherData teacherData) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final FeedInfoListData t, final int position) {
            // The same default image is passed for both the placeholder and the error image.
            holder.setImageUrl(R.id.civ_rank_headview, t.getPhotoPath(), false, R.drawable.user_head_img_default, R.drawable.user_head_img_default);
            holder.setText(R.id.medicine_name_text, t.getName());
            // The feed date arrives as "yyyy-MM-dd" and is shown as month-day plus a short weekday
            // and the class name, e.g. "09-22  周二  自由1班".
            Date medicineDate = DateUtils2.parseDate(t.getFeedDate(), "yyyy-MM-dd");
            //09-22  周二  自由1班
            holder.setText(R.id.medicine_time_text, DateUtils2.formatDate(medicineDate, "MM-dd")
                    + "  " + DateUtils2.getChineseWeekdayShort(DateUtils2.getDayOfWeek(medicineDate))
                    + "  " + t.getEduUnitName());
            holder.setText(R.id.medicine_disease_text, t.getIllness());
            // A status of 1 shows the taken label and hides the action; any other value shows the
            // action, and both branches set visibility because rows are reused.
            if (t.getTakeStatus() == 1) {//已服药
                holder.setVisible(R.id.medicine_type_text, true);
                holder.setVisible(R.id.medicine_detai_updata_layout, false);
            } else { //未服药
                holder.setVisible(R.id.medicine_type_text, false);
                holder.setVisible(R.id.medicine_detai_updata_layout, true);
                // The listener is attached only to rows that are not yet taken.
                holder.setOnClickListener(R.id.medicine_detai_updata_text, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog = CommonUtils.createMoreDialog(activity, null, "确认该学生已服药吗？",
                                new View.OnClickListener() {
                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onClick(View view) {
                                        confirmDialog.dismiss();
                                        //统计友盟
                                        HashMap<String, String> readMap = new HashMap<>();
                                        readMap.put("role", "" + teacherData.getRoles().get(0).getRolename());
                                        MobclickAgent.onEvent(activity, "medicine_manage_take_continue", readMap);
                                        // Passes the bind position, which `markTaken` maps back to
                                        // a data index by subtracting one.
                                        markTaken(position);
                                    }
                                }, true, false, false, null, null);
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page 0, so status changes made elsewhere appear.
        this.toastType = 0;
        loadMedicineList();
        // The Umeng page name comes from role button text; `onPause` ends the page with the same
        // name so the page start and end stay paired.
        MobclickAgent.onPageStart("" + CommonUtils.getRoleButtonText("JYHD", "WYGL", PageNameHelper.getRoleButtons()));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("" + CommonUtils.getRoleButtonText("JYHD", "WYGL", PageNameHelper.getRoleButtons()));
        MobclickAgent.onPause(this);
    }
}
