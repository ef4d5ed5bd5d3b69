/*
 * Writes errors to the Android log under a tag kept in a static field. Every getInstance call
 * replaces that tag for all holders of the shared instance.
 */
package com.telvorix.educationinformation.util;

import android.util.Log;

public class TagLogger {
	private static TagLogger instance = null;
	private static String tag = "Lebeitong";
	public TagLogger() {
	}

	public static TagLogger getInstance(String _tag) {
	    tag = _tag;
		if (instance == null) {
			instance = new TagLogger();
		}

		return instance;

	}
	
	
	public void logError(String errorStr){
		Log.e(tag, errorStr);
	}
}
