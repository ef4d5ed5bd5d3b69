/*
 * Holds one line chart's data as plain lists and ints with no logic; nothing checks that the lists
 * match in length.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关键指标折线数据
 */
public class keyIndexLinebean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Elements are boxed Float, so a list may hold null entries; the bean filters none.
	 */
	private List<Float> now_numbers;
	private List<Float> last_numbers;
	private List<String> x_numbers;
	private List<String> y_numbers;
	/**
	 * Stored apart from x_numbers and never derived from its size, so the two can disagree.
	 */
	private int x_datas;
	/**
	 * max and min are ints while the series are Float, so a caller holding 3.7 must round it; the
	 * bean does no rounding.
	 */
	private int max;
	private int min;

	public List<Float> getNow_numbers() {
		return now_numbers;
	}

	public void setNow_numbers(List<Float> now_numbers) {
		this.now_numbers = now_numbers;
	}

	public List<Float> getLast_numbers() {
		return last_numbers;
	}

	public void setLast_numbers(List<Float> last_numbers) {
		this.last_numbers = last_numbers;
	}

	public List<String> getX_numbers() {
		return x_numbers;
	}

	public void setX_numbers(List<String> x_numbers) {
		this.x_numbers = x_numbers;
	}

	public List<String> getY_numbers() {
		return y_numbers;
	}

	public void setY_numbers(List<String> y_numbers) {
		this.y_numbers = y_numbers;
	}

	public int getX_datas() {
		return x_datas;
	}

	public void setX_datas(int x_datas) {
		this.x_datas = x_datas;
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}
}
