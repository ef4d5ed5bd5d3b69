/*
 * Shows the work types in a RecyclerView, choosing one of two item delegates by id: ids above 100
 * use a text-only layout, and ids of 100 or less use an icon-and-text cell. The two id tests split
 * the integers exactly, so each bean matches exactly one delegate. When attached to a
 * GridLayoutManager, the adapter sets a span lookup that gives full-width rows (3 spans) to text
 * items and to position 0 and the positions after the data. Icon cells get 1 span, and data items
 * are found at position minus one.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.data.WorkTypeBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.ItemViewDelegate;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

public class WorkTypeAdapter extends ItemEventListener<WorkTypeBean> {
    private WorkTypeInfoDelegate infoDelegate;

    private WorkTypeIconDelegate iconDelegate;
    private List<WorkTypeBean> items;


    public WorkTypeAdapter(Context context, List<WorkTypeBean> items) {
        super(context, items);
        this.items = items;
        infoDelegate = new WorkTypeInfoDelegate(context);
        iconDelegate = new WorkTypeIconDelegate(context);
        addItemViewDelegate(infoDelegate);
        addItemViewDelegate(iconDelegate);
    }


    @Override
    public void onViewHolderCreated(RecyclerViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
    }

    // 针对GridView的特殊处理
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets the span lookup; any other layout manager is left as is.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 and every position past the data get 3 spans, and the rest map to
                    // data index position minus one. With 5 items, positions 1 to 5 read items 0
                    // to 4 and position 6 gets 3.
                    return position <= 0 || position >= getDataCount() + 1 ? 3 : getItemSpanSize(position - 1);
                }
            });
        }
    }

    public int getItemSpanSize(int index) {
        // An id above 100 takes 3 spans and any other id takes 1. For example, id 102 gives 3 and
        // id 7 gives 1. A null list or an index past its end gives 0.
        if (dataList != null && dataList.size() > index) {
            return dataList.get(index).getId()> 100 ? 3 : 1;
        }
        return 0;
    }

    public int getDataCount() {
        // Returns 0 for both a null list and an empty one.
        if (dataList != null && dataList.size() > 0) {
            return dataList.size();
        }
        return 0;
    }
    /**
     * 网格布局显示样式（图标格式）
     */
    public class WorkTypeIconDelegate implements ItemViewDelegate<WorkTypeBean> {

        private Context context;

        public WorkTypeIconDelegate(Context context) {
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.main_work_type_item;
        }

        @Override
        public boolean isSupportedType(WorkTypeBean item, int position) {
            // Matches ids of 100 or less, the complement of the text delegate's test, so each item
            // fits exactly one of the two delegates.
            return item.getId()< 101;
        }

        @Override
        public void convert(RecyclerViewHolder holder, WorkTypeBean item, int position) {
            ImageView backImg = (ImageView) holder.getView(R.id.main_gridview_item_img);
            // The image is a drawable resource id loaded through Glide and scaled with fitCenter
            // so the whole icon fits the cell.
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().fitCenter();
            Glide.with(context)
                    .load(item.getDrawableId()).apply(options).into(backImg);
            holder.setText(R.id.main_gridview_item_text, item.getTypeString());
        }


    }

    /**
     * 网格布局显示样式(文字格式)
     */
    public class WorkTypeInfoDelegate implements ItemViewDelegate<WorkTypeBean> {

        private Context context;

        public WorkTypeInfoDelegate(Context context) {
            this.context = context;
        }

        @Override
        public int getLayoutId() {
            return R.layout.main_work_type_item_info;
        }

        @Override
        public boolean isSupportedType(WorkTypeBean item, int position) {
            // Ids above 100 take this text-only layout, and getItemSpanSize gives them 3 spans.
            return item.getId() > 100;
        }

        @Override
        public void convert(RecyclerViewHolder holder, WorkTypeBean item, int position) {
            holder.setText(R.id.main_gridview_item_text, item.getTypeString());
        }


    }
}
