package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * 学生信息实体类
 */
public class ClassStudentHeadData extends AbstractAppResponse<ClassStudentHeadBean> {
}
