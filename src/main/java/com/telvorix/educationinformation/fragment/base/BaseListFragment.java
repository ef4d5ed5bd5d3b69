/*
 * Extends BaseFragment for screens built around an XListView with the id pull_list. It binds the
 * list and the status overlay, sends item clicks to onListItemClick, and leaves refresh and
 * load-more to subclasses. Each status method first runs the BaseFragment version, then shows or
 * hides the list. On the two failure codes it also shows a toast.
 */
package com.telvorix.educationinformation.fragment.base;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.component.pullrefresh.XListView;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.DateUtils2;

public class BaseListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, XListView.XListViewListener {

    public int pageIndex = 0;
    protected XListView listView;

    public BaseListFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    public BaseListFragment() {
        super();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The list is looked up first because registerForContextMenu below needs it to be
        // non-null.
        listView = view.findViewById(R.id.pull_list);
        bindViews(view);
        // A long press on a list item opens this fragment's context menu.
        registerForContextMenu(listView);
    }

    @Override
    protected void initListener() {
        super.initListener();
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Clicks are forwarded to an overridable hook, so subclasses need not implement the
        // listener interface.
        onListItemClick(parent, view, position, id);
    }

    protected void onListItemClick(AdapterView<?> parent, View view,
                                   int position, long id) {

    }

    /**
     * Empty; subclasses reload their first page here and then call refreshListView or
     * finishRefresh.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    public void setPullEnabled(boolean enabled) {
        listView.setPullRefreshEnable(enabled);
    }

    public void finishRefresh() {
        listView.stopRefresh();
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The list is hidden while loading so that only the spinner is visible.
        listView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorState(int state) {
        super.showErrorState(state);
        // For 10001 and 10003 the list stays visible behind the overlay and a toast repeats the
        // failure. For 10002 the list is hidden so the empty message stands alone. Other codes
        // leave the list as it is.
        switch (state) {
            case 10001:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "请求失败");
                break;
            case 10002:
                listView.setVisibility(View.GONE);
                break;
            case 10003:
                listView.setVisibility(View.VISIBLE);
                CommonUtils.showShortToast(context, "接口响应失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        listView.setVisibility(View.GONE);
    }

    /**
     * Stops both the refresh and the load-more indicators. It then stamps the refresh time with
     * the text from DateUtils2.getCurrentDateChinese and resets the list's state.
     */
    public void refreshListView() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtils2.getCurrentDateChinese());
        listView.resetState();
    }
}
