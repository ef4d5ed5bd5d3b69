package com.telvorix.educationinformation.bean;
public class MessageSystemBean implements java.io.Serializable {}
