/*
 * Enforces a play-time limit. Each start reads a limit in seconds and runs a one-second countdown
 * that publishes the remaining seconds in remainTime. At zero it pauses the shared
 * MediaPlayerManager and stops the service. A new start replaces any running countdown.
 */
package com.telvorix.educationinformation.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.telvorix.educationinformation.util.MediaPlayerManager;

public class VideoTimeSerivce extends Service {
    private MediaPlayerManager playRecorder=MediaPlayerManager.getInstance();
    private int playTime;
    private CountDownTimer countDownTimer;
    public static long remainTime=0;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android 8.0 a notification needs a channel, so the channel is created before the
        // notification used for the foreground state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("com_telvorix_tyy_music_id", "com_telvorix_tyy_music_name", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
            Notification notification = new Notification.Builder(getApplicationContext(), "com_telvorix_tyy_music_id").build();
            startForeground(1, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
       // A repeated start resets the countdown instead of running two.
       if (countDownTimer!=null){
           countDownTimer.cancel();
       }
        // With a null intent, playTime keeps its previous value.
        if (intent!=null){
            playTime=intent.getIntExtra("playTime",0);
        }
        // Converts seconds to milliseconds: playTime 90 gives 90000 ms with a tick each second.
        countDownTimer = new CountDownTimer(playTime*1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 89500 ms gives 89.
                remainTime=millisUntilFinished/1000;
                Log.i("dai","当前倒计时："+remainTime);
            }

            @Override
            public void onFinish() {
                playRecorder.pause();
                stopSelf();
            }
        };
        // A limit of zero or less starts nothing, so such a start only cancels an earlier
        // countdown.
        if (playTime>0){
            countDownTimer.start();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
