/*
 * Concrete AbstractAppResponse subclass that fixes its type argument to AliyunUptokenBean.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class AliyunUptokenData extends AbstractAppResponse<AliyunUptokenBean> {
}
