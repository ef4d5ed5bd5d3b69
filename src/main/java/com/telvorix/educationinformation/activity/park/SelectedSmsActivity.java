/*
 * Lists the send-object groups passed in through the intent extras and lets the user expand one
 * group to see its SMS recipients. Tapping a collapsed row asks SchoolApi for that group's users,
 * by department or by unit, using the SMS id and the group id. ReceiveUserCallback stores a
 * successful non-empty result in the shared receiveUsers field, clears every row's isSelect flag
 * and sets it on the tapped row. The redraw then makes convert build a nested list from
 * receiveUsers for that row. Tapping an expanded row collapses it locally without any request.
 */
package com.telvorix.educationinformation.activity.park;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.SchoolApi;
import com.telvorix.educationinformation.bean.park.ReceiveUserBean;
import com.telvorix.educationinformation.bean.park.ReceiveUserData;
import com.telvorix.educationinformation.bean.park.SmsSendObjectBean;
import com.telvorix.educationinformation.bean.park.SmsSendObjectData;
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

/**
 * 选择短信接收人
 */
public class SelectedSmsActivity extends BaseBussActivity implements ItemEventListener.OnItemClickListener {
    private XRecyclerView contactListView;
    private SmsSendObjectAdapter adapter;
    /**
     * Read from the "smssendid" extra, defaulting to 0; while it is 0 every row tap only shows a
     * toast.
     */
    private int smsSendId;

    /**
     * Replaced with a new instance each time an expanded row is bound.
     */
    private ReceiveUserAdapter receiveUserAdapter;
    /**
     * Deserialized from the "sendObjectData" extra; its rtnData list feeds the outer adapter.
     */
    private SmsSendObjectData smsSendObjectData;
    /**
     * Last non-empty recipient list returned by the server, assigned only in ReceiveUserCallback
     * and read by every expanded row at bind time.
     */
    private List<ReceiveUserBean> receiveUsers;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.sub_select_sms);
        setShowTitleBar(true);
        // Automatic toast setup is turned off here, so findViews must call initToastViews itself.
        setAutoInitToast(false);
        activity = this;
    }

    @Override
    public void findViews() {
        super.findViews();
        initToastViews();

        contactListView = (XRecyclerView) findViewById(R.id.fm_sub_contact_level_two_list);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("短信接收人");

        // Without extras nothing is configured and only the empty state view is shown.
        if (getIntent() == null || getIntent().getExtras() == null) {
            showStateView(STATE_NULL);
            return;
        }
        Bundle bundle = getIntent().getExtras();
        smsSendId = bundle.getInt("smssendid", 0);
        smsSendObjectData = (SmsSendObjectData) bundle.getSerializable("sendObjectData");
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        contactListView.setLayoutManager(manager);
        // Pull-refresh and load-more are disabled because the whole list comes from the intent,
        // not from paging.
        contactListView.setPullRefreshEnabled(false);
        contactListView.setLoadingMoreEnabled(false);

        // A null or empty group list shows the empty state and leaves adapter unset, so no row
        // clicks can arrive.
        if (smsSendObjectData == null || smsSendObjectData.getRtnData() == null || smsSendObjectData.getRtnData().size() <= 0) {
            showStateView(STATE_NULL);
            return;
        }
        adapter = new SmsSendObjectAdapter(this, R.layout.condition_choose_student_item, smsSendObjectData.getRtnData());
        contactListView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder vh, int position) {
        // Click positions are treated as one ahead of data indices, so position 3 reads data index
        // 2.
        if (position < 0) return;
        int realPosition = position - 1;
        final SmsSendObjectBean CONDITION = adapter.getData().get(realPosition);
        // The check runs after the row lookup, so the row must exist even when no request follows.
        if (smsSendId == 0) {
            CommonUtils.showShortToast(activity, "此短信无短信接收人");
            return;
        }

        // A collapsed row stays collapsed until the asynchronous reply arrives; the callback
        // expands it only for code 10000 with a non-empty list.
        if (CONDITION.getIsSelect() == 0) {
            if (CONDITION.getType() == 0) {         //按部门获取接收人
                sendToDepartment(CONDITION, realPosition);
            } else {                                //按单位获取接收人
                sendToEduUnit(CONDITION, realPosition);
            }
        } else {
            // Collapsing needs no network call, and receiveUsers keeps its last list for the next
            // expansion.
            adapter.getData().get(realPosition).setIsSelect(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are not consumed.
        return false;
    }

    public class SmsSendObjectAdapter extends BaseRecyclerAdapter<SmsSendObjectBean> {
        /**
         * The context kept from the constructor is passed to the nested recipient adapter, while
         * the nested layout manager uses the base class's mContext.
         */
        private Context context;

        public SmsSendObjectAdapter(Context context, int layoutId, List<SmsSendObjectBean> datas) {
            super(context, layoutId, datas);
            this.context = context;
        }

        @Override
        protected void convert(RecyclerViewHolder holder, SmsSendObjectBean condition, final int position) {
            holder.setText(R.id.condition_name, condition.getObjName());

            XRecyclerView recyclerView = (XRecyclerView) holder.getView(R.id.rv_student_info);
            // Only rows flagged 1 show the down arrow, the detail panel and a freshly built nested
            // list of receiveUsers.
            if (condition.getIsSelect() == 1) {
                holder.setImageResource(R.id.icon_select_arrow, R.drawable.btn_down_white);
                holder.setVisible(R.id.ll_student_info, true);
                CustomLinearLayoutManager manager = new CustomLinearLayoutManager(mContext);
                // With vertical scrolling switched off, the nested list does not take vertical
                // drags, so the outer list handles them.
                manager.setScrollEnabled(false);
                recyclerView.setLayoutManager(manager);
                receiveUserAdapter = new ReceiveUserAdapter(context, R.layout.item_select_sms_student,  receiveUsers);
                recyclerView.setAdapter(receiveUserAdapter);
                recyclerView.setPullRefreshEnabled(false);
                recyclerView.setLoadingMoreEnabled(false);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                // Any other flag value shows the right arrow and hides both the panel and the
                // nested list.
                holder.setImageResource(R.id.icon_select_arrow, R.drawable.arrow_gray_right);
                holder.setVisible(R.id.ll_student_info, false);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * LinearLayoutManager whose vertical scrolling can be switched off through a flag that starts
     * as true.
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
            //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
            return scrollEnabled && super.canScrollVertically();
        }
    }

    /**
     * 部门或单位老师对象
     */
    private class ReceiveUserAdapter extends BaseRecyclerAdapter<ReceiveUserBean> {

        /**
         * Binds each recipient's name, head photo and phone into item_select_sms_student rows.
         */
        public ReceiveUserAdapter(Context context, int layoutId, List<ReceiveUserBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(RecyclerViewHolder holder, ReceiveUserBean bean, final int position) {
            holder.setText(R.id.condition_name, bean.getName());
            // The default head drawable is given for both fallback drawable arguments.
            holder.setImageUrl(R.id.ietm_main_mine_head, bean.getPhotopath(), false,
                    R.drawable.user_head_img_default,R.drawable.user_head_img_default);
            holder.setText(R.id.condition_phone, bean.getPhone());
        }
    }

    /**
     * 按部门获取短信接收人
     */
    protected void sendToDepartment(SmsSendObjectBean CONDITION, int realPosition) {
        // The request carries the SMS id and the row's objId under the key "deptid".
        Map<String, Object> map = new HashMap<>();
        map.put("smssendid", smsSendId);
        map.put("deptid", CONDITION.getObjId());
        // realPosition is captured now, so the reply expands the row that was tapped even if other
        // taps come in first.
        retrofit.create(SchoolApi.class).getReceiveUsersByDept(map).enqueue(new ReceiveUserCallback(realPosition));
    }

    /**
     * 按单位获取短信接收人
     */
    protected void sendToEduUnit(SmsSendObjectBean CONDITION, int realPosition) {
        // Same as the department request except that objId is sent under the key "eduunitid".
        Map<String, Object> map = new HashMap<>();
        map.put("smssendid", smsSendId);
        map.put("eduunitid", CONDITION.getObjId());
        retrofit.create(SchoolApi.class).getReceiveUsersByEdu(map).enqueue(new ReceiveUserCallback(realPosition));
    }

    /**************************************************** 短信接收人列表回调 **************************************************/
    private class ReceiveUserCallback extends AppResponseCallback<ReceiveUserData> {
        /**
         * Data index of the tapped row, fixed when the request was made.
         */
        private int position;

        public ReceiveUserCallback(int position) {
            this.position = position;
        }

        @Override
        public void handleResponse(Call<ReceiveUserData> call, Response<ReceiveUserData> response) {
            // A missing response or body is reported as a failed fetch.
            if (response != null && response.body() != null) {
                ReceiveUserData info = response.body();
                switch (info.getRtnCode()) {
                    // Code 10000 with a null or empty list changes nothing and shows no toast.
                    case 10000:
                        if (info.getRtnData() != null && info.getRtnData().size() > 0) {
                            receiveUsers = info.getRtnData();
                            // Every flag is cleared first because all rows read the one shared
                            // receiveUsers list. For example, if row 0 is open and row 2's reply
                            // arrives, row 0 collapses and only row 2 shows the new list.
                            for (int i=0; i<adapter.getData().size(); i++) {
                                adapter.getData().get(i).setIsSelect(0);
                            }
                            adapter.getData().get(position).setIsSelect(1);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 10002:
                        CommonUtils.showShortToast(activity, "此部门无短信接收人");
                        break;
                    // Any code other than 10000 or 10002 shows the empty-list toast.
                    default:
                        CommonUtils.showShortToast(activity, "获取列表为空");
                        break;
                }
            } else {
                CommonUtils.showShortToast(activity, "获取列表失败");
            }
        }

        @Override
        public void handleFailure(Call<ReceiveUserData> call, Throwable t) {
            // Transport failures show the same toast as a missing body.
            CommonUtils.showShortToast(activity, "获取列表失败");

        }
    }
}
