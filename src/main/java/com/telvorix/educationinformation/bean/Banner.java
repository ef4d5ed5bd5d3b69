/*
 * A banner on the audio section's home page: the id and title of the content it points to, its
 * cover image address and an operation category id. Every field is a string with a getter and a
 * setter.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 听书横幅
 */
public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Field names keep the server's snake_case form, unlike most beans here. Renaming one changes
	 * the key it is filled from whenever the bean is filled by field name.
	 */
	private String banner_content_id;
	private String banner_content_title;
	private String banner_cover_url;
	/**
	 * A string, although ColumnsBean.OperationCategoryBean keeps the same kind of id as an int.
	 */
	private String operation_category_id;

	public String getBanner_content_id() {
		return banner_content_id;
	}

	public void setBanner_content_id(String banner_content_id) {
		this.banner_content_id = banner_content_id;
	}

	public String getBanner_content_title() {
		return banner_content_title;
	}

	public void setBanner_content_title(String banner_content_title) {
		this.banner_content_title = banner_content_title;
	}

	public String getBanner_cover_url() {
		return banner_cover_url;
	}

	public void setBanner_cover_url(String banner_cover_url) {
		this.banner_cover_url = banner_cover_url;
	}

	public String getOperation_category_id() {
		return operation_category_id;
	}

	public void setOperation_category_id(String operation_category_id) {
		this.operation_category_id = operation_category_id;
	}
}
