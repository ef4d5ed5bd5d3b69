/*
 * Keeps one lazily created manager that records activities in a static stack as they are pushed,
 * and finishes an activity while dropping it from that stack.
 */
package com.telvorix.educationinformation.util;

import android.app.Activity;

import java.util.Stack;

public class ActivityStackManager {
	private ActivityStackManager(){}
	private static ActivityStackManager instance = null;
	private static Stack<Activity> activities;
	/**
	 * Activity栈管理
	 */
	public static ActivityStackManager getInstance(){
		
		if(instance == null){
			instance = new ActivityStackManager();
		}
		
		return instance;
	}
	/**
	 * 销毁Activity
	 */
	public void finish(Activity activity){
		
		if(activity != null){
		
			activity.finish();
			if(activities != null){
				// Removes only the first matching entry, so an activity pushed twice stays listed
				// once more.
				activities.remove(activity);
			}
		}
	}
	/**
	 * 放入Activity栈
	 */
	public void push(Activity activity){
		if(activities == null){
			activities = new Stack<>();
		}
		activities.add(activity);
	}
}
