/*
 * Base fragment whose presenter is created on the first getPresenter call and bound to this
 * fragment as its view. The presenter lives only as long as the fragment's view: onDestroyView
 * detaches it and drops it.
 */
package com.telvorix.educationinformation.basemvp;

import android.support.v4.app.Fragment;

/**
 * MVP Fragment 基类：presenter 在第一次取用时创建并绑定本视图，视图销毁时解除。
 */
public abstract class MvpFragment<V extends MvpView, P extends MvpPresenter<V>> extends Fragment implements MvpView {

    protected P presenter;

    public abstract BasePresenter createPresenter();

    @SuppressWarnings("unchecked")
    public P getPresenter() {
        if (presenter == null) {
            presenter = (P) createPresenter();
            presenter.attachView((V) this);
        }
        return presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
            // Clearing the field makes the first getPresenter after the view is recreated build
            // and attach a fresh presenter, instead of reusing one whose view is detached.
            presenter = null;
        }
    }
}
