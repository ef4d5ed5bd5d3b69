/*
 * play always stops the current playback, builds a fresh MediaPlayer and prepares it
 * asynchronously. Once it is prepared it starts, fires the start callbacks and schedules playTick
 * every second on the main looper. Completion, an error or a source that cannot be set all release
 * the player and fire the three finish callbacks. Recording follows the same pattern, with
 * startRecord, then recordTick each second, then stopRecord reporting the total seconds. Both
 * factory methods ignore their context.
 */
package com.telvorix.educationinformation.component;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Plays a voice notice (a file path or URL) with MediaPlayer and records one (AAC in an .m4a file
 * under a folder) with MediaRecorder, reporting progress once a second. getInstance answers one
 * shared player; create answers a player of the screen's own.
 */
public class AudioPlayer {

    /** Playback events; the screens implement the ones they need. */
    public interface AudioPlayerListener {
        default void onStart(long duration, String dataSource) {
        }

        default void onProgress(long time, String dataSource) {
        }

        default void onBuffer(long percent, String dataSource) {
        }

        default void onFinish() {
        }

        default void onComplete() {
        }

        default void onPlayStart(long currentTime, String currentTimeStr) {
        }

        default void onPlayProgress(long currentTime, String currentTimeStr) {
        }

        default void onPlayComplete() {
        }
    }

    /** Recording events: times in seconds. */
    public interface RecordListener {
        void onRecordComplete(long totalTime, String totalTimeStr, String fileLocalPath);

        void onVolumeChanged(int volume);

        void onRecordProgress(long currentTime, String currentTimeStr);

        void onRecordStateChanged(boolean isStart);
    }

    /**
     * Created lazily inside getInstance under the class lock, and then shared by every caller of
     * getInstance.
     */
    private static AudioPlayer instance;

    /**
     * Bound to the main looper, so the one-second ticks run on the main thread whichever thread
     * started play or recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private MediaRecorder recorder;
    private AudioPlayerListener listener;
    private RecordListener recordListener;
    private String dataSource;
    private String recordPath;
    private long recordStart;

    public static synchronized AudioPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public static AudioPlayer create(Context context) {
        return new AudioPlayer();
    }

    public void setListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the same field as setListener; playTick reads it on each tick, so changing it mid-play
     * redirects progress reports.
     */
    public void setPlayListener(AudioPlayerListener listener) {
        this.listener = listener;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void play(String path) {
        // Stopping first releases any earlier player and tells the current listener it finished,
        // before dataSource is replaced.
        stop();
        dataSource = path;
        // The prepared, buffering, completion and error callbacks of this playback use the
        // listener set at the moment play was called, even if it changes later.
        final AudioPlayerListener current = listener;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (current != null) {
                    current.onStart(mp.getDuration(), dataSource);
                    current.onPlayStart(0, "0");
                    current.onProgress(0, dataSource);
                    current.onPlayProgress(0, "0");
                }
                // The first progress tick comes one second after playback starts, after the
                // zero-second report above.
                handler.postDelayed(playTick, 1000);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (current != null) current.onBuffer(percent, dataSource);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is released before the listener is told, so isPlaying() already
                // returns false inside the finish callbacks.
                release();
                finished(current);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                finished(current);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and finish fires only once.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            finished(current);
        }
    }

    public void startPlay(String path) {
        play(path);
    }

    /** Stops playback; the listener hears that it ended. */
    public void stop() {
        if (player != null) {
            release();
            // Uses the live listener field rather than the one captured at play; with no player,
            // nothing is notified.
            finished(listener);
        }
    }

    public void stopPlay() {
        stop();
    }

    public void startRecord(String dir) {
        new File(dir).mkdirs();
        // Each recording gets a new file named after the current time in milliseconds, with the
        // .m4a extension.
        recordPath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            if (recordListener != null) recordListener.onRecordComplete(0, "0", recordPath);
            return;
        }
        recordStart = System.currentTimeMillis();
        if (recordListener != null) recordListener.onRecordStateChanged(true);
        handler.postDelayed(recordTick, 1000);
    }

    public void stopRecord() {
        // Does nothing when no recording is running, including after a failed startRecord.
        if (recorder == null) return;
        handler.removeCallbacks(recordTick);
        // Whole seconds, truncated: a recording of 5.9 s reports 5.
        long seconds = (System.currentTimeMillis() - recordStart) / 1000;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder.stop throws when nothing valid was recorded, for example when stop
            // comes right after start, and such a take is reported as zero seconds.
            seconds = 0;
        }
        recorder.release();
        recorder = null;
        if (recordListener != null) {
            recordListener.onRecordStateChanged(false);
            recordListener.onRecordComplete(seconds, String.valueOf(seconds), recordPath);
        }
    }

    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            // Reschedules itself only while playback runs and a listener is set; once any of these
            // fails, the chain ends until the next play.
            if (player != null && player.isPlaying() && listener != null) {
                // Milliseconds to whole seconds: a position of 12,345 ms reports 12.
                long seconds = player.getCurrentPosition() / 1000;
                listener.onProgress(seconds, dataSource);
                listener.onPlayProgress(seconds, String.valueOf(seconds));
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            // The chain ends when stopRecord or a failed start has set recorder to null.
            if (recorder != null && recordListener != null) {
                long seconds = (System.currentTimeMillis() - recordStart) / 1000;
                recordListener.onRecordProgress(seconds, String.valueOf(seconds));
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void release() {
        // The pending tick is dropped before the player is released, so playTick never reads a
        // released player.
        handler.removeCallbacks(playTick);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void finished(AudioPlayerListener l) {
        if (l != null) {
            l.onFinish();
            l.onComplete();
            l.onPlayComplete();
        }
    }
}
