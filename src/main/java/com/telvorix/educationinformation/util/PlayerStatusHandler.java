/*
 * Acts as one shared listener for the audio SDK player and forwards each playback event (prepare,
 * start, pause, stop, complete, progress, buffering, sound switch and error) to a single
 * registered PlayerCallback under slightly different method names. While no callback is set, every
 * event returns without effect.
 */
package com.telvorix.educationinformation.util;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

/**
 * 播放器状态监听处理类
 * <p>
 * 处理播放开始、暂停、结束等状态，以及播放过程中的进度
 * 监听的类已经被声明成单例，所以这边当Activity等组件销毁时，需要移除自身注册的回调
 */
public class PlayerStatusHandler implements IXmPlayerStatusListener {
    /**
     * Methods mirror the listener methods one to one; those that take arguments receive the SDK
     * event's values unchanged, and onError2 receives none of the exception's details.
     */
    public interface PlayerCallback {
        void onPlayProgress2(int progress, int duration);
        void onSoundSwitch2(PlayableModel old, PlayableModel now);
        void onBufferProgress2(int position);
        void onPrepared();
        void onPlayStop();
        void onPlayStart();
        void onPause2();
        void onComplete();
        void onError2();
        void onBufferingStart2();
        void onBufferingStop2();
    }

    private static PlayerStatusHandler instance;
    private PlayerCallback callback;

    @Override
    public void onSoundPrepared() {
        if(callback != null)callback.onPrepared();
    }

    @Override
    public void onSoundSwitch(PlayableModel playableModel, PlayableModel playableModel1) {
        if(callback != null)callback.onSoundSwitch2(playableModel, playableModel1);
    }

    @Override
    public void onPlayStop() {
        if(callback != null)callback.onPlayStop();
    }

    @Override
    public void onPlayStart() {
        if(callback != null)callback.onPlayStart();
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
        if(callback != null)callback.onPlayProgress2(currPos,duration);
    }

    @Override
    public void onPlayPause() {
        if(callback != null)callback.onPause2();
    }

    @Override
    public void onSoundPlayComplete() {
        if(callback != null)callback.onComplete();
    }

    @Override
    public boolean onError(XmPlayerException e) {
        if(callback != null)callback.onError2();
        // Always returns false after notifying the callback, whatever the error.
        return false;
    }

    @Override
    public void onBufferProgress(int position) {
        if(callback != null)callback.onBufferProgress2(position);
    }

    @Override
    public void onBufferingStart() {
        if(callback != null)callback.onBufferingStart2();
    }

    @Override
    public void onBufferingStop() {
        if(callback != null)callback.onBufferingStop2();
    }

    /**
     * Only one callback is held; setting a new one replaces the previous, and setting null stops
     * all forwarding.
     */
    public void setCallback(PlayerCallback callback){
        this.callback = callback;
    }

    /**
     * Created on the first call and reused afterwards.
     */
    public static PlayerStatusHandler getInstance(){
        if(instance == null)instance = new PlayerStatusHandler();
        return instance;
    }
}
