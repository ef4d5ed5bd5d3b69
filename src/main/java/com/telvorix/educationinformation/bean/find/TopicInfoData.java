package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * @class describe 查看专题的详情信息
 */
public class TopicInfoData extends AbstractAppResponse<TopicInfoBean> {
}
