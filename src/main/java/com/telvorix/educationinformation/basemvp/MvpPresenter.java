package com.telvorix.educationinformation.basemvp;

/**
 * MVP 模式的 Presenter
 */
public class MvpPresenter<V extends MvpView> extends BasePresenter<V> {
}
