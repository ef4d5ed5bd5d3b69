package com.telvorix.educationinformation.bean;
public class CCameraLiveTimeData implements java.io.Serializable {}
