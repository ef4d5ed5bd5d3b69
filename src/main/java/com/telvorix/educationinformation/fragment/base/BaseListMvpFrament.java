/*
 * MVP fragment base for lists shown in an XRecyclerView inside the fm_common_recyclelist layout.
 * initView binds the status overlay and the recycler. initData gives the recycler a vertical
 * CustomLinearLayoutManager and then calls onRecyclerReady. initListener registers the fragment
 * for refresh and load-more callbacks, which subclasses must implement. A loadingMore flag is held
 * for subclasses and cleared when the view is destroyed.
 */
package com.telvorix.educationinformation.fragment.base;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.component.xrecycleview.CustomLinearLayoutManager;
import com.telvorix.educationinformation.component.xrecycleview.XRecyclerView;
import com.telvorix.educationinformation.util.CommonUtils;

public abstract class BaseListMvpFrament<V extends FragmentView, P extends BaseFragmentPresenter<V>> extends BaseMvpFragment<V, P> implements
        XRecyclerView.LoadListener {

    public int pageIndex = 0;
    protected XRecyclerView recyclerView;
    protected CustomLinearLayoutManager layoutManager;
    /**
     * Set only through setLoadingMore; this class reads it only in isLoadingMore.
     */
    private boolean loadingMore;

    @Override
    public int getLayoutId() {
        return R.layout.fm_common_recyclelist;
    }

    @Override
    protected void initView(View view) {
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
        // initData runs from onActivityCreated after initView, so recyclerView is already bound
        // here.
        registerForContextMenu(recyclerView);
        layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The layout manager is attached before this hook, so subclasses can set their adapter in
        // it.
        onRecyclerReady();
    }

    public void onRecyclerReady() {
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so a recreated view does not start with a stale in-progress flag.
        loadingMore = false;
    }

    public XRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        recyclerView.setPullRefreshEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setLoadingMoreEnabled(enabled);
    }

    public void scrollToPosition(int index) {
        recyclerView.scrollToPosition(index);
    }

    public void setRecyclerFocusable(boolean setRecyclerFocusable) {
        recyclerView.setFocusable(setRecyclerFocusable);
    }

    /**
     * This works only after initData, because layoutManager is created there.
     */
    public void setScrollEnabled(boolean canScrollVertically) {
        layoutManager.setScrollEnabled(canScrollVertically);
    }

    /**
     * Tells the recycler there are no more pages and shows a toast.
     */
    public void showAllLoaded() {
        recyclerView.setNoMore(true);
        CommonUtils.showShortToast(context, "数据加载完毕");
    }
}
