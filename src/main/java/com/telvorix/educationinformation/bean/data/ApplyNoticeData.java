package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.ApplyNoticeBean;

/**
 * App 申请通知
 * 
 */
public class ApplyNoticeData extends AbstractAppResponse<ApplyNoticeBean> {
}
