// Stand-in for the Ximalaya player (com.ximalaya.ting.android.opensdk.player.XmPlayerManager): plays the tracks' URLs through android.media.MediaPlayer and reports to its listeners.
package com.ximalaya.ting.android.opensdk.player;

import android.app.Notification;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the queued tracks' playUrl32 through one android.media.MediaPlayer held by the manager
 * itself, copying a bare file name from the class path into the cache directory before playing it.
 * Unlike the SDK, whose init starts its player service and reports the connection once that
 * service is bound, init here starts no service: it marks the manager connected at once and posts
 * onConnected to the main thread. The ad listeners are stored but never called, so no
 * advertisement is played or reported.
 */
public class XmPlayerManager {

    public interface IConnectListener {
        void onConnected();
    }

    /** Where the catalogue's own audio files (names without a scheme) are shipped on the class path. */
    private static final String AUDIO_RESOURCES = "/com/ximalaya/ting/android/opensdk/datatrasfer/audio/";

    private static XmPlayerManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IXmAdsStatusListener> adsListeners = new CopyOnWriteArrayList<>();
    private final List<IConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private final List<Track> playList = new ArrayList<>();
    private int currentIndex = -1;
    private XmPlayListControl.PlayMode playMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST;
    private boolean breakpointResume;
    private boolean connected;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playing;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && playing) {
                for (IXmPlayerStatusListener listener : statusListeners) {
                    listener.onPlayProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private XmPlayerManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager(context);
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.stopPlayer();
            instance.handler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    /** Starts the player's service; the connect listeners are told on the main thread. */
    public void init(int notificationId, Notification notification) {
        connected = true;
        for (final IConnectListener listener : connectListeners) {
            postConnected(listener);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void addOnConnectedListerner(IConnectListener listener) {
        connectListeners.add(listener);
        if (connected) {
            postConnected(listener);
        }
    }

    public void removeOnConnectedListerner(IConnectListener listener) {
        connectListeners.remove(listener);
    }

    private void postConnected(final IConnectListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connectListeners.contains(listener)) {
                    listener.onConnected();
                }
            }
        });
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void addAdsStatusListener(IXmAdsStatusListener listener) {
        if (!adsListeners.contains(listener)) {
            adsListeners.add(listener);
        }
    }

    public void removeAdsStatusListener(IXmAdsStatusListener listener) {
        adsListeners.remove(listener);
    }

    public void setPlayMode(XmPlayListControl.PlayMode mode) {
        playMode = mode;
    }

    /** With breakpoint resume on, playing the paused track again goes on from where it stopped. */
    public void setBreakpointResume(boolean resume) {
        breakpointResume = resume;
    }

    public void playList(List<Track> tracks, int startIndex) {
        playList.clear();
        if (tracks != null) {
            playList.addAll(tracks);
        }
        if (startIndex >= 0 && startIndex < playList.size()) {
            playIndex(startIndex, false);
        }
    }

    /** A page list of tracks (TrackList) is played as its tracks. */
    public void playList(TrackList tracks, int startIndex) {
        playList(tracks == null ? null : tracks.getTracks(), startIndex);
    }

    public void play() {
        if (mediaPlayer != null && prepared && !playing) {
            mediaPlayer.start();
            onStarted();
        } else if (mediaPlayer == null && currentIndex >= 0) {
            playIndex(currentIndex, false);
        }
    }

    public void pause() {
        if (mediaPlayer != null && playing) {
            mediaPlayer.pause();
            playing = false;
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onPlayPause();
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean hasNextSound() {
        return currentIndex >= 0 && currentIndex < playList.size() - 1;
    }

    public boolean hasPreSound() {
        return currentIndex > 0;
    }

    public void playNext() {
        if (hasNextSound()) {
            playIndex(currentIndex + 1, false);
        }
    }

    public void playPre() {
        if (hasPreSound()) {
            playIndex(currentIndex - 1, false);
        }
    }

    public void seekToByPercent(float percent) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * percent));
        }
    }

    public PlayableModel getCurrSound() {
        return currentIndex >= 0 && currentIndex < playList.size() ? playList.get(currentIndex) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private void playIndex(int index, boolean fromCompletion) {
        PlayableModel last = getCurrSound();
        int resumeAt = 0;
        if (!fromCompletion && index == currentIndex && breakpointResume && mediaPlayer != null && prepared) {
            resumeAt = mediaPlayer.getCurrentPosition();
        }
        stopPlayer();
        currentIndex = index;
        Track track = playList.get(index);
        for (IXmPlayerStatusListener listener : statusListeners) {
            listener.onSoundSwitch(last, track);
        }
        final int startAt = resumeAt;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                for (IXmPlayerStatusListener listener : statusListeners) {
                    listener.onBufferingStop();
                    listener.onSoundPrepared();
                }
                if (startAt > 0) {
                    mp.seekTo(startAt);
                }
                mp.start();
                onStarted();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (IXmPlayerStatusListener listener : statusListeners) {
                    listener.onBufferProgress(percent);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playing = false;
                for (IXmPlayerStatusListener listener : statusListeners) {
                    listener.onSoundPlayComplete();
                }
                if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP) {
                    playIndex(currentIndex, true);
                } else if (hasNextSound()) {
                    playIndex(currentIndex + 1, true);
                } else if (playMode == XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP && !playList.isEmpty()) {
                    playIndex(0, true);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new XmPlayerException(what, "播放出错 " + what + "/" + extra));
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(dataSource(track.getPlayUrl32()));
            for (IXmPlayerStatusListener listener : statusListeners) {
                listener.onBufferingStart();
            }
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            fail(new XmPlayerException(0, String.valueOf(e.getMessage())));
        }
    }

    private void onStarted() {
        playing = true;
        for (IXmPlayerStatusListener listener : statusListeners) {
            listener.onPlayStart();
        }
        handler.removeCallbacks(progressTask);
        handler.post(progressTask);
    }

    private void fail(XmPlayerException exception) {
        stopPlayer();
        for (IXmPlayerStatusListener listener : statusListeners) {
            listener.onError(exception);
        }
    }

    private void stopPlayer() {
        handler.removeCallbacks(progressTask);
        boolean wasPlaying = playing;
        playing = false;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            if (wasPlaying) {
                for (IXmPlayerStatusListener listener : statusListeners) {
                    listener.onPlayStop();
                }
            }
        }
    }

    /** A URL or path is played as it is; a bare name is one of the catalogue's own audio files. */
    private String dataSource(String url) throws IOException {
        if (url == null || url.contains("://") || url.startsWith("/")) {
            return url;
        }
        File file = new File(context.getCacheDir(), "xm-" + url);
        if (!file.exists()) {
            InputStream in = XmPlayerManager.class.getResourceAsStream(AUDIO_RESOURCES + url);
            if (in == null) {
                throw new IOException("no such audio: " + url);
            }
            try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return file.getAbsolutePath();
    }
}
