package com.telvorix.educationinformation.live.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.live.activity.LiveRoomActivity;
import com.telvorix.educationinformation.live.base.BaseLiveFragment;

/**
 * 观众端：播放直播流或回放地址（extra_url）
 */
public class AudienceFragment extends BaseLiveFragment {

    private VideoView videoView;
    private View loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_audience, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoView = (VideoView) findView(R.id.live_audience_video);
        loadingView = findView(R.id.live_audience_loading);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                loadingView.setVisibility(View.GONE);
                ((LiveRoomActivity) getActivity()).refreshInfo();
            }
        });
        videoView.setVideoPath(getActivity().getIntent().getStringExtra("extra_url"));
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    public void stopPlayer() {
        videoView.pause();
    }

    public void releasePlayer() {
        videoView.stopPlayback();
    }

    public void handleRoomEvent() {
        loadingView.setVisibility(View.GONE);
    }
}
