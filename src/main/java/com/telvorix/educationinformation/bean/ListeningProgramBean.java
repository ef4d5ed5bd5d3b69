/*
 * Holds one page of ValuesBean items plus the total page count; neither field has a setter, so
 * both keep their defaults (0 and null) unless written directly.
 */
package com.telvorix.educationinformation.bean;

import java.util.List;

/**
 * 栏目内容（专辑），分页
 */
public class ListeningProgramBean {

	private int totalPage;
	private List<ValuesBean> values;

	public int getTotalPage() {
		return totalPage;
	}

	public List<ValuesBean> getValues() {
		return values;
	}
}
