/*
 * View contract for a notice's detail: the screen either gets the loaded notice or is told it was
 * not found.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.park.SmsNoticeBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

/**
 * 通知详情
 */
public interface DynamicDetailView extends FragmentView {

    void showNotice(SmsNoticeBean notice);

    void showNotFound();
}
