package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 直播回看回放列表
 */
public class PlayHistoryData extends AbstractAppResponse<PlayHistoryBean> {

}
