/*
 * Adds to FragmentView the callbacks a topic list screen receives: a list of TopicInfoBean to
 * show, a load failure, and a status change given as an int.
 */
package com.telvorix.educationinformation.callback;

import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 话题作品列表
 */
public interface ListCallback extends FragmentView {

    void showTopicList(List<TopicInfoBean> list);

    void showLoadFailed();

    void onStatusChanged(int newStatus);
}
