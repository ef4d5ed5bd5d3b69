package com.telvorix.educationinformation.bean;

import java.io.Serializable;

/**
 * Written by main-account so that MainApi (and the base screens on it) compile before its owner's
 * part lands; the owner's screens add the members they read.
 */
public class ApplyNoticeBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
