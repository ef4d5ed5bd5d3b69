package com.telvorix.educationinformation.bean;
public class TeachManageData implements java.io.Serializable {}
