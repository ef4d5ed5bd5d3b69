/*
 * Serializable holder for one SMS template entry, with every numeric field boxed as Integer, so an
 * unset value reads as null and must be checked before unboxing into an int.
 */
package com.telvorix.educationinformation.bean.park;

import java.io.Serializable;

public class SmsTempBean implements Serializable{
	/**
	 * Field names are all lowercase while the accessors are camel-cased, for example smstempid
	 * behind getSmsTempId, so JavaBeans mapping uses smsTempId and field-based mapping uses
	 * smstempid.
	 */
	private Integer smstempid;
	private Integer typeid;
	private String typeName;
	private String addBy;
	private Integer addById;
	private String content;
	/**
	 * Time kept as text; nothing here parses or validates it.
	 */
	private String addtime;
	private Integer istemp;
	private Integer isanonym;
	private Integer userId;

	public Integer getSmsTempId() {
		return smstempid;
	}

	public void setSmsTempId(Integer smstempid) {
		this.smstempid = smstempid;
	}

	public Integer getTypeId() {
		return typeid;
	}

	public void setTypeId(Integer typeid) {
		this.typeid = typeid;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAddBy() {
		return addBy;
	}

	public void setAddBy(String addBy) {
		this.addBy = addBy;
	}

	public Integer getAddById() {
		return addById;
	}

	public void setAddById(Integer addById) {
		this.addById = addById;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addtime;
	}

	public void setAddTime(String addtime) {
		this.addtime = addtime;
	}

	public Integer getIsTemp() {
		return istemp;
	}

	public void setIsTemp(Integer istemp) {
		this.istemp = istemp;
	}

	public Integer getIsAnonym() {
		return isanonym;
	}

	public void setIsAnonym(Integer isanonym) {
		this.isanonym = isanonym;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	
	
}
