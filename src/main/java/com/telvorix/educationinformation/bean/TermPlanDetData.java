package com.telvorix.educationinformation.bean;
public class TermPlanDetData implements java.io.Serializable {}
