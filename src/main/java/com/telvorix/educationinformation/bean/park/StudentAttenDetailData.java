/*
 * Fixes AbstractAppResponse's type argument to StudentAttenDetailBean, adding no members.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class StudentAttenDetailData extends AbstractAppResponse<StudentAttenDetailBean>{

}
