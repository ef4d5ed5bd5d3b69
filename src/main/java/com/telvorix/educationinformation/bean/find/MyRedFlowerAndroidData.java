package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * Typed response wrapper whose payload entries are MyRedFlowerContentBean.
 */
public class MyRedFlowerAndroidData extends AbstractAppResponse<MyRedFlowerContentBean> {
}
