/*
 * Serializable holder of paired inner and outer readings, an aqi value with its description, and a
 * status code. Every reading is a String kept exactly as set, with no parsing, units or range
 * checks. The class pairs each field with a getter and a setter, and nothing links one field to
 * another.
 */
package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

public class PureHouseDetailBean implements Serializable {
	/**
	 * Inner and outer values are separate fields with no shared state, so updating an indoor
	 * reading never changes its outdoor counterpart. Callers must set each side themselves.
	 */
	private String innerPm25;
	private String innerTem;
	private String innerHum;
	/**
	 * aqi and aqiDesc are independent, so setting one does not refresh the other, and keeping them
	 * consistent is up to the caller.
	 */
	private String aqi;
	private String aqiDesc;
	private String outerPm25;
	private String outerTem;
	private String outerHum;
	/**
	 * status is an int that reads 0 until setStatus runs, and no meaning is given to its values
	 * here.
	 */
	private int status;
	
	/**   
	 * getter   
	 */
	public String getInnerPm25() {
		return innerPm25;
	}
	/**   
	 * setter   
	 */
	public void setInnerPm25(String innerPm25) {
		this.innerPm25 = innerPm25;
	}
	/**   
	 * getter   
	 */
	public String getInnerTem() {
		return innerTem;
	}
	/**   
	 * setter   
	 */
	public void setInnerTem(String innerTem) {
		this.innerTem = innerTem;
	}
	/**   
	 * getter   
	 */
	public String getInnerHum() {
		return innerHum;
	}
	/**   
	 * setter   
	 */
	public void setInnerHum(String innerHum) {
		this.innerHum = innerHum;
	}
	/**   
	 * getter   
	 */
	public String getAqi() {
		return aqi;
	}
	/**   
	 * setter   
	 */
	public void setAqi(String aqi) {
		this.aqi = aqi;
	}
	/**   
	 * getter   
	 */
	public String getAqiDesc() {
		return aqiDesc;
	}
	/**   
	 * setter   
	 */
	public void setAqiDesc(String aqiDesc) {
		this.aqiDesc = aqiDesc;
	}
	/**   
	 * getter   
	 */
	public String getOuterPm25() {
		return outerPm25;
	}
	/**   
	 * setter   
	 */
	public void setOuterPm25(String outerPm25) {
		this.outerPm25 = outerPm25;
	}
	/**   
	 * getter   
	 */
	public String getOuterTem() {
		return outerTem;
	}
	/**   
	 * setter   
	 */
	public void setOuterTem(String outerTem) {
		this.outerTem = outerTem;
	}
	/**   
	 * getter   
	 */
	public String getOuterHum() {
		return outerHum;
	}
	/**   
	 * setter   
	 */
	public void setOuterHum(String outerHum) {
		this.outerHum = outerHum;
	}
	/**   
	 * getter   
	 */
	public int getStatus() {
		return status;
	}
	/**   
	 * setter   
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
