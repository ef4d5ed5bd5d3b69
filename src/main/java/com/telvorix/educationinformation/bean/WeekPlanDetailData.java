package com.telvorix.educationinformation.bean;

import java.io.Serializable;

public class WeekPlanDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
}
