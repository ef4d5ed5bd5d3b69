package com.telvorix.educationinformation.bean;

import android.content.Intent;

/**
 * What the video recorder hands back: the recorded file, its thumbnails and its duration (ms).
 */
public class RecordResult {
    public static final String RESULT_PATH = "record_path";
    public static final String RESULT_THUMBNAIL = "record_thumbnail";
    public static final String RESULT_DURATION = "record_duration";

    private Intent intent;

    public RecordResult(Intent intent) {
        this.intent = intent;
    }

    public String getPath() {
        return intent.getStringExtra(RESULT_PATH);
    }

    public String[] getThumbnail() {
        return intent.getStringArrayExtra(RESULT_THUMBNAIL);
    }

    public long getDuration() {
        return intent.getLongExtra(RESULT_DURATION, 0);
    }
}
