package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.CCameraLiveTimeData;

/**
 * Android 监控回播列表 返回的实体类封装
 */
public class CCameraLiveTimeAndroidData extends AbstractAppResponse<CCameraLiveTimeData> {
}
