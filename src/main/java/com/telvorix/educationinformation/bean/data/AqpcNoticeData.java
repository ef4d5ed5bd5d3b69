package com.telvorix.educationinformation.bean.data;

/**
 * 安全平台公告
 *
 */
public class AqpcNoticeData extends AbstractAppResponse<AqpcBean> {
}
