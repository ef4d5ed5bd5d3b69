/*
 * List screen built on the shared business activity: initLayout sets common_list and forces the
 * state views on; findViews then finds the XListView, turns on pull-to-refresh and registers it
 * for a context menu. Item taps are routed to onListItemClick, and refresh and load-more go to
 * empty hooks for subclasses. The list is hidden while loading and for the empty state. On failure
 * or error it stays visible with a short toast, so rows already shown remain.
 */
package com.telvorix.educationinformation.activity.base;

import android.view.View;
import android.widget.AdapterView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.util.CommonUtils;

public class BaseBussListActivity extends BaseBussActivity
        implements AdapterView.OnItemClickListener, XListView.XListViewListener {

    protected XListView listView;

    public void setRefreshEnabled(boolean enabled) {
        listView.setPullRefreshEnable(enabled);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.common_list);
        // Set before findViews runs, so the state views are always looked up and showLoading can
        // safely touch them.
        setAutoInitToast(true);
    }

    @Override
    public void findViews() {
        super.findViews();
        listView = (XListView) findViewById(R.id.pull_list);
        // initListView runs right after the lookup, so overrides may touch listView but not
        // listeners, which initListeners wires later.
        initListView();
        registerForContextMenu(listView);
    }

    protected void initListView() {
        setRefreshEnabled(true);
    }


    @Override
    public void initListeners() {
        super.initListeners();
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onListItemClick(parent, view, position, id);
    }

    protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void showLoading() {
        super.showLoading();
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStateView(int state) {
        super.showStateView(state);
        // Runs after the base panel is shown, so only the list visibility and the toast differ by
        // state.
        switch (state) {
            case STATE_FAILURE:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "暂无内容");
                break;

            case STATE_NULL:
                listView.setVisibility(View.GONE);
                break;

            case STATE_ERROR:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(activity, "接口响应失败");
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }


}
