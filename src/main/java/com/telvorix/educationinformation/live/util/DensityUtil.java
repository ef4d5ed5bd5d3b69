package com.telvorix.educationinformation.live.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * sp to px with the system's font scale.
     */
    public static float spToPx(float spValue) {
        return spValue * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
