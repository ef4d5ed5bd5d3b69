package com.telvorix.educationinformation.bean;
public class ClassStudentHeadBean implements java.io.Serializable {}
