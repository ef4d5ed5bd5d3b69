/*
 * Binds AbstractAppResponse to TeachStatusInfoBean and adds no members.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class TeachStatusInfoData extends AbstractAppResponse<TeachStatusInfoBean> {
}
