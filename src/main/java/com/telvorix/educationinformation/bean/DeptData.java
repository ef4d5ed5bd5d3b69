package com.telvorix.educationinformation.bean;
public class DeptData implements java.io.Serializable {}
