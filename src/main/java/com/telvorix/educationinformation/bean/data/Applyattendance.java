package com.telvorix.educationinformation.bean.data;
public class Applyattendance implements java.io.Serializable {}
