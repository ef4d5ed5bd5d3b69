package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 相册收藏的bean
 */
public class CollectAlbumsData extends AbstractAppResponse<CollectAlbumsBean> {
}
