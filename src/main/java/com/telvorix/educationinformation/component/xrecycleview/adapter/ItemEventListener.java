/*
 * An item's view type is the index of the first delegate that accepts it, so onCreateViewHolder
 * can find the delegate again from the type alone. Holders are inflated from that delegate's
 * layout and get their click listeners once, at creation. The data list is kept by reference, and
 * setData, addData and clear change it and then redraw the whole list.
 */
package com.telvorix.educationinformation.component.xrecycleview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.telvorix.educationinformation.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose rows are drawn by registered ItemViewDelegates, one per item type, and which
 * reports row clicks to its OnItemClickListener. Positions given to convert and to the listener
 * are the holder's adapter positions (inside an XRecyclerView one ahead of the data index).
 */
public class ItemEventListener<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context mContext;
    protected List<T> dataList;
    /**
     * Order matters: the first delegate that accepts an item wins, and its index is the view type.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    protected OnItemClickListener mOnItemClickListener;

    public ItemEventListener(Context context, List<T> datas) {
        mContext = context;
        dataList = datas;
    }

    public ItemEventListener<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // With delegates [A, B], where A rejects an item and B accepts it, the type is 1. If none
        // accepts, an exception is thrown instead of a type.
        T item = dataList.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isSupportedType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate for the item at position " + position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = RecyclerViewHolder.createViewHolder(mContext, parent, delegates.get(viewType).getLayoutId());
        // This hook runs before the click listeners are set. It does nothing here, and subclasses
        // override it to adjust a new row.
        onViewHolderCreated(holder, holder.itemView);
        setListener(holder);
        return holder;
    }

    public void onViewHolderCreated(RecyclerViewHolder holder, View itemView) {
    }

    protected void setListener(final RecyclerViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The listener and the position are read when the tap happens. A listener set
                    // later reaches existing rows, and moved rows report their current position.
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Without a listener the long press returns false and is not consumed.
                return mOnItemClickListener != null
                        && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        T item = dataList.get(position);
        // The delegate is looked up again by type, so binding uses the same delegate that created
        // the row.
        ItemViewDelegate<T> delegate = delegates.get(getItemViewType(position));
        delegate.convert(holder, item, holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    public List<T> getData() {
        return dataList;
    }

    public void setData(List<T> datas) {
        // The given list is kept by reference, not copied.
        dataList = datas;
        notifyDataSetChanged();
    }

    public void addData(List<T> datas) {
        if (datas != null) {
            // A list is created on first add if none is held. The list is redrawn even when datas
            // is null.
            if (dataList == null) {
                dataList = new ArrayList<>();
            }
            dataList.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        // This needs a non-null data list.
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
