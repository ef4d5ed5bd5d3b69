package com.telvorix.educationinformation.bean.park;
public class LiveTargetBean implements java.io.Serializable {}
