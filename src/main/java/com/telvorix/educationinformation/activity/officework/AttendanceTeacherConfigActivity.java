/*
 * Shows a school's teacher attendance configurations as a list, lets the user open one or add a
 * new one, and reloads the list when either screen returns. loadConfigs sends the schoolId query,
 * ConfigCallback turns the server's return code into a screen state, and showConfigs fills the
 * list, keeping the last result in configList. The add button passes the names of the loaded
 * configurations to the add screen, and tapping a row passes that row's id and name to the detail
 * screen. Both screens are launched with request code 100. onActivityResultData answers that code
 * by starting an automatic refresh of the scroll view, and onRefresh reloads through loadConfigs.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussPullRefreshActivity;
import com.telvorix.educationinformation.adapter.sub.AttendanceConfigAdapter;
import com.telvorix.educationinformation.api.EducationApi;
import com.telvorix.educationinformation.bean.AttConfigData;
import com.telvorix.educationinformation.bean.data.AttConfigAppData;
import com.telvorix.educationinformation.common.AppResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 老师考勤配置设置
 */

public class AttendanceTeacherConfigActivity extends BaseBussPullRefreshActivity {

    private ListView listView;
    private View headerView;
    private AttendanceConfigAdapter adapter;
    /**
     * The last list handed to showConfigs, stored even when it is empty. It stays null until
     * showConfigs first runs, so before then the add button sends no extras.
     */
    private List<AttConfigData> configList;

    private View.OnClickListener addClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.common_title_btnSearch: // 添加
                    Intent intent = new Intent(activity, AttendanceTeacherConfigAddActivity.class);
                    // 跳转传入数据
                    Bundle bundle = new Bundle();
                    if (configList != null) {
                        // Collects each loaded configuration's name, in list order, under the key
                        // attendanceIdList. For two rows named A and B, the add screen receives
                        // [A, B].
                        ArrayList<String> configIds = new ArrayList<String>();
                        for (AttConfigData configData : configList) {
                            configIds.add(configData.getName());
                        }
                        bundle.putSerializable("attendanceIdList", configIds);
                        intent.putExtras(bundle);
                    }
                    // Request code 100 is the one onActivityResultData checks, so returning from
                    // the add screen reloads the list.
                    startActivityForResult(intent, 100);
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A null item at the tapped position is ignored rather than cast and read.
            if (parent.getItemAtPosition(position) == null) {
                return;
            }
            AttConfigData data = (AttConfigData) parent.getItemAtPosition(position);
            Intent intent = new Intent(activity, AttendanceTeacherDetailActivity.class);
            intent.putExtra("configId", data.getId());
            intent.putExtra("roleName", data.getName());
            startActivityForResult(intent, 100);
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setShowTitleBar(true);
    }

    @Override
    public void findViews() {
        super.findViews();
    }

    @Override
    protected void initScrollView() {
        // listView and headerView belong to this inflated content view, not to the activity
        // layout, so they are looked up through contentView.
        contentView = LayoutInflater.from(activity).inflate(R.layout.sub_attendance_teacher_config_view, null);
        scrollView.setBackgroundResource(R.color.main_color);
        scrollView.setView(contentView);
        listView = (ListView) contentView.findViewById(R.id.pull_list);
        headerView = (View) contentView.findViewById(R.id.headerView);
    }

    @Override
    public void initData() {
        super.initData();
        // Only pull-to-refresh is used. Loading more is turned off because loadConfigs fetches the
        // school's whole list in one request with no paging parameter.
        scrollView.setPullLoadEnable(false);
        titleText.setText("设置");
        // The title bar's search button is reused as the add button, and its clicks go to
        // addClickListener.
        searchButton.setBackgroundResource(R.drawable.icon_add);
        loadConfigs();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        searchButton.setOnClickListener(addClickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 加载考勤组
     */
    public void loadConfigs() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolId", "" + schoolId);
        retrofit.create(EducationApi.class).queryTeacherAttendanceConfig(params)
                .enqueue(new ConfigCallback());
    }

    public void showConfigs(List<AttConfigData> configData) {
        configList = configData;
        // A null or empty list shows state 10002 and leaves any earlier adapter rows in place.
        // configList is already updated, so the add button then sends an empty name list, or no
        // extras when the list is null.
        if (configData == null || configData.size() <= 0) {
            showStateView(10002);
            return;
        }
        hideLoading();
        // The adapter is built once, on the first non-empty result. Later results replace its rows
        // through clear and addItems.
        if (adapter == null) {
            adapter = new AttendanceConfigAdapter(activity, configData, R.layout.sub_attendance_teacher_config_list_item);
            listView.setAdapter(adapter);
        } else {
            adapter.clear();
            adapter.addItems(configData);
        }
    }

    @Override
    protected void onActivityResultData(int requestCode, Intent data, Bundle bundle) {
        super.onActivityResultData(requestCode, data, bundle);
        // The code is shared by the add and detail screens, so a return from either one triggers
        // the refresh.
        if (requestCode == 100) { // 返回后重新获取数据
            scrollView.autoRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadConfigs();
    }

    @Override
    public void onRetry() {
        super.onRetry();
        loadConfigs();
    }

    /**
     * Maps each response to a screen state and to the visibility of the add button and header.
     * Every path, including handleFailure, ends with pullRefresh.
     */
    private class ConfigCallback extends AppResponseCallback<AttConfigAppData> {

        @Override
        public void handleResponse(Call<AttConfigAppData> call, Response<AttConfigAppData> response) {
            if (response == null || response.body() == null) {
                showStateView(10001);
                searchButton.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                pullRefresh();
                return;
            }
            AttConfigAppData data = response.body();
            if (data == null) {
                showStateView(10001);
                searchButton.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
            } else {
                switch (data.getRtnCode()) {
                    case 10000:
                        // 回调成功
                        showConfigs(data.getRtnData());
                        searchButton.setVisibility(View.VISIBLE);
                        headerView.setVisibility(View.VISIBLE);
                        break;
                    // This code hides only the header, and the add button keeps whatever
                    // visibility it had.
                    case 10002:
                        showStateView(10002);
                        headerView.setVisibility(View.GONE);
                        break;
                    case 10003:
                        showStateView(10003);
                        searchButton.setVisibility(View.GONE);
                        headerView.setVisibility(View.GONE);
                        break;
                    default:
                        showStateView(10001);
                        searchButton.setVisibility(View.GONE);
                        headerView.setVisibility(View.GONE);
                        break;
                }
            }
            pullRefresh();
        }

        @Override
        public void handleFailure(Call<AttConfigAppData> call, Throwable t) {
            // A network failure hides the add button but leaves the header's visibility unchanged.
            showStateView(10001);
            searchButton.setVisibility(View.GONE);
            pullRefresh();
        }

    }
}
