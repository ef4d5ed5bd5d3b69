/*
 * Response wrapper typed to PureHouseBean, adding nothing to the inherited response fields.
 */
package com.telvorix.educationinformation.bean.data;

public class PureHouseData extends AbstractAppResponse<PureHouseBean> {

}
