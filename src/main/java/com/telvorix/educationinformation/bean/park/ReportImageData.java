/*
 * Response type whose inherited payload is typed as ReportImageBean.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class ReportImageData extends AbstractAppResponse<ReportImageBean> {
}
