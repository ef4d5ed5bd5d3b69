/*
 * Fixes AbstractAppResponse's type argument to StuQRCodeBean, adding no members.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class StuQRCodeData extends AbstractAppResponse<StuQRCodeBean>{

}
