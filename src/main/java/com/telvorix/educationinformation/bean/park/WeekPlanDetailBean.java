package com.telvorix.educationinformation.bean.park;
public class WeekPlanDetailBean implements java.io.Serializable {}
