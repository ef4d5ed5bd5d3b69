/*
 * One playlist item holding its src, which has a getter but no setter.
 */
package com.telvorix.educationinformation.bean;

/**
 * 云大学网页的播放列表中的一项
 */
public class VideoBean {

	private String src;

	public String getSrc() {
		return src;
	}
}
