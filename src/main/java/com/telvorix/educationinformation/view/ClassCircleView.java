/*
 * Callbacks through which the detail fragment gets the dynamic or its load error, and the comment
 * list with its empty, end and error states. It also gets the new flower count, the results of
 * sending and deleting comments, and requests to refresh the dynamic.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.ClassCircleCommentContentBean;
import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * One dynamic with its comments (the dynamic's detail screen).
 */
public interface ClassCircleView extends FragmentView {

    void showDynamic(ClassCircleContentBean dynamic);

    void showDynamicError();

    void showComments(List<ClassCircleCommentContentBean> comments);

    void showEmpty();

    void showNoMore();

    void showError();

    void updateFlowerCount(ClassCircleContentBean dynamic, int count);

    void onCommentDeleted();

    void refreshDynamic();

    void onCommentSent();

    void onCommentFailed();
}
