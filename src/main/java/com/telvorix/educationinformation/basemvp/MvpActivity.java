/*
 * Base activity that creates its presenter lazily: the first getPresenter call runs
 * createPresenter, casts the result to P and attaches this activity as its view. onDestroy
 * detaches the view but leaves the presenter field set.
 */
package com.telvorix.educationinformation.basemvp;

import android.support.v7.app.AppCompatActivity;

/**
 * MVP Activity 基类：presenter 在第一次取用时创建并绑定本视图，销毁时解除。
 */
public abstract class MvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends AppCompatActivity implements MvpView {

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
    protected void onDestroy() {
        super.onDestroy();
        // Null when getPresenter was never called, because creation only happens on first use.
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
