/*
 * Wraps the audio page's list of Banner items; the list may be null when none are sent.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

/**
 * 听吧横幅列表
 */
public class EducationBannersBean {

	private List<Banner> banners;

	public List<Banner> getBanners() {
		return banners;
	}
}
