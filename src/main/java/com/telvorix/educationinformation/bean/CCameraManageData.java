package com.telvorix.educationinformation.bean;
public class CCameraManageData implements java.io.Serializable {}
