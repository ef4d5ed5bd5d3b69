package com.telvorix.educationinformation.bean;
public class PayReusltBean implements java.io.Serializable {}
