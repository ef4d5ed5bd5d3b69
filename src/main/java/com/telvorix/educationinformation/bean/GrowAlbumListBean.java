/*
 * Serializable album entry pairing an edu unit name and String ID with per-semester data. The last
 * and the next semester each get a style number and an image, and the entry also holds a cover,
 * style album id, title, time and remark. The int fields read 0 until set, the Strings read null,
 * and nothing is derived or checked. GrowthArchiveBean holds a list of these.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class GrowAlbumListBean implements Serializable{
	
	private String eduUnitName;
	/**
	 * The ID is a String here while GrowthArchiveBean keeps an int gradeEduId, so comparing the
	 * two needs a conversion.
	 */
	private String eduUnitID;
	/**
	 * The last and next semesters each have an int style and a String image as parallel pairs;
	 * setting one does not update the other.
	 */
	private int lastSemesterAlbumStyle;
	private String lastImg;
	private int nextSemesterAlbumStyle;
	private String nextImg;
	private String cover;
	private int styleAlbumId;
	private String title;
	private String time;
	private String remark;

	public String getEduUnitName() {
		return eduUnitName;
	}

	public void setEduUnitName(String eduUnitName) {
		this.eduUnitName = eduUnitName;
	}

	public String getEduUnitID() {
		return eduUnitID;
	}

	public void setEduUnitID(String eduUnitID) {
		this.eduUnitID = eduUnitID;
	}

	public int getLastSemesterAlbumStyle() {
		return lastSemesterAlbumStyle;
	}

	public void setLastSemesterAlbumStyle(int lastSemesterAlbumStyle) {
		this.lastSemesterAlbumStyle = lastSemesterAlbumStyle;
	}

	public String getLastImg() {
		return lastImg;
	}

	public void setLastImg(String lastImg) {
		this.lastImg = lastImg;
	}

	public int getNextSemesterAlbumStyle() {
		return nextSemesterAlbumStyle;
	}

	public void setNextSemesterAlbumStyle(int nextSemesterAlbumStyle) {
		this.nextSemesterAlbumStyle = nextSemesterAlbumStyle;
	}

	public String getNextImg() {
		return nextImg;
	}

	public void setNextImg(String nextImg) {
		this.nextImg = nextImg;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getStyleAlbumId() {
		return styleAlbumId;
	}

	public void setStyleAlbumId(int styleAlbumId) {
		this.styleAlbumId = styleAlbumId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
