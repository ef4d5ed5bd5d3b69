/*
 * An advert entry with an int type, an image path, a URL and a tooltip, each a plain field with a
 * getter and a setter.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * 广告
 */
public class AdvertBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * type is an int, so it reads 0 when it is never set.
	 */
	private int type;
	private String imgpath;
	private String url;
	private String tooltip;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
}
