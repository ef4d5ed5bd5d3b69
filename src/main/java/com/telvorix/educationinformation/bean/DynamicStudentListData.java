/*
 * Typed app response whose payload type is DynamicStudentListBean; it adds no members.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class DynamicStudentListData extends AbstractAppResponse<DynamicStudentListBean> {
}
