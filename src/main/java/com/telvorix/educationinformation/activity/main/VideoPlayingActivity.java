/*
 * Plays one video full screen from the intent's data URI, using UniversalVideoView and its media
 * controller. initData resolves the source, optionally warns about mobile data, wires callbacks
 * and starts playback. setupVideoLayout sizes the panel once it has a width and hands the path to
 * the view. seekPosition carries the playback position across pause, instance-state saving and
 * resume, and the controller's scale callback switches the panel between full height and the
 * computed height.
 */
package com.telvorix.educationinformation.activity.main;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.activity.base.BaseBussActivity;
import com.telvorix.educationinformation.util.CommonUtils;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

public  class VideoPlayingActivity extends BaseBussActivity implements View.OnClickListener, UniversalVideoView.VideoViewCallback {
    private View videoPanel;
    private UniversalVideoView videoView;
    private UniversalMediaController mediaController;
    /**
     * Playback position captured in onPause, saved and restored with the instance state, and used
     * by onResume to seek back.
     */
    private int seekPosition;
    /**
     * Panel height for the non-full-screen layout; 0 until the code posted by setupVideoLayout
     * first runs.
     */
    private int videoHeight;
    private ImageView backImage;
    private boolean fullScreen;

    private String videoUrl;
    private Context context;

    @Override
    public void initLayout() {
        super.initLayout();
        // Hides the status bar for the whole window, and the title bar is turned off as well.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.club_video_player);
        context = this;
        setShowTitleBar(false);
        setAutoInitToast(false);
    }

    @Override
    public void findViews() {
        super.findViews();
        backImage = (ImageView)findViewById(R.id.club_sub_common_photo_pageview_back);
        videoPanel = findViewById(R.id.common_video_panel);
        videoView = (UniversalVideoView) findViewById(R.id.common_video_view);
        mediaController = (UniversalMediaController) findViewById(R.id.common_video_controller);
    }

    @Override
    public void initData() {
        super.initData();
        // A URI with a scheme is kept whole, while a scheme-less one is reduced to its path. With
        // no data URI, videoUrl stays null.
        Uri uri = getIntent().getData();
        if(uri != null) {
            if (uri.getScheme() != null) {
                videoUrl = uri.toString();
            } else {
                videoUrl = uri.getPath();
            }
        }
        // The data warning shows only when the toast extra is true and CommonUtils reports a
        // mobile network.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("toast") && CommonUtils.isMobileNetwork(context)) {
            CommonUtils.showLongToast(context, "您处于2G/3G/4G网络环境中，请注意流量使用");
        }
        videoView.setMediaController(mediaController);
        videoView.setVideoViewCallback(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
        // ModuleName, when present, becomes the controller's title.
        if(getIntent().getStringExtra("ModuleName") != null)
            mediaController.setTitle(getIntent().getStringExtra("ModuleName"));

        setupVideoLayout();
        videoView.start();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mediaController.setOnErrorViewClick(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                mediaController.hideErrorView();
                // Retrying after an error redoes the sizing and re-sets the path before starting
                // again.
                setupVideoLayout();
                videoView.start();
            }});
        backImage.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved only while playing, so pausing an already paused video keeps the
        // earlier value.
        if (videoView != null && videoView.isPlaying()) {
            seekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SEEK_POSITION_KEY", seekPosition);
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        seekPosition = outState.getInt("SEEK_POSITION_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // Seeks only for a positive saved position; at 0 playback starts from wherever the
            // view already is.
            if (seekPosition > 0) {
                videoView.seekTo(seekPosition);
            }
            videoView.start();
        }
    }

    private void setupVideoLayout() {
        // Posted so it runs after layout, when the panel has a real width. Example: width 1080
        // gives 1080 * 405 / 720 = 607.5, truncated to a height of 607. The path is set inside the
        // same runnable, so it reaches the view only after this layout pass.
        videoPanel.post(new Runnable(){

            @Override
            public void run() {
                int videoWidth = videoPanel.getWidth();
                videoHeight = (int) (videoWidth * 405f / 720f);
                ViewGroup.LayoutParams params = videoPanel.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = videoHeight;
                videoPanel.setLayoutParams(params);

                videoView.setVideoPath(videoUrl);
                videoView.requestFocus();
            }});
    }

    @Override
    public void onScaleChange(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Full screen fills the parent in both directions. Leaving it restores the height computed
        // in setupVideoLayout, so before that has run the panel gets height 0.
        if (this.fullScreen) {
            ViewGroup.LayoutParams params = videoPanel.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPanel.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = videoPanel.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = videoHeight;
            videoPanel.setLayoutParams(params);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * These player and scale callbacks have empty bodies, so those events change nothing here.
     */
    @Override
    public void onPause(MediaPlayer mp) {

    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {

    }

    @Override
    public void onScaleChanged(boolean isFullscreen) {

    }

    /**
     * Only backImage registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
