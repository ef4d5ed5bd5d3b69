/*
 * Binds AbstractAppResponse to WeekPlanDetailBean and adds no fields or methods of its own.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class WeekPlanDetailData extends AbstractAppResponse<WeekPlanDetailBean> {
}
