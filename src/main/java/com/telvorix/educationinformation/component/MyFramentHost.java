/*
 * Adds nothing to FragmentTabHost: both constructors only pass their arguments on.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 底部切换页签的FragmentTabHost
 */
public class MyFramentHost extends FragmentTabHost {

    public MyFramentHost(Context context) {
        super(context);
    }

    public MyFramentHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
