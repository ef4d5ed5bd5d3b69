package com.telvorix.educationinformation.bean;
public class ProfitRecordBean implements java.io.Serializable {}
