package com.telvorix.educationinformation.bean.data;

/**
 * 个人信息
 */
public class PersonalInfoBean extends AbstractAppResponse<String> {
	
}
