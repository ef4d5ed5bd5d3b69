/*
 * Shows a notice that the user cannot back out of when the session ends; the "type" extra picks
 * the text, with 2 and 3 giving two different messages. onCreate registers the activity with
 * MainApplication and opens the dialog. The dialog ignores outside touches and first back presses,
 * and the activity's own back handling is swallowed as well, so only a button leaves it. The
 * visible re-login button clears Glide caches and preferences and opens LoginActivity. The exit
 * button is hidden, but its handler calls the onLogoutStarted hook, marks unfinished uploads,
 * clears preferences and ends the process.
 */
package com.telvorix.educationinformation.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.common.UpdateManager;
import com.telvorix.educationinformation.dao.UploadDao;
import com.telvorix.educationinformation.util.CommonUtils;
import com.telvorix.educationinformation.util.PrefsUtils;

public class EmptyActivity extends Activity {

    private Context context;
    private int type;

    private UpdateManager updateManager = UpdateManager.getInstance();
    protected MainApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        app = (MainApplication) getApplication();

        app.addActivity(this);
        if (getIntent() != null) {
            // A missing extra gives type 0, which leaves the dialog body as the layout's own text.
            type = getIntent().getIntExtra("type", 0);
            showKickDialog();
        } else {
            finish();
        }
    }

    /**
     * Consumes a back press whose repeat count is 0, so the dialog is not dismissed by back.
     * Repeated back events and all other keys fall through to the dialog's default handling.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * 踢下线的对话框
     */
    private void showKickDialog() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View view = inflater.inflate(R.layout.comm_dialog, null);

        TextView hint = (TextView) view.findViewById(R.id.hint);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        Button btnCancle = (Button) view.findViewById(R.id.btnCancle);

        hint.setText("温馨提醒 ");
        if (type == 2) {
            content.setText("您的账号已在其他设备上登录，若密码已泄露，建议您重新登录进入我的-设置-密码设置，重置新密码。");
        } else if (type == 3) {
            content.setText("登录超时，请重新登录");
        }
        btnSure.setText("退出");
        // With the exit button hidden, re-login is the only button the user can reach.
        btnSure.setVisibility(View.GONE);

        btnCancle.setText("重新登录");

        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs before any cleanup so an overriding subclass still sees the session data.
                onLogoutStarted();
                // Glide's disk cache must be cleared off the main thread, so it runs on its own
                // thread, while clearMemory below stays on the main thread.
                new Thread() {
                    public void run() {
                        Glide.get(context)
                                .clearDiskCache();
                    }
                }.start();
                Glide.get(context)
                        .clearMemory();
                CommonUtils.putInt(context, "CFG_LOGOUT", 1);
                UploadDao uploadDao = new UploadDao(context);
                // app.getLoginTeacher() must be non-null here. Unfinished uploads for this teacher are
                // updated before the prefs are cleared.
                int unfinishedCount = uploadDao.countUnfinishedTasks(app.getLoginTeacher().getTeacherid().intValue());
                if (unfinishedCount > 0) {
                    uploadDao.updateUploadByTask(app.getLoginTeacher().getTeacherid());
                }

                PrefsUtils.clearPrefs(context);
                finish();
                // Ends the whole process after finishing, so no other activity of the app survives
                // the logout.
                System.exit(0);
            }
        });

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    public void run() {
                        Glide.get(context)
                                .clearDiskCache();
                    }
                }.start();
                Glide.get(context)
                        .clearMemory();

                CommonUtils.putInt(context, "CFG_LOGOUT", 1);
                PrefsUtils.clearPrefs(context);

                // The login screen receives this flag as an extra.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("BUNDLE_KEY_LOGIN_FLAG", 1002);
                startActivity(intent);
                dialog.dismiss();
                finish();
                // finish() does not stop this method, so auto-login is still turned off after the
                // activity is marked to close.
                CommonUtils.putBoolean(context, "CFG_AUTOLOGIN", false);
            }
        });
        dialog.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener);
        dialog.show();

        // Window attributes are changed after show(). The dialog is sized to the display width
        // minus 50 pixels, so a 1080-pixel-wide display gives 1030.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 50;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is swallowed for the two session-end types. For any other type super runs, but
            // onBackPressed below is empty, so back never closes this activity.
            if (type == 2 || type == 3) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * 退出登录前调用，默认不做处理
     */
    public void onLogoutStarted() {

    }
}
