/*
 * Records one upload task: a file path and a thumbnail path, each paired with its own int task
 * field and its own key. It also holds the dynamic id it belongs to, the shooting time, length,
 * size and an isChange marker. All of this is plain mutable state, and no setter checks its input.
 * Every int field reads 0 until set.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 动态上传任务记录
 */
public class TaskRecordBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String dynamicId;
	private String path;
	/**
	 * The file and the thumbnail each have their own task int and key, so each is tracked
	 * separately from the other.
	 */
	private int pathTask;
	private String thumbPath;
	private int thumbPathTask;
	private String sourceKey;
	private String thumbKey;
	private String shoottime;
	/**
	 * length and size are ints, so neither can hold a value beyond 2147483647.
	 */
	private int length;
	private int size;
	/**
	 * An int rather than a boolean, so it can carry more than two states; it is 0 when unset.
	 */
	private int isChange;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(String dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getPathTask() {
		return pathTask;
	}

	public void setPathTask(int pathTask) {
		this.pathTask = pathTask;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public int getThumbPathTask() {
		return thumbPathTask;
	}

	public void setThumbPathTask(int thumbPathTask) {
		this.thumbPathTask = thumbPathTask;
	}

	public String getSourceKey() {
		return sourceKey;
	}

	public void setSourceKey(String sourceKey) {
		this.sourceKey = sourceKey;
	}

	public String getThumbKey() {
		return thumbKey;
	}

	public void setThumbKey(String thumbKey) {
		this.thumbKey = thumbKey;
	}

	public String getShoottime() {
		return shoottime;
	}

	public void setShoottime(String shoottime) {
		this.shoottime = shoottime;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getIsChange() {
		return isChange;
	}

	public void setIsChange(int isChange) {
		this.isChange = isChange;
	}
}
