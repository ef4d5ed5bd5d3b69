/*
 * A student who can be picked for a post: id, name and photo, plus a select flag.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 可选学生
 */
public class DynamicStudentListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String photoPath;
	/**
	 * The pick state lives in the object itself, so reusing the same instances across lists
	 * carries a choice over into each of them.
	 */
	private boolean select;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
