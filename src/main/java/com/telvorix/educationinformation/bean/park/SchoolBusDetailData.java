/*
 * Response type whose inherited payload is typed as SchoolBusDetailBean.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SchoolBusDetailData extends AbstractAppResponse<SchoolBusDetailBean> {
}
