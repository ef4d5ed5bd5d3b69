/*
 * Describes one photo by its path, with a Long file time, two time strings, a selection flag that
 * starts false, and a list of SamplingPhotoInfoBean entries. Unlike most beans here, it is not
 * Serializable.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.uploadphoto.SamplingPhotoInfoBean;

import java.util.List;

public class LocalPhotoBean {
	private String path;
	/**
	 * Boxed Long, so it reads null until set, and unboxing it for sorting throws on null.
	 */
	private Long fileTime;
	private String photoTime;
	private String shoottime;
	private boolean isSelect = false;
	/**
	 * Starts null rather than empty, and the setter stores the given list itself, not a copy.
	 */
	private List<SamplingPhotoInfoBean> samplingInfoBean;
	
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Long getFileTime() {
		return fileTime;
	}
	public void setFileTime(Long fileTime) {
		this.fileTime = fileTime;
	}
	public String getPhotoTime() {
		return photoTime;
	}
	public void setPhotoTime(String photoTime) {
		this.photoTime = photoTime;
	}
	public String getShoottime() {
		return shoottime;
	}
	public void setShoottime(String shoottime) {
		this.shoottime = shoottime;
	} 
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public List<SamplingPhotoInfoBean> getSamplingInfoBean() {
		return samplingInfoBean;
	}
	public void setSamplingInfoBean(List<SamplingPhotoInfoBean> samplingInfoBean) {
		this.samplingInfoBean = samplingInfoBean;
	}
}
