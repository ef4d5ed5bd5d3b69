/*
 * Callbacks for a person's home page: one hands over a page of class-circle dynamics, one hands
 * over a page of topic productions, and showEnd reports that paging has ended.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * A person's home page: their dynamics or their productions, paged.
 */
public interface HomePageView extends FragmentView {

    void showClassCircles(List<ClassCircleContentBean> circleList);

    void showTopics(List<TopicInfoBean> topicList);

    void showEnd();
}
