package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.TopicRankData;
import com.telvorix.educationinformation.fragment.base.FragmentView;

/**
 * The ranking of a topic's productions, paged.
 */
public interface RankView extends FragmentView {

    void onRankLoaded(TopicRankData rankData);

    void showAllLoaded();
}
