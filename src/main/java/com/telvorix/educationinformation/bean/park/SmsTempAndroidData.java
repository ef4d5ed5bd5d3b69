/*
 * Adds nothing to AbstractAppResponse except fixing its payload type to SmsTempBean and giving the
 * class its own serial version id.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 短信模板
 */
public class SmsTempAndroidData extends AbstractAppResponse<SmsTempBean> {
	private static final long serialVersionUID = 1L;

}
