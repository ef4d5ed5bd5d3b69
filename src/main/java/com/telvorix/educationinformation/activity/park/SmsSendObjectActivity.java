/*
 * Shows the people an SMS send went to, split into teacher groups and classes, and lets the user
 * expand any group to list its members. initData reads the dynamic id, SMS send id, type and mode
 * from the intent and, unless type is 2, requests the send objects. SmsSendObjectCallback then
 * hands the returned list to bindGroups, which builds one ComboxAdapter for each non-empty
 * section. A tap on a row goes through GroupItemClickListener, which either toggles a member list
 * it already holds or calls loadStudents; SelectOrdCallback then stores the members on that row's
 * ComboxData and refreshes the matching adapter. The loaded response is kept in sendObjectData so
 * the title-bar button can pass it on to SelectedSmsActivity.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.ComboxData;
import com.telvorix.educationinformation.bean.park.SelectOrdBean;
import com.telvorix.educationinformation.bean.park.SelectOrdData;
import com.telvorix.educationinformation.bean.park.SmsSendObjectBean;
import com.telvorix.educationinformation.bean.park.SmsSendObjectData;
import com.telvorix.educationinformation.common.AppResponseCallback;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.component.xrecycleview.adapter.BaseRecyclerAdapter;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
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
 * Fields such as retrofit, titleText, rightButton, teacherData and activity, and the loading and
 * state-view helpers, are not declared here and come from the base activity chain.
 */
public class SmsSendObjectActivity extends BaseBussActivity {
    private XRecyclerView teachRecycler;
    private XRecyclerView classRecycler;
    private LinearLayout teachAllLayout;
    private LinearLayout classAllLayout;
    private RelativeLayout teachLayout;
    private RelativeLayout classLayout;
    /**
     * Sent with both requests; it stays 0 when the intent lacks the extra.
     */
    private int dynamicId;
    private int smsSendId;

    /**
     * Stays null until a successful, non-empty response arrives, and the right button does nothing
     * while it is null.
     */
    private SmsSendObjectData sendObjectData;

    private List<ComboxData> teacherList;
    private List<ComboxData> classList;

    private ComboxAdapter teacherAdapter;
    private ComboxAdapter classAdapter;

    /**
     * Holds the adapter of whichever expanded row was bound last, because ComboxAdapter.convert
     * replaces it on every expanded bind.
     */
    private SelectStudentAdapter studentAdapter;

    /**
     * A value of 2 makes the screen show the empty state instead of the groups.
     */
    private int rtnType;
    private String text;
    private String subtitle;
    private int type = 0;
    /**
     * Picks the analytics event names: 9, 10 and 13 get their own names, and any other value uses
     * the notice names.
     */
    private int mode;

    /**
     * The default mode of 5 matches the intent fallback in initData, so both lead to the notice
     * event names.
     */
    public SmsSendObjectActivity() {
        text = "";
        subtitle = "";
        type = 0;
        mode = 5;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
        // Automatic toast setup is turned off here, so findViews calls initToastViews itself.
        setAutoInitToast(false);
        setContentView(R.layout.sub_upload_student_layout);
    }


    @Override
    public void findViews() {
        super.findViews();

        initToastViews();

        teachRecycler = ((XRecyclerView) findViewById(R.id.upload_student_teach_recycler));

        teachLayout = ((RelativeLayout) findViewById(R.id.upload_student_teach_layout));

        teachAllLayout = (LinearLayout) findViewById(R.id.upload_student_teach_all_layout);

        classRecycler = (XRecyclerView) findViewById(R.id.upload_student_class_recycler);

        classLayout = ((RelativeLayout) findViewById(R.id.upload_student_class_layout));

        classAllLayout = (LinearLayout) findViewById(R.id.upload_student_class_all_layout);
    }

    @Override
    public void initData() {

        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            dynamicId = intent.getIntExtra("dynamicId", 0);
            smsSendId = intent.getIntExtra("smssendid", 0);
            // Type 2 also keeps sendObjectData null, which leaves the right button inert.
            type = intent.getIntExtra("type", 0);
            mode = intent.getIntExtra("mode", 5);
        }

        titleText.setText("发送对象");

        // With type 2 the receiver button stays hidden and no send objects are requested, so no
        // loading is shown either.
        if (type != 2) {
            showLoading();
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("短信接收人");
            loadSendObjects();
        }
        // Both "all" layouts are hidden whatever the type is.
        classAllLayout.setVisibility(View.GONE);
        teachAllLayout.setVisibility(View.GONE);

        HashMap<String, String> map = new HashMap<>();
        // The first role is read without a size check, so the teacher must have at least one role
        // or get(0) throws.
        map.put("role", teacherData.getRoles().get(0).getRolename() + "");
        if (mode == 9) {
            MobclickAgent.onEvent(activity, "class_homeworkrange_detail_enter", map);
        } else if (mode == 10) {
            MobclickAgent.onEvent(activity, "garten_reciperange_detail_enter", map);
        } else if (mode == 13) {
            MobclickAgent.onEvent(activity, "child_carerange_detail_enter", map);
        } else {
            MobclickAgent.onEvent(activity, "garten_noticerange_detail_enter", map);
        }
    }

    /**
     * Sends both ids as strings and handles the reply asynchronously in SmsSendObjectCallback;
     * onRetry calls it again with the same ids.
     */
    public void loadSendObjects() {

        HashMap<String, String> params = new HashMap<>();
        params.put("dynamicid", dynamicId + "");
        params.put("smssendid", smsSendId + "");

        SchoolApi schoolApi = retrofit.create(SchoolApi.class);
        Call<SmsSendObjectData> call = schoolApi.getSmsSendObjects(params);
        call.enqueue(new SmsSendObjectCallback());
    }

    private class SmsSendObjectCallback extends AppResponseCallback<SmsSendObjectData> {

        @Override
        public void handleResponse(Call<SmsSendObjectData> call, Response<SmsSendObjectData> response) {
            // Loading is hidden before anything else so every outcome clears it; with a null
            // response or body nothing more happens and no state view is shown.
            hideLoading();
            if (response != null && response.body() != null) {
                SmsSendObjectData data = response.body();
                // Only code 10000 counts as success here; any other code shows the failure toast
                // and failure state.
                if (data != null && data.getRtnCode() == 10000) {
                    if (data.getRtnData() != null && !data.getRtnData().isEmpty()) {
                        // rtnType and sendObjectData are stored only when the list is non-empty,
                        // so an empty list leaves the button inert.
                        rtnType = data.getRtnType();
                        sendObjectData = data;
                        if (rtnType == 2) {
                            showStateView(STATE_NULL);
                        } else {
                            bindGroups(data.getRtnData());
                        }
                    } else {
                        CommonUtils.showShortToast(activity, "发送对象中无短信业务订购人");
                        showStateView(STATE_NULL);
                    }
                } else {
                    CommonUtils.showShortToast(activity, "获取发送对象失败");
                    showStateView(STATE_FAILURE);
                }
            }
        }

        @Override
        public void handleFailure(Call<SmsSendObjectData> call, Throwable throwable) {
            hideLoading();
            CommonUtils.showShortToast(activity, "获取发送对象失败");
            showStateView(STATE_FAILURE);
        }
    }

    /**
     * The type sent is the row's isClass value (0 for a teacher group, anything else for a class),
     * and objId is the string form of the object id that bindGroups stored as the real value.
     */
    private void loadStudents(ComboxData comboxData) {
        SchoolApi schoolApi = retrofit.create(SchoolApi.class);
        Map params = new HashMap();
        params.put("dynamicid", dynamicId + "");
        params.put("type", comboxData.getIsClass());
        params.put("objId", comboxData.getV_real_value());

        Call<SelectOrdData> call = schoolApi.getSendObjUsers(params);
        call.enqueue(new SelectOrdCallback(comboxData));
    }


    private class SelectOrdCallback extends AppResponseCallback<SelectOrdData> {
        /**
         * The row that was tapped, kept so the reply can be stored on it and the right adapter
         * refreshed.
         */
        private ComboxData comboxData;

        public SelectOrdCallback(ComboxData comboxData) {
            this.comboxData = comboxData;
        }

        @Override
        public void handleResponse(Call<SelectOrdData> call, Response<SelectOrdData> response) {
            if (response != null && response.body() != null) {
                SelectOrdData orders = response.body();
                // Code 10000 with users expands the row and caches them. Code 10000 with no users,
                // or code 10002, gives the "no teachers" or "no students" toast depending on
                // isClass. Anything else gives the retry toast. In every branch except the first
                // the row stays collapsed.
                if (orders != null && orders.getRtnCode() == 10000 && orders.getRtnData().size() > 0) {
                    comboxData.setExpend(true);
                    comboxData.setSelectStudentInfoBeans(orders.getRtnData());
                } else if (orders != null && orders.getRtnCode() == 10000 && orders.getRtnData().size() == 0) {
                    if (comboxData.getIsClass() == 0) {
                        CommonUtils.showShortToast(activity, "该园分组内无教师");
                    } else {
                        CommonUtils.showShortToast(activity, "该班级下没有学生");
                    }
                } else if (null != orders && orders.getRtnCode() == 10002) {
                    if (comboxData.getIsClass() == 0) {
                        CommonUtils.showShortToast(activity, "该园分组内无教师");
                    } else {
                        CommonUtils.showShortToast(activity, "该班级下没有学生");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "请求失败,请重试");
                }
            }
            // Cleared on every path, including a null response, so the row's progress indicator is
            // always hidden after the reply.
            comboxData.setIsgetData(false);

            if (comboxData.getIsClass() == 0) {
                teacherAdapter.notifyDataSetChanged();
            } else {
                classAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void handleFailure(Call<SelectOrdData> call, Throwable throwable) {
            CommonUtils.showShortToast(activity, "请求失败,请重试");
            // On a network failure the flag is cleared the same way, so the row can be tapped
            // again to retry.
            comboxData.setIsgetData(false);
            if (comboxData.getIsClass() == 0) {
                teacherAdapter.notifyDataSetChanged();
            } else {
                classAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRetry() {
        loadSendObjects();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each list gets its own manager because a RecyclerView LayoutManager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        teachRecycler.setLayoutManager(linearLayoutManager);

        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(activity);
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        classRecycler.setLayoutManager(linearLayoutManager1);

        // Both lists are filled once from the send-object reply, so pull-to-refresh and load-more
        // are switched off.
        teachRecycler.setPullRefreshEnabled(false);
        teachRecycler.setLoadingMoreEnabled(false);

        classRecycler.setPullRefreshEnabled(false);
        classRecycler.setLoadingMoreEnabled(false);

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fires the analytics event chosen by mode, then opens SelectedSmsActivity with
                // the whole loaded response.
                if (sendObjectData != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("role", teacherData.getRoles().get(0).getRolename() + "");
                    if (mode == 9) {
                        MobclickAgent.onEvent(activity, "class_homeworkrange_detail_receivepeople_continue", map);
                    } else if (mode == 10) {
                        MobclickAgent.onEvent(activity, "garten_reciperange_detail_receivepeople_continue", map);
                    } else if (mode == 13) {
                        MobclickAgent.onEvent(activity, "child_carerange_detail_receivepeople_continue", map);
                    } else {
                        MobclickAgent.onEvent(activity, "garten_noticerange_detail_receivepeople_continue", map);
                    }

                    Intent intent = new Intent(activity, SelectedSmsActivity.class);
                    Bundle bundle = new Bundle();
                    // putSerializable requires SmsSendObjectData to be Serializable; the SMS send
                    // id is passed alongside it.
                    bundle.putSerializable("sendObjectData", sendObjectData);
                    bundle.putInt("smssendid", smsSendId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    transitionForward();
                }
            }
        });
    }

    /**
     * Splits beans by type: 0 goes to the teacher list and any other value goes to the class list.
     * For example, types [0, 1, 1] give one teacher row and two class rows, each starting
     * collapsed with the object name shown and the object id kept as text.
     */
    private void bindGroups(List<SmsSendObjectBean> smsSendObjectBeans) {
        teacherList = new ArrayList<>();
        classList = new ArrayList<>();
        for (SmsSendObjectBean bean : smsSendObjectBeans) {
            ComboxData comboxData = new ComboxData();
            comboxData.setV_display_value(bean.getObjName());
            comboxData.setV_real_value(bean.getObjId() + "");
            comboxData.setExpend(false);
            comboxData.setIsClass(bean.getType());
            if (bean.getType() == 0) {
                teacherList.add(comboxData);
            } else {
                classList.add(comboxData);
            }
        }
        // A section with no rows hides its header and list and gets no adapter; its adapter is
        // reached only through its own click listener, so it is never used while null.
        if (teacherList.size() > 0) {
            teacherAdapter = new ComboxAdapter(this, R.layout.condition_choose_student_item, teacherList);
            teachRecycler.setAdapter(teacherAdapter);
            teacherAdapter.setOnItemClickListener(new GroupItemClickListener(teacherList));
        } else {
            teachLayout.setVisibility(View.GONE);
            teachRecycler.setVisibility(View.GONE);
        }

        if (classList.size() > 0) {
            classAdapter = new ComboxAdapter(this, R.layout.condition_choose_student_item, classList);
            classRecycler.setAdapter(classAdapter);
            classAdapter.setOnItemClickListener(new GroupItemClickListener(classList));
        } else {
            classLayout.setVisibility(View.GONE);
            classRecycler.setVisibility(View.GONE);
        }

    }

    private class GroupItemClickListener implements ItemEventListener.OnItemClickListener {
        private List<ComboxData> comboxList;

        public GroupItemClickListener(List<ComboxData> comboxList) {
            this.comboxList = comboxList;
        }

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            // The list is read at position minus one, so a click reported at position 1 opens the
            // first entry.
            if (position >= 0) {
                ComboxData comboxData = comboxList.get(position - 1);
                // A collapsed row with no cached members marks itself as loading and starts a
                // request. A collapsed row with cached members expands at once without a request.
                // An expanded row collapses but keeps its members for the next tap.
                if (!comboxData.isExpend()) {
                    if (null == comboxData.getSelectStudentInfoBeans() || comboxData.getSelectStudentInfoBeans().size() == 0) {
                        comboxData.setIsgetData(true);
                        if (comboxData.getIsClass() == 0) {
                            teacherAdapter.notifyDataSetChanged();
                        } else {
                            classAdapter.notifyDataSetChanged();
                        }
                        loadStudents(comboxData);
                    } else {
                        comboxData.setExpend(true);
                        if (comboxData.getIsClass() == 0) {
                            teacherAdapter.notifyDataSetChanged();
                        } else {
                            classAdapter.notifyDataSetChanged();
                        }

                    }
                } else {
                    comboxData.setExpend(false);
                    if (comboxData.getIsClass() == 0) {
                        teacherAdapter.notifyDataSetChanged();
                    } else {
                        classAdapter.notifyDataSetChanged();
                    }
                }
            }

        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
            // Long clicks are not consumed.
            return false;
        }
    }

    /**
     * Renders one member row with its name, an unchecked box and the order view hidden.
     */
    private class SelectStudentAdapter extends BaseRecyclerAdapter<SelectOrdBean> {

        public SelectStudentAdapter(Context context, int layoutResId, List<SelectOrdBean> data) {
            super(context, layoutResId, data);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, SelectOrdBean selectOrdBean, int position) {
            holder.setText(R.id.condition_name, selectOrdBean.getName());
            holder.setChecked(R.id.is_select_img, false);
            holder.setVisible(R.id.condition_odrer, false);
        }
    }

    public class ComboxAdapter extends BaseRecyclerAdapter<ComboxData> {
        private Context context;
        List<ComboxData> comboxList;

        public ComboxAdapter(Context context, int layoutResId, List<ComboxData> data) {
            super(context, layoutResId, data);
            this.context = context;
            comboxList = data;
        }

        /**
         * Redraws a group row from its ComboxData flags: isgetData shows the progress area and
         * isExpend chooses the arrow icon and whether the member list is shown.
         */
        @Override
        protected void convert(RecyclerViewHolder holder, ComboxData comboxData, int position) {
            holder.setText(R.id.condition_name, comboxData.getV_display_value());
            holder.setVisible(R.id.condition_num, false);
            holder.setVisible(R.id.icon_select_arrow, false);
            // Every cached member is marked checked on each bind, and the last stored member
            // adapter is refreshed to match.
            if (null != comboxData.getSelectStudentInfoBeans() && comboxData.getSelectStudentInfoBeans().size() > 0) {
                for (SelectOrdBean selectOrdBean : comboxData.getSelectStudentInfoBeans()) {
                    selectOrdBean.setIschecked(true);
                }
                if (studentAdapter != null) {
                    studentAdapter.notifyDataSetChanged();
                }
            }
            if (comboxData.isgetData()) {
                holder.setVisible(R.id.ll_pr_get_scinfo, true);
            } else {
                holder.setVisible(R.id.ll_pr_get_scinfo, false);
            }

            holder.setVisible(R.id.is_select_img, true);
            if (comboxData.isExpend()) {
                holder.setImageResource(R.id.is_select_img, R.drawable.common_expand_expand);
                holder.setVisible(R.id.ll_student_info, true);
                // A new manager and adapter are built each time an expanded row is bound, and the
                // new adapter overwrites studentAdapter.
                XRecyclerView studentRecycler = (XRecyclerView) holder.getView(R.id.rv_student_info);
                CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(mContext);
                customLinearLayoutManager.setScrollEnabled(false);
                studentRecycler.setLayoutManager(customLinearLayoutManager);
                studentAdapter = new SelectStudentAdapter(context, R.layout.item_select_student, comboxData.getSelectStudentInfoBeans());
                studentRecycler.setAdapter(studentAdapter);
                studentRecycler.setLoadingMoreEnabled(false);
                studentRecycler.setPullRefreshEnabled(false);
            } else {
                holder.setImageResource(R.id.is_select_img, R.drawable.common_expand_cos);
                holder.setVisible(R.id.ll_student_info, false);
            }
        }
    }

    /**
     * A LinearLayoutManager whose vertical scrolling can be switched off, used so a member list
     * nested inside a group row does not scroll by itself.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;

        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Scrolling needs both the flag and the base manager's own answer; with the flag false
            // it always returns false.
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
