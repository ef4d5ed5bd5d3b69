package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.CCameraManageData;

/**
 * Android 监控管理 返回的实体类封装
 */
public class CCameraManageAndroidData extends AbstractAppResponse<CCameraManageData> {
}
