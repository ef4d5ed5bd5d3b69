package com.telvorix.educationinformation.bean.park;
public class EducationPaymentListBean implements java.io.Serializable {}
