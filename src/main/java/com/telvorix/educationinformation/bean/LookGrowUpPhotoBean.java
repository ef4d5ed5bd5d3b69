package com.telvorix.educationinformation.bean;
public class LookGrowUpPhotoBean implements java.io.Serializable {}
