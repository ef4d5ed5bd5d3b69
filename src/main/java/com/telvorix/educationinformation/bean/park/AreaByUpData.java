/*
 * Response type whose payload element is AreaByUpBean; it adds no fields or methods of its own.
 */
package com.telvorix.educationinformation.bean.park;

import com.telvorix.educationinformation.bean.data.AbstractAppResponse;

public class AreaByUpData extends AbstractAppResponse<AreaByUpBean> {
}
