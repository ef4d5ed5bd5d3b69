package com.telvorix.educationinformation.bean.data;

import com.telvorix.educationinformation.bean.InvitationInfoBean;

/**
 * App 请帖数据
 * 
 */
public class InvitationInfoData extends AbstractAppResponse<InvitationInfoBean>{

}
