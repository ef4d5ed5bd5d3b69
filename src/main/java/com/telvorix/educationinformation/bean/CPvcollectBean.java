/*
 * One picture or video attached to a class-circle post: its kind, the file path, a thumbnail path
 * and a length text. All fields are plain mutable values.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 动态中的图片或视频
 */
public class CPvcollectBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The int code that tells pictures from videos; its values are not defined in this class.
	 */
	private int type;
	private String path;
	private String thumbPath;
	/**
	 * The length is kept as display text, not a number, so it cannot be summed or compared without
	 * parsing.
	 */
	private String lengthS;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getLengthS() {
		return lengthS;
	}

	public void setLengthS(String lengthS) {
		this.lengthS = lengthS;
	}
}
