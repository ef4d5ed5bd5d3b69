/*
 * Shows every education unit the teacher belongs to, each with the open or closed state of its
 * group chat, and lets users with a leading role switch a group's chat on or off. initData sends
 * all the unit ids in one request; GroupListCallback joins the reply with the units in the order
 * of teacherData's units into unitStates and only then creates the adapter. The adapter, the
 * item-click listener and the switch listeners all use that list by position. Switching a row
 * changes its local state at once and sends updateUnitState, whose callback only shows a toast.
 */
package com.telvorix.educationinformation.activity.officework.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.nim.uikit.api.NimUIKit;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.adapter.common.BaseListAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.EduunitData;
import com.telvorix.educationinformation.bean.EduunitDataState;
import com.telvorix.educationinformation.bean.IMGroupBean;
import com.telvorix.educationinformation.bean.IMGroupData;
import com.telvorix.educationinformation.bean.Role;
import com.telvorix.educationinformation.common.BaseCallback;
import com.telvorix.educationinformation.component.CircleImageView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ClassGroupDetailActivity extends BaseBussActivity {

    private ListView listView;
    private List<EduunitData> units;
    private GroupStateAdapter adapter = null;
    private List<EduunitDataState> unitStates = new ArrayList<EduunitDataState>();
    /**
     * Row avatar backgrounds, picked in turn by row position in bindItemView.
     */
    private static final int[] circleColors = new int[]{
            R.drawable.contact_bg_circle_holo_pink,
            R.drawable.contact_bg_circle_holo_orange,
            R.drawable.contact_bg_circle_holo_green,
            R.drawable.contact_bg_circle_holo_blue,
            R.drawable.contact_bg_circle_holo_purple
    };

    /**
     * The teacher's roles. Only the first entry's role name is checked, both here for the footer
     * and in the adapter for the switch's visibility.
     */
    private List<Role> roles;

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.class_group_list_detail);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        listView = (ListView) findViewById(R.id.pull_list);
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("全园班级群");
        LinearLayout view = (LinearLayout) View.inflate(ClassGroupDetailActivity.this, R.layout.group_list_foot, null);
        LinearLayout view2 = (LinearLayout) View.inflate(ClassGroupDetailActivity.this, R.layout.group_list_foot_t, null);
        roles = teacherData.getRoles();
        // The footer is chosen only when roles are present; if the first role name contains one of
        // the three leader titles, the leader footer is added, otherwise the other footer. With no
        // roles, no footer is added.
        if (CommonUtils.isNotEmpty(roles)) {
            if (roles.get(0).getRolename().contains("园长") || roles.get(0).getRolename().contains("副园长") || roles.get(0).getRolename().contains("园所管理员")) {
                listView.addFooterView(view);
            } else {
                listView.addFooterView(view2);
            }
        }

        units = teacherData.getUnits();
        if (CommonUtils.isNotEmpty(units)) {
            // Joins the unit ids with commas in unit order, for example ids 3, 7 and 9 give
            // "3,7,9". With no units, no request is sent and the list stays without an adapter.
            String groupIds = "";
            for (EduunitData data : units) {
                if (!"".equals(groupIds)) {
                    groupIds += "," + data.getEduunitid();
                } else {
                    groupIds += "" + data.getEduunitid();
                }
            }
            loadUnitStates(groupIds);
        }
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //群组列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer view sits past the last group entry
                if (CommonUtils.isNotEmpty(unitStates) && position < unitStates.size()) {
                    EduunitDataState dataState = unitStates.get(position);
                    // The state is compared as a string, so a null state gives "null" and shows
                    // the closed toast. The flag on the application is set before the team session
                    // opens, using the outId that GroupListCallback copied from the server.
                    if ("1".equals("" + dataState.getStates())) {
                        application.personalChat = true;
                        NimUIKit.startTeamSession(activity, "" + dataState.getOutId());
                    } else {
                        CommonUtils.showShortToast(activity, "该群已关闭");
                    }
                }
            }
        });
    }

    /**
     * Sends one request for all ids; GroupListCallback fills unitStates and sets the adapter when
     * it answers.
     */
    private void loadUnitStates(String ids) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eduUnitIds", ids);
        Call<IMGroupData> call = retrofit.create(EducationApi.class).checkEduUnitGroupStatus(params);
        call.enqueue(new GroupListCallback());
    }

    /**
     * Builds one EduunitDataState for each unit, in unit order, so list positions match both units
     * and unitStates.
     */
    private class GroupListCallback extends BaseCallback<IMGroupData> {
        @Override
        public void handleResponse(Call<IMGroupData> call, Response<IMGroupData> response) {
            if (response != null && response.body() != null) {
                IMGroupData data = response.body();

                // 10000 is the code both callbacks here treat as success. If the code is
                // successful but the data list is empty, unitStates stays empty and an empty
                // adapter is set. For any other code, each unit gets a row with only its id and
                // name, so busId and states stay unset.
                if (data != null && data.getRtnCode() == 10000) {
                    List<IMGroupBean> datas = data.getRtnData();
                    if (CommonUtils.isNotEmpty(datas)) {
                        for (EduunitData unit : units) {
                            EduunitDataState dataState = new EduunitDataState();
                            dataState.setEduunitid(unit.getEduunitid());
                            dataState.setEduunitname(unit.getEduunitname());

                            for (IMGroupBean bean : datas) {
                                // Ids are compared as strings, so numeric and text ids with the
                                // same digits match. If several beans match, the last one's values
                                // stay.
                                if (("" + bean.getBusId()).equals("" + unit.getEduunitid())) {
                                    dataState.setBusId(bean.getBusId());
                                    dataState.setOutId(bean.getOutId());
                                    // Any state other than "0" counts as open: "2" gives 1, and a
                                    // null state gives "null", which also gives 1.
                                    if (!"0".equals("" + bean.getStates())) {
                                        dataState.setStates(1);
                                    } else {
                                        dataState.setStates(0);
                                    }
                                    dataState.setOutMaster(bean.getOutMaster());
                                }
                            }

                            unitStates.add(dataState);
                        }
                    }
                } else {
                    for (EduunitData unit : units) {
                        EduunitDataState dataState = new EduunitDataState();
                        dataState.setEduunitid(unit.getEduunitid());
                        dataState.setEduunitname(unit.getEduunitname());

                        unitStates.add(dataState);
                    }
                }

                // The adapter is built only after the reply, so `adapter` is still null until this
                // point; the switch listeners that call it exist only on rows bound after this.
                adapter = new GroupStateAdapter(activity, unitStates, R.layout.item_class_group);
                listView.setAdapter(adapter);
            }
        }

        @Override
        public void handleFailure(Call<IMGroupData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "获取服务器数据失败");
        }
    }

    public class GroupStateAdapter extends BaseListAdapter<EduunitDataState> {

        public GroupStateAdapter(Context context, List<EduunitDataState> mData, int itemLayoutId) {
            super(context, mData, itemLayoutId);
        }

        @Override
        public View bindItemView(final Context context, List<EduunitDataState> mData, int itemLayoutId, final int position, View convertView) {
            // Every call inflates a new row and ignores convertView, so each switch and its
            // listener belong only to the row for this position.
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, null);
            CircleImageView iv = (CircleImageView) convertView.findViewById(R.id.ietm_main_mine_head);
            TextView name = (TextView) convertView.findViewById(R.id.class_name_img);

            TextView group_name = (TextView) convertView.findViewById(R.id.class_group_name);
            ToggleButton config_open = (ToggleButton) convertView.findViewById(R.id.sub_config_switch);
            config_open.setTag(position);
            ImageView right_img = ((ImageView) convertView.findViewById(R.id.right_img));

            final EduunitDataState state = mData.get(position);
            if (state != null) {
                group_name.setText(state.getEduunitname());
                // Colors repeat every five rows: position 7 gives index 2.
                iv.setBackgroundResource(circleColors[position % 5]);
                name.setText(state.getEduunitname());

                if ("1".equals("" + state.getStates())) {
                    config_open.setChecked(true);
                } else {
                    config_open.setChecked(false);
                }
            }

            // Leader roles see the switch and no arrow; other roles see the arrow. With no roles,
            // both keep their layout visibility.
            if (CommonUtils.isNotEmpty(roles)) {
                if (roles.get(0).getRolename().contains("园长") || roles.get(0).getRolename().contains("副园长") || roles.get(0).getRolename().contains("园所管理员")) {
                    config_open.setVisibility(View.VISIBLE);
                    right_img.setVisibility(View.GONE);
                } else {
                    config_open.setVisibility(View.GONE);
                    right_img.setVisibility(View.VISIBLE);
                }
            }

            config_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A row with no busId has no server group. The state is forced closed, and
                    // notifyDataSetChanged rebinds the rows so that the switch is redrawn
                    // unchecked.
                    if (StringUtil.isEmpty(state.getBusId())) {
                        state.setStates(0);
                        adapter.notifyDataSetChanged();
                        CommonUtils.showShortToast(context, "操作失败，请稍后重试");
                    } else {
                        // isNew is worked out from getStates before the next line overwrites it,
                        // so it reflects the state before this change: "1" if none was recorded,
                        // otherwise "0". The local state is updated at once, whatever the server
                        // later replies.
                        updateUnitState("" + state.getEduunitid(), isChecked ? "1" : "0", state.getStates() == null ? "1" : "0");
                        state.setStates(isChecked ? 1 : 0);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * The status is sent as "1" for on and "0" for off, together with the unit id and the isNew
     * flag.
     */
    private void updateUnitState(String groupId, String state, String isNew) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("eduUnitId", groupId);
        params.put("status", state);
        params.put("isNew", isNew);
        Call<AppData> call = retrofit.create(EducationApi.class).changeChatStatus(params);
        call.enqueue(new UpdateStateCallback());
    }

    /**
     * Only shows the result to the user; it never rolls back the local state that the switch
     * already set.
     */
    private class UpdateStateCallback extends BaseCallback<AppData> {
        @Override
        public void handleResponse(Call<AppData> call, Response<AppData> response) {
            // A null response or body shows no toast at all.
            if (response != null && response.body() != null) {
                AppData data = response.body();
                if (data != null) {
                    if (data.getRtnCode() == 10000) {
                        CommonUtils.showShortToast(activity, "设置成功");
                    } else {
                        CommonUtils.showShortToast(activity, "设置失败");
                    }
                } else {
                    CommonUtils.showShortToast(activity, "设置失败");
                }
            }
        }

        @Override
        public void handleFailure(Call<AppData> call, Throwable t) {
            CommonUtils.showShortToast(activity, "设置失败");
        }
    }
}
