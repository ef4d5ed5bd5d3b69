/*
 * Bidding interstitial ad that loads with a bid token through WindAdRequestController and relays
 * that controller's callbacks to a WindInterstitialAdListener. loadAd checks SDK initialization,
 * the placement id and the token. It then loads on the current controller or, while an ad is
 * playing, on a separate pending controller that replaces the current one when the playing ad
 * closes. adOutStatus records the playing and closed states from the callbacks and blocks show
 * during playback. Validation failures and caught exceptions are logged and reported to the
 * listener through the shared handler, most also committed as a PointEntityWindError tagged with
 * ad type "4".
 */
package com.norrotra.windad.bidding;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.norrotra.logger.SigmobLog;
import com.norrotra.sdk.common.models.ADStrategy;
import com.norrotra.sdk.common.models.AdStatus;
import com.norrotra.sdk.common.mta.PointEntityWindError;
import com.norrotra.windad.WindAdAdapterError;
import com.norrotra.windad.WindAdError;
import com.norrotra.windad.WindAds;
import com.norrotra.windad.base.WindAdRequestController;
import com.norrotra.windad.interstitial.WindInterstitialAdListener;
import com.norrotra.windad.interstitial.WindInterstitialAdRequest;
import com.norrotra.windad.rewardedVideo.WindRewardInfo;

import java.util.HashMap;

/**
 * 竞价插屏广告
 */
public class WindBiddingInterstitialAd implements WindAdRequestController.WindAdInitListener, WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {

    /**
     * Cleared by destroy. Each posted runnable reads it at run time, so events queued before
     * destroy do nothing when they run.
     */
    private WindInterstitialAdListener adListener;
    private WindInterstitialAdRequest adRequest;
    /**
     * The controller whose loaded ad isReady and show use. It is created on the first load and
     * reused for later loads unless a pending one replaces it.
     */
    private WindAdRequestController loadController;
    /**
     * Holds a load started while an ad was playing, so the playing controller is not reloaded
     * under it. It is promoted to loadController in onVideoAdClosed.
     */
    private WindAdRequestController pendingController;
    /**
     * Shared handler from WindAds that delivers every listener event.
     */
    private Handler handler;
    /**
     * Stays empty when the request has no placement id, and loadAd then rejects the request before
     * any load.
     */
    private String placementId = "";
    /**
     * Public. It starts as None and is written only by onVideoAdPlayStart (Playing) and
     * onVideoAdClosed (Close).
     */
    public AdStatus adOutStatus = AdStatus.AdStatusNone;

    /**
     * @param activity  传入的activity
     * @param adRequest 传入的广告请求
     */
    public WindBiddingInterstitialAd(Activity activity, WindInterstitialAdRequest adRequest) {

        // A null activity leaves the shared WindAds activity unchanged; show sets it again before
        // displaying.
        if (activity != null)
            WindAds.sharedAds().setActivity(activity);

        if (adRequest != null && !TextUtils.isEmpty(adRequest.getPlacementId()))
            this.placementId = adRequest.getPlacementId();
        this.adRequest = adRequest;
        this.handler = WindAds.sharedAds().getHandler();

    }

    /**
     * Returns true once a load has been handed to a controller, not when the ad has loaded;
     * results arrive through the load callbacks.
     */
    private boolean loadWithRequest(WindInterstitialAdRequest adRequest) {
        try {

            // This object is passed as the init, load and show listener, because it implements all
            // three interfaces.
            if (loadController == null) {
                loadController = new WindAdRequestController(adRequest, this, this, this);
                loadController.loadAd(adRequest);
            } else {
                // While an ad plays, an earlier pending load is destroyed and replaced, so at most
                // one pending controller exists.
                if (adOutStatus == AdStatus.AdStatusPlaying) {
                    if (pendingController != null) {
                        pendingController.destroy();
                    }
                    pendingController = new WindAdRequestController(adRequest, this, this, this);
                    pendingController.loadAd(adRequest);
                } else {
                    // When nothing is playing, including after a close, the existing controller is
                    // reloaded in place.
                    loadController.loadAd(adRequest);
                }
            }
            //加载请求中
            return true;
        } catch (Throwable throwable) {
            // The failure is recorded with the exception's message before the listener hears
            // ERROR_SIGMOB_REQUEST, and the method then returns false.
            PointEntityWindError WindError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(),
                    throwable.getMessage());
            WindError.setAdtype(String.valueOf(4));
            WindError.setPlacement_id(placementId);
            WindError.commit();
            SigmobLog.e("load Ad error", throwable);
            this.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, adRequest.getPlacementId());
        }
        return false;
    }

    /**
     * Initialization results are only logged. They neither reach the listener nor change any
     * state.
     */
    @Override
    public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) {

        SigmobLog.i("adapterDidInitFailWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");

    }

    @Override
    public void adapterDidInitSuccessWithStrategy(ADStrategy strategy) {
        SigmobLog.i("adapterDidInitSuccessWithStrategy() called with: strategy = [" + strategy.getName() + "]");

    }

    /**
     * 销毁
     */
    public void destroy() {
        // loadController is destroyed but kept, so isReady and show still reach it afterwards. The
        // pending controller is destroyed and dropped.
        if (loadController != null) {
            loadController.destroy();
        }
        if (pendingController != null) {
            pendingController.destroy();
            pendingController = null;
        }
        if (adListener != null) {
            adListener = null;
        }
    }

    /**
     * 判断是否有可展示的广告。
     *
     * @return true 有 false 没有
     */
    public boolean isReady() {
        // False before the first load. After that the current controller's own readiness decides,
        // and a pending load does not affect it.
        return loadController != null && loadController.isReady();

    }

    /**
     * 加载广告
     */
    public boolean loadAd(String bidToken) {
        // Stays false for every rejected request and on exceptions; only loadWithRequest can set
        // it.
        boolean result = false;
        try {

            // The checks run in order: SDK initialized, request and placement id present, bid
            // token non-empty. The first failure is committed, logged and reported, and no load
            // starts.
            if (!WindAds.sharedAds().isInit()) {

                SigmobLog.e("WindAds not initialize");
                PointEntityWindError WindError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_NOT_INIT.getErrorCode(),
                        "WindAds not initialize");
                WindError.setAdtype(String.valueOf(4));
                WindError.setPlacement_id(placementId);
                WindError.commit();
                this.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_NOT_INIT, this.placementId);
            } else if (adRequest == null || TextUtils.isEmpty(adRequest.getPlacementId())) {
                PointEntityWindError WindError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY.getErrorCode(),
                        "WindVideoAdRequest can't is null");
                WindError.setAdtype(String.valueOf(4));
                WindError.commit();
                SigmobLog.e("PlacementId with WindAdRequest can't is null");
                this.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, this.placementId);
            } else if (TextUtils.isEmpty(bidToken)) {
                PointEntityWindError WindError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_BID_TOKEN_IS_EMPTY.getErrorCode(), "bidToken can't is null");
                WindError.setAdtype(String.valueOf(4));
                WindError.commit();
                SigmobLog.e("BidToken with WindAdRequest can't is null");
                this.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_BID_TOKEN_IS_EMPTY, this.placementId);
            } else {
                // The token is set on the same request object on each call, and that request is
                // then loaded.
                adRequest.setBidToken(bidToken);
                result = loadWithRequest(adRequest);
            }
        } catch (Throwable throwable) {
            SigmobLog.e("load Ad error", throwable);
            PointEntityWindError WindError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(),
                    throwable.getMessage());
            WindError.setAdtype(String.valueOf(4));
            WindError.setPlacement_id(placementId);
            WindError.commit();
            this.onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, this.placementId);
        }

        return result;
    }

    /**
     * 插屏播放错误回调
     *
     * @param error
     * @param placementId
     */
    public void onInterstitialAdPlayError(final WindAdError error, final String placementId) {

        // Reaches the same listener method as onVideoAdPlayError; show uses this one when no
        // controller exists.
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onInterstitialAdPlayError " + error + "|" + placementId);
                    adListener.onInterstitialAdPlayError(error, placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdClicked(final String placementId) {
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdClicked |" + placementId);
                    adListener.onInterstitialAdClicked(placementId);
                }

            }
        });
    }

    /**
     * 视频播放关闭回调
     *
     * @param rewardInfo
     * @param placementId
     */
    @Override
    public void onVideoAdClosed(final WindRewardInfo rewardInfo, final String placementId) {
        // Close is recorded before the swap, so a show or load right after this callback no longer
        // sees Playing.
        adOutStatus = AdStatus.AdStatusClose;
        // A load made during playback is promoted now. The old controller is destroyed and the
        // pending one becomes current, so isReady and show use the new ad.
        if (this.pendingController != null) {
            if (this.loadController != null)
                this.loadController.destroy();


            this.loadController = this.pendingController;
            this.pendingController = null;
        }
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdClosed " + rewardInfo.toString() + "|" + placementId);
                    adListener.onInterstitialAdClosed(placementId);
                }
            }
        });

    }


    /**
     * 加载失败回调
     *
     * @param error
     * @param placementId
     */
    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        // Carries both controller load failures and the validation failures from loadAd, all
        // ending in onInterstitialAdLoadError.
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdLoadFail " + error + "|" + placementId);
                    adListener.onInterstitialAdLoadError(error, placementId);
                }
            }
        });

    }

    /**
     * 加载开始回调
     *
     * @param placementId 渠道
     */
    @Override
    public void onVideoAdLoadStart(String placementId) {
    }


    /**
     * 加载成功回调
     *
     * @param placementId
     */
    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdLoadSuccess |" + placementId);
                    adListener.onInterstitialAdLoadSuccess(placementId);
                }
            }
        });
    }

    /**
     * Play completion is not forwarded; the listener's play-end event comes from onVideoAdPlayEnd.
     */
    @Override
    public void onVideoAdPlayComplete(String placementId) {
    }

    /**
     * 广告播放完成
     *
     * @param placementId
     */
    @Override
    public void onVideoAdPlayEnd(final String placementId) {
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdPlayEnd |" + placementId);
                    adListener.onInterstitialAdPlayEnd(placementId);
                }

            }
        });

    }

    /**
     * 广告播放错误
     *
     * @param error
     * @param placementId
     */
    @Override
    public void onVideoAdPlayError(final WindAdError error, final String placementId) {
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdPlayError " + error + "|" + placementId);
                    adListener.onInterstitialAdPlayError(error, placementId);
                }
            }
        });

    }

    /**
     * 广告播放开始
     *
     * @param placementId
     */
    @Override
    public void onVideoAdPlayStart(final String placementId) {
        // Set on the calling thread before posting, so a show or loadAd issued before the runnable
        // runs already sees Playing.
        adOutStatus = AdStatus.AdStatusPlaying;
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdPlayStart |" + placementId);
                    adListener.onInterstitialAdPlayStart(placementId);
                }

            }
        });

    }

    /**
     * Preload results are forwarded apart from load success and failure.
     */
    @Override
    public void onVideoAdPreLoadFail(final String placementId) {
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdPreLoadFail  " + placementId);
                    adListener.onInterstitialAdPreLoadFail(placementId);
                }
            }
        });

    }

    /**
     * 广告预加载成功
     *
     * @param placementId
     */
    @Override
    public void onVideoAdPreLoadSuccess(final String placementId) {
        handler.post(new Runnable() {
            public void run() {
                if (adListener != null) {
                    SigmobLog.i("onVideoAdPreLoadSuccess |" + placementId);
                    adListener.onInterstitialAdPreLoadSuccess(placementId);
                }
            }
        });
    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        // May be set before or after loadAd; each posted event goes to whichever listener is set
        // when it runs.
        this.adListener = listener;
    }

    /**
     * 展示广告
     *
     * @param activity
     * @return
     */
    public boolean show(Activity activity, HashMap<String, String> options) {

        // Stays false on each early exit; true is returned only after showAd returns without
        // throwing.
        boolean res = false;
        try {
            if (activity == null) {
                SigmobLog.e("activity can't is null");

                PointEntityWindError WindError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_AD_PLAY.getErrorCode(),
                        "activity can't is null");
                WindError.setAdtype(String.valueOf(4));
                WindError.setPlacement_id(placementId);
                WindError.commit();
                this.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, this.placementId);
                return res;
            }
            //更新activity的状态
            WindAds.sharedAds().setActivity(activity);

            // Showing during playback is refused with ERROR_AD_LOAD_FAIL_PLAYING and is not
            // committed as an error point.
            if (adOutStatus == AdStatus.AdStatusPlaying) {
                this.onVideoAdPlayError(WindAdError.ERROR_AD_LOAD_FAIL_PLAYING, this.placementId);
                return res;
            }

            // Null until the first loadWithRequest creates a controller.
            if (this.loadController == null) {
                SigmobLog.e("can't find  controller object");
                PointEntityWindError WindError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_NOT_READY.getErrorCode(),
                        "can't find  controller object");
                WindError.setAdtype(String.valueOf(4));
                WindError.setPlacement_id(placementId);
                WindError.commit();
                this.onInterstitialAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, this.placementId);
                return res;
            }
            // Shows whatever the current controller holds, without checking isReady first.
            loadController.showAd(activity, options);
        } catch (Throwable throwable) {
            // A thrown exception is committed under the ERROR_SIGMOB_REQUEST code but reaches the
            // listener as ERROR_SIGMOB_AD_PLAY.
            PointEntityWindError WindError = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(),
                    throwable.getMessage());
            WindError.setAdtype(String.valueOf(4));
            WindError.setPlacement_id(placementId);
            WindError.commit();
            SigmobLog.e("show Ad error", throwable);
            this.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, this.placementId);
            return res;
        }

        return true;
    }


}
