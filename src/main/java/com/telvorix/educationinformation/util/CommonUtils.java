/*
 * Static helpers for the app's screens: typed settings storage, dialogs and toasts, main-thread
 * checks, image and video sizing, network and permission checks, number and money formatting,
 * role-permission lookups and content-URI path resolution. Every stored value passes through
 * putString/getString on one cached SharedPreferences file, so numbers, booleans, objects and
 * lists are all kept as strings. The dialog builders inflate a layout, wire buttons, show the
 * dialog and then resize its window, so the Context they get must be an Activity. Three static
 * fields are shared by all callers: the preferences cache, the last custom toast and the last
 * accepted click time.
 */
package com.telvorix.educationinformation.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.bean.RoleModuleButtonBean;
import com.telvorix.educationinformation.common.MainApplication;
import com.telvorix.educationinformation.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.github.rahatarmanahmed.cpv.CircularProgressView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CommonUtils {

    /**
     * Cached on the first getPrefs call and reused afterwards, whatever Context later callers
     * pass.
     */
    static SharedPreferences prefs = null;
    /**
     * Holds the editor from the latest putString; each write replaces it with a fresh editor.
     */
    static SharedPreferences.Editor editor = null;
    /**
     * Name of the single preferences file that every getter and setter here reads and writes.
     */
    static String prefsName = "config";
    /**
     * The custom toast currently shown; showCustomToast cancels it before showing the next one.
     */
    public static Toast toast;
    /**
     * Time in milliseconds of the last click that isFastClick let through; 0 means none yet.
     */
    static long lastClickTime = 0;

    /**
     * Opens the file in MODE_PRIVATE once and then returns the cached instance.
     */
    public static SharedPreferences getPrefs(Context ctx) {
        if (prefs == null)
            prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs;
    }

    public static String getString(Context ctx, String key, String defValue) {
        return getPrefs(ctx).getString(key, defValue);
    }

    public static int getInt(Context ctx, String key, int defValue) {
        // The default is turned into a string, so a missing key parses back to defValue; a stored
        // value that is not an integer throws NumberFormatException.
        return Integer.parseInt(getString(ctx, key, Integer.toString(defValue)));
    }

    public static long getLong(Context ctx, String key, long defValue) {
        // Same round trip as getInt, through Long.parseLong.
        return Long.parseLong(getString(ctx, key, Long.toString(defValue)));
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        // Boolean(String) gives true only for "true" in any letter case, so any other stored text
        // reads as false, not as defValue.
        return new Boolean(getString(ctx, key, Boolean.toString(defValue))).booleanValue();
    }

    /**
     * Low-level writer used by every put method; commit() writes synchronously and its success
     * result is not checked.
     */
    public static void putString(Context ctx, String key, String value) {
        editor = getPrefs(ctx).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void putInt(Context ctx, String key, int value) {
        // Stored as decimal text so that getInt can parse it back.
        putString(ctx, key, Integer.toString(value));
    }

    public static void putLong(Context ctx, String key, long value) {
        putString(ctx, key, Long.toString(value));
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        putString(ctx, key, Boolean.toString(value));
    }

    /**
     * Reads JSON stored under the class name; an absent or empty value, or JSON that Gson cannot
     * map onto clazz, yields null.
     */
    public static <T> T getObject(Context ctx, Class<T> clazz) {
        T obj = null;
        String jsonStr = getString(ctx, getClassKey(clazz), null);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                obj = new Gson().fromJson(jsonStr, clazz);
            } catch (Exception e) {
            }
        }
        return obj;
    }

    public static void putObject(Context ctx, Object o) {
        // The key comes from the runtime class, so an instance of a subclass is found only by
        // getObject with that subclass, not with its parent.
        putString(ctx, getClassKey(o.getClass()), new Gson().toJson(o));
    }

    public static <T> void putList(Context ctx, String key, List<T> list) {
        // Writing null through SharedPreferences removes the key, so a later getList returns an
        // empty list.
        if (list == null) {
            putString(ctx, key, null);
        } else {
            putString(ctx, key, new Gson().toJson(list));
        }
    }

    /**
     * Always returns a list, never null: an absent key gives an empty list, and JSON that is not
     * an array is caught and also gives an empty list.
     */
    public static <T> List<T> getList(Context ctx, String key, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        String jsonStr = getString(ctx, key, null);
        try {
            if (jsonStr != null) {
                Gson gson = new Gson();
                // Each array element is mapped to clazz on its own; if one element fails, the
                // elements already added are kept and the rest are dropped.
                for (JsonElement element : new JsonParser().parse(jsonStr).getAsJsonArray()) {
                    list.add(gson.fromJson(element, clazz));
                }
            }
        } catch (Exception e) {
        }
        return list;
    }

    /**
     * Fully qualified class name, used as the storage key by getObject and putObject.
     */
    public static String getClassKey(Class<?> clazz) {
        return clazz.getName();
    }

    /**
     * Builds a progress dialog that is not yet shown; the caller shows it and later closes it, for
     * example with dismissDialog.
     */
    public static Dialog createTaskDialog(Context mContext, String title) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(mContext, R.style.custom_window_dialog);
        View layout = inflater.inflate(R.layout.task_dialog, null);
        final CircularProgressView pro = (CircularProgressView) layout.findViewById(R.id.task_dialog_pro);
        TextView text = (TextView) layout.findViewById(R.id.task_dialog_text);
        // 设置进度条颜色
        pro.setColor(mContext.getResources().getColor(R.color.cpv_default_color));
        text.setText(title);
        dialog.setContentView(layout);
        // The spinner animation starts only when the dialog appears, not when it is built.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                pro.startAnimation();
            }
        });
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Sizes the window to a 190 dp square; on a screen with density 2.0 that is 190 * 2 + 0.5
        // = 380.5, truncated to 380 px.
        p.width = dpToPx(mContext, 190);
        p.height = dpToPx(mContext, 190);
        dialog.getWindow().setAttributes(p);
        return dialog;
    }


    /**
     * create Progress HUD loading dialog *
     */
    public static KProgressHUD createProgressHud(Context mContext, String title) {
        // Returns a configured HUD without showing it; the caller must show it. Cancellable lets
        // the back key close it.
        return KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(title)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setSize(180, 180)
                .setDimAmount(0.5f);
    }

    /**
     * 关闭弹窗*
     *
     * @param dialog
     */
    public static void dismissDialog(Dialog dialog) {
        // Null-safe, and skips dismiss() when the dialog is not on screen.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static Handler getMainHandler() {
        return MainApplication.getMainHandler();
    }

    /**
     * Queues the runnable on the main looper and returns the Handler.post result; false means it
     * was not queued.
     */
    public static boolean postToMainThread(Runnable runnable) {
        return getMainHandler().post(runnable);
    }

    /**
     * 是否为在主线程中 *
     */
    public static boolean isMainThread() {
        // Compares this thread's kernel thread id with the id kept by MainApplication.
        return android.os.Process.myTid() == getMainThreadId();
    }

    public static long getMainThreadId() {
        return MainApplication.getMainThreadId();
    }

    /**
     * 统一管理消息提示Toast*
     *
     * @param info
     */
    public static void showToast(Context context, final String info) {
        // Only the Context from MainApplication is used to build the toast; the context parameter
        // is ignored.
        if (isMainThread()) {
            showShortToast(MainApplication.getContext(), info);

        } else {
            // Toasts must be built on a looper thread, so off the main thread the work is posted
            // to the main handler.
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    showCustomToast(MainApplication.getContext(), info);
                }
            });
        }
    }

    /**
     * 自定义 Toast*
     *
     * @param mContext
     * @param info
     */
    public static void showCustomToast(Context mContext, String info) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.common_toast_default_layout, null, false);
        TextView titleView = (TextView) contentView.findViewById(R.id.toast_info);
        titleView.setText(info);

        // Cancelling the previous toast keeps rapid calls from queueing one long toast after
        // another; only the latest text stays on screen.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(mContext);
        toast.setView(contentView);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 短时间使用Toast*
     *
     * @param context
     * @param text
     */
    public static void showShortToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间使用Toast*
     *
     * @param context
     * @param text
     */
    public static void showLongToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 统一管理消息提示Dialog*
     *
     * @param context          上下文
     * @param title            消息标题
     * @param content          消息内容
     * @param positiveListener 点击事件监听
     * @param textSize         消息内容文本是否加大
     */
    public static Dialog createMoreDialog(Context context, String title, String content, View.OnClickListener positiveListener, boolean isShowCancleBtn, boolean isCancelable,
                                          boolean textSize, String positiveBtnText, String cancelBtnText) {
        // Builds, shows and returns a message dialog. A title that StringUtil.isEmpty treats as
        // empty hides the title row, and empty button texts fall back to built-in labels.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View layout = inflater.inflate(R.layout.sub_more_dialog, null);
        TextView titleView = (TextView) layout.findViewById(R.id.sub_more_dialog_title);
        TextView contentView = (TextView) layout.findViewById(R.id.sub_more_dialog_text);
        TextView positiveBtnView = (TextView) layout.findViewById(R.id.sub_more_dialog_btn_1);
        TextView cancelBtnView = (TextView) layout.findViewById(R.id.sub_more_dialog_btn_2);
        if (isCancelable) {
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        contentView.setText(content);
        // Sets the content text to 14 sp only when textSize is true; otherwise the layout's size
        // stays.
        if (textSize) {
            contentView.setTextSize(14);
        }

        if (StringUtil.isEmpty(positiveBtnText)) {
            positiveBtnView.setText("确定");
        } else {
            positiveBtnView.setText(positiveBtnText);
        }
        if (positiveListener != null) {
            positiveBtnView.setOnClickListener(positiveListener);
            dialog.dismiss();
        } else {
            // With no listener given, the positive button just closes the dialog.
            positiveBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // The cancel button only closes the dialog; it has no caller callback.
        if (isShowCancleBtn) {
            cancelBtnView.setVisibility(View.VISIBLE);
            if (StringUtil.isEmpty(cancelBtnText)) {
                cancelBtnView.setText("取消");
            } else {
                cancelBtnView.setText(cancelBtnText);
            }
            cancelBtnView.setTextColor(context.getResources().getColor(R.color.darkgray_2));
            cancelBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the positive
            // button stays where it was.
            cancelBtnView.setVisibility(View.INVISIBLE);
        }

        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        // Casts context to Activity, which throws ClassCastException for any other Context; no
        // show happens while the Activity is finishing.
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
        // 更改弹窗大小
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is four fifths of the display; a 1080 px wide screen gives 1080 * 4 / 5 = 864 px.
        // Attributes are set after show() and applied to the live window.
        lp.width = (display.getWidth() * 4) / 5;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * 底部多按钮点击的Dialog*
     *
     * @param context               上下文
     * @param title                 弹窗的title 表明讲的是什么功能
     * @param content               提示内容
     * @param buttonNumber          几个按钮的
     * @param isCancelable          是否禁止取消
     * @param button_4Str           第四个按钮的文字内容
     * @param button_4Click         第四个按钮的点击事件
     * @param button_3Str           第三个按钮的文字内容
     * @param button_3Click         第三个按钮的点击事件
     * @param button_2Str           第二个按钮的文字内容
     * @param button_2Click         第二个按钮的点击事件
     * @param button_1Str           第一个按钮的文字内容
     * @param button_1Click         第一个按钮的点击事件
     */
    public static Dialog createMultiButtonDialog(final Context context, String title, String content, int buttonNumber, boolean isCancelable,
                                                 String button_4Str, View.OnClickListener button_4Click,
                                                 String button_3Str, View.OnClickListener button_3Click,
                                                 String button_2Str, View.OnClickListener button_2Click,
                                                 String button_1Str, View.OnClickListener button_1Click) {
        // Uses the same layout as createMoreDialog. Buttons 1 and 2 are always filled in;
        // buttonNumber picks which extra buttons are also used.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View layout = inflater.inflate(R.layout.sub_more_dialog, null);
        if (isCancelable) {
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }
        TextView titleView = (TextView) layout.findViewById(R.id.sub_more_dialog_title);
        TextView contentView = (TextView) layout.findViewById(R.id.sub_more_dialog_text);
        TextView button_1View = (TextView) layout.findViewById(R.id.sub_more_dialog_btn_1);
        TextView button_2View = (TextView) layout.findViewById(R.id.sub_more_dialog_btn_2);
        TextView button_3View = (TextView) layout.findViewById(R.id.sub_more_dialog_btn_3);
        TextView button_4View = (TextView) layout.findViewById(R.id.sub_more_dialog_btn_4);
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        contentView.setText(content);
        // An empty label falls back to the default text for both button 1 and button 2.
        if (StringUtil.isEmpty(button_1Str)) {
            button_1View.setText("确定");
        } else {
            button_1View.setText(button_1Str);
        }
        if (button_1Click != null) {
            button_1View.setOnClickListener(button_1Click);
            dialog.dismiss();
        }
        if (StringUtil.isEmpty(button_2Str)) {
            button_2View.setText("确定");
        } else {
            button_2View.setText(button_2Str);
        }
        if (button_2Click != null) {
            button_2View.setOnClickListener(button_2Click);
            dialog.dismiss();
        }

        // 2 only grays out button 2; 3 also shows button 3; 4 shows buttons 3 and 4. Any other
        // value leaves buttons 3 and 4 as the layout has them.
        switch (buttonNumber) {
            case 2:
                button_2View.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                break;
            case 3:
                // Made visible first, then hidden again when its label is empty, so an unlabeled
                // extra button never shows.
                button_3View.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(button_3Str)) {
                    button_3View.setVisibility(View.GONE);
                } else {
                    button_3View.setText(button_3Str);
                }
                button_3View.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                if (button_3Click != null) {
                    button_3View.setOnClickListener(button_3Click);
                    dialog.dismiss();
                }
                break;
            case 4:
                button_3View.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(button_3Str)) {
                    button_3View.setVisibility(View.GONE);
                } else {
                    button_3View.setText(button_3Str);
                }

                if (button_3Click != null) {
                    button_3View.setOnClickListener(button_3Click);
                    dialog.dismiss();
                }

                button_4View.setVisibility(View.VISIBLE);
                if (StringUtil.isEmpty(button_4Str)) {
                    button_4View.setVisibility(View.GONE);
                } else {
                    button_4View.setText(button_4Str);
                }
                button_4View.setTextColor(context.getResources().getColor(R.color.darkgray_2));
                if (button_4Click != null) {
                    button_4View.setOnClickListener(button_4Click);
                    dialog.dismiss();
                }
                break;

            default:
                break;
        }
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        // Shown without the isFinishing check used in createMoreDialog, so calling this from a
        // finishing Activity still calls show().
        dialog.show();
        // 更改弹窗大小
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (display.getWidth() * 4) / 5;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * 指定不再提醒的消息提示框 *
     *
     * @param context          上下文
     * @param title            弹窗的title 表明讲的是什么功能
     * @param content          提示内容
     * @param buttomTxt        复选框旁的提示文字
     * @param confirmListener  确定按钮的点击事件
     * @param checkListener    复选框勾选的监听事件
     * @param isShowCancleBtn  是否显示取消按钮
     * @param isContentTextBig 内容是否调大了
     */
    public static Dialog createCheckDialog(Context context, String title, String content, String buttomTxt,
                                           View.OnClickListener confirmListener, CompoundButton.OnCheckedChangeListener checkListener,
                                           boolean isShowCancleBtn, boolean isContentTextBig) {
        // Builds and shows a dialog with a checkbox row; the caller learns the checkbox state only
        // through checkListener.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Dialog dialog = new Dialog(context, R.style.custom_window_dialog);
        View layout = inflater.inflate(R.layout.comm_dialog, null);
        layout.findViewById(R.id.checkll).setVisibility(View.VISIBLE);

        TextView titleView = (TextView) layout.findViewById(R.id.hint);
        TextView contentView = (TextView) layout.findViewById(R.id.content);
        TextView hintView = (TextView) layout.findViewById(R.id.checkboxtoast);

        CheckBox checkTextView = (CheckBox) layout.findViewById(R.id.checkbox);   //复选框

        // Keeps the layout's own hint text when buttomTxt is empty.
        if (!StringUtil.isEmpty(buttomTxt)) {
            hintView.setText(buttomTxt);
        }
        if (checkListener != null) {
            checkTextView.setOnCheckedChangeListener(checkListener);
        }
        titleView.setText(title);
        contentView.setText(content);
        if (isContentTextBig) {
            contentView.setTextSize(14);
        }

        Button btnSure = (Button) layout.findViewById(R.id.btnSure);
        Button btnCancle = (Button) layout.findViewById(R.id.btnCancle);
        // The cancel button starts hidden and is shown only when isShowCancleBtn is true.
        btnCancle.setVisibility(View.GONE);

        // A confirm listener replaces the default close action, so that listener must dismiss the
        // dialog itself.
        if (confirmListener != null) {
            btnSure.setOnClickListener(confirmListener);

        } else {
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (isShowCancleBtn) {
            btnCancle.setVisibility(View.VISIBLE);
            btnCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(layout);
        dialog.show();
        // 更改弹窗大小
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the display width minus 50 px, for example 1080 - 50 = 1030 px, wider than the
        // four-fifths rule of the other dialogs.
        lp.width = (display.getWidth() - 50);
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    /**
     * 读取图片尺寸*
     *
     * @param filePath
     */
    public static Pair<Integer, Integer> getImageSize(String filePath) {
        // inJustDecodeBounds reads only the header, so no pixel memory is used; if the file cannot
        // be decoded, outWidth and outHeight are -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;

        // Defaults to normal orientation, so a file whose EXIF cannot be read keeps its raw size.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A 90 or 270 degree EXIF rotation swaps the sides: a 4000x3000 stored image is reported
        // as 3000x4000, the size it is displayed at.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
                imageWidth = options.outHeight;
                imageHeight = options.outWidth;
                break;
        }
        return new Pair<>(imageWidth, imageHeight);
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of dpToPx with the same rounding: 28 px at density 2.75 is about 10.18 + 0.5,
        // cast to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取视频缩略图*
     *
     * @param videoPath 视频路径
     * @param width     缩略图宽
     * @param height    缩略图高
     * @param kind      缩略图类型
     */
    public static Bitmap getVideoThumbnail(String videoPath, int width, int height,
                                           int kind) {
        Bitmap bitmap = null;
        // Takes one frame of the video at the size class given by kind, then scales and
        // center-crops it to width by height.
        bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    /**
     * 判断当前网络是否为移动数据网络*
     *
     * @param context
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is false, so "offline" and "on Wi-Fi" look the same to
        // callers.
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断相关权限是否已经激活*
     *
     * @param context
     * @param permission
     */
    public static boolean hasPermission(Context context, String permission) {
        // Asks the PackageManager about the package named in this call, not about
        // context.getPackageName().
        return (context.getPackageManager().checkPermission(permission, "com.telvorix.educationinformation") == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * 打印日志
     */
    public static void logInfo(String info) {
        // Each log line starts with the current date and time from TimeUtil, followed by "..." and
        // the message, under the tag "devlog".
        String time = TimeUtil.getNowDatetime();
        Log.i("devlog", time + "..." + info);
    }

    /**
     * Returns true if the given collection is not null and not empty.
     *
     * @param collection The collection to inspect.
     * @return True if the given collection is not null and not empty.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty() && collection.size() > 0;
    }

    /**
     * 打开系统应用管理页面*
     *
     * @param context Context.
     */
    public static void openAppSettings(Context context) {
        // The "/" action given here is overwritten by setAction below; the explicit component
        // picks the system settings screen, and startActivity throws ActivityNotFoundException if
        // no such activity exists.
        Intent intent = new Intent("/");
        ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.ManageApplications");
        intent.setComponent(cm);
        intent.setAction("android.intent.action.VIEW");
        context.startActivity(intent);
    }

    /**
     * Uses a local Toast, not the shared toast field, so showCustomToast does not cancel it and
     * the two can overlap.
     */
    public static void showFlowerToast(Context context, String str_before, int num) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.share_flower_toast, null);
        TextView tv_num = (TextView) layout.findViewById(R.id.toast_alert_text_num);
        TextView tv_words = (TextView) layout.findViewById(R.id.toast_alert_text);

        tv_words.setText(str_before);
        // The count is appended after a fixed prefix label.
        tv_num.setText("\u5c0f\u7ea2\u82b1+" + num);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * 该方法将阿拉伯数字转换为中文*
     */
    public static String toChineseNumber(String strVal) {
        // units[k] is the place name for the digit k + 1 places from the right, so input may have
        // at most 12 digits; only characters '0' to '9' are valid, as any other character indexes
        // outside numbers.
        String[] units = {"十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千"};
        String[] numbers = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        int strLenth = strVal.length();
        // 当前遍历中文的结果
        String resultVal = "";
        // 在整体上遍历该字符串
        for (int i = 0; i < strLenth; i++) {
            // 取第i个数字
            int temp = strVal.charAt(i) - '0'; // 将char类型转为int要减掉'0'或48,否则转可能你得不到数字
            // 如果temp是0或是数字的最后一位,只加数字不加单位
            if (i != strLenth - 1 && temp != 0) {
                // Example "1024": '1' at i = 0 takes units[4 - 2 - 0] = "千", '0' adds only "零",
                // '2' takes units[0] = "十", and the last '4' has no unit, giving "一千零二十四".
                resultVal += numbers[temp] + units[strLenth - 2 - i];
            } else {
                resultVal += numbers[temp];
            }
        }
        return resultVal;
    }

    /**
     * 调整观看和点赞的数量显示方式
     */
    public static String formatCount(int count) {
        String tempCount = "";
        // Counts above 9999 become tens of thousands with one truncated decimal: 12345 gives "1" +
        // ".2" + "万"; 10500 gives "1万" because its thousands digit is 0.
        if (count > 9999) {
            tempCount += (count / 10000);
            if (((count % 10000) / 1000) > 0) {
                tempCount += "." + (count % 10000) / 1000;
            }
            tempCount += "万";
        } else {
            tempCount += count;
        }
        return tempCount;
    }

    /**
     * 判断是否在1秒内快速点击按钮 *
     */
    public static boolean isFastClick() {
        // One shared timestamp for the whole app, so a click on any control within 1000 ms of the
        // last accepted click anywhere is reported as fast.
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < 1000) {
            flag = true;
        } else {
            // Only accepted clicks move the timestamp; repeated fast clicks do not extend the 1 s
            // window.
            lastClickTime = curClickTime;
            flag = false;
        }
        return flag;
    }

    /**
     * 判断密码是否符合规则*
     */
    public static boolean isValidPassword(String pwdStr) {
        // Needs 6 to 21 characters from digits, ASCII letters and non-word symbols, and the
        // lookaheads reject all-digit or all-letter input: "123456" and "abcdef" fail, "abc123"
        // passes. A null pwdStr throws NullPointerException.
        return pwdStr.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z\\W]{6,21}$");
    }

    /**
     * 根据地址获取一个图片*
     *
     * @param urlStr
     */
    public static Bitmap downloadBitmap(String urlStr) {
        // Blocking HTTP fetch; Android throws NetworkOnMainThreadException if this runs on the
        // main thread.
        URL url = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        // A malformed URL is printed and ends the method with null.
        if (url == null) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // decodeStream returns null when the body is not an image, so null covers both network
            // and decode failures.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 格式化钱数*
     */
    public static String formatMoney(String str) {
        // Throws NumberFormatException when str is not a number. Example "1234.5" becomes
        // "1,234.50"; separators follow the default locale.
        double value = Double.valueOf(str);
        DecimalFormat nf = new DecimalFormat("#,##0.00");
        return nf.format(value);
    }

    /**
     * 通过当前角色的权限获取指定的按钮的功能*
     *
     * @param classifyValue 哪一个模块
     * @param buttonValue   模块的那一个按钮
     */
    public static String getRoleButtonText(String classifyValue, String buttonValue, List<RoleModuleButtonBean> currentPermList) {
        // Returns "" when the list is null or empty, or when no module/button pair matches.
        String buttonText = "";
        if (currentPermList != null && currentPermList.size() > 0) {
            label:
            for (RoleModuleButtonBean currentPcrsonIsEnable : currentPermList) {
                // Exact module match; getValue and getChildPerm must not return null here, as
                // their results are used directly.
                if (currentPcrsonIsEnable.getValue().contentEquals(classifyValue)) {
                    List<RoleModuleButtonBean.ChildPermBeanX> currentPermChildList = currentPcrsonIsEnable.getChildPerm();
                    for (RoleModuleButtonBean.ChildPermBeanX currentPermChildIsEnable : currentPermChildList) {
                        if (currentPermChildIsEnable.getValue().contentEquals(buttonValue)) {
                            buttonText = currentPermChildIsEnable.getText();
                            // The labeled break ends both loops at the first matching button, so
                            // if values repeat, the earliest entry's text wins.
                            break label;
                        }
                    }
                }
            }
        }
        return buttonText;
    }

    /**
     * 判断当前的角色权限是否有指定的按钮的功能*
     *
     * @param classifyValue 哪一个模块
     * @param buttonValue   模块的那一个按钮
     * @param detailBtnVal  按钮的子级是否有要判断的 没有的话传""
     */
    public static boolean hasChildPermission(String classifyValue, String buttonValue, String detailBtnVal, List<RoleModuleButtonBean> currentPermList) {
        // Returns false unless a module with classifyValue holds a button with buttonValue and,
        // when detailBtnVal is non-empty, that button holds a child whose value equals
        // detailBtnVal.
        boolean isEnable = false;
        if (currentPermList != null && currentPermList.size() > 0) {
            labelA:
            for (RoleModuleButtonBean currentPermItem : currentPermList) {
                if (currentPermItem.getValue().contentEquals(classifyValue)) {
                    List<RoleModuleButtonBean.ChildPermBeanX> currentPermItemChild = currentPermItem.getChildPerm();
                    for (RoleModuleButtonBean.ChildPermBeanX currentPermChildItemChild : currentPermItemChild) {
                        if (currentPermChildItemChild.getValue().contentEquals(buttonValue)) {
                            // An empty detailBtnVal means the button match alone grants the
                            // permission.
                            if (StringUtil.isEmpty(detailBtnVal)) {
                                isEnable = true;
                                break labelA;
                            } else {
                                // When the detail is not under this button, the search goes on to
                                // later buttons and modules with the same values before giving up.
                                List<RoleModuleButtonBean.ChildPermBeanX.ChildPermBean> currentPermItemChildItem = currentPermChildItemChild.getChildPerm();
                                for (RoleModuleButtonBean.ChildPermBeanX.ChildPermBean childPermBean : currentPermItemChildItem) {
                                    if (childPermBean.getValue().contentEquals(detailBtnVal)) {
                                        isEnable = true;
                                        break labelA;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return isEnable;
    }

    /**
     * 根据URI获取文件在手机上的真实路径*
     *
     * @param context
     * @param contentUri
     */
    public static String getFilePath(Context context, Uri contentUri) {
        // Starts as "", but both helpers can return null, so callers must handle null as well as
        // "".
        String path = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            path = getFilePathKitKat(context, contentUri);
        } else {
            path = getFilePathPreKitKat(context, contentUri);
        }
        return path;
    }

    /**
     * Before KitKat, query the data column directly *
     */
    private static String getFilePathPreKitKat(Context context, Uri contentUri) {
        return queryDataColumn(context, contentUri, null, null);
    }

    /**
     * in kitkat Android have many cases contentUri return three type
     * document、media、file)
     */
    @SuppressLint("NewApi")
    private static String getFilePathKitKat(Context context, Uri contentUri) {
        // Document URIs carry IDs like "image:42": the part before ':' picks the MediaStore table
        // and the part after is the row id. Other document authorities leave path null.
        String path = null;
        if (DocumentsContract.isDocumentUri(context, contentUri)) {
            String wholeID = DocumentsContract.getDocumentId(contentUri);
            if (isMediaDocument(contentUri)) {
                // An ID without ':' throws ArrayIndexOutOfBoundsException here, which is not
                // caught.
                String[] proj = new String[]{wholeID.split(":")[1]};
                String type = wholeID.split(":")[0];
                // Images is the fallback table, so any type other than "video" or "audio" is
                // looked up among images.
                Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(type)) {
                    mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // Matches the row by _ID = the numeric part of the document id, for example 42.
                path = queryDataColumn(context,
                        mediaUri,
                        MediaStore.Images.Media._ID + "=?", proj);
            } else if (isDownloadsDocument(contentUri)) {
                path = queryDataColumn(context,
                        ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"),
                                Long.valueOf(wholeID)), null, null);
            }
        } else if ("content".equalsIgnoreCase(contentUri.getScheme())) {
            // A non-document content URI is asked for its DATA column directly.
            path = queryDataColumn(context, contentUri, null, null);
        } else if ("file".equals(contentUri.getScheme())) {
            // A file URI already holds the path and needs no query.
            path = contentUri.getPath();
        }
        return path;
    }

    /**
     * Returns the DATA column of the first matching row, or null when there is no row or any
     * exception occurs during the query.
     */
    private static String queryDataColumn(Context context, Uri contentUri,
                                          String selectionStr, String[] arrStr) {
        String filePath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, proj,
                    selectionStr, arrStr, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                filePath = cursor.getString(column_index);
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed on every path, including after a caught exception.
            if (cursor != null)
                cursor.close();
        }
        return filePath;
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents"
                .equals(uri.getAuthority());
    }

    /**
     * 判断当前APP是否开通了通知权限*
     *
     * @param context
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Any exception from the compat check is printed and reported as notifications being off.
        boolean enabled;
        try {
            NotificationManagerCompat notification = NotificationManagerCompat.from(context);
            //只要开关打开这边就返回true
            enabled = notification.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            enabled = false;
        }
        return enabled;
    }

    /**
     * 设置TextView textview上下左右设置图标*
     *
     * @param tv        TextView
     * @param drawable  drawable
     * @param direction 0 left, 1 top, 2 right, other bottom
     */
    public static void setDrawableAt(TextView tv, Drawable drawable, int direction) {
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 必须设置图片大小，否则不显示
        // Each branch passes null for the other three sides, which removes any drawable already
        // set there; any direction other than 0, 1 or 2 means bottom.
        if (direction == 0) {
            tv.setCompoundDrawables(drawable, null, null, null);  //设置左边
        } else if (direction == 1) {
            tv.setCompoundDrawables(null, drawable, null, null);  //设置上边
        } else if (direction == 2) {
            tv.setCompoundDrawables(null, null, drawable, null);  //设置右边
        } else {
            tv.setCompoundDrawables(null, null, null, drawable);  //设置下面
        }
    }


}
