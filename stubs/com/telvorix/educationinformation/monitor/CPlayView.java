// Stand-in for the camera preview view (monitor.CPlayView) that the camera SDK renders into: the cameras and their
// cloud cannot be had here, so it is a plain dark view that shows no picture.
package com.telvorix.educationinformation.monitor;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class CPlayView extends View {

    public boolean isPlaying;

    public CPlayView(Context context) {
        this(context, null);
    }

    public CPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }
}
