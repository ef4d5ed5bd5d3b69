package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * Title:高危属性  （学生特殊家庭成员）
 */

public class SafeRegionData extends AbstractAppResponse<SafeRegionBean> {
}
