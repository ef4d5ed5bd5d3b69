/*
 * Reuses TopicInfoMultiAdapter's rows and data handling and only renames its API. addAll forwards
 * to addData. setItemListener wraps an ItemListener in a TopicActionListener, and each callback of
 * that wrapper forwards its arguments unchanged to one ItemListener method. Title taps become
 * onItemClick, head taps openHomePage, comment taps openProductionDetail, and onItemClick2 becomes
 * openDetailPage.
 */
package com.telvorix.educationinformation.adapter.find;

import android.content.Context;
import android.view.View;

import com.telvorix.educationinformation.adapter.sub.TopicInfoMultiAdapter;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;

import java.util.List;

/**
 * A topic's productions, drawn as TopicInfoMultiAdapter draws them; the row's taps are handed to
 * an ItemListener.
 */
public class TopicAdapter extends TopicInfoMultiAdapter {

    public interface ItemListener {
        void onVoteClick(View view, TopicInfoBean topicBean, int position);

        void openHomePage(TopicInfoBean topicBean);

        void shareProduction(TopicInfoBean topicBean);

        void openProductionDetail(TopicInfoBean topicBean, int position);

        void showMoreMenu(TopicInfoBean topicBean, int position);

        void openDetailPage(TopicInfoBean topicBean, int position);

        void onItemClick(TopicInfoBean topicBean);

        void onItemLongClick(TopicInfoBean topicBean);

        void openVoteList(TopicInfoBean topicBean, int position);
    }

    public TopicAdapter(Context context, List<TopicInfoBean> data, int originType, int roleId, int teacherId) {
        super(context, data, originType, roleId, teacherId);
    }

    public void addAll(List<TopicInfoBean> list) {
        addData(list);
    }

    /**
     * The wrapper captures the given listener without checking it, so the listener must be
     * non-null before any row is tapped.
     */
    public void setItemListener(final ItemListener listener) {
        setListener(new TopicActionListener() {
            @Override
            public void onTitleClick(TopicInfoBean topic) {
                listener.onItemClick(topic);
            }

            @Override
            public void onHeadClick(TopicInfoBean topic) {
                listener.openHomePage(topic);
            }

            @Override
            public void onContentLongClick(TopicInfoBean topic) {
                listener.onItemLongClick(topic);
            }

            // Praise maps to vote here: onPraiseClick goes to onVoteClick with the tapped view and
            // position, and onPraiseListClick goes to openVoteList.
            @Override
            public void onPraiseClick(View praiseView, TopicInfoBean topic, int position) {
                listener.onVoteClick(praiseView, topic, position);
            }

            @Override
            public void onPraiseListClick(TopicInfoBean topic, int position) {
                listener.openVoteList(topic, position);
            }

            @Override
            public void onShareClick(TopicInfoBean topic) {
                listener.shareProduction(topic);
            }

            @Override
            public void onCommentClick(TopicInfoBean topic, int position) {
                listener.openProductionDetail(topic, position);
            }

            @Override
            public void onItemClick2(TopicInfoBean topic, int position) {
                listener.openDetailPage(topic, position);
            }

            @Override
            public void onMoreClick(TopicInfoBean topic, int position) {
                listener.showMoreMenu(topic, position);
            }
        });
    }
}
