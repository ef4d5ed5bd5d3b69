/*
 * Wraps an Albums list that has no setter, so it stays null unless the field is written directly.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

/**
 * 为你推荐的专辑
 */
public class RecommendProgramBean {

	private List<Albums> albums;

	public List<Albums> getAlbums() {
		return albums;
	}
}
