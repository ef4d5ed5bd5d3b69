package com.telvorix.educationinformation.bean;
public class MonthPlanData implements java.io.Serializable {}
