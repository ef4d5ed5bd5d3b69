package com.telvorix.educationinformation.bean.uploadphoto;

import java.io.Serializable;

/**
 * One photo of an upload (UpLoadDynamicPhotoParameter.photos): the local path, and once uploaded the
 * stored key (name); its shooting time, size and the faces found on it (photodesc, JSON).
 */
public class UpLoadPhotoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String path;
	private String name;
	private String shoottime;
	private int width;
	private int height;
	private String photodesc;
	private boolean uploaded;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShoottime(String shoottime) {
		this.shoottime = shoottime;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setPhotodesc(String photodesc) {
		this.photodesc = photodesc;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
}
