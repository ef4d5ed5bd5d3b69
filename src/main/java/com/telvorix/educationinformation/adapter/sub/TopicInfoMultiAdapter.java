/*
 * Feed adapter for the campus circle. It registers two item delegates for TopicInfoBean rows,
 * TopicInfoItemDelegate and ClassCircleTopicDelegate, both built from the same context, flag, role
 * id and display mode. Each row is drawn by the delegate that claims its item. Every click from
 * either delegate reaches the one TopicActionListener given to setListener, whose callbacks are
 * declared in this file.
 */
package com.telvorix.educationinformation.adapter.sub;

import android.content.Context;
import android.view.View;

import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.component.xrecycleview.adapter.ItemEventListener;
import com.telvorix.educationinformation.component.xrecycleview.adapter.base.RecyclerViewHolder;

import java.util.List;

/**
 * 校园圈
 */
public class TopicInfoMultiAdapter extends ItemEventListener<TopicInfoBean> {
	private TopicInfoItemDelegate topicDelegate;
	private ClassCircleTopicDelegate simpleDelegate;
	private int currentRoleId;//角色id

	public TopicInfoMultiAdapter(Context mContext, List<TopicInfoBean> mDatas, int flag, int currentRoleId, int displayMode) {
		super(mContext, mDatas);
		this.currentRoleId = currentRoleId;

		topicDelegate = new TopicInfoItemDelegate(mContext, flag, currentRoleId, displayMode);
		simpleDelegate = new ClassCircleTopicDelegate(mContext, flag, currentRoleId, displayMode);

		// The delegates are added in this order, topicDelegate before simpleDelegate.
		addItemViewDelegate(topicDelegate);
		addItemViewDelegate(simpleDelegate);
	}

	/**
	 * Same as the first constructor, except that hideTopTag reaches only topicDelegate.
	 */
	public TopicInfoMultiAdapter(Context mContext, List<TopicInfoBean> mDatas, int flag, int currentRoleId, int displayMode, boolean hideTopTag) {
		super(mContext, mDatas);
		this.currentRoleId = currentRoleId;

		topicDelegate = new TopicInfoItemDelegate(mContext, flag, currentRoleId, displayMode, hideTopTag);
		simpleDelegate = new ClassCircleTopicDelegate(mContext, flag, currentRoleId, displayMode);

		addItemViewDelegate(topicDelegate);
		addItemViewDelegate(simpleDelegate);
	}

	/**
	 * Callbacks for taps on a post. The position arguments are the row positions handed to the
	 * delegate.
	 */
	public interface TopicActionListener {
		void onTitleClick(TopicInfoBean topic);

		void onHeadClick(TopicInfoBean topic);

		void onContentLongClick(TopicInfoBean topic);

		/**
		 * praiseView is the like button that was tapped.
		 */
		void onPraiseClick(View praiseView, TopicInfoBean topic, int position);

		void onPraiseListClick(TopicInfoBean topic, int position);

		void onShareClick(TopicInfoBean topic);

		void onCommentClick(TopicInfoBean topic, int position);

		void onItemClick2(TopicInfoBean topic, int position);

		void onMoreClick(TopicInfoBean topic, int position);
	}


	@Override
	public void onViewHolderCreated(final RecyclerViewHolder holder, View view) {
		super.onViewHolderCreated(holder, view);
	}


	/**
	 * Forwards the listener to both delegates, so rows from either one report to the same target.
	 * Call it before rows can be tapped.
	 */
	public void setListener(TopicActionListener listener) {
		topicDelegate.setListener(listener);
		simpleDelegate.setListener(listener);
	}
}
