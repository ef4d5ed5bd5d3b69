package com.telvorix.educationinformation.bean;
public class OrderPersonBean implements java.io.Serializable {}
