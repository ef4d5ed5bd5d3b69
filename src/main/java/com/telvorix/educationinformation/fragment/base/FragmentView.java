/*
 * Methods a presenter calls to show loading, hide it, or show a coded error state.
 */
package com.telvorix.educationinformation.fragment.base;

import com.telvorix.educationinformation.basemvp.MvpView;

public interface FragmentView extends MvpView {
    public void showErrorState(int state);

    public void hideLoading();

    public void showLoading();
}
