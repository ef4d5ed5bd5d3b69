/*
 * Holds one app version record: the old and new version numbers and names, the download URL, the
 * change notes, the size, the download count and a force flag. Values come only from the
 * nine-argument constructor or from direct field writes. There are no setters, so a built instance
 * cannot be changed through its own methods.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * A published app version: the version it replaces, the new one, where to download it, what
 * changed, its size in MB and whether the update is forced.
 */
public class Versionupdate implements Serializable {

	private Integer oldver;
	private String oldvername;
	private Integer newver;
	private String newvername;
	private String updateurl;
	private String updateinfo;
	private Double updatesize;
	private Integer downnum;
	/**
	 * A boxed Integer, not a boolean; callers comparing it with an int must check for null first.
	 */
	private Integer isforce;

	public Versionupdate() {
	}

	/**
	 * Parameters follow field order, and several share a type, so arguments passed in the wrong
	 * order still compile.
	 */
	public Versionupdate(Integer oldver, String oldvername, Integer newver, String newvername, String updateurl,
			String updateinfo, Double updatesize, Integer downnum, Integer isforce) {
		this.oldver = oldver;
		this.oldvername = oldvername;
		this.newver = newver;
		this.newvername = newvername;
		this.updateurl = updateurl;
		this.updateinfo = updateinfo;
		this.updatesize = updatesize;
		this.downnum = downnum;
		this.isforce = isforce;
	}

	public Integer getOldver() {
		return oldver;
	}

	public String getOldvername() {
		return oldvername;
	}

	public Integer getNewver() {
		return newver;
	}

	public String getNewvername() {
		return newvername;
	}

	public String getUpdateurl() {
		return updateurl;
	}

	public String getUpdateinfo() {
		return updateinfo;
	}

	public Double getUpdatesize() {
		return updatesize;
	}

	public Integer getDownnum() {
		return downnum;
	}

	public Integer getIsforce() {
		return isforce;
	}
}
