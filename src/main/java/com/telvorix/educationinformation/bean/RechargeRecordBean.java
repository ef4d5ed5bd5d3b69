package com.telvorix.educationinformation.bean;
public class RechargeRecordBean implements java.io.Serializable {}
