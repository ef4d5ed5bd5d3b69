/*
 * Shows order statistics for the teacher's school under one selectable package type: school-wide
 * totals and a per-class breakdown. The package list arrives as an intent extra; its first entry
 * sets the initial type name, which is sent as the price parameter, and its descriptions fill the
 * picker. On start and after each pick, one loading dialog is shown and two independent Retrofit
 * requests run, one for school totals and one for the class list. The dialog is dismissed when the
 * class response arrives or when either request fails; the school response never closes it.
 * Successful results fill the three summary text views and rebuild the class list adapter.
 */
package com.telvorix.educationinformation.activity.officework.childorder;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.ChildOrderClassStaticBean;
import com.telvorix.educationinformation.bean.ChildOrderSchoolStaticBean;
import com.telvorix.educationinformation.bean.TcBean;
import com.telvorix.educationinformation.bean.data.ChildOrderClassStaticData;
import com.telvorix.educationinformation.bean.data.ChildOrderSchoolStaticData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.StringPopup;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 描述：学生订购统计
 */
public class ChildOrderStatisticsActivity extends BaseBussActivity implements View.OnClickListener {

    private Dialog loadingDialog;
    private LinearLayout childNameLl;

    private XRecyclerView guardianRecycleView;
    /**
     * Descriptions are kept in the same order as tcList, so a picker position indexes both lists.
     */
    private ArrayList<String> typeDescList = new ArrayList<>();

    private TextView totalCountTv; // 群园人数
    private TextView unorderedCountTv; // 未订购数
    private TextView orderRateTv; // 订购率
    private TextView tcNameTv;

    /**
     * Null when the intent carries no tcList extra.
     */
    private List<TcBean> tcList;
    private String tcTypeName; // 套餐类型名称, 留给服务端访问用

    @Override
    public void initLayout() {
        super.initLayout();
        setAutoInitToast(false);
        setShowTitleBar(true);
        setContentView(R.layout.activity_child_order_statics);
    }

    @Override
    public void findViews() {
        super.findViews();
        loadingDialog = CommonUtils.createTaskDialog(activity, "请稍候...");
        childNameLl = (LinearLayout) findViewById(R.id.child_name_ll);
        guardianRecycleView = (XRecyclerView) findViewById(R.id.child_guardian_recycleview);

        totalCountTv = (TextView) findViewById(R.id.qyrs_tv);
        unorderedCountTv = (TextView) findViewById(R.id.wdg_tv);
        orderRateTv = (TextView) findViewById(R.id.dgl_tv);

        tcNameTv = (TextView) findViewById(R.id.tc_name_tv);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("学生订购统计");

        // The extra is cast unchecked, so it must hold TcBean elements.
        tcList = (List<TcBean>) getIntent().getSerializableExtra("tcList");
        if(CommonUtils.isNotEmpty(tcList)){

            for (int i = 0; i < tcList.size(); i++){
                TcBean bean = tcList.get(i);
                // Only index 0 sets the starting type name and label, while every entry adds its
                // description to the picker list; with an empty list tcTypeName stays null.
                if(i == 0) {
                    tcTypeName = bean.getTypeName();
                    tcNameTv.setText(bean.getTypeDesc());
                }
                typeDescList.add(bean.getTypeDesc());
            }
        }

        Map<String, String> paramMap = new HashMap<>();
        // Takes the first role's name, so teacherData must carry at least one role; the role is
        // sent with the analytics event when the screen loads.
        paramMap.put("role", teacherData.getRoles().get(0).getRolename() + "");
        MobclickAgent.onEvent(activity, "child_order_statistic_enter", paramMap);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        guardianRecycleView.setLayoutManager(linearLayoutManager);
        // Refresh and load-more are off; the list changes only when a class statistics response
        // arrives.
        guardianRecycleView.setPullRefreshEnabled(false);
        guardianRecycleView.setLoadingMoreEnabled(false);

        // 加载数据
        loadingDialog.show();
        // Both requests start together, and there is no ordering between their responses.
        loadSchoolStatistics();
        loadClassStatistics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            // Tapping the package row opens the type picker.
            case R.id.tc_ll:
                showTypePopup();
                break;

            default:
                break;
        }
    }

    public void loadSchoolStatistics(){
        Map<String, String> params = new HashMap<>();
        // The selected package's type name is sent as price; it is null if no package list was
        // given.
        params.put("price", tcTypeName);
        params.put("schoolId", teacherData.getSchoolid() + "");
        retrofit.create(EducationApi.class).getSchoolOrderCount(params).enqueue(new SchoolStaticsCallback());
    }

    public void loadClassStatistics(){
        Map<String, String> params = new HashMap<>();
        params.put("price", tcTypeName);
        params.put("schoolId", teacherData.getSchoolid() + "");
        // Asks for page 0 with up to 99 classes in a single request; no further pages are loaded.
        params.put("page", "0");
        params.put("size", "99");
        retrofit.create(EducationApi.class).getEduUnitClassStatBySchool(params).enqueue(new ClassStaticsCallback());
    }

    private void showTypePopup() {
        // With no descriptions, the picker is not shown at all.
        if(CommonUtils.isNotEmpty(typeDescList)) {

            StringPopup popup = new StringPopup(activity, typeDescList);
            // Shown at the bottom of the window that holds childNameLl.
            popup.showAtLocation(childNameLl, Gravity.BOTTOM, 0, 0);
            popup.setOnStringSelectedListener(new StringPopup.OnStringSelectedListener() {
                @Override
                public void onSelected(ArrayList<String> items, int position) {
                    if(CommonUtils.isNotEmpty(tcList)){

                        // position indexes tcList directly, which works because typeDescList was
                        // built from it in the same order.
                        TcBean tcBean = tcList.get(position);
                        if(tcBean != null){

                            tcTypeName = tcBean.getTypeName();
                            tcNameTv.setText(tcBean.getTypeDesc());

                            // Reloads both sections for the new type, with the same dialog
                            // handling as the first load.
                            loadingDialog.show();
                            loadSchoolStatistics();
                            loadClassStatistics();
                        }
                    }
                }
            });
        }
    }

    public class ClassStaticsAdapter extends BaseRecyclerAdapter<ChildOrderClassStaticBean> {

        public ClassStaticsAdapter(Context context, int layoutId, List<ChildOrderClassStaticBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ChildOrderClassStaticBean bean, int pos) {

            // The row number is the position passed in by the base adapter, used unchanged.
            holder.setText(R.id.num_tv, pos + "");
            holder.setText(R.id.class_tv, bean.getEduUnitName());
            // For example, studentNum 30 and noOrdNum 5 render as "人数30  未订购5", and an ordDgl of
            // 80 in the next line renders as "80%".
            holder.setText(R.id.wdj_tv, "人数" + bean.getStudentNum() + "  未订购" + bean.getNoOrdNum());
            holder.setText(R.id.dgl_tv, bean.getOrdDgl() + "%");
        }
    }

    // 群园人数
    private class SchoolStaticsCallback extends AppResponseCallback<ChildOrderSchoolStaticData> {

        @Override
        public void handleResponse(Call<ChildOrderSchoolStaticData> call, Response<ChildOrderSchoolStaticData> response) {
            // Unlike the class callback, this one does not dismiss the dialog on a response and
            // relies on the class response for that.
            if (null == response || null == response.body()) {
                return;
            }
            ChildOrderSchoolStaticData data = response.body();
            if (data == null) {
                return;
            }

            int rtnCode = data.getRtnCode();
            switch (rtnCode) {
                case 10000: {
                    List<ChildOrderSchoolStaticBean> rtnData = data.getRtnData();

                    if(CommonUtils.isNotEmpty(rtnData)){
                        // Only the first element is used as the school total.
                        ChildOrderSchoolStaticBean bean = rtnData.get(0);
                        if(bean != null){
                            totalCountTv.setText(bean.getStudentNum());
                            unorderedCountTv.setText(bean.getNoOrdNum());
                            orderRateTv.setText(bean.getOrdDgl() + "%");
                        }
                    }
                }
                break;

                default:
                    // Any code other than 10000 shows the server's result message as a toast.
                    CommonUtils.showShortToast(activity, data.getResult());
                    break;
            }
        }

        @Override
        public void handleFailure(Call<ChildOrderSchoolStaticData> call, Throwable t) {
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }

    // 班级统计
    private class ClassStaticsCallback extends AppResponseCallback<ChildOrderClassStaticData> {

        @Override
        public void handleResponse(Call<ChildOrderClassStaticData> call, Response<ChildOrderClassStaticData> response) {
            // Dismissing first means every response path, including an empty body, closes the
            // dialog opened for both requests.
            loadingDialog.dismiss();

            if (null == response || null == response.body()) {
                return;
            }
            ChildOrderClassStaticData data = response.body();
            if (data == null) {
                return;
            }

            int rtnCode = data.getRtnCode();
            switch (rtnCode) {
                case 10000: {
                    List<ChildOrderClassStaticBean> rtnData = data.getRtnData();
                    if(CommonUtils.isNotEmpty(rtnData)){
                        // A new adapter replaces the old one on each success; an empty result
                        // leaves the previous package's rows in place.
                        guardianRecycleView.setAdapter(new ClassStaticsAdapter(activity,
                                R.layout.adapter_child_order_statics_detail, rtnData));
                    }
                }
                break;

                default:
                    CommonUtils.showShortToast(activity, data.getResult());
                    break;
            }
        }

        @Override
        public void handleFailure(Call<ChildOrderClassStaticData> call, Throwable t) {
            // Either failure closes the shared dialog, even if the other request is still running.
            loadingDialog.dismiss();
            CommonUtils.showShortToast(activity, "请求出错");
        }
    }
}
