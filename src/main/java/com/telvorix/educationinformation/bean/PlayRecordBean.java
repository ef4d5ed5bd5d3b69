/*
 * Keeps the album last played with its title, two cover URL sizes and its opensdk TrackList, all
 * through plain accessors.
 */
package com.telvorix.educationinformation.bean;

import com.ximalaya.ting.android.opensdk.model.track.TrackList;

/**
 * 播放记录：the album last played and its track list, kept with CommonUtils.putObject.
 */
public class PlayRecordBean {

	private String albumId;
	private String albumTitle;
	private String coverUrlSmall;
	private String coverUrlMiddle;
	/**
	 * The TrackList is stored by reference, so callers that change the returned list change this
	 * record.
	 */
	private TrackList mTrackHotList;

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

	public String getCoverUrlSmall() {
		return coverUrlSmall;
	}

	public void setCoverUrlSmall(String coverUrlSmall) {
		this.coverUrlSmall = coverUrlSmall;
	}

	public String getCoverUrlMiddle() {
		return coverUrlMiddle;
	}

	public void setCoverUrlMiddle(String coverUrlMiddle) {
		this.coverUrlMiddle = coverUrlMiddle;
	}

	/**
	 * The accessors are named getmTrackHotList and setmTrackHotList with the field prefix kept, so
	 * the bean property name is mTrackHotList.
	 */
	public TrackList getmTrackHotList() {
		return mTrackHotList;
	}

	public void setmTrackHotList(TrackList mTrackHotList) {
		this.mTrackHotList = mTrackHotList;
	}
}
