/*
 * Lists the students of one class with their order status, filtered by class, package and order
 * status. On start it selects the teacher's first class and requests the school's package list.
 * Only when that list arrives does it pick the first package and load the students. After that,
 * every filter change and every onResume reloads them. The filters live in eduUnitId, priceType
 * and the text of the order-status view, and loadChildren reads all three each time it builds a
 * request. Failures and empty results go to the base activity's state view, whose retry repeats
 * whichever request is still needed.
 */
package com.telvorix.educationinformation.activity.officework.childorder;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.sub.ChildOrderAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ChildArchivesBean;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.TcBean;
import com.telvorix.educationinformation.bean.data.ChildArchivesData;
import com.telvorix.educationinformation.bean.data.TcData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.indexablerv.IndexableLayout;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ChildOrderActivity extends BaseBussActivity implements View.OnClickListener {

    private IndexableLayout indexableLayout;
    /**
     * The teacher's classes. A class popup position is used directly as an index into this list.
     */
    private List<EduunitData> units;
    private LinearLayout anchorLayout;
    private List<ChildArchivesBean> children;
    private ChildOrderAdapter adapter;
    /**
     * Stays null until a package response with code 10000 arrives. Whether it is null decides what
     * onResume and onRetry reload.
     */
    private List<TcBean> tcList;

    /**
     * Keeps -1 when the teacher has no classes, and is then sent as "-1".
     */
    private Integer eduUnitId = -1;

    private TextView childCountView,classView, tcView, orderView;
    /**
     * The selected package's type name. It stays null until a package is chosen and is put into
     * the request as is.
     */
    private String priceType;

    /**
     * Descriptions in the same order as tcList, filled in the same loop, so a popup position picks
     * the matching TcBean.
     */
    private ArrayList<String> tcDescList = new ArrayList<>();


    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_child_order);
    }

    @Override
    public void findViews() {
        super.findViews();
        indexableLayout = (IndexableLayout) findViewById(R.id.indexable_layout);
        anchorLayout = (LinearLayout) findViewById(R.id.rydj_ll);
        childCountView = (TextView) findViewById(R.id.child_count_tv);
        classView = (TextView) findViewById(R.id.class_tv);
        tcView = (TextView) findViewById(R.id.tc_tv);
        orderView = (TextView) findViewById(R.id.order_tv);

        initToastViews();
        // The loading view stays up from here until the package request fails or the first student
        // response arrives.
        showLoading();
    }

    @Override
    public void initData() {
        super.initData();
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.showAllLetter(false);

        button2.setImageResource(R.drawable.nav_sm_btn_gray);
        button2.setVisibility(View.VISIBLE);
        // Both title buttons send their clicks to onClick, which tells them apart by view id.
        button2.setOnClickListener(this);

        searchButton.setImageResource(R.drawable.nav_statistics_btn_gray);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

        units = teacherData.getUnits();
        //默认为第一个班级
        if (CommonUtils.isNotEmpty(units)) {
            EduunitData unit = units.get(0);
            if (unit != null) {
                eduUnitId = unit.getEduunitid();
                classView.setText(unit.getEduunitname());
            }
        }

        Map<String, String> map = new HashMap<>();
        map.put("role", teacherData.getRoles().get(0).getRolename()+"");
        MobclickAgent.onEvent(activity, "child_order_first_enter",map);

        titleText.setText(CommonUtils.getRoleButtonText("JWJX", "YRDG",application.getRoleModules()) + "");
        // Configures the base activity's state view with a no-order-information message.
        setToast(null, "暂无学生订购信息", 0, false);
        adapter = new ChildOrderAdapter(this);
        indexableLayout.setAdapter(adapter);

        // Only packages are requested here; the first student load starts from TcCallback.
        loadTcTypes();
    }


    @Override
    public void initListeners() {
        super.initListeners();
        classView.setOnClickListener(this);
        orderView.setOnClickListener(this);
        tcView.setOnClickListener(this);
    }

    private void showClassPicker() {
        // This local list hides the field, so the field is reached as this.units and, inside the
        // listener, as ChildOrderActivity.this.units.
        ArrayList<String> units = new ArrayList<String>();
        //获取班级
        for (EduunitData child : this.units) {
            // Missing names become "" rather than being skipped, so each label stays at the same
            // index as its class.
            String className = StringUtil.isEmpty(child.getEduunitname()) ? "" : child.getEduunitname();
            units.add(className);
        }
        StringPopup popup = new StringPopup(activity, units);
        popup.showAtLocation(anchorLayout, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> items, int position) {
                // Valid because the labels were built from this list in the same order.
                EduunitData unit = ChildOrderActivity.this.units.get(position);
                if (unit != null) {
                    eduUnitId = unit.getEduunitid();
                    classView.setText(unit.getEduunitname() + "");
                    showLoading();
                    loadChildren();
                }
            }
        });
    }

    private void showOrderPicker() {
        ArrayList<String> items = new ArrayList<>();
        // loadChildren compares the order view's text with these exact strings to choose the
        // request code, so the labels here and there must match.
        items.add("已订购");
        items.add("订购中");
        items.add("未订购");
        StringPopup popup = new StringPopup(activity, items);
        popup.showAtLocation(anchorLayout, Gravity.BOTTOM, 0, 0);
        popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
            @Override
            public void onSelected(ArrayList<String> items, int position) {
                if (CommonUtils.isNotEmpty(items)) {
                    orderView.setText(items.get(position) + "");
                    // The adapter's order button is shown only for the not-ordered filter.
                    adapter.setShowOrderButton("未订购".equals(items.get(position) + ""));
                    showLoading();
                    loadChildren();
                }
            }
        });
    }

    private void showTcPicker() {
        // Nothing opens until the package list has loaded with at least one entry.
        if (CommonUtils.isNotEmpty(tcDescList)) {
            StringPopup popup = new StringPopup(activity, tcDescList);
            popup.showAtLocation(anchorLayout, Gravity.BOTTOM, 0, 0);
            popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> items, int position) {
                    if (CommonUtils.isNotEmpty(tcList)) {
                        TcBean tc = tcList.get(position);
                        if (tc != null) {
                            tcView.setText(tc.getTypeDesc() + "");
                            priceType = tc.getTypeName();
                            showLoading();
                            loadChildren();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.class_tv://班级切换
                // The class popup opens only when the teacher has at least one class.
                if (CommonUtils.isNotEmpty(units)) {
                    showClassPicker();
                }
                break;
            case R.id.tc_tv://套餐切换
                showTcPicker();
                break;
            case R.id.order_tv://类型
                showOrderPicker();
                break;
            case R.id.common_title_btnSearch:
                Intent data0 = new Intent();
                // Passes the package list to the statistics screen; it is still null if the
                // packages have not loaded.
                data0.putExtra("tcList", (Serializable) tcList);
                data0.setClass(ChildOrderActivity.this, ChildOrderStatisticsActivity.class);
                startActivity(data0);
                break;
            case R.id.common_title_btn2:
                Intent data = new Intent();
                data.setClass(ChildOrderActivity.this, ChildOrderSearchActivity.class);
                startActivity(data);
                break;
        }
    }

    public void loadTcTypes() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolId", teacherData.getSchoolid() + "");
        retrofit.create(EducationApi.class)
                .getTcList(params)
                .enqueue(new TcCallback());

    }



    public void loadChildren() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolId", teacherData.getSchoolid() + "");
        params.put("eduUnitId", eduUnitId + "");
        // Maps the visible order status to opercode, for example 已订购 to "03". If the text matches
        // none of the three labels, no opercode is sent.
        if ("已订购".equals(orderView.getText() + "")) {
            params.put("opercode", "03");
        } else if ("未订购".equals(orderView.getText() + "")) {
            params.put("opercode", "04");
        } else if ("订购中".equals(orderView.getText() + "")) {
            params.put("opercode", "05");
        }
        // Still null before any package is chosen, and put into the request as null.
        params.put("price", priceType);

        retrofit.create(EducationApi.class)
                .getOrderStudents(params)
                .enqueue(new ChildArchivesCallback());

    }


    @Override
    public void onRetry() {
        super.onRetry();
        // If the packages never loaded, the retry requests them again, and their callback then
        // loads the students. Otherwise only the students are reloaded.
        if (tcList == null) {
            loadTcTypes();
        } else {
            loadChildren();
        }
    }

    /**
     * Reloads the list every time the screen becomes visible once the package list has loaded. On
     * the first start the package callback loads it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (tcList != null) {
            showLoading();
            loadChildren();
        }

        // The same role-module text is passed to onPageEnd in onPause, so the page start and end
        // calls use the same name.
        MobclickAgent.onPageStart(CommonUtils.getRoleButtonText("JWJX", "YRDG",application.getRoleModules())+"");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CommonUtils.getRoleButtonText("JWJX", "YRDG",application.getRoleModules())+"");
        MobclickAgent.onPause(this);
    }

    private class TcCallback extends AppResponseCallback<TcData> {
        @Override
        public void handleResponse(Call<TcData> call, Response<TcData> response) {
            if (response != null && response.body() != null) {
                TcData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:// 成功
                            tcList = data.getRtnData();
                            if (CommonUtils.isNotEmpty(tcList)) {
                                // The first package becomes the default filter. For example,
                                // packages [A, B] set priceType to A's type name and the package
                                // view to A's description, and tcDescList becomes [A's
                                // description, B's description].
                                for (int i = 0; i < tcList.size(); i++) {
                                    TcBean tc = tcList.get(i);
                                    if (i == 0) {
                                        priceType = tc.getTypeName();
                                        tcView.setText(tc.getTypeDesc());
                                    }
                                    tcDescList.add(tc.getTypeDesc());
                                }
                            }
                            // Students load even when the package list comes back empty, with
                            // priceType still null.
                            showLoading();
                            loadChildren();
                            break;
                    }
                }
            }
            // With no package list the error view shows; its retry asks for the packages again.
            if (tcList == null) {
                hideLoading();
                showStateView(10001);
            }
        }

        @Override
        public void handleFailure(Call<TcData> call, Throwable t) {
            hideLoading();
            // error state
            showStateView(10001);
        }
    }

    private class ChildArchivesCallback extends AppResponseCallback<ChildArchivesData> {
        @Override
        public void handleResponse(Call<ChildArchivesData> call, Response<ChildArchivesData> response) {
            // Hidden before any check, so the loading view clears on every response that reaches
            // here.
            hideLoading();
            if (response != null && response.body() != null) {
                ChildArchivesData data = response.body();
                if (data != null) {
                    switch (data.getRtnCode()) {
                        case 10000:// 成功
                            children = data.getRtnData();
                            if (CommonUtils.isNotEmpty(children)) {
                                // For example, 12 students show as "12位学生".
                                childCountView.setText(children.size() + "位学生");
                                adapter.setData(children);
                                indexableLayout.setIndexTextColor(R.color.green_1);
                                indexableLayout.setIndexBarVisibility(0);
                            } else {
                                // empty state
                                showStateView(10002);
                            }
                            break;
                        default:
                            // Any other return code shows the same state view as an empty list.
                            showStateView(10002);
                            break;
                    }
                }
            }
        }


        @Override
        public void handleFailure(Call<ChildArchivesData> call, Throwable t) {
            hideLoading();
            // Same error state as a failed package request; its retry goes through onRetry.
            showStateView(10001);
        }
    }


}
