package com.telvorix.educationinformation.bean;
public class ChangeSemesterBean implements java.io.Serializable {}
