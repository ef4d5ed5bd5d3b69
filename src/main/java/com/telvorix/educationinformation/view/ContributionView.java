package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.RedFlowerContributationAppData;
import com.telvorix.educationinformation.fragment.base.FragmentView;

/**
 * Who gave red flowers to a dynamic, paged, and sending one more.
 */
public interface ContributionView extends FragmentView {

    void showContributionData(RedFlowerContributationAppData data);

    void showAllLoaded();

    void onFlowerSent(int sentNum);
}
