/*
 * Shows an in-app update prompt and then a download dialog for a newer APK. showUpdateDialog fills
 * a view supplied by the caller with the release notes and, on install, calls showDownloadDialog,
 * which builds the progress dialog, keeps its widgets in fields and starts startDownload at once.
 * startDownload saves the file to the install directory and updates those widgets from the
 * progress listener and from the completion or error callbacks. A type of 1 makes the update
 * mandatory, so cancelling quits instead of only hiding the prompt.
 */
package com.telvorix.educationinformation.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.main.InstallPackageActivity;
import com.telvorix.educationinformation.bean.UpdateData;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.CommonUtils2;
import com.telvorix.educationinformation.util.StringUtil;

import java.io.File;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class UpdateManager {
    /**
     * Compared against each new percentage in the progress listener of startDownload to decide
     * whether the bar is refreshed.
     */
    private int lastProgress = 0;
    private static UpdateManager instance;

    /**
     * These widget fields are set by showDownloadDialog and used by the callbacks in
     * startDownload, so a download needs the dialog to have been built first.
     */
    private TextView installButton;
    private TextView cancelButton;
    private TextView progressText;
    private ProgressBar progressBar;

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void showUpdateDialog(View view, final Context context, UpdateData data, final Integer type) {
        int versionCode = CommonUtils2.getVersionCode(context);
        // No prompt appears unless the server's version number is higher than the installed one;
        // server 12 against installed 12 returns here.
        if (data.getNewver() <= versionCode) {
            return;
        }
        final String updateUrl = data.getUpdateurl();
        String updateContent = "";
        // Blank update info shows "无" under the heading; otherwise the formatted info is shown,
        // followed by the size and the version name when present.
        if (StringUtil.isBlank(data.getUpdateinfo())) {
            updateContent = "更新内容:" + "\n";
            updateContent += "无" + "\n";
        } else {
            updateContent = "更新内容:" + "\n";
            updateContent = updateContent + StringUtil.formatText(data.getUpdateinfo()) + "\n";
        }
        if (data.getUpdatesize() != null) {
            updateContent = updateContent + "\n大小:" + data.getUpdatesize().toString() + "MB";
        }
        if (!StringUtil.isBlank(data.getNewvername())) {
            updateContent = updateContent + "\n版本:" + data.getNewvername();
        }

        final View dialogView = view;
        Button install = (Button) dialogView.findViewById(R.id.update);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancle);
        TextView updateContentView = (TextView) dialogView.findViewById(R.id.updateContent);
        updateContentView.setText(updateContent);
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isBlank(updateUrl)) {
                    showDownloadDialog(context, updateUrl, type);
                } else {
                    CommonUtils.showShortToast(context, "下载路径不正确");
                }
                // The prompt is hidden in both cases, including a blank URL where only a toast
                // appears.
                dialogView.setVisibility(View.GONE);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 1: mandatory update
                if (type.intValue() == 1) {
                    // Declining a mandatory update kills the app process, so the old version
                    // cannot keep running.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    dialogView.setVisibility(View.GONE);
                }
            }
        });
        dialogView.setVisibility(View.VISIBLE);

    }

    /**
     * The downloaded APK, set by startDownload and handed to the install screen by the install
     * button.
     */
    private File apkFile;

    public void showDownloadDialog(final Context context, final String downLoadUrl, final Integer type) {
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.page_loadingapk, null);
        progressBar = (ProgressBar) v.findViewById(R.id.round_flikerbar);
        cancelButton = (TextView) v.findViewById(R.id.tv_cancel_install);
        installButton = (TextView) v.findViewById(R.id.tv_install);
        progressText = (TextView) v.findViewById(R.id.tv_repeat_install);

        progressBar.setMax(100);
        progressText.setText("0%");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the download dialog, cancelling a mandatory update finishes this activity and
                // all others; otherwise only the dialog closes.
                if (type.intValue() == 1) {
                    ((Activity) context).finish();
                    ((MainApplication) context.getApplicationContext()).finishAllActivities();
                } else {
                    dialog.dismiss();
                }
            }
        });
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label acts as its state: when it reads "立即安装" a click opens
                // InstallPackageActivity with the APK, and any other label, such as "重试" after an
                // error, restarts the download.
                if (installButton.getText().toString().trim().equals("立即安装")) {
                    if (apkFile.exists()) {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("file", apkFile);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtras(bundle);
                        intent.setClass(context, InstallPackageActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    // During a retry the button already carries the install label but stays
                    // disabled and greyed, with cancel hidden, until onComplete or onError enables
                    // them again.
                    startDownload(context, downLoadUrl);
                    progressText.setText("0%");
                    installButton.setText("立即安装");
                    progressBar.setProgress(0);
                    cancelButton.setVisibility(View.INVISIBLE);
                    installButton.setEnabled(false);
                    installButton.setBackgroundResource(R.drawable.btn_green_item_dis);
                }

            }
        });
        progressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The dialog can't be dismissed by back or outside taps; only the cancel button closes it.
        dialog.setCancelable(false);
        dialog.setContentView(v);
        //设置对话框的宽度
        Display m = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is the screen width minus 80 pixels wide; a 1080-pixel screen gives 1000.
        lp.width = m.getWidth() - 80;
        dialog.getWindow().setAttributes(lp);


        dialog.show();
        // The download begins as soon as the dialog is shown, without a further click.
        startDownload(context, downLoadUrl);
    }


    private void startDownload(final Context context, String downLoadUrl) {
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {
                // Percentage of bytes read over the declared length: 3,000,000 of 12,000,000 bytes
                // gives 25.
                final int tempProgress = (int) (currentBytes * 100l / totalBytes);
                // The listener is called from the thread that reads the body, so view updates are
                // posted to the UI thread.
                if (lastProgress == 0 || tempProgress > lastProgress) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(tempProgress);
                            progressText.setText(tempProgress + "%");
                        }
                    });
                }
            }
        };

        File folder = new File(AppConfig.installDir);
        if (!folder.exists()) folder.mkdirs();
        apkFile = new File(AppConfig.installDir + "edu_info.apk");
        // An APK left from an earlier download is deleted first so an old or partial file is not
        // installed.
        if (apkFile.exists()) apkFile.delete();

        // The base part of the download URL serves as the Retrofit base URL for DownloadAPI.
        String baseUrl = StringUtil.getBaseUrl(downLoadUrl);
        DownloadAPI downloadAPI = new DownloadAPI(baseUrl, listener);
        downloadAPI.downloadApk(downLoadUrl, apkFile, new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object o) {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Failure switches the dialog to its retry state: label "重试", button enabled again
                // and cancel shown.
                progressText.setText("下载失败");
                installButton.setText("重试");
                cancelButton.setVisibility(View.VISIBLE);
                installButton.setEnabled(true);
                installButton.setBackgroundResource(R.drawable.btn_green_item);
            }

            @Override
            public void onComplete() {
                // On success cancel and install are enabled again; a click then installs once the
                // label reads "立即安装".
                cancelButton.setVisibility(View.VISIBLE);
                installButton.setEnabled(true);
                installButton.setBackgroundResource(R.drawable.btn_green_item);
                progressText.setText("下载完成");
            }
        });
    }

}
