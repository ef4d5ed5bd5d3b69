/*
 * Minimal fragment base: subclasses build their view in createView, and initData runs once the
 * activity is created. The activity is cached in onCreate, and each fragment makes its own
 * Retrofit instance.
 */
package com.telvorix.educationinformation.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.educationinformation.common.RetrofitFactory;

import retrofit2.Retrofit;

/**
 * Fragment基类
 */
public abstract class MyBaseFragment extends Fragment {
    protected Context activity;
    protected Retrofit retrofit = RetrofitFactory.createDefaultRetrofit();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached in onCreate, so it is already set when createView and initData run.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createView receives no inflater, container or saved state.
        return createView();
    }

    protected abstract View createView();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    protected void initData() {

    }
}
