/*
 * Registers one delegate that accepts every item, so all rows use layoutId, share view type 0, and
 * are bound by the subclass's convert. mLayoutId keeps a copy of the layout for subclasses.
 */
package com.telvorix.educationinformation.component.xrecycleview.adapter;

import android.content.Context;

import com.telvorix.educationinformation.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * Adapter with one row layout: subclasses bind each item in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends ItemEventListener<T> {

    protected int mLayoutId;

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isSupportedType(T item, int position) {
                return true;
            }

            @Override
            public void convert(RecyclerViewHolder holder, T item, int position) {
                // Binding is forwarded to the subclass with the position the delegate receives.
                BaseRecyclerAdapter.this.convert(holder, item, position);
            }
        });
    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);
}
