/*
 * Binds AbstractAppResponse to TimeAblumContentBean and adds no members of its own.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class TimeAblumAndroidData extends
        AbstractAppResponse<TimeAblumContentBean> {
}
