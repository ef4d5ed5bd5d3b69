package com.telvorix.educationinformation.bean;
public class WeekPlanDetailData implements java.io.Serializable {}
