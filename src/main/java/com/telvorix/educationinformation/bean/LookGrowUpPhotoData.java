package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 查看照片的响应
 */
public class LookGrowUpPhotoData extends AbstractAppResponse<LookGrowUpPhotoBean> {

}
