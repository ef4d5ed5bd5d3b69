/*
 * A collected album, identified only by a string album id, while Albums keeps its id as a long.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 收藏的专辑
 */
public class CollectAlbumsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String albumId;

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
}
