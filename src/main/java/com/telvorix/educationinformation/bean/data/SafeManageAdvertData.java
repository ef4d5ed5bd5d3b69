/*
 * Response wrapper typed to SafeManageAdvertBean, with no members of its own.
 */
package com.telvorix.educationinformation.bean.data;

public class SafeManageAdvertData extends AbstractAppResponse<SafeManageAdvertBean> {

}
