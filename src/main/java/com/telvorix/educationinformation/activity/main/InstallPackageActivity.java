/*
 * Passes the apk File from the serializable extra "file" to the system installer through an
 * ACTION_VIEW intent with the package-archive type, then finishes at once, so no screen of its own
 * appears. FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Hands the downloaded apk (extra "file") to the system installer and closes.
 */
public class InstallPackageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File apkFile = (File) getIntent().getSerializableExtra("file");
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(install);
        finish();
    }
}
