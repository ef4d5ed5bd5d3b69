/*
 * Response type for EducationPaymentListBean items that also carries a totalFee string, which this
 * class never computes from the items.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

/**
 * @class describe 查看缴费列表的通用字段
 */
public class EducationPaymentListData extends AbstractAppResponse<EducationPaymentListBean> {

    private String totalFee;

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }
}
