package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * @class describe 家长充值详情和记录的通用参数
 */
public class ChargeDetailData extends AbstractAppResponse<ChargeDetailBean> {

}
