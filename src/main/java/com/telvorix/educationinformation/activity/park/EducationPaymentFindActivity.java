/*
 * Searches a school's fee bills by student name and pages through the results, 20 per request. A
 * search action stores the trimmed name and resets the page to 0. loadList then sends the school
 * id, a type derived from listType, that name, the page and the size. PaymentListCallback routes
 * the returned code to showList, which either builds or refills the adapter and decides whether
 * more pages remain. Pull-to-refresh, load-more and retry all call loadList again with the page
 * reset or advanced. In list type 9, each row not yet reminded offers a button that posts its bill
 * through submitPayment, and tapping a row opens the detail screen.
 */
package com.telvorix.educationinformation.activity.park;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.park.EducationPaymentData;
import com.telvorix.educationinformation.bean.park.EducationPaymentListBean;
import com.telvorix.educationinformation.bean.park.EducationPaymentListData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class EducationPaymentFindActivity extends BaseBussActivity implements View.OnClickListener, XRecyclerView.LoadListener {

    private XRecyclerView recyclerView;
    private PaymentListAdapter adapter;
    /**
     * Zero-based page index sent with each request; it is reset to 0 for a new search, refresh or
     * retry, raised by load-more, and lowered again when a load-more request fails.
     */
    private int page;
    private Dialog loadingDialog;
    private EditText searchEdit;
    private TextView cancelText;
    private ImageView clearIcon;
    /**
     * Screen mode passed in by the caller, defaulting to 0; value 9 switches both the request type
     * and the row layout into reminder mode.
     */
    private int listType = 0;
    private EducationPaymentData paymentData;
    /**
     * Name used by every request, including refresh and load-more; it changes only when a
     * non-empty search action is accepted.
     */
    private String searchName = "";

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.park_payment_find_layout);
        setShowTitleBar(false);
        setAutoInitToast(false);
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        searchEdit = findViewById(R.id.payment_find_et);
        clearIcon = findViewById(R.id.payment_find_icon);
        cancelText = findViewById(R.id.payment_find_cancle);
        recyclerView = findViewById(R.id.payment_find_recycleview);
        // Built once here and shown only for a search action; both callbacks of the list request
        // dismiss it.
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
    }

    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        if (intent != null) {
            // The bundle read on the next line is only fetched when an intent exists, and
            // paymentData is not read anywhere else in this class.
            listType = intent.getIntExtra("listType", 0);
            paymentData = (EducationPaymentData) intent.getExtras().getSerializable("PaymentData");
        }
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        recyclerView.setLoadingListener(this);
        cancelText.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false leaves the event
                // unconsumed, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String nameStr = searchEdit.getText().toString().trim();
                    // An empty or whitespace-only entry shows a toast and sends no request, so
                    // searchName keeps its previous value.
                    if (StringUtil.isEmpty(nameStr)) {
                        CommonUtils.showShortToast(EducationPaymentFindActivity.this, "输入学生姓名");
                    } else {
                        loadingDialog.show();
                        if (adapter != null) {
                            // Old rows are cleared before the request so results from an earlier
                            // name never mix with the new first page.
                            adapter.clear();
                        }
                        page = 0;
                        searchName = nameStr;
                        loadList();
                    }
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field holds text; INVISIBLE keeps its
                // space in the layout.
                if (!TextUtils.isEmpty(s.toString())) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_find_cancle:
                finish();
                break;
            case R.id.payment_find_icon:
                // Emptying the field also fires the text watcher, which hides the clear icon
                // again; the list and searchName are left as they are.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    private void loadList() {
        Map<String, Object> params = new HashMap<>();
        params.put("schoolId", teacherData.getSchoolid());
        // Type 9 is sent as "0"; any other type is sent as listType + 1, so 0 becomes "1" and 2
        // becomes "3".
        if (listType == 9) {
            params.put("type", "0");
        } else {
            params.put("type", "" + (listType + 1));
        }
        // This sends the trimmed name from the last search action, not the current field text.
        params.put("stuName", searchName);
        params.put("page", page);
        // The page size of 20 must match the 20 used in showList to detect the last page.
        params.put("size", "20");
        retrofit.create(SchoolApi.class).getEduChargeList(params).enqueue(new PaymentListCallback());
    }

    private void showList(List<EducationPaymentListBean> list) {
        // Page 0 replaces the list. The adapter is created on the first non-empty result and
        // refilled on later ones, so the item click listener is attached only once.
        if (page == 0) {
            if (list != null && list.size() > 0) {
                if (adapter == null) {
                    adapter = new PaymentListAdapter(activity, R.layout.education_payment_list_item, list);
                    recyclerView.setAdapter(adapter);
                    adapter.setOnItemClickListener(itemClickListener);
                } else {
                    adapter.clear();
                    adapter.addData(list);
                    adapter.notifyDataSetChanged();
                    recyclerView.refreshComplete();
                }
                // A first page shorter than the page size means nothing follows. For example, 13
                // rows stop further load-more, while exactly 20 leave it enabled.
                if (list.size() < 20) {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
            } else {
                CommonUtils.showShortToast(activity, "无该学生数据");
            }
        } else {
            if (list != null && list.size() > 0) {
                // For a later page, a full 20 rows ends the loading footer normally; fewer rows
                // mark the end. The rows are appended in either case.
                if (list.size() >= 20) {
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.setNoMore(true);
                    CommonUtils.showShortToast(activity, "数据加载完毕");
                }
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            } else {
                CommonUtils.showShortToast(activity, "数据加载完毕");
            }
        }
    }

    private class PaymentListAdapter extends BaseRecyclerAdapter<EducationPaymentListBean> {

        public PaymentListAdapter(Context context, int layoutResId, List<EducationPaymentListBean> datas) {
            super(context, layoutResId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder viewHolder, final EducationPaymentListBean element, int position) {
            viewHolder.setText(R.id.payment_list_item_class_text, element.getStudentname() + " | " + element.getEduunitname());
            viewHolder.setText(R.id.payment_list_item_money_text, "" + CommonUtils.formatMoney(element.getFee()));
            if (!StringUtil.isEmpty(element.getBillName())) {
                viewHolder.setText(R.id.payment_list_item_time_text, element.getBillName());
            } else {
                viewHolder.setText(R.id.payment_list_item_time_text, "一一");
            }
            if (listType == 9) {
                // In reminder mode, an isChargingFee of 0 shows the action button and hides the
                // status text. Any other value shows a gray status text instead, and that row
                // never gets a button.
                if (element.getIsChargingFee() == 0) {
                    viewHolder.setVisible(R.id.payment_list_item_charging_text, true);
                    viewHolder.setVisible(R.id.payment_list_item_type_text, false);
                    viewHolder.setOnClickListener(R.id.payment_list_item_charging_text, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click only sends the reminder; the row is not redrawn, so the
                            // button stays visible after a successful reminder.
                            submitPayment(element);
                        }
                    });
                } else {
                    viewHolder.setVisible(R.id.payment_list_item_charging_text, false);
                    viewHolder.setVisible(R.id.payment_list_item_type_text, true);
                    viewHolder.setText(R.id.payment_list_item_type_text, "今日已催费");
                    viewHolder.setTextColor(R.id.payment_list_item_type_text, getResources().getColor(R.color.darkgray));
                }
            } else {
                viewHolder.setVisible(R.id.payment_list_item_charging_text, false);
                viewHolder.setVisible(R.id.payment_list_item_type_text, true);
                // Outside reminder mode, the status text shows the bill's remark and the action
                // button stays hidden.
                viewHolder.setText(R.id.payment_list_item_type_text, element.getRemark());
            }
        }
    }

    private ItemEventListener.OnItemClickListener itemClickListener = new ItemEventListener.OnItemClickListener() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
            Intent intent = new Intent(activity, EducationPaymentDetailActivity.class);
            intent.putExtra("listType", listType);
            Bundle bundle = new Bundle();
            // The position reported by the list is one ahead of the adapter data, so position 1
            // opens element 0. The bill is passed as a Serializable extra, together with listType.
            bundle.putSerializable("PaymentListBean", (Serializable) adapter.getData().get(position - 1));
            intent.putExtras(bundle);
            startActivity(intent);
            transitionForward();
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
            return false;
        }
    };

    private void submitPayment(EducationPaymentListBean data) {
        Map<String, Object> params = new HashMap<>();
        // The reminder request combines school fields from teacherData with the selected bill's
        // fields. Key names differ in case from the list request, for example schoolid here and
        // schoolId there.
        params.put("schoolid", teacherData.getSchoolid());
        params.put("studentid", data.getStudentid());
        params.put("schoolName", teacherData.getSchoolname());
        params.put("billId", data.getBillId());
        params.put("billName", data.getBillName());
        params.put("studentName", data.getStudentname());
        params.put("eduunitName", data.getEduunitname());
        params.put("addtime", data.getAddtime());
        params.put("teacherId", teacherData.getTeacherid());
        retrofit.create(SchoolApi.class)
                .chargeFee(params)
                .enqueue(new PaymentCallback());
    }

    private class PaymentListCallback extends AppResponseCallback<EducationPaymentListData> {

        @Override
        public void handleResponse(Call<EducationPaymentListData> call, Response<EducationPaymentListData> response) {
            // The loading dialog is dismissed on every response, even when no search action showed
            // it.
            loadingDialog.dismiss();
            if (response != null && response.body() != null) {
                EducationPaymentListData data = response.body();
                switch (data.getRtnCode()) {
                    case 10000:
                        // A success code with null or empty data changes nothing on screen.
                        if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                            showList(data.getRtnData());
                        }
                        break;
                    case 10002:
                        // Code 10002 means no rows. On the first page that is an empty result; on
                        // a later page it marks the end of the list.
                        if (page == 0) {
                            CommonUtils.showShortToast(activity, "无该学生数据");
                        } else {
                            recyclerView.setNoMore(true);
                            CommonUtils.showShortToast(activity, "数据加载完毕");
                        }
                        break;
                    default:
                        CommonUtils.showShortToast(activity, "查询失败");
                        break;
                }
            } else {
                CommonUtils.showShortToast(activity, "查询失败");
            }
        }

        @Override
        public void handleFailure(Call<EducationPaymentListData> call, Throwable throwable) {
            loadingDialog.dismiss();
            // A failed load-more steps the page back so the next load-more asks for the same page
            // again. For example, if page 2 fails, page becomes 1, and the next onLoadMore
            // requests 2 again.
            if (page > 0) {
                page--;
                recyclerView.loadMoreComplete();
            } else {
                recyclerView.refreshComplete();
            }
            CommonUtils.showShortToast(activity, "查询失败");
        }
    }

    private class PaymentCallback extends AppResponseCallback<AppData> {

        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A null response or body shows no message at all, unlike the list callback, which
            // reports a failure.
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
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
        public void handleFailure(Call<AppData> call, Throwable throwable) {
            CommonUtils.showShortToast(activity, "催费失败");
        }
    }

    @Override
    public void onRefresh() {
        // Refresh reloads from the first page with the stored searchName; showList then replaces
        // the adapter rows.
        page = 0;
        loadList();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; handleFailure undoes this if the call fails.
        page++;
        loadList();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Retry also restarts from page 0 with the stored searchName.
        page = 0;
        loadList();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list is hidden while the base class's loading view is up and shown again by
        // hideLoading.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        recyclerView.setVisibility(View.VISIBLE);
    }
}
