// Stand-in for the video player view (com.universalvideoview.UniversalVideoView), over android.widget.VideoView.
package com.universalvideoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Wraps the platform VideoView rather than drawing on a surface of its own, and calls the callback
 * itself: buffering end on prepare, and both scale callbacks together on each full-screen toggle.
 */
public class UniversalVideoView extends VideoView {

    public interface VideoViewCallback {
        /** The controller's scale button asks for full screen (true) or the normal size (false). */
        void onScaleChange(boolean isFullscreen);

        /** Full screen (true) or the normal size (false) has been taken. */
        void onScaleChanged(boolean isFullscreen);

        void onPause(MediaPlayer mediaPlayer);

        void onStart(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private UniversalMediaController controller;
    private VideoViewCallback callback;
    private MediaPlayer mediaPlayer;
    private boolean fullscreen;

    public UniversalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                if (callback != null) {
                    callback.onBufferingEnd(mp);
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (controller != null) {
                    controller.showErrorView();
                }
                return true;
            }
        });
    }

    public void setMediaController(UniversalMediaController controller) {
        this.controller = controller;
        controller.attach(this);
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        if (callback != null) {
            // Before the first prepare the player is still null, so onBufferingStart gets null.
            callback.onBufferingStart(mediaPlayer);
        }
    }

    @Override
    public void start() {
        super.start();
        if (controller != null) {
            controller.update();
        }
        if (callback != null) {
            callback.onStart(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (controller != null) {
            controller.update();
        }
        if (callback != null) {
            callback.onPause(mediaPlayer);
        }
    }

    void toggleFullscreen() {
        fullscreen = !fullscreen;
        if (callback != null) {
            callback.onScaleChange(fullscreen);
            callback.onScaleChanged(fullscreen);
        }
    }

    boolean isFullscreen() {
        return fullscreen;
    }
}
