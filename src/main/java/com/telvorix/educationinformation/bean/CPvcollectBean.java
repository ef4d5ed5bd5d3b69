package com.telvorix.educationinformation.bean;
public class CPvcollectBean implements java.io.Serializable {}
