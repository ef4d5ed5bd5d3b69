/*
 * View contract for the Mine tab: it receives the teacher's data through two callbacks, one to
 * show it and one to update login data.
 */
package com.telvorix.educationinformation.view;

import com.telvorix.educationinformation.bean.LoginTeacherData;
import com.telvorix.educationinformation.fragment.base.FragmentView;

/**
 * 我的：教师信息
 */
public interface MineView extends FragmentView {

    void showTeacherInfo(LoginTeacherData teacher);

    void updateLoginData(LoginTeacherData teacher);
}
