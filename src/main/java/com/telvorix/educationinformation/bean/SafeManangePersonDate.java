/*
 * Binds the shared response type to SafeManagePersonBean items without adding members.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class SafeManangePersonDate extends AbstractAppResponse<SafeManagePersonBean> {
}
