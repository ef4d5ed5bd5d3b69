package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.park.SmsNoticeBean;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import java.util.List;

/**
 * 通知列表
 */
public interface NoticeView extends FragmentView {

    void showNotices(List<SmsNoticeBean> notices);

    void onNoMoreData();

    void onLoadError(int state);
}
