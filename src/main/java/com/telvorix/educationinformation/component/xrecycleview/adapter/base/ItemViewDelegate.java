package com.telvorix.educationinformation.component.xrecycleview.adapter.base;

/**
 * One item type of a multi-type adapter: its layout, which items it shows and how it binds them.
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    boolean isSupportedType(T item, int position);

    void convert(RecyclerViewHolder holder, T item, int position);
}
