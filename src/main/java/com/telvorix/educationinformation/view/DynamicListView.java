package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.ClassCircleContentBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * A paged list of dynamics (school dynamics, my dynamics).
 */
public interface DynamicListView extends FragmentView {

    void showDynamics(List<ClassCircleContentBean> dynamics);

    void showAllLoaded();
}
