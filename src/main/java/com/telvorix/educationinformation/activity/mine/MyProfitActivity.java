/*
 * Shows the logged-in user's earnings. initData shows a loading dialog and requests profit
 * statistics grouped by type through EducationApi. ProfitCallback then dismisses the dialog,
 * writes the total and, for return code 10000 with a non-empty list, builds a fixed list with
 * ProfitAdapter. Tapping a row opens ProfitRecordActivity with that row's type value.
 */
package com.telvorix.educationinformation.activity.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ValueTextBean;
import com.telvorix.educationinformation.bean.data.MyProfitData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

//我的收益
public class MyProfitActivity extends BaseBussActivity implements ItemEventListener.OnItemClickListener {

    /**
     * The dialog is shown before the request and dismissed on both the response path and the
     * failure path.
     */
    private Dialog loadingDialog;

    private TextView totalText;

    /**
     * The list is kept in a field so that onItemClick can map a tapped row back to its bean.
     */
    private List<ValueTextBean> profitList;

    private XRecyclerView recyclerView;

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_my_profitl);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        recyclerView = (XRecyclerView) findViewById(R.id.child_guardian_recycleview);
        totalText = (TextView) findViewById(R.id.bds_tv);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("我的收益");
        loadingDialog.show();
        requestProfit();
    }

    public void requestProfit() {
        Map<String, String> params = new HashMap<String, String>();
        // Both userId and loginId are set to the current user's id.
        params.put("userId", teacherData.getUsersid() + "");
        params.put("loginId", teacherData.getUsersid() + "");
        params.put("groupId", teacherData.getGroupid() + "");
        EducationApi service = retrofit.create(EducationApi.class);
        Call<MyProfitData> call = service.getUserProfitStatByType(params);
        // The request runs asynchronously, and ProfitCallback handles the result later.
        call.enqueue(new ProfitCallback());
    }

    private class ProfitCallback extends AppResponseCallback<MyProfitData> {
        @Override
        public void handleResponse(Call<MyProfitData> call, Response<MyProfitData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                MyProfitData myProfitData = response.body();
                if (myProfitData != null) {
                    // Only code 10000 fills the page. Any other code leaves the total and the list
                    // unset.
                    switch (myProfitData.getRtnCode()) {
                        case 10000:
                            totalText.setText(myProfitData.getTotal() + "贝豆");
                            profitList = myProfitData.getRtnData();
                            if (CommonUtils.isNotEmpty(profitList)) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                recyclerView.setLayoutManager(layoutManager);
                                // Refresh and load-more are turned off because a single response
                                // holds the whole list.
                                recyclerView.setPullRefreshEnabled(false);
                                recyclerView.setLoadingMoreEnabled(false);
                                ProfitAdapter adapter = new ProfitAdapter(activity, R.layout.adapter_my_profit_item, profitList);
                                adapter.setOnItemClickListener(MyProfitActivity.this);
                                recyclerView.setAdapter(adapter);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<MyProfitData> call, Throwable error) {
            // The dialog must be dismissed here too, or a failed request would leave it on screen.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    public class ProfitAdapter extends BaseRecyclerAdapter<ValueTextBean> {
        public ProfitAdapter(Context mContext, int mLayoutRes, List<ValueTextBean> data) {
            super(mContext, mLayoutRes, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ValueTextBean bean, int position) {
            if (bean != null) {
                String showStr = bean.getText();
                // An amount without a minus sign gets a plus sign, so "15" shows as "+15贝豆" and
                // "-5" shows as "-5贝豆".
                if (!showStr.contains("-")) {
                    showStr = "+" + showStr;
                }
                holder.setText(R.id.czbd_tv, showStr + "贝豆");
                // Only types 2, 10, 12 and 13 set an icon and label. Other values clear both.
                String type = bean.getValue();
                if ("2".equals(type)) {
                    holder.setImageResource(R.id.img_type, R.drawable.purse_topic_icon);
                    holder.setText(R.id.type_tv, "话题贴子");
                } else if ("10".equals(type)) {
                    holder.setImageResource(R.id.img_type, R.drawable.purse_systems_icon);
                    holder.setText(R.id.type_tv, "系统奖励");
                } else if ("12".equals(type)) {
                    holder.setImageResource(R.id.img_type, R.drawable.purse_live_icon);
                    holder.setText(R.id.type_tv, "学校直播");
                } else if ("13".equals(type)) {
                    holder.setImageResource(R.id.img_type, R.drawable.purse_exchange_icon);
                    holder.setText(R.id.type_tv, "积分兑换");
                } else {
                    holder.setImageResource(R.id.img_type, 0);
                    holder.setText(R.id.type_tv, "");
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        if (CommonUtils.isNotEmpty(profitList)) {
            Intent intent = new Intent(MyProfitActivity.this, ProfitRecordActivity.class);
            // Row positions are treated as one above the list index, so position 1 reads
            // profitList.get(0).
            ValueTextBean bean = profitList.get(position - 1);
            if (bean != null) {
                // The tapped row's type value is passed on, and a null bean opens the record page
                // without it.
                intent.putExtra("type", bean.getValue());
            }
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }
}
