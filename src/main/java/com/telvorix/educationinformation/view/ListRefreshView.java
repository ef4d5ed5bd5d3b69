/*
 * View contract for a refreshable list of topic productions: each call passes a list to show, and
 * showAllLoaded marks the end of paging.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.TopicInfoBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * A paged, refreshable list of topic productions.
 */
public interface ListRefreshView extends FragmentView {

    void showList(List<TopicInfoBean> list);

    void showAllLoaded();
}
