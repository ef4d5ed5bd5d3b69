/*
 * Fixes AbstractAppResponse's type argument to StatusInfoBean, adding no members.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class StatusInfoData extends AbstractAppResponse<StatusInfoBean>{

}
