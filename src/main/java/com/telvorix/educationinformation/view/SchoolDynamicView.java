package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.data.SchoolDynamicData;
import com.telvorix.educationinformation.fragment.base.FragmentView;

/**
 * The header of the school dynamics screen.
 */
public interface SchoolDynamicView extends FragmentView {

    void showSchoolDynamic(SchoolDynamicData data);
}
