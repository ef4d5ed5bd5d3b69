package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 相册的bean
 */
public class ClassGrowthPhotoData extends AbstractAppResponse<ClassGrowthPhotoBean> {
}
