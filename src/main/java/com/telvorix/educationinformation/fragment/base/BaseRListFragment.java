/*
 * Non-MVP list base on BaseFragment. It binds the status overlay and an XRecyclerView with the id
 * pull_view, gives the recycler a vertical CustomLinearLayoutManager and then calls
 * onRecyclerReady. Refresh and load-more callbacks are registered but left empty for subclasses.
 */
package com.telvorix.educationinformation.fragment.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.util.CommonUtils;

public class BaseRListFragment extends BaseFragment implements
        XRecyclerView.LoadListener {

    public int pageIndex = 0;
    protected XRecyclerView recyclerView;
    protected CustomLinearLayoutManager layoutManager;
    private boolean loadingMore;

    public BaseRListFragment(Context context, Integer layoutId) {
        super(context, layoutId);
    }

    public BaseRListFragment() {
        super();
    }

    @Override
    protected void initView(View view) {
        // bindViews runs first; BaseFragment.initView is empty, so skipping it loses nothing.
        bindViews(view);
        recyclerView = view.findViewById(R.id.pull_view);
    }

    @Override
    protected void initListener() {
        super.initListener();
        recyclerView.setLoadingListener(this);
    }

    @Override
    protected void initData() {
        // BaseFragment.onCreateView calls this after initView, so recyclerView is already bound.
        super.initData();
        registerForContextMenu(recyclerView);
        layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The layout manager is already attached when subclasses set their adapter in this hook.
        onRecyclerReady();
    }

    public void onRecyclerReady() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loadingMore = false;
    }

    /**
     * Marks that the recycler has no more pages and shows a toast.
     */
    public void showAllLoaded() {
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }
}
