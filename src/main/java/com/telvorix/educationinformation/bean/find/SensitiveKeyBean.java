/*
 * Serializable bean holding an int keywordsid, an int edit and the text keywordsname.
 */
package com.telvorix.educationinformation.bean.find;

import java.io.Serializable;

public class SensitiveKeyBean implements Serializable {

	private int keywordsid;
	private int edit;
	private String keywordsname;

	/**
	 * The accessor name is keywords though the field is keywordsname, so name-based mapping sees
	 * two different property names.
	 */
	public String getKeywords() {
		return keywordsname;
	}

	public void setKeywords(String keywords) {
		this.keywordsname = keywords;
	}

	public int getKeywordsid() {
		return keywordsid;
	}

	public void setKeywordsid(int keywordsid) {
		this.keywordsid = keywordsid;
	}

	public int getEdit() {
		return edit;
	}

	public void setEdit(int edit) {
		this.edit = edit;
	}
}
