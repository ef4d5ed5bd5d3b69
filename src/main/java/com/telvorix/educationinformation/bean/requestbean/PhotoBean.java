/*
 * Describes one photo by its name, a shooting-time string and its pixel width and height;
 * RelaseDynamicBean keeps a list of these beans.
 */
package com.telvorix.educationinformation.bean.requestbean;

import java.io.Serializable;

/**
 * 上传的图片
 */
public class PhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String shoottime;
	/**
	 * width and height default to 0, so a photo whose size was never set reads as 0 by 0.
	 */
	private int width;
	private int height;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShoottime() {
		return shoottime;
	}

	public void setShoottime(String shoottime) {
		this.shoottime = shoottime;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
