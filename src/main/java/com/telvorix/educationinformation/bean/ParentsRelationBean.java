/*
 * Describes one parent of a child as a relation code, its readable name and a phone number.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 幼儿的家长
 */
public class ParentsRelationBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * relation and relationName are stored separately, and nothing here derives one from the
	 * other, so callers must set both.
	 */
	private String relation;
	private String relationName;
	private String phone;

	public String getRelation() {
		return relation;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
