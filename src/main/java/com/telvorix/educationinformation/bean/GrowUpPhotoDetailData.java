/*
 * Typed app response for GrowUpPhotoDetailBean payloads; it declares no members of its own.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class GrowUpPhotoDetailData extends AbstractAppResponse<GrowUpPhotoDetailBean> {
}
