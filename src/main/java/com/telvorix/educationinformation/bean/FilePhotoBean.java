/*
 * Holds one path string for a local image, which stays null until setPath is called.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 本地图片
 */
public class FilePhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
