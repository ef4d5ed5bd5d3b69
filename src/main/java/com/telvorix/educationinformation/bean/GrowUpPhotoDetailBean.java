package com.telvorix.educationinformation.bean;
public class GrowUpPhotoDetailBean implements java.io.Serializable {}
