/*
 * Response wrapper typed to PureHouseDetailBean, with no members of its own.
 */
package com.telvorix.educationinformation.bean.data;

public class PureHouseDetailData extends AbstractAppResponse<PureHouseDetailBean> {

}
