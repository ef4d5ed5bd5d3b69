/*
 * Builds a multi-type list adapter for circle posts by registering two item delegates with the
 * base class. One delegate is built with a display mode and the other with a mode. setListener
 * forwards one CircleEventListener to both delegates so their clicks reach the same handler.
 * setMediaCount passes a new value to the first delegate and redraws the rows.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.View;

import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * 圈子的Adapter
 */
public class CircleContentAdapter extends ItemEventListener<ClassCircleContentBean> {

    /**
     * Registered first in the constructor and later reconfigured by setMediaCount.
     */
    private ClassCircleItemDelegate3 mediaDelegate;
    private ClassCircleItemDelegate4 operationDelegate;

    public CircleContentAdapter(Context context, List<ClassCircleContentBean> mDatas, int mode, int displayMode) {
        super(context, mDatas);

        mediaDelegate = new ClassCircleItemDelegate3(context, displayMode);
        operationDelegate = new ClassCircleItemDelegate4(context, mode);

        // Both delegates are created before registration, and setListener and setMediaCount
        // dereference them, so they must stay assigned here.
        addItemViewDelegate(mediaDelegate);
        addItemViewDelegate(operationDelegate);
    }

    @Override
    public void onViewHolderCreated(RecyclerViewHolder holder, View clickView) {
        super.onViewHolderCreated(holder, clickView);
    }

    /**
     * The listener is not kept in this class, only handed to each delegate, so a later call
     * replaces it in both.
     */
    public void setListener(CircleEventListener listener) {
        operationDelegate.setListener(listener);
        mediaDelegate.setListener(listener);
    }

    public void setMediaCount(int count) {
        // The count is stored through setDisplayMode, and notifyDataSetChanged then rebinds the
        // rows so the new value takes effect.
        mediaDelegate.setDisplayMode(count);
        notifyDataSetChanged();
    }

    /**
     * 事件监听
     */
    public interface CircleEventListener {

        /**
         * 点击Item的事件
         */
        void onItemClick(View view, ClassCircleContentBean bean, int position);

        /**
         * 点击头像事件
         *
         * @param bean     事件对象
         */
        void onAvatarClick(ClassCircleContentBean bean);

        /**
         * 点击内容事件
         *
         * @param bean     事件对象
         */
        void onContentClick(ClassCircleContentBean bean, int position);

        /**
         * 点击点赞事件
         *
         * @param bean 事件对象
         */
        void onLikeClick(ClassCircleContentBean bean);

        /**
         * 长按点赞事件
         *
         * @param bean     事件对象
         */
        void onLikeLongClick(ClassCircleContentBean bean, int position);

        /**
         * 点击评论事件
         */
        void onCommentClick(ClassCircleContentBean bean);

        /**
         * 长按评论事件
         *
         * @param bean     事件对象
         */
        void onCommentLongClick(ClassCircleContentBean bean, int position);

        /**
         * 点击删除事件
         */
        void onDeleteClick(ClassCircleContentBean bean);

        /**
         * 长按删除事件
         *
         * @param bean     事件对象
         */
        void onDeleteLongClick(ClassCircleContentBean bean, int position);

        /**
         * 点击更多事件
         */
        void onMoreClick(ClassCircleContentBean bean, int position);
    }
}
