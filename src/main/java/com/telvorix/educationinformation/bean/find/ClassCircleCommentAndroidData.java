/*
 * Serializable AbstractAppResponse subclass whose type argument is fixed to
 * ClassCircleCommentContentBean; it adds no members.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.io.Serializable;

public class ClassCircleCommentAndroidData extends
		AbstractAppResponse<ClassCircleCommentContentBean> implements
		Serializable {

}
