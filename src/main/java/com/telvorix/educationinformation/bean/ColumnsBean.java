/*
 * An operation column from the audio service: an id, a title, its operation category and the list
 * of values shown under it. Only values has a setter, so everything else is fixed once filled.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 运营栏目，及其内容（专辑）
 */
public class ColumnsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private OperationCategoryBean operation_category;
	/**
	 * The only replaceable part; the setter keeps the list it is given rather than copying it.
	 */
	private List<ValuesBean> values;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public OperationCategoryBean getOperation_category() {
		return operation_category;
	}

	public List<ValuesBean> getValues() {
		return values;
	}

	public void setValues(List<ValuesBean> values) {
		this.values = values;
	}

	/**
	 * 运营类目
	 */
	public static class OperationCategoryBean implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * The category id is an int, while Banner keeps operation_category_id as a string.
		 */
		private int id;

		public int getId() {
			return id;
		}
	}
}
