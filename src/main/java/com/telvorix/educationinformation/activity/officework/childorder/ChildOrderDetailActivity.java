/*
 * Shows one child's details and lists that child's package orders, grouped by guardian, and lets
 * the user cancel an order or start a new one. The child record arrives as an intent extra and is
 * stored in childArchive by showChildInfo, which initData calls. loadOrders and unsubscribe read
 * childArchive, so showChildInfo must have run before them. Every return to the screen reloads the
 * orders, and the results fill a list of guardians in which each row holds its own list of orders.
 * A cancel button on an order asks for confirmation, sends the cancel request and reloads the list
 * when it succeeds. The order button opens ChildOrderRegisterActivity with the child's name,
 * userId and parents.
 */
package com.telvorix.educationinformation.activity.officework.childorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.OrderBean;
import com.telvorix.educationinformation.bean.OrderPersonBean;
import com.telvorix.educationinformation.bean.ParentsRelationBean;
import com.telvorix.educationinformation.bean.data.OrderData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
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

public class ChildOrderDetailActivity extends BaseBussActivity {

    private TextView childNameTv;
    private TextView childClassTv;
    private TextView childSexTv;
    private TextView childAgeTv;
    private XRecyclerView guardianList;

    /**
     * Created in findViews. It is shown before each request and dismissed in both branches of
     * every callback, so a request that gets no response leaves it on screen.
     */
    private Dialog loadingDialog;
    /**
     * Kept in a field so that the confirm listener built inside the same dialog call can dismiss
     * it. Each tap on a cancel button replaces it.
     */
    private Dialog unorderDialog;
    /**
     * Filled from the intent by showChildInfo. Its userId is sent by loadOrders and unsubscribe,
     * and its name, userId and parents are forwarded by the order button.
     */
    private ChildArchivesBean childArchive;

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_child_order_detail);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        childNameTv = (TextView) findViewById(R.id.child_name);
        childClassTv = (TextView) findViewById(R.id.child_class);
        childSexTv = (TextView) findViewById(R.id.child_sex);
        childAgeTv = (TextView) findViewById(R.id.child_age);
        guardianList = (XRecyclerView) findViewById(R.id.child_guardian_recycleview);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("订购详情");
        // Ordering is only offered for business types other than 0 and 2
        if (teacherData.getBusiness() == 0 || teacherData.getBusiness() == 2) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> addParam = new HashMap<>();
        // Only the first role's name is logged. The + "" turns a null name into the text "null".
        addParam.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "child_order_detail_enter", addParam);

        rightButton.setText("订购");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // These extra keys match the ones ChildOrderRegisterActivity reads with
                // getStringExtra and getSerializableExtra. The + "" turns a null name or id into
                // the text "null".
                intent.putExtra("childerName", childArchive.getName() + "");
                intent.putExtra("userId", childArchive.getUserId() + "");
                List<ParentsRelationBean> parents = childArchive.getParents();
                if (CommonUtils.isNotEmpty(parents)) {
                    // The cast picks the Serializable overload of putExtra. When there are no
                    // parents the extra is left out, so the register screen reads null.
                    intent.putExtra("parents", (Serializable) parents);
                }
                intent.setClass(ChildOrderDetailActivity.this, ChildOrderRegisterActivity.class);
                startActivity(intent);
            }
        });
        showChildInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes an order placed in ChildOrderRegisterActivity appear
        // here after that screen finishes and this one comes back to the front.
        loadingDialog.show();
        loadOrders();
    }

    protected void showChildInfo() {
        // If the extra is missing, childArchive stays null and none of the text views are filled.
        childArchive = (ChildArchivesBean) getIntent().getSerializableExtra("childArchivesBean");
        if (childArchive != null) {
            childNameTv.setText(childArchive.getName());
            childClassTv.setText(childArchive.getEduUnitName());
            // Only the exact string "1" shows 男. Any other value, including null, shows 女.
            childSexTv.setText("1".equals(childArchive.getSex()) ? "男" : "女");
            if (StringUtil.isEmpty(childArchive.getBirthDay())) {
                childAgeTv.setText("--");
            } else {
                // Shows the birthday followed by the age in parentheses. An empty birthday shows
                // "--" instead.
                childAgeTv.setText(childArchive.getBirthDay() + "(" + childArchive.getAge() + ")");
            }
        }
    }

    public void loadOrders() {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", "" + childArchive.getUserId());
        // OrderCallback handles the response. The caller shows loadingDialog before this call, and
        // both callback methods dismiss it.
        retrofit.create(EducationApi.class).getParentOrderList(requestParams).enqueue(new OrderCallback());
    }

    /**
     * Builds the cancel request from the order's guardian phone, price and priceType, plus the
     * current teacher as operator. The order rows show loadingDialog before calling this, and
     * UnorderCallback dismisses it and reloads the orders when the cancel succeeds.
     */
    public void unsubscribe(String phone, String price, String priceType) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("userId", "" + childArchive.getUserId());
        requestParams.put("phone", phone);
        requestParams.put("price", price);
        requestParams.put("opratorId", teacherData.getTeacherid() + "");
        requestParams.put("userName", teacherData.getName());
        requestParams.put("priceType", priceType);
        retrofit.create(EducationApi.class).getTdPriceByUser(requestParams).enqueue(new UnorderCallback());
    }

    /**
     * Only rtnCode 10000 changes the list. Any other code, or a null body, leaves the list that
     * was shown before.
     */
    private class OrderCallback extends AppResponseCallback<OrderData> {

        @Override
        public void handleResponse(Call<OrderData> call, Response<OrderData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                OrderData orderData = response.body();
                if (orderData != null) {
                    int rtnCode = orderData.getRtnCode();
                    switch (rtnCode) {
                        case 10000:
                            List<OrderPersonBean> orderList = orderData.getRtnData();
                            // An empty list replaces any earlier adapter with an empty one.
                            if (CommonUtils.isNotEmpty(orderList)) {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                                // The layout manager and the disabled refresh and load-more are
                                // set only in this branch. An empty first result therefore gets an
                                // adapter without them.
                                guardianList.setLayoutManager(layoutManager);
                                guardianList.setPullRefreshEnabled(false);
                                guardianList.setLoadingMoreEnabled(false);
                                ChildOrderDetailActivity.GuardianAdapter adapter = new ChildOrderDetailActivity.GuardianAdapter(activity, R.layout.adapter_child_order_detail, orderList);
                                guardianList.setAdapter(adapter);
                            } else {
                                guardianList.setAdapter(new ChildOrderDetailActivity.GuardianAdapter(activity, R.layout.adapter_child_order_detail, new ArrayList<OrderPersonBean>()));
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<OrderData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * A successful cancel shows a toast and calls loadOrders again, so the cancelled order
     * disappears. Other codes show the server's result text as the toast.
     */
    private class UnorderCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                AppData appData = response.body();
                if (appData != null) {
                    int rtnCode = appData.getRtnCode();
                    switch (rtnCode) {
                        case 10000:
                            CommonUtils.showShortToast(activity, "退订成功");
                            // This reload runs without showing loadingDialog again, because the
                            // dialog was just dismissed above.
                            loadOrders();
                            break;

                        default:
                            CommonUtils.showShortToast(activity, appData.getResult());
                            break;
                    }
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    /**
     * One row per guardian. Each row holds a nested XRecyclerView that OrderAdapter fills with
     * that guardian's orders.
     */
    public class GuardianAdapter extends BaseRecyclerAdapter<OrderPersonBean> {

        public GuardianAdapter(Context context, int layoutResId, List<OrderPersonBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, OrderPersonBean item, int position) {
            // The adapter position is passed as it is to toChineseNumber to build the guardian's
            // ordinal label.
            holder.setText(R.id.child_guardian_num, "第" + CommonUtils.toChineseNumber("" + position) + "监护人");
            holder.setText(R.id.child_guardian, item.getName() + " " + item.getPhone());
            List<OrderBean> ordList = item.getOrdList();
            if (CommonUtils.isNotEmpty(ordList)) {
                // Each order remembers the guardian phone it belongs to, needed for unsubscribing
                for (OrderBean orderBean : ordList) {
                    // This changes the beans in place. OrderAdapter's confirm handler reads
                    // item.getPhone() from them when it builds the cancel request.
                    orderBean.setPhone(item.getPhone());
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                // A new layout manager and adapter are set on the nested list each time a row is
                // bound. When ordList is empty the nested list is left as it was.
                XRecyclerView orderList = (XRecyclerView) holder.getView(R.id.parent_order_list_view);
                orderList.setLayoutManager(layoutManager);
                orderList.setPullRefreshEnabled(false);
                orderList.setLoadingMoreEnabled(false);
                OrderAdapter orderAdapter = new OrderAdapter(activity, R.layout.adapter_order_item, ordList);
                orderList.setAdapter(orderAdapter);
            }
        }
    }

    /**
     * One row per order, showing the package name and a cancel button at td_tv.
     */
    public class OrderAdapter extends BaseRecyclerAdapter<OrderBean> {

        public OrderAdapter(Context context, int layoutResId, List<OrderBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, final OrderBean item, int position) {
            holder.setText(R.id.order_name_tv, item.getPriceName());
            holder.setOnClickListener(R.id.td_tv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog text names the package being cancelled. The confirm listener
                    // below does the work, and the remaining arguments are passed through to
                    // createMoreDialog.
                    unorderDialog = CommonUtils.createMoreDialog(
                            activity,
                            null,
                            "确认要退订【" + item.getPriceName() + "】",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The confirmation dialog closes before the loading dialog
                                    // opens, so the two are never on screen together.
                                    unorderDialog.dismiss();
                                    loadingDialog.show();
                                    HashMap<String, String> addParam = new HashMap<>();
                                    addParam.put("role", teacherData.getRoles().get(0).getRolename() + "");
                                    addParam.put("package", item.getPriceName() + "");
                                    MobclickAgent.onEvent(activity, "child_order_detail_unorder_continue", addParam);

                                    // item is final, so this click handler sends the values of the
                                    // row it was bound to: its phone (set in GuardianAdapter),
                                    // price and priceType.
                                    unsubscribe(item.getPhone(), item.getPrice(), item.getPriceType());
                                }
                            }, true, false, false, null, null);
                }
            });
        }
    }
}
