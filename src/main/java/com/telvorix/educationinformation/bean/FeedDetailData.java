/*
 * Serializable type with no fields, so an instance carries no data beyond its class.
 */
package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * 接口返回的数据项；界面不读取其字段。
 */
public class FeedDetailData implements Serializable {
	private static final long serialVersionUID = 1L;
}
