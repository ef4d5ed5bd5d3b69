/*
 * View contract for a production's voters: each loaded page arrives as one data object, and
 * showAllLoaded ends paging.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.PorductionVotesData;
import com.telvorix.educationinformation.fragment.base.FragmentView;

/**
 * Who voted for a production, paged.
 */
public interface ProductionVotesView extends FragmentView {

    void onDataLoaded(PorductionVotesData data);

    void showAllLoaded();
}
