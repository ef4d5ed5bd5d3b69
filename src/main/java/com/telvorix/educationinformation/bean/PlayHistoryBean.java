/*
 * Records one listening entry: the album (id, title and cover) and the audio within it (id and
 * name).
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 收听记录
 */
public class PlayHistoryBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * albumId and audioId are Strings, so two records match by string equality; nothing here links
	 * the audio to its album beyond storing both.
	 */
	private String albumId;
	private String albumTitle;
	private String albumCover;
	private String audioId;
	private String audioName;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public void setAlbumTitle(String albumTitle) {
		this.albumTitle = albumTitle;
	}

	public String getAlbumCover() {
		return albumCover;
	}

	public void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}

	public String getAudioId() {
		return audioId;
	}

	public void setAudioId(String audioId) {
		this.audioId = audioId;
	}

	public String getAudioName() {
		return audioName;
	}

	public void setAudioName(String audioName) {
		this.audioName = audioName;
	}
}
