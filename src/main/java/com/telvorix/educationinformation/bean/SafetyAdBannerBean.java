package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * The safety page's advert banner: the reply (rtnData holds the adverts) and one advert with its
 * image, its link and its target ("moduleType_param").
 */
public class SafetyAdBannerBean extends AbstractAppResponse<SafetyAdBannerBean> {

	private String imgpath;
	private String adUrl;
	private String url;

	public String getImgpath() {
		return imgpath;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public String getUrl() {
		return url;
	}
}
