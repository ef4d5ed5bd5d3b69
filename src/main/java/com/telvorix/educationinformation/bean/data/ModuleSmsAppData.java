package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.ModuleSmsData;

/**
 * 模块短信的配置信息
 * 
 */
public class ModuleSmsAppData extends AbstractAppResponse<ModuleSmsData> {

}
