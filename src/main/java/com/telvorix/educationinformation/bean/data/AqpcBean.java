package com.telvorix.educationinformation.bean.data;

import java.io.Serializable;

/**
 * A safety-check message (AqpcNoticeActivity): its date, text and type (191 daily check, 192
 * daily supervision, 193 frequent hazard).
 */
public class AqpcBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String v_data;
	private String v_content;
	private int type;

	public String getV_data() {
		return v_data;
	}

	public String getV_content() {
		return v_content;
	}

	public int getType() {
		return type;
	}
}
