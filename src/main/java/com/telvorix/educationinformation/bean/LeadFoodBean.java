/*
 * Groups the meal-accompanying photos of one time slot: timeName labels the slot and facePhoto
 * lists its LeadFoodPhotoBean entries.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 陪餐记录
 */
public class LeadFoodBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String timeName;
	/**
	 * Null until set; the setter stores the given list and the getter returns that same reference.
	 */
	private List<LeadFoodPhotoBean> facePhoto;

	public String getTimeName() {
		return timeName;
	}

	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}

	public List<LeadFoodPhotoBean> getFacePhoto() {
		return facePhoto;
	}

	public void setFacePhoto(List<LeadFoodPhotoBean> facePhoto) {
		this.facePhoto = facePhoto;
	}
}
