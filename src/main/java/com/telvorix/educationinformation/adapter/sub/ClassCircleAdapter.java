/*
 * Feeds a list of class-circle posts to a recycler list through two item delegates, both built
 * from the same flag, role id and login user id. ClassCircleItemDelegate2 takes posts of types 12,
 * 14 and 15. A single ClassCircleActionListener given to setActionListener is forwarded to both
 * delegates, so taps from either kind of row reach the same handler.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.View;

import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;
import com.telvorix.educationinformation.util.LogUtils;

import java.util.List;

public class ClassCircleAdapter extends ItemEventListener<ClassCircleContentBean> {
    private ClassCircleItemDelegate linkItemDelegate;
    private ClassCircleItemDelegate2 contentItemDelegate;
    /**
     * Kept here only for the log line below; each delegate receives its own copy of the role id.
     */
    private int roleId;

    public ClassCircleAdapter(Context context, List<ClassCircleContentBean> datas, int flag, int currentRoleId, int loginUserId) {
        super(context, datas);
        this.roleId = currentRoleId;
        LogUtils.logError("currentRoleId: " + roleId);
        LogUtils.logError("userid: " + loginUserId);
        linkItemDelegate = new ClassCircleItemDelegate(context, flag, currentRoleId, loginUserId);
        contentItemDelegate = new ClassCircleItemDelegate2(context, flag, currentRoleId, loginUserId);
        // Both delegates are registered once, in the constructor, so rows can be bound only by
        // these two.
        addItemViewDelegate(linkItemDelegate);
        addItemViewDelegate(contentItemDelegate);
    }

    @Override
    public void onViewHolderCreated(RecyclerViewHolder holder, View view) {
        super.onViewHolderCreated(holder, view);
    }

    /**
     * Callbacks for the tappable parts of a row; where an int is passed it is the adapter position
     * the row was bound at.
     */
    public interface ClassCircleActionListener {
        // 条目点击
        void onItemClick(ClassCircleContentBean bean, int position);

        // 头像点击
        void onHeadClick(ClassCircleContentBean bean);

        // 点击送花
        void onFlowerClick(View view, ClassCircleContentBean bean, int position);

        // 点击分享
        void onShareClick(ClassCircleContentBean bean);

        // 更多操作
        void onMoreClick(ClassCircleContentBean bean, int position);

        // 长按内容
        void onContentLongClick(ClassCircleContentBean bean);

        // 链接点击
        void onLinkClick(ClassCircleContentBean bean, int position);

        // 评论区域点击
        void onCommentClick(ClassCircleContentBean bean, int position);

        // 送花区域点击
        void onFlowerLayoutClick(ClassCircleContentBean bean, int position);
    }

    /**
     * ClassCircleItemDelegate2 calls the listener it holds directly on each tap, so set it before
     * rows can be tapped.
     */
    public void setActionListener(ClassCircleActionListener actionListener) {
        contentItemDelegate.setActionListener(actionListener);
        linkItemDelegate.setListener(actionListener);
    }
}
