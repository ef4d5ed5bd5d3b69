package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 班级表情头像bean
 */
public class ClassSamplingHeadData extends AbstractAppResponse<ClassSamplingHeadBean> {
}
