package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 学期实体类
 */
public class ChangeSemesterData extends AbstractAppResponse<ChangeSemesterBean> {
}
