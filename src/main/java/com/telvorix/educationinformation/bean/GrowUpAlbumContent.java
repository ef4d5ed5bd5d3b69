/*
 * Write-only holder for one saved album item: callers fill it through the setters, and no method
 * reads a field back, so the values leave the object only through serialization or reflection.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 成长相册内容：one photo or video of a growth album page as it is saved (growUpAlbumContentList).
 */
public class GrowUpAlbumContent implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Unset int fields stay 0 and unset String fields stay null, so a partly filled item still
	 * serializes with those defaults.
	 */
	private int sort;
	private int type;
	private String value;
	private String remark;
	private int isEdit;
	private int sourceType;
	private int sourceId;
	private int status;
	private String albumId;
	private String time;

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setIsEdit(int isEdit) {
		this.isEdit = isEdit;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
