/*
 * Describes one attachment by id, display name, storage path, extension, size and a numeric type,
 * each a plain field.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 附件
 */
public class NoticeFileData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String fileid;
	private String filename;
	private String filepath;
	private String fileext;
	/**
	 * filesize is a String, so it is kept exactly as received, and any arithmetic on it needs
	 * parsing first.
	 */
	private String filesize;
	/**
	 * filetype is the only int field; it defaults to 0 when absent.
	 */
	private int filetype;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public String getFileext() {
		return fileext;
	}

	public void setFileext(String fileext) {
		this.fileext = fileext;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public int getFiletype() {
		return filetype;
	}

	public void setFiletype(int filetype) {
		this.filetype = filetype;
	}
}
