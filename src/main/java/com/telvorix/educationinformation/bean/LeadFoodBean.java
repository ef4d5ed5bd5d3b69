package com.telvorix.educationinformation.bean;
public class LeadFoodBean implements java.io.Serializable {}
