package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.CCameraLiveClassData;

/**
 * Android 监控直播 返回的实体类封装
 */
public class CCameraLiveClassAndroidData extends AbstractAppResponse<CCameraLiveClassData> {
}
