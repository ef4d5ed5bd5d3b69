/*
 * Response typed on SmsCollectBean that pins its serialVersionUID at 1L.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SmsCollectAndroidData extends AbstractAppResponse<SmsCollectBean> {
    private static final long serialVersionUID = 1L;
}
