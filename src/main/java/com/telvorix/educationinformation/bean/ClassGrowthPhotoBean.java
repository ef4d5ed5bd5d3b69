package com.telvorix.educationinformation.bean;
public class ClassGrowthPhotoBean implements java.io.Serializable {}
