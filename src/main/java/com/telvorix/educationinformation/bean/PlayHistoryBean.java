package com.telvorix.educationinformation.bean;
public class PlayHistoryBean implements java.io.Serializable {}
