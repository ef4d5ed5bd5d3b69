/*
 * Builds a single-row adapter whose row is a centered TextView with a fixed message. Type 3
 * selects the comment text and every other value the plain text.
 */
package com.telvorix.educationinformation.component.xrecycleview.adapter.empty;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * An adapter of one row that tells a list is empty: type 3 is a list of comments, any other type a
 * plain list.
 */
public class EmptyViewFactory {

    public static RecyclerView.Adapter create(Context context, int type) {
        // The text is chosen once, when the adapter is created, and is bound to every row.
        final String text = type == 3 ? "暂无评论，快来抢沙发吧" : "暂无内容";
        return new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView view = new TextView(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setGravity(Gravity.CENTER);
                // This is 32dp of vertical padding in pixels, for example 64 at density 2.
                int padding = (int) (32 * parent.getResources().getDisplayMetrics().density);
                view.setPadding(0, padding, 0, padding);
                // ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(text);
            }

            @Override
            public int getItemCount() {
                // The count is always one, so the message shows as the list's only row.
                return 1;
            }
        };
    }
}
