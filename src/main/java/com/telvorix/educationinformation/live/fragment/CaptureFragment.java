package com.telvorix.educationinformation.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.live.activity.LiveRoomActivity;
import com.telvorix.educationinformation.live.base.BaseLiveFragment;
import com.telvorix.educationinformation.live.liveStreaming.PublishParam;
import com.telvorix.educationinformation.live.util.LiveManager;

import livesdk.LivePusher;

/**
 * 主播端：摄像头预览和推流
 */
public class CaptureFragment extends BaseLiveFragment {

    private LivePusher pusher;
    private PublishParam publishParam;
    private TextView startButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_capture, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        publishParam = (PublishParam) getActivity().getIntent().getSerializableExtra("extra_params");
        pusher = LiveManager.getInstance(getActivity()).getPusher();
        ((FrameLayout) findView(R.id.live_capture_preview)).addView(pusher.createPreview());
        startButton = (TextView) findView(R.id.live_capture_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveRoomActivity) getActivity()).startOrJoinLive();
            }
        });
    }

    public void startPush() {
        pusher.start(publishParam == null ? null : publishParam.pushUrl);
        startButton.setVisibility(View.GONE);
        ((LiveRoomActivity) getActivity()).startLive();
    }

    public void stopPush() {
        if (pusher != null) {
            pusher.stop();
        }
    }
}
