/*
 * Response type whose inherited payload is typed as SchoolBusSignBean.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SchoolBusSignData extends AbstractAppResponse<SchoolBusSignBean> {
}
