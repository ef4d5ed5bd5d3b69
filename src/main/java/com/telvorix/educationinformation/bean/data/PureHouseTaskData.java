package com.telvorix.educationinformation.bean.data;
public class PureHouseTaskData {}
