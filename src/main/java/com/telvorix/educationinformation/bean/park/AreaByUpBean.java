package com.telvorix.educationinformation.bean.park;
public class AreaByUpBean implements java.io.Serializable {}
