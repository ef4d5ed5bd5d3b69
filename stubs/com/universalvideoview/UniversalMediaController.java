// Stand-in for the video player's controls (com.universalvideoview.UniversalMediaController): title, play/pause, full screen and a retry line after an error.
package com.universalvideoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its own bottom bar of title, play/pause and full-screen buttons over a hidden retry line,
 * with no seek bar, time display or loading view, and it never hides itself; the play label
 * changes only when start or pause runs through UniversalVideoView.
 */
public class UniversalMediaController extends FrameLayout {

    private final TextView titleView;
    private final Button playButton;
    private final Button scaleButton;
    private final TextView errorView;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        titleView = new TextView(context);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                }
            }
        });
        bar.addView(playButton);
        scaleButton = new Button(context);
        scaleButton.setText("全屏");
        scaleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    videoView.toggleFullscreen();
                    scaleButton.setText(videoView.isFullscreen() ? "退出全屏" : "全屏");
                }
            }
        });
        bar.addView(scaleButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        errorView = new TextView(context);
        errorView.setText("视频播放出错，点击重试");
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void attach(UniversalVideoView videoView) {
        this.videoView = videoView;
        update();
    }

    void update() {
        playButton.setText(videoView != null && videoView.isPlaying() ? "暂停" : "播放");
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setOnErrorViewClick(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    void showErrorView() {
        errorView.setVisibility(VISIBLE);
    }

    public void hideErrorView() {
        errorView.setVisibility(GONE);
    }
}
