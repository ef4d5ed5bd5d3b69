package com.telvorix.educationinformation.fragment.park;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.melnykov.fab.FloatingActionButton;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.park.TeachManagementActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.MonthPlanDetailBean;
import com.telvorix.educationinformation.bean.park.MonthPlanDetailData;
import com.telvorix.educationinformation.bean.park.PlanTypeData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 月计划管理：所选班级、所选年月的月计划
 */
public class MonthManagementFragment extends BaseFragment {
    private XRecyclerView planRecycler;
    private MonthDetailAdapter planAdapter;

    // 计划类型（发布月计划时带给发布页）
    public PlanTypeData planType = null;

    private TeachManagementActivity activity;
    private FloatingActionButton addButton;

    /**
     * The context must be a TeachManagementActivity: unit, year and month are read from it.
     */
    public MonthManagementFragment(Context context, Integer layoutId, FloatingActionButton fab) {
        super(context, layoutId);
        activity = (TeachManagementActivity) context;
        addButton = fab;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        bindViews(v);
        planRecycler = (XRecyclerView) v.findViewById(R.id.pull_view);
    }

    @Override
    protected void initData() {
        super.initData();
        planAdapter = new MonthDetailAdapter(context, R.layout.month_management_list_item, new ArrayList<MonthPlanDetailBean.DetailsBean>());
        planRecycler.setAdapter(planAdapter);
        loadPlanTypes();
        refresh();
    }

    @Override
    protected void initListener() {
        super.initListener();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        planRecycler.setLayoutManager(layoutManager);
        planRecycler.setPullRefreshEnabled(false);
        planRecycler.setLoadingMoreEnabled(false);
        addButton.attachToRecyclerView(planRecycler);
    }

    public void loadPlanTypes() {
        Map<String, Object> param = new HashMap<>();
        param.put("schoolId", loginTeacher.getSchoolid());
        param.put("typeId", 3);
        retrofit.create(SchoolApi.class).getPlanType(param).enqueue(new PlanTypeCallback());
    }

    /**
     * Loads the plan of the class and month chosen in the activity's title bar.
     */
    public void refresh() {
        if (planRecycler == null) {
            return;
        }
        if (loginTeacher.getUnits() != null && loginTeacher.getUnits().size() > 0) {
            showLoading();
            Map<String, Object> param = new HashMap<>();
            param.put("eduunitId", loginTeacher.getUnits().get(activity.selectedUnitIndex).getEduunitid());
            param.put("feeTime", (activity.selectedYearIndex + 2018) + (activity.selectedMonthIndex < 9 ? "-0" : "-") + (activity.selectedMonthIndex + 1));
            retrofit.create(SchoolApi.class).getMonthPlanDetail(param).enqueue(new MonthDetailCallback());
        } else {
            showErrorState(10002);
        }
    }

    private class MonthDetailAdapter extends BaseRecyclerAdapter<MonthPlanDetailBean.DetailsBean> {

        public MonthDetailAdapter(Context context, int layout, List<MonthPlanDetailBean.DetailsBean> dataList) {
            super(context, layout, dataList);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, MonthPlanDetailBean.DetailsBean detail, int position) {
            holder.setText(R.id.month_management_title, detail.getTypename());
            holder.setText(R.id.month_management_data, detail.getContent());
        }
    }

    private class PlanTypeCallback extends AppResponseCallback<PlanTypeData> {
        @Override
        public void handleResponse(Call<PlanTypeData> call, Response<PlanTypeData> response) {
            if (response != null && response.body() != null && response.body().getRtnCode() == 10000
                    && response.body().getType() != null && response.body().getType().size() > 0) {
                planType = response.body();
            }
        }

        @Override
        public void handleFailure(Call<PlanTypeData> call, Throwable t) {
        }
    }

    private class MonthDetailCallback extends AppResponseCallback<MonthPlanDetailData> {
        @Override
        public void handleResponse(Call<MonthPlanDetailData> call, Response<MonthPlanDetailData> response) {
            planAdapter.clear();
            if (response != null && response.body() != null) {
                MonthPlanDetailData data = response.body();
                if (data.getRtnCode() == 10000 && data.getRtnData() != null && data.getRtnData().size() > 0
                        && data.getRtnData().get(0).getDetails() != null && data.getRtnData().get(0).getDetails().size() > 0) {
                    hideLoading();
                    planAdapter.addData(data.getRtnData().get(0).getDetails());
                    return;
                }
                showErrorState(data.getRtnCode() == 10000 ? 10002 : data.getRtnCode());
                return;
            }
            showErrorState(10001);
        }

        @Override
        public void handleFailure(Call<MonthPlanDetailData> call, Throwable t) {
            planAdapter.clear();
            showErrorState(10001);
        }
    }
}
