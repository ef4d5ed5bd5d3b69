package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.ApplyRecordBean;

/**
 * App 申请记录列表
 * 
 */
public class ApplyRecordData extends AbstractAppResponse<ApplyRecordBean>{

}
