package com.telvorix.educationinformation.bean.park;
public class MedicineDetailBean implements java.io.Serializable {}
