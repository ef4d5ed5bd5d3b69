package com.telvorix.educationinformation.bean.data;
public class ApprovalStatusData implements java.io.Serializable {}
