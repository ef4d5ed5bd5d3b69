/*
 * Response type whose inherited payload is typed as LiveDetailsBean.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class LiveDetailsData extends AbstractAppResponse<LiveDetailsBean> {
}
