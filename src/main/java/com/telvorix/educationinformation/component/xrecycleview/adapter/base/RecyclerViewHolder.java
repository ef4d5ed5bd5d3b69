/*
 * Inflates a row layout and wraps it. getView finds each id once and caches the view, and every
 * setter goes through getView and returns the holder so calls can chain. setImageUrl loads through
 * Glide with the context given at creation.
 */
package com.telvorix.educationinformation.component.xrecycleview.adapter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * ViewHolder that finds and caches the row's views by id and sets them in one call.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views are cached by id. A lookup that found nothing is stored as null, so it is tried again
     * on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;

    public RecyclerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static RecyclerViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // parent is passed only so the layout's params can be resolved. With attachToRoot false
        // the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(context, itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException
        // where the caller uses the result. A missing id returns null, and the setters then throw
        // NullPointerException.
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public RecyclerViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public RecyclerViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * Loads url into the ImageView; circle crops it round. Placeholder shows while loading, error
     * when the url is empty or fails.
     */
    public RecyclerViewHolder setImageUrl(int viewId, String url, boolean circle, int placeholder, int error) {
        ImageView view = getView(viewId);
        // Placeholder and error resources apply to every load; circle adds a round crop to the
        // same options.
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(error);
        if (circle) {
            options = options.circleCrop();
        }
        if (TextUtils.isEmpty(url)) {
            // Clearing first stops a pending load for this view, so a reused row cannot later show
            // the previous item's image over the error image.
            Glide.with(context).clear(view);
            view.setImageResource(error);
        } else {
            Glide.with(context).load(url).apply(options).into(view);
        }
        return this;
    }

    public RecyclerViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    public RecyclerViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        // GONE is used rather than INVISIBLE, so a hidden view also gives up its space.
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setChecked(int viewId, boolean checked) {
        // Any view that implements Checkable works here, not only one widget class.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public RecyclerViewHolder setEnabled(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public RecyclerViewHolder setCompoundDrawables(int viewId, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView tv = getView(viewId);
        // Each drawable is drawn within its own bounds, which must already be set, for example
        // with setBounds.
        tv.setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public RecyclerViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }
}
