package com.telvorix.educationinformation.bean;
public class CollectAlbumsBean implements java.io.Serializable {}
