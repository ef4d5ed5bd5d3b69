package com.telvorix.educationinformation.bean;
public class DynamicStudentListBean implements java.io.Serializable {}
