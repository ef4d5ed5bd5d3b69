package com.telvorix.educationinformation.bean;
public class Expenditure {}
