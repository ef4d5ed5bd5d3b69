/*
 * Concrete AbstractAppResponse subclass that fixes its type argument to AppAdData and adds no
 * members.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class AppAdAndroidData extends AbstractAppResponse<AppAdData> {

}
