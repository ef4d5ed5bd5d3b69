/*
 * Serializable AbstractAppResponse subclass fixed to CPhotoBean, whose equality compares photoId.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.io.Serializable;

public class ClassCircleItemMorePicData extends AbstractAppResponse<CPhotoBean> implements Serializable {

}
