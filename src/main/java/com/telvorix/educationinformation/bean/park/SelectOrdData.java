/*
 * Response type whose inherited payload is typed as SelectOrdBean.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SelectOrdData extends AbstractAppResponse<SelectOrdBean> {
}
