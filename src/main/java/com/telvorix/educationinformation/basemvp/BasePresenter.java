/*
 * Keeps a presenter's view behind a weak reference, so the presenter never keeps a destroyed
 * screen alive. getView returns null both after detachView and once the view has been collected,
 * so callers should check isViewAttached before each use.
 */
package com.telvorix.educationinformation.basemvp;

import java.lang.ref.WeakReference;

/**
 * Presenter 基类：持有视图的弱引用，视图销毁时解除。
 */
public abstract class BasePresenter<V extends MvpView> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * Null once the view is detached or collected.
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
