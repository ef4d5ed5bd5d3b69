/*
 * Collects the settings of one photo publish request in fields that mostly have setters only. Only
 * photos and uploadSuccess can also be read back, so the list of UpLoadPhotoBean and the success
 * flag are all that other code can inspect once the object is built.
 */
package com.telvorix.educationinformation.bean.uploadphoto;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a dynamic published with uploaded photos (ClassCircleApi.publishDynamicPhoto). The photos
 * of one day of synced photos, for the teacher's classes and their albums.
 */
public class UpLoadDynamicPhotoParameter implements Serializable {
	private static final long serialVersionUID = 1L;

	private int schoolId;
	/**
	 * userId is an Integer, unlike the int ids beside it, so it stays null rather than 0 when it
	 * is never set.
	 */
	private Integer userId;
	private String name;
	private int roleId;
	private String eduUnitIdStr;
	private int receiverType;
	private int platform;
	private int eduUnit;
	private String eduUnitIdOfAlbum;
	private int loginId;
	/**
	 * The list is held by reference, so marking entries through getPhotos changes this request's
	 * photos directly.
	 */
	private List<UpLoadPhotoBean> photos;
	/**
	 * uploadSuccess defaults to false and changes only through setUploadSuccess; nothing here
	 * derives it from the photos' own uploaded flags.
	 */
	private boolean uploadSuccess;

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public void setEduUnitIdStr(String eduUnitIdStr) {
		this.eduUnitIdStr = eduUnitIdStr;
	}

	public void setReceiverType(int receiverType) {
		this.receiverType = receiverType;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setEduUnit(int eduUnit) {
		this.eduUnit = eduUnit;
	}

	public void setEduUnitIdOfAlbum(String eduUnitIdOfAlbum) {
		this.eduUnitIdOfAlbum = eduUnitIdOfAlbum;
	}

	public void setLoginId(int loginId) {
		this.loginId = loginId;
	}

	public List<UpLoadPhotoBean> getPhotos() {
		return photos;
	}

	public void setPhotos(List<UpLoadPhotoBean> photos) {
		this.photos = photos;
	}

	public boolean isUploadSuccess() {
		return uploadSuccess;
	}

	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}
}
