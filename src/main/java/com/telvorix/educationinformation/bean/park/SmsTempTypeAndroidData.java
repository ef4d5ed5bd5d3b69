/*
 * Fixes AbstractAppResponse's type argument to SmsTempTypeBean, adding no members.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SmsTempTypeAndroidData extends AbstractAppResponse<SmsTempTypeBean>{

}
