/*
 * Pairs a user's name with the path of their photo, as one entry of LeadFoodBean.facePhoto.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 陪餐照片
 */
public class LeadFoodPhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String usersName;
	private String photoPath;

	public String getUsersName() {
		return usersName;
	}

	public void setUsersName(String usersName) {
		this.usersName = usersName;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}
}
