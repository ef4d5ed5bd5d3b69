/*
 * Plain getter and setter holder for one page of a growth album, keyed by the album id string and
 * a numeric source id, with type, sort, value, remark and time stored side by side and no logic
 * linking them.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 成长相册页
 */
public class GrowUpPhotoDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String albumId;
	private int sourceId;
	/**
	 * type and sort default to 0 when never set, so 0 cannot be told apart from a missing value.
	 */
	private int type;
	private int sort;
	private String value;
	private String remark;
	private String time;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
