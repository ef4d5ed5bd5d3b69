package com.telvorix.educationinformation.bean;
public class CameraByAreaBean implements java.io.Serializable {}
