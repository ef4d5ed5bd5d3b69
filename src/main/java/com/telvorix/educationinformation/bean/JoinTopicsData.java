/*
 * Typed app response whose payload is JoinTopicsBean; it declares no members.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class JoinTopicsData  extends AbstractAppResponse<JoinTopicsBean> {
}
