/*
 * A recommended album from the audio service, with its id, title and large cover image address.
 * The class has getters only.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 推荐专辑
 */
public class Albums implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String albumTitle;
	private String coverUrlLarge;

	public long getId() {
		return id;
	}

	public String getAlbumTitle() {
		return albumTitle;
	}

	public String getCoverUrlLarge() {
		return coverUrlLarge;
	}
}
