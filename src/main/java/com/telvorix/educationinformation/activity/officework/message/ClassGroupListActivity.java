/*
 * Shows the recent-contacts fragment for class groups and checks each tapped group with the server
 * before opening its chat. The fragment calls checkGroupIsClose with the group id; this stores the
 * id and sends a state request, and EnterGroupCallback opens the team session only for the latest
 * stored id. checkChatPersonal, also called by the fragment, sets the application's personalChat
 * flag from the id's format. The right-hand title button opens ClassGroupDetailActivity, where the
 * groups are switched on or off.
 */
package com.telvorix.educationinformation.activity.officework.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.IMGroupData;
import com.telvorix.educationinformation.common.BaseCallback;
import com.telvorix.educationinformation.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class ClassGroupListActivity extends BaseBussActivity implements RecentContactsFragment.CheckGroupClose {

    private RecentContactsFragment recentFragment;
    private String selectedGroupId = "";

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.class_group_list);
        activity = this;
        setShowTitleBar(true);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
    }

    @Override
    public void initData() {
        super.initData();
        titleText.setText("全园班级群");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("设置");
        recentFragment = new RecentContactsFragment();
        Bundle b = new Bundle();
        // The fragment reads the "type" argument; it has to be set before the fragment is added.
        b.putInt("type", 1);
        recentFragment.setArguments(b);
        // commit() runs asynchronously, so the listener set just below is already in place by the
        // time the fragment is attached.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, recentFragment).commit();
        if (recentFragment != null)
            recentFragment.setCheckGroupClose(this);
    }

    @Override
    public void initListeners() {
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ClassGroupDetailActivity.class);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void checkGroupIsClose(String groupId) {
        // Only the reply for the id stored here opens a session. Replies for earlier taps are ignored.
        selectedGroupId = groupId;
        checkGroupClosed(groupId);
    }

    private void checkGroupClosed(String groupId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("outGroupId", groupId);
        Call<IMGroupData> call = retrofit.create(EducationApi.class).getEduUnitGroupState(params);
        call.enqueue(new EnterGroupCallback(groupId));
    }

    /**
     * Holds the id of its own request, so that handleResponse can compare it with the latest tap.
     */
    private class EnterGroupCallback extends BaseCallback<IMGroupData> {
        private final String groupId;

        EnterGroupCallback(String groupId) {
            this.groupId = groupId;
        }

        @Override
        public void handleResponse(Call<IMGroupData> call, Response<IMGroupData> response) {
            if (!groupId.equals(selectedGroupId)) {
                return;
            }
            if (response != null && response.body() != null) {
                IMGroupData data = response.body();

                if (data != null && data.getRtnCode() == 10000) {
                    if (data.getRtnData() != null && data.getRtnData().size() > 0) {
                        // Only the first entry's outMaster is checked: "1_abc" contains "1_" and
                        // gives false, and "2_abc" gives true. If rtnData is empty, the flag keeps
                        // its earlier value, but the session still opens.
                        if (data.getRtnData().get(0).getOutMaster().indexOf("1_") > -1) {
                            application.personalChat = false;
                        } else {
                            application.personalChat = true;
                        }
                    }
                    NimUIKit.startTeamSession(activity, groupId);
                } else {
                    // Any code other than 10000 shows the group-closed toast.
                    CommonUtils.showShortToast(activity, "该群已关闭");
                }
            }
        }

        @Override
        public void handleFailure(Call<IMGroupData> call, Throwable t) {
            // Unlike handleResponse, failures are not filtered by selectedGroupId, so a failed
            // earlier request still shows this toast.
            CommonUtils.showShortToast(activity, "获取服务器数据失败");
        }
    }


    @Override
    public void checkChatPersonal(String groupId) {
        // The underscore must come after the first character: "12_3" gives true, while "_x" and
        // "123" give false.
        if (groupId.indexOf("_") > 0) {
            application.personalChat = true;
        } else {
            application.personalChat = false;
        }
    }
}
