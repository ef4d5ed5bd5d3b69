package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.LeadFoodBean;

/**
 * 保存食谱解析后的数据
 */
public class FoodLeadData extends AbstractAppResponse<LeadFoodBean> {

}
