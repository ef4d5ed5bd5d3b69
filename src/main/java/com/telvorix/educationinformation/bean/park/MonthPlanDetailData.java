/*
 * Response type whose inherited payload is typed as MonthPlanDetailBean.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class MonthPlanDetailData extends AbstractAppResponse<MonthPlanDetailBean> {
}
