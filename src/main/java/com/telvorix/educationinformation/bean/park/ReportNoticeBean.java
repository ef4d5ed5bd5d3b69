/*
 * Holds one notice as an int contentType, a text, a photo path and an int state, with no logic;
 * unset ints read 0.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

/**
 * 隐患上报通知
 */
public class ReportNoticeBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The bean does not tie contentType to which of contentText and photoPath is filled.
	 */
	private int contentType;
	private String contentText;
	private String photoPath;
	private int state;

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
