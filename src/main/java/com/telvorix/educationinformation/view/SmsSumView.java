/*
 * View contract for the SMS count statistics: pages of count rows arrive through showList, and
 * showAllLoaded ends paging.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.park.SmsSunBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 短信条数统计
 */
public interface SmsSumView extends FragmentView {

    void showList(List<SmsSunBean> data);

    void showAllLoaded();

}
