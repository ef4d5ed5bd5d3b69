/*
 * Fixes AbstractAppResponse's type argument to SmsSunBean, adding no members.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SmsSunData extends AbstractAppResponse<SmsSunBean>{

}
