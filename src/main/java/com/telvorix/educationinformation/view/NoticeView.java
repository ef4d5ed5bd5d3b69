/*
 * View contract for the notice list: pages of notices arrive through showList, and showAllLoaded
 * signals there are no more.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.park.SmsNoticeBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 通知列表
 */
public interface NoticeView extends FragmentView {

    void showList(List<SmsNoticeBean> notices);

    void showAllLoaded();

}
