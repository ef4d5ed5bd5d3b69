/*
 * Holds one image entry of two path Strings and an Integer photoType, the element type of
 * TaskListData's thumbPath list; unlike the neighbouring holders it is not Serializable.
 */
package com.telvorix.educationinformation.bean;

public class ThumbPathData {
	private String thumbPath;
	private String path;
	private Integer photoType;
	public String getThumbPath() {
		return thumbPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Integer getPhotoType() {
		return photoType;
	}
	public void setPhotoType(Integer photoType) {
		this.photoType = photoType;
	}
	public ThumbPathData() {
		super();
	}
	/**
	 * thumbPath comes first and path second, and both are Strings, so swapping them still compiles
	 * and stores each value in the other field.
	 */
	public ThumbPathData(String thumbPath, String path, Integer photoType) {
		super();
		this.thumbPath = thumbPath;
		this.path = path;
		this.photoType = photoType;
	}
	@Override
	public String toString() {
		return "ThumbPathData [thumbPath=" + thumbPath + ", path=" + path
				+ ", photoType=" + photoType + "]";
	}
	
}
