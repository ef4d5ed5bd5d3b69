/*
 * Response carrying String entries, without the addResult helper that StringAppData adds.
 */
package com.telvorix.educationinformation.bean;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class StringData extends AbstractAppResponse<String> {

}
