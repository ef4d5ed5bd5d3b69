/*
 * Wraps a ColumnsBean list that has no setter, so it stays null unless the field is written
 * directly.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

/**
 * 运营栏目列表
 */
public class ListeningListBean {

	private List<ColumnsBean> columns;

	public List<ColumnsBean> getColumns() {
		return columns;
	}
}
