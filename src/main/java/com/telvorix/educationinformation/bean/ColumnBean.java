/*
 * A column on the audio page, as a name and an int drawable value. It is not Serializable, unlike
 * most beans here.
 */
package com.telvorix.educationinformation.bean;

/**
 * 听吧栏目：名称和图标
 */
public class ColumnBean {

	private String columnName;
	/**
	 * An int like an Android drawable resource id; such ids can change between builds, so do not
	 * persist them.
	 */
	private int columnDrawable;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getColumnDrawable() {
		return columnDrawable;
	}

	public void setColumnDrawable(int columnDrawable) {
		this.columnDrawable = columnDrawable;
	}
}
