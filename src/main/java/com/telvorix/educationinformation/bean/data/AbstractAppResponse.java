/*
 * Generic serializable response envelope that carries a result string, an int return code, a list
 * payload whose element type T each subclass fixes, and a Long total. The return code starts at
 * 10001 and stays there until setRtnCode changes it. rtnData, result and total read null until
 * they are set.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;
import java.util.List;

public abstract class AbstractAppResponse<T> implements Serializable {
	// 属性===================================================================
	private static final long serialVersionUID = 1L;
	/**
	 * 返回值 result
	 */
	private String result;
	/**
	 * 返回码 rtnCode
	 */
	private int rtnCode=10001;
	/**
	 * 返回数据 rtnData
	 */
	private List<T> rtnData;

	public AbstractAppResponse() {
		super();
	}

	public int getRtnCode() {
		return rtnCode;
	}

	public void setRtnCode(int rtnCode) {
		this.rtnCode = rtnCode;
	}
	
	/**
	 * Returns the stored list itself. Items a caller adds through it become part of this response.
	 */
	public List<T> getRtnData() {
		return rtnData;
	}

	public void setRtnData(List<T> rtnData) {
		this.rtnData = rtnData;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Boxed Long, so a total that was never set reads null, not 0. Nothing here derives it from
	 * the size of rtnData.
	 */
	private Long total;// 总数total 

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}
}
