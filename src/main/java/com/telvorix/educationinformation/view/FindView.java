/*
 * View contract for the find tab; the screen receives its whole list of entries in one update
 * call.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.find.FindBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * The entries of the find tab.
 */
public interface FindView extends FragmentView {

    void updateFindItems(List<FindBean> findBeans);
}
