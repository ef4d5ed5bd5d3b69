/*
 * Fixes AbstractAppResponse's type argument to SmsNoticeBean, adding no members.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SmsNoticeData extends AbstractAppResponse<SmsNoticeBean>{

}
