package com.telvorix.educationinformation.bean;
public class ChildOrderSchoolStaticBean implements java.io.Serializable {}
