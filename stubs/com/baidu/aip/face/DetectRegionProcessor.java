// Stand-in for the face SDK's detection-region setting (com.baidu.aip.face.DetectRegionProcessor).
package com.baidu.aip.face;

import android.graphics.RectF;

public class DetectRegionProcessor {
    public void setDetectedRect(RectF rect) {
    }
}
