package com.telvorix.educationinformation.bean;

/**
 * 专辑浏览记录：posted to the audio platform as one element of "browse_records".
 */
public class AlbumBrowseRecord {

	private int album_id;
	private int track_id;
	private long browsed_at;

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public void setTrack_id(int track_id) {
		this.track_id = track_id;
	}

	public void setBrowsed_at(long browsed_at) {
		this.browsed_at = browsed_at;
	}
}
