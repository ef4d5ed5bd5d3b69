package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.LoginTeacherData;

/**
 * Reply of the login, register and bind calls: the logged-in teacher plus the account's WeChat
 * binding, the static page base and the find page URL.
 */
public class LoginTeacherAppData extends AbstractAppResponse<LoginTeacherData> {

	private LoginTeacherData loginData;
	private int isWXBinding;
	private String wxNickName;
	private String staticBasePath;
	private String findUrl;
	private String phone;
	private String passWord;

	public LoginTeacherData getLoginData() {
		return loginData;
	}

	public int getIsWXBinding() {
		return isWXBinding;
	}

	public String getWxNickName() {
		return wxNickName;
	}

	public String getStaticBasePath() {
		return staticBasePath;
	}

	public String getFindUrl() {
		return findUrl;
	}

	public String getPhone() {
		return phone;
	}

	public String getPassWord() {
		return passWord;
	}
}
