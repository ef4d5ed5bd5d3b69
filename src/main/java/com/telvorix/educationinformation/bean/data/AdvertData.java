package com.telvorix.educationinformation.bean.data;

/**
 * App sos广告数据
 */
public class AdvertData extends AbstractAppResponse<AdvertBean>{
}
