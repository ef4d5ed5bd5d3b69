/*
 * Typed app response whose payload is GrowthArchiveBean; it adds nothing to the base.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class GrowthArchiveData extends AbstractAppResponse<GrowthArchiveBean> {
	
}
