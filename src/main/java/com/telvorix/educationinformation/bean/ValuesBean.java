/*
 * Read-only view of an album: its id, title, intro, two cover URLs, play count and track count.
 * The class has getters and no setters or constructor arguments, so any non-default values must be
 * written to the fields directly by something outside these methods.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 栏目内容：一个专辑
 */
public class ValuesBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String albumTitle;
	private String albumIntro;
	private String coverUrlMiddle;
	private String coverUrlLarge;
	/**
	 * A long, so counts above the int limit of 2147483647 still fit.
	 */
	private long playCount;
	private int includeTrackCount;

	public long getId() {
		return id;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public String getAlbumIntro() {
		return albumIntro;
	}

	public String getCoverUrlMiddle() {
		return coverUrlMiddle;
	}

	public String getCoverUrlLarge() {
		return coverUrlLarge;
	}

	public long getPlayCount() {
		return playCount;
	}

	public int getIncludeTrackCount() {
		return includeTrackCount;
	}
}
