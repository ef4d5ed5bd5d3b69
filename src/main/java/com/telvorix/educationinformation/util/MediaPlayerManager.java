/*
 * Plays audio through one lazily created MediaPlayer held by a process-wide singleton, and reports
 * to the Handler passed to prepare. Messages are told apart by what. 1 means prepared, with the
 * duration in obj. 2 is sent every 500 ms while playing, with the position in obj and the duration
 * in arg1. 3 carries the buffering percent in obj, 4 means completion and 5 means an error.
 * prepare must come first: it creates the player and the poll if needed, and onPrepared starts
 * playback by itself. After release, the next prepare builds a fresh player.
 */
package com.telvorix.educationinformation.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音频播放管理类
 */
public class MediaPlayerManager implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Created on the first getInstance; the method is synchronized so two threads cannot both
     * create one.
     */
    private static MediaPlayerManager instance = null;
    private MediaPlayer mediaPlayer;
    private Timer timer = null;
    private Handler handler;
    private TimerTask positionTask;
    /**
     * Holds every player created by initPlayer until release removes it; pauseAll walks this list.
     */
    private List<MediaPlayer> playerList = new ArrayList<MediaPlayer>();
    private int mode;
    private String dataSource;
    /**
     * 0 after prepare or start, 1 after pause, release or an error.
     */
    private int state;

    public static synchronized MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    /**
     * Creates the player, routes all four callbacks to this object and starts the progress poll.
     */
    private void initPlayer() {
        try {
            mediaPlayer = new MediaPlayer();
            playerList.add(mediaPlayer);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            startProgressTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startProgressTimer() {
        if (timer == null) {
            // A daemon timer, created once and kept across release.
            timer = new Timer(true);
        }
        // Cancelling the previous task keeps a single poll running when a new player is created.
        if (positionTask != null) {
            positionTask.cancel();
        }
        positionTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the timer thread. An IllegalStateException from a player in the
                    // wrong state is caught so the timer thread is not killed.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        int position = mediaPlayer.getCurrentPosition();
                        int total = mediaPlayer.getDuration();
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = position;
                        msg.arg1 = total;
                        handler.sendMessage(msg);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        // Polls at once, then every 500 ms.
        timer.schedule(positionTask, 0, 500);
    }

    public void prepare(String path, Handler handler) {
        // Stored before anything can fail so the onError calls below can report to it.
        this.handler = handler;
        try {
            if (mediaPlayer == null) {
                initPlayer();
            }
            // reset returns a reused player to the idle state, where setDataSource is allowed.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            // Returns at once; onPrepared fires when the source is ready.
            mediaPlayer.prepareAsync();
            state = 0;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Each failure is reported as what 5 and sets state to 1, without the completion
            // message that MediaPlayer itself would add.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (SecurityException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        } catch (IOException e) {
            e.printStackTrace();
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            state = 0;
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            state = 1;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                // Stops the progress poll; startProgressTimer schedules a new task on the same
                // timer after the next initPlayer.
                positionTask.cancel();
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                playerList.remove(mediaPlayer);
                // Cleared so the next prepare builds a fresh player.
                mediaPlayer = null;
                state = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation ends, so callers need not call start after
        // prepare.
        mp.start();
        if (handler != null) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = mp.getDuration();
            handler.sendMessage(msg);
        }
        Log.e("mediaPlayer", "onPrepared");
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.e("mediaPlayer", "onCompletion");
        if (handler != null) {
            Message msg = new Message();
            msg.what = 4;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        try {
            if (handler != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = percent;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = 5;
            handler.sendMessage(msg);
        }
        state = 1;
        // Returning false makes MediaPlayer call onCompletion next, so errors the player reports
        // are followed by what 4.
        return false;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void pauseAll() {
        // Pauses every player still in the list; it is skipped when CommonUtils.isNotEmpty rejects
        // the list.
        if (CommonUtils.isNotEmpty(playerList)) {
            for (MediaPlayer player : playerList) {
                player.pause();
            }
        }

    }
}
