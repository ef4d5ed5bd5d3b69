package com.telvorix.educationinformation.bean.park;
public class ChargeDetailBean implements java.io.Serializable {}
