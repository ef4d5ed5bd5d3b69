package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.FeetypeData;

/**
 * 收费项目 数据
 * 
 */
public class FeetypeAppData extends AbstractAppResponse<FeetypeData> {
}
