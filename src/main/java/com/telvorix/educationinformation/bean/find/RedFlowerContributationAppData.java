/*
 * AbstractAppResponse subclass over RedFlowerContributationBean that adds one flowernum value.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class RedFlowerContributationAppData extends
		AbstractAppResponse<RedFlowerContributationBean> {
	/**
	 * Boxed Integer, so it reads null until set rather than 0.
	 */
	private Integer flowernum;

	public Integer getFlowernum() {
		return flowernum;
	}

	public void setFlowernum(Integer flowernum) {
		this.flowernum = flowernum;
	}
}
