/*
 * AbstractAppResponse subclass fixed to PhotoCommentBean that declares only a serialVersionUID
 * constant.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class PhotoCommentData extends AbstractAppResponse<PhotoCommentBean> {
	private static final long serialVersionUID = 1L;
	
}
