/*
 * Serializable AbstractAppResponse subclass fixed to AppData from the parent bean package, adding
 * no fields.
 */
package com.telvorix.educationinformation.bean.find;

import com.telvorix.educationinformation.bean.AppData;
import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

import java.io.Serializable;

public class CommentAndroidData extends AbstractAppResponse<AppData> implements Serializable {

}
