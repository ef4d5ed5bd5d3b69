/*
 * Shows one unit's list of senders with their SMS counts, loaded in a single request and never
 * paged. newInstance sets the unit id, and saved instance state carries it across recreation. It
 * is passed to SunPresenter.loadSunData, whose result returns through showList. Refresh, load more
 * and retry each reload the whole list, and every non-empty result replaces the adapter.
 */
package com.telvorix.educationinformation.fragment.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.bean.park.SmsSunBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.fragment.base.BaseListMvpFrament;
import com.telvorix.educationinformation.presenter.SunPresenter;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.view.SmsSumView;

import java.util.List;

public class SmsSumFragment extends BaseListMvpFrament implements SmsSumView {

    private SmsSumAdapter adapter;
    /**
     * Empty until newInstance or the restored state sets it, and sent with every load request.
     */
    private String unitId = "";

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * The unit id is kept in the field and in the saved state, since the pager adapter replaces the
     * arguments bundle.
     */
    public static SmsSumFragment newInstance(String unitId) {
        // The bundle stays empty; the unit id goes straight into the field.
        Bundle args = new Bundle();
        SmsSumFragment fragment = new SmsSumFragment();
        fragment.unitId = unitId;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the unit id after recreation. If the key is missing, the current value is
            // kept.
            unitId = savedInstanceState.getString("unitId", unitId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written here so that onCreate can read it back.
        outState.putString("unitId", unitId);
    }

    public SunPresenter newPresenter() {
        return new SunPresenter(context);
    }

    @Override
    protected void initData() {
        super.initData();
        // Pull-to-refresh and load-more are switched off, so a single request fills the list.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        ((SunPresenter) getPresenter()).loadSunData(unitId);
    }

    @Override
    public void showList(List<SmsSunBean> records) {
        // Each non-empty result builds a new adapter, dropping the earlier rows. A null or empty
        // result shows error state 10002, which hides the list.
        if (records != null && records.size() > 0) {
            adapter = new SmsSumAdapter(context, R.layout.item_sms_sum_type, records);
            recyclerView.setAdapter(adapter);
        } else {
            showErrorState(10002);
        }

    }


    @Override
    public void onRefresh() {
        ((SunPresenter) getPresenter()).loadSunData(unitId);
    }

    @Override
    public void onLoadMore() {
        ((SunPresenter) getPresenter()).loadSunData(unitId);

    }

    @Override
    public void onRetry() {
        super.onRetry();
        ((SunPresenter) getPresenter()).loadSunData(unitId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showAllLoaded() {
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }

    @Override
    public void showErrorState(int errorCode) {
        // Same mapping as the notice list: 10002 hides the list, while 10001 and 10003 keep it
        // visible and show a toast.
        super.showErrorState(errorCode);
        switch (errorCode) {
            case 10002:
                recyclerView.setVisibility(View.GONE);
                break;
            case 10001:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "请求失败");
                break;
            case 10003:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
        }

    }


    /**
     * An inner, non-static adapter that binds each SmsSunBean to one row of item_sms_sum_type.
     */
    public class SmsSumAdapter extends BaseRecyclerAdapter<SmsSunBean> {

        public SmsSumAdapter(Context context, int layoutResId, List<SmsSunBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder helper, SmsSunBean item, int position) {
            // The default head image is used as the placeholder and when the photo fails to load.
            helper.setImageUrl(R.id.sms_sum_head, item.getPhotoPath(), true,
                    R.drawable.img_my_head_default, R.drawable.img_my_head_default);

            // A null unit name is shown as an empty string.
            helper.setText(R.id.sms_sum_name, item.getEduUnitName() == null ? "" : item.getEduUnitName());

            // Name and phone are joined with three spaces. A null value prints as "null" through
            // string concatenation.
            helper.setText(R.id.sms_sum_phone, item.getName() + "   " + item.getPhone());

            // The count is followed by the unit suffix "条".
            helper.setText(R.id.sms_sum_num, item.getNum() + "条");
        }
    }
}
