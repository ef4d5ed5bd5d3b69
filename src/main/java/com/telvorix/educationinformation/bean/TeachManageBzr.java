package com.telvorix.educationinformation.bean;
public class TeachManageBzr implements java.io.Serializable {}
