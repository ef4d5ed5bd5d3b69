package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * Typed response for SmsTempBean (SMS templates); declares nothing of its own.
 */
public class SmsTempAndroidData extends AbstractAppResponse<SmsTempBean> {
}
