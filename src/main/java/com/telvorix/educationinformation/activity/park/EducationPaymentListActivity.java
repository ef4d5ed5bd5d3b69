/*
 * Shows a paged list of a school's fee records, either for one of eight collection periods (online
 * or offline; today, yesterday, this month or last month) or, when listType is 9, the
 * pending-payment list. initData reads listType and a payment summary from the launching Intent,
 * sets the title and calls loadData. loadData posts the school id, a type code, the page and the
 * page size, and ListCallback sends the reply to showPayments or to a state view. pageIndex is
 * shared by loadData, the callbacks and showPayments; onRefresh, onLoadMore, onRetry and the title
 * popup reset or advance it before each request. On the pending list each row can send a payment
 * reminder through urgePayment.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.EducationPaymentData;
import com.telvorix.educationinformation.bean.park.EducationPaymentListBean;
import com.telvorix.educationinformation.bean.park.EducationPaymentListData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class EducationPaymentListActivity extends BaseBussActivity implements View.OnClickListener, XRecyclerView.LoadListener{
    private XRecyclerView recyclerView;
    private PaymentListAdapter adapter;
    /**
     * Zero-based page number sent as "page"; onLoadMore raises it before the request and
     * handleFailure lowers it again, so a failed page is requested again.
     */
    private int pageIndex;
    /**
     * Summary received under "PaymentData"; it is only forwarded to the search screen.
     */
    private EducationPaymentData paymentData;
    /**
     * Index into titleItems for the eight period lists (even values are current periods, odd
     * values the previous ones), or 9 for the pending list. It also picks the server type code in
     * loadData and the row layout in the adapter.
     */
    private int listType = 0;
    private TextView totalText,chargingFeeText;
    private ArrayList<String> titleItems;
    /**
     * The two labels offered by the title popup: the label at listType and the one after it.
     */
    private ArrayList filterOptions;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.park_payment_list_layout);
        setShowTitleBar(true);
        setAutoInitToast(true);
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();
        recyclerView = (XRecyclerView) findViewById(R.id.pull_view_class_clrcle);
        totalText = (TextView) findViewById(R.id.payment_list_all_text);
        chargingFeeText =(TextView)findViewById(R.id.payment_list_charging_fee_text);
    }

    @Override
    public void initData() {
        super.initData();
        button1.setVisibility(View.VISIBLE);
        button1.setImageResource(R.drawable.nav_sm_btn_gray);
        titleText.setText("今日在线收费");
        Intent intent = getIntent();
        if (intent != null) {
            String titleName = intent.getStringExtra("titleName");
            if (!StringUtil.isEmpty(titleName)) {
                titleText.setText(titleName);
            }
            // Defaults to 0, the today-online list, when the extra is absent.
            listType = intent.getIntExtra("listType", 0);
            paymentData = (EducationPaymentData) intent.getExtras().getSerializable("PaymentData");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // Analytics events carry the role name of the logged-in teacher's first role.
        map.put("role", "" + teacherData.getRoles().get(0).getRolename());
        // The pending list has no period switch, so it shows no total and no arrow on the title.
        if (listType == 9) {
            titleText.setText("待缴费列表");
            totalText.setVisibility(View.GONE);
            MobclickAgent.onEvent(activity, "teach_payment_nopay_enter", map);
        }else {
            titleItems=new ArrayList<String>();
            titleItems.add("今日在线收费");
            titleItems.add("昨日在线收费");
            titleItems.add("今日线下收费");
            titleItems.add("昨日线下收费");
            titleItems.add("本月在线收费");
            titleItems.add("上月在线收费");
            titleItems.add("本月线下收费");
            titleItems.add("上月线下收费");
            titleText.setText(titleItems.get(listType));

            // The popup offers this entry and the next one; for listType 4 these are 本月在线收费 and
            // 上月在线收费.
            filterOptions=new ArrayList();
            filterOptions.add(titleItems.get(listType));
            filterOptions.add(titleItems.get(listType+1));
            // The down arrow on the right of the title shows that tapping the title opens the
            // period popup.
            Drawable drawableRight = activity.getResources().getDrawable(R.drawable.btn_down_white);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        }
        // Entry events are recorded only for the current-period types 0, 2, 4 and 6; type 9 was
        // logged above, and odd types send none.
        if (listType == 0) {
            MobclickAgent.onEvent(activity, "teach_payment_todaypay_online_enter", map);
        } else if (listType == 2) {
            MobclickAgent.onEvent(activity, "teach_payment_todaypay_offline_enter", map);
        } else if (listType == 4) {
            MobclickAgent.onEvent(activity, "teach_payment_presentmonthpay_online_enter", map);
        } else if (listType == 6) {
            MobclickAgent.onEvent(activity, "teach_payment_presentmonthpay_offline_enter", map);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The list stays hidden until the first reply; see showLoading and hideLoading.
        showLoading();
        loadData();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        titleText.setOnClickListener(this);
        button1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_tvTitle:
                // The pending list has no other period, so tapping the title does nothing there.
                if (listType != 9) {
                    StringPopup popup = new StringPopup(activity, filterOptions);
                    popup.showAtLocation(totalText, Gravity.BOTTOM, 0, 0);
                    popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                        @Override
                        public void onSelected(ArrayList<String> priceLables, int selectedIndex) {
                            if (listType != selectedIndex) {
                                // keep the period pair, switch between current and previous
                                listType = listType - listType % 2 + selectedIndex;
                                titleText.setText(priceLables.get(selectedIndex));
                                // Start again from the first page, so showPayments replaces the
                                // rows and loadData resets the total.
                                pageIndex = 0;
                                loadData();
                            }
                        }
                    });
                }
                break;
            case R.id.common_title_btn1:
                // Opens the search screen with the current type and the summary data.
                Intent intent = new Intent(activity, EducationPaymentFindActivity.class);
                intent.putExtra("listType", listType);
                Bundle bundle = new Bundle();
                bundle.putSerializable("PaymentData", paymentData);
                intent.putExtras(bundle);
                startActivity(intent);
                transitionForward();
                break;
        }

    }

    private void loadData() {
        // The total is reset before each first-page request, so a failed or empty reply leaves it
        // at zero instead of showing the previous period's sum.
        if (pageIndex == 0) {
            totalText.setText("合计" + "0.00元");
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("schoolId", teacherData.getSchoolid());
        // The server type is 0 for the pending list and listType + 1 for the periods, so listType
        // 0 sends "1" and listType 7 sends "8".
        if (listType == 9) {
            map.put("type", "0");
        } else {
            map.put("type", "" + (listType + 1));
        }
        map.put("page", pageIndex);
        // The page size of 20 must match the limits in showPayments, which treat any shorter page
        // as the last one.
        map.put("size", "20");

        // The request runs asynchronously; its reply arrives in ListCallback, which hides the
        // loading view.
        retrofit.create(SchoolApi.class)
                .getEduChargeList(map)
                .enqueue(new ListCallback());
    }

    /**
     * Turns the list reply into rows or a state view: code 10000 carries rows, 10002 means there
     * is nothing more, and any other code is shown as a failure.
     */
    private class ListCallback extends AppResponseCallback<EducationPaymentListData> {

        @Override
        public void handleResponse(Call<EducationPaymentListData> call, Response<EducationPaymentListData> response) {
            hideLoading();
            if (response != null && response.body() != null) {
                EducationPaymentListData d = response.body();
                switch (d.getRtnCode()) {
                    case 10000:
                        // Each successful page rewrites the total from the reply's totalFee.
                        if (d.getRtnData() != null && !d.getRtnData().isEmpty()) {
                            totalText.setText("合计: " + CommonUtils.formatMoney("" + d.getTotalFee()) + "元");
                            showPayments(d.getRtnData());
                        }
                        break;
                    case 10002:
                        // An empty first page shows the empty state; on a later page it only ends
                        // paging.
                        if (pageIndex == 0) {
                            showStateView(STATE_NULL);
                        } else {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                    default:
                        showStateView(STATE_FAILURE);
                        break;
                }
            } else {
                showStateView(STATE_FAILURE);
            }
        }

        @Override
        public void handleFailure(Call<EducationPaymentListData> call, Throwable t) {
            hideLoading();
            // Undoes the increment from onLoadMore, so the next pull asks for the same page, and
            // stops whichever indicator is running.
            if (pageIndex > 0) {
                pageIndex--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            showStateView(STATE_ERROR);

        }
    }

    /**
     * Places one page of rows: page 0 creates the adapter on first use or replaces its contents,
     * and later pages append. Any page with fewer than 20 rows marks the end; for example, 13 rows
     * on page 0 are shown and loading more is switched off.
     */
    private void showPayments(List<EducationPaymentListBean> payments) {
        if (pageIndex == 0) {
            if (payments != null && payments.size() > 0) {
                hideLoading();
                if (adapter == null) {
                    // The item click listener is attached only here, when the adapter is created.
                    adapter = new PaymentListAdapter(activity, R.layout.education_payment_list_item, payments);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(itemClickListener);
                } else {
                    // Replacing the contents keeps the adapter and its click listener;
                    // refreshComplete stops the pull-to-refresh indicator.
                    adapter.clear();
                    adapter.addData(payments);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                if (payments.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                showStateView(STATE_NULL);
            }
        } else {
            if (payments != null && payments.size() > 0) {
                // A full page may have another page after it, so loading more stays enabled.
                if (payments.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                // Rows are appended after the paging state has been set.
                adapter.addData(payments);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; handleFailure reverses this if the request fails.
        pageIndex++;
        loadData();
    }

    @Override
    public void onRetry() {
        // After the base class handles the retry, loading restarts at page 0.
        super.onRetry();
        pageIndex = 0;
        loadData();
    }

    /**
     * Binds one fee row; as an inner class it reads listType and teacherData directly and can call
     * urgePayment.
     */
    private class PaymentListAdapter extends BaseRecyclerAdapter<EducationPaymentListBean> {

        public PaymentListAdapter(Context context, int layoutId, List<EducationPaymentListBean> data) {
            super(context, layoutId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder helper, final EducationPaymentListBean item, int position) {
            helper.setText(R.id.payment_list_item_class_text, item.getStudentname() + " | " + item.getEduunitname());
            helper.setText(R.id.payment_list_item_money_text, "" + CommonUtils.formatMoney(item.getFee()));
            // Without a bill name, the time field shows a dash placeholder.
            if(!StringUtil.isEmpty(item.getBillName())) {
                helper.setText(R.id.payment_list_item_time_text, item.getBillName());
            }
            else{
                helper.setText(R.id.payment_list_item_time_text, "一一");
            }

            // Both views have their visibility set in every branch because row views are reused
            // across positions and would otherwise keep the previous row's state.
            if (listType == 9) {
                // When isChargingFee is 0 the reminder button is shown; any other value shows the
                // gray 今日已催费 label instead.
                if (item.getIsChargingFee() == 0) {
                    helper.setVisible(R.id.payment_list_item_charging_text, true);
                    helper.setVisible(R.id.payment_list_item_type_text, false);
                    helper.setOnClickListener(R.id.payment_list_item_charging_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("role", "" + teacherData.getRoles().get(0).getRolename());
                            MobclickAgent.onEvent(activity, "teach_payment_nopay_urge_continue", map);
                            urgePayment(item);
                        }
                    });
                } else {
                    helper.setVisible(R.id.payment_list_item_charging_text, false);
                    helper.setVisible(R.id.payment_list_item_type_text, true);
                    helper.setText(R.id.payment_list_item_type_text, "今日已催费");
                    helper.setTextColor(R.id.payment_list_item_type_text, getResources().getColor(R.color.darkgray));
                }
            } else {
                helper.setVisible(R.id.payment_list_item_charging_text, false);
                helper.setVisible(R.id.payment_list_item_type_text, true);
                helper.setText(R.id.payment_list_item_type_text, item.getRemark());
            }
        }
    }

    /**
     * Sends a reminder for one pending bill with the school, student, bill and teacher details.
     * PayCallback only reports the outcome in a toast, so the row keeps its button until the list
     * reloads.
     */
    private void urgePayment(EducationPaymentListBean item) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("schoolid", teacherData.getSchoolid());
        map.put("studentid", item.getStudentid());
        map.put("schoolName", teacherData.getSchoolname());
        map.put("billId", item.getBillId());
        map.put("billName", item.getBillName());
        map.put("studentName", item.getStudentname());
        map.put("eduunitName", item.getEduunitname());
        map.put("addtime", item.getAddtime());
        map.put("teacherId", teacherData.getTeacherid());
        retrofit.create(SchoolApi.class)
                .chargeFee(map)
                .enqueue(new PayCallback());
    }

    /**
     * A code other than 10000 and a transport failure both show the failure toast; a null response
     * or body shows nothing.
     */
    private class PayCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            if (response != null && response.body() != null) {
                AppData d = response.body();
                if (d != null) {
                    if (d.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "催费成功");
                    } else {
                        CommonUtils.showShortToast(activity, "催费失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "催费失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "催费失败");
        }
    }

    private ItemEventListener.OnItemClickListener itemClickListener = new ItemEventListener.OnItemClickListener() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            Intent intent = new Intent(activity, EducationPaymentDetailActivity.class);
            intent.putExtra("listType", listType);
            Bundle bundle = new Bundle();
            // The click position is one ahead of the data index, so position 1 opens the first
            // bean. The bean goes to the detail screen as a Serializable, together with the
            // current listType.
            bundle.putSerializable("PaymentListBean", (Serializable) adapter.getData().get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
            transitionForward();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            return false;
        }
    };

    @Override
    public void showLoading() {
        // The list is hidden while loading and shown again in hideLoading, so old rows are not
        // visible under the loading view.
        super.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStateView(int stateCode) {
        super.showStateView(stateCode);
        // Failure and error keep the list visible, so rows already loaded stay usable, and add a
        // toast; the empty state hides the list.
        switch (stateCode) {
            case STATE_FAILURE:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "请求失败");
                break;
            case STATE_NULL:
                recyclerView.setVisibility(View.GONE);
                break;
            case STATE_ERROR:
                recyclerView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
        }
    }
}
