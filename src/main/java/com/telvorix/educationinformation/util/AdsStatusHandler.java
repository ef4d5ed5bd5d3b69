/*
 * Receives ad playback events from the audio SDK as one shared listener and passes only two of
 * them, fetch start and playback complete, to a single registered callback; every other event is
 * ignored.
 */
package com.telvorix.educationinformation.util;

import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;

/**
 * 广告状态监听处理类
 * <p>
 * 处理广告的开始获取、播放完成等状态
 */
public class AdsStatusHandler implements IXmAdsStatusListener {

    public interface AdsCallback {
        void onAdsComplete();
        void onAdsFetchStart();
    }

    private static AdsStatusHandler instance;
    private AdsCallback callback;

    @Override
    public void onStartGetAdsInfo() {
        if(callback != null)callback.onAdsFetchStart();
    }

    @Override
    public void onGetAdsInfo(AdvertisList advertisList) {
        //当广告的播放信息获取到时调用（此回调目前无具体作用）
    }

    @Override
    public void onAdsStartBuffering() {

    }

    @Override
    public void onAdsStopBuffering() {

    }

    @Override
    public void onStartPlayAds(Advertis advertis, int position) {

    }

    @Override
    public void onCompletePlayAds() {
        if(callback != null)callback.onAdsComplete();
    }

    @Override
    public void onError(int what, int extra) {

    }

    /**
     * Holds one callback at a time; a new call replaces the old one and null stops forwarding.
     */
    public void setCallback(AdsCallback callback){
        this.callback = callback;
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static AdsStatusHandler getInstance(){
        if(instance == null)instance = new AdsStatusHandler();
        return instance;
    }
}
