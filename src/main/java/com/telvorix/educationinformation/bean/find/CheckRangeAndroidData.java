/*
 * Serializable AbstractAppResponse subclass over CSendFlowerBean; the sample payload in its
 * comment has an empty result list.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.io.Serializable;

public class CheckRangeAndroidData extends
		AbstractAppResponse<CSendFlowerBean> implements Serializable {
	
	//{"result":[],"status":1,"describe":"获取数据成功","dataCount":0}
	
}
