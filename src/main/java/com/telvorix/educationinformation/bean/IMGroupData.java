/*
 * Typed app response whose payload is IMGroupBean; it declares no members.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class IMGroupData extends AbstractAppResponse<IMGroupBean>{
     
}
