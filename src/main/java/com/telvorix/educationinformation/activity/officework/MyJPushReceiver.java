/*
 * Handles JPush broadcasts by reading the push's extra JSON into a map for its "source" and
 * "msgUser" values, then branching on the intent action. Most actions only log. When the user taps
 * a notification, the source code picks which screen to start, and msgUser is passed along for
 * source "101". Any exception thrown while handling the broadcast is caught and its stack trace
 * printed, so the receiver itself does not fail.
 */
package com.telvorix.educationinformation.activity.officework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.telvorix.educationinformation.util.StringUtil;

import java.util.Map;

/**
 * 自定义接收器
 */
public class MyJPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            String extraJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String alertMsg = bundle.getString(JPushInterface.EXTRA_ALERT);
            Gson gson = new Gson();
            // Gson returns null for a null or empty extraJson, so source and msgUser keep their
            // empty defaults and a tapped notification opens nothing.
            Map map = gson.fromJson(extraJson, Map.class);
            String source = "";
            String msgUser = "";
            if(map != null) {
                // Both casts assume string values; a numeric or nested value throws
                // ClassCastException, which the outer catch swallows before any action is handled.
                source = (String) map.get("source");
                msgUser = (String) map.get("msgUser");
            }
            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Log.i("", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Log.i("", "[MyReceiver] 接收到推送下来的通知");

                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Log.i("", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Log.i("", "[MyReceiver] 用户点击打开了通知");

                // Parsing happens before the action check, so every action pays for it, but only
                // this branch uses source and msgUser.
                if (!StringUtil.isEmpty(source)) {
                    switch (source) {
                        // Source "101" opens the safety detail screen with msgUser as the record
                        // id and handler type "1".
                        case "101":
                            Intent safeIntent = new Intent(context,  SafeManageDetailActivity.class);
                            safeIntent.putExtra("moduleName", "");
                            safeIntent.putExtra("i_defins_id", msgUser);
                            safeIntent.putExtra("i_handler_type_id", "1");
                            // The receiver's context is not an Activity, so starting an activity
                            // from it needs FLAG_ACTIVITY_NEW_TASK or Android throws.
                            safeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(safeIntent);

                            break;
                        // Source "102" opens the medicine screen with no record id, so msgUser is
                        // ignored here.
                        case "102":
                            //打开自定义的Activity
                            Intent seltreatIntent = new Intent(context, MedicineManageActivity.class);
                            seltreatIntent.putExtra("moduleName", "");
                            seltreatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Log.i("", "[MyReceiver] 用户点击打开了通知111111111");
                            context.startActivity(seltreatIntent);
                            break;
                        // Any other source value leaves the tap with no screen opened.
                        default:
                            break;
                    }
                }

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Log.i("", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // A missing extra reads as false, so the log then reports a disconnect.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Log.i("", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.i("", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            // A null extras Bundle also lands here, because bundle.getString is called before any
            // check.
            e.printStackTrace();
        }

    }
}
