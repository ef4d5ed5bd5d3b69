/*
 * Contract that the production detail screen implements. It has callbacks for the production
 * itself, for the states of its comment list, and for the results of sending a flower, sending a
 * comment or deleting the production.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * A topic production with its votes and comments (the production's detail screen).
 */
public interface TopicDetailView extends FragmentView {

    void showTopicInfo(TopicInfoBean topicInfoBean);

    void onTopicNotFound();

    void onCommentsLoaded(List<ClassCircleCommentContentBean> comments);

    void onCommentListEmpty();

    void onCommentListError();

    void onDataEnd();

    /**
     * Receives an int after a flower is sent.
     */
    void onFlowerSent(int voteSum);

    void onCommentSent();

    void onCommentFailed();

    void onTopicDeleted();
}
