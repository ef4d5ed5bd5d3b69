/*
 * Loads and shows interstitial ads through a request controller, and passes the controller's load,
 * preload, play, click and close callbacks on to one listener by posting them to the handler taken
 * from WindAds. loadAd goes through requestAd, which creates the controller on first use. While an
 * ad is playing, a later load builds a separate pending controller instead, and onVideoAdClosed
 * swaps that controller in once playback ends. adOutStatus becomes playing in onVideoAdPlayStart
 * and closed in onVideoAdClosed, and show refuses to start an ad while it reads playing. Failures
 * in load and show are recorded as an error entity tagged with ad type 4 and the placement id, and
 * are also reported through the listener's error callbacks.
 */
package com.norrotra.windad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.norrotra.logger.SigmobLog;
import com.norrotra.sdk.common.models.ADStrategy;
import com.norrotra.sdk.common.models.AdStatus;
import com.norrotra.sdk.common.mta.PointEntityWindError;
import com.norrotra.windad.WindAdAdapterError;
import com.norrotra.windad.WindAdError;
import com.norrotra.windad.WindAdLifecycleManager;
import com.norrotra.windad.WindAds;
import com.norrotra.windad.base.WindAdRequestController;
import com.norrotra.windad.rewardedVideo.WindRewardInfo;

import java.util.HashMap;

public class WindInterstitialAd implements WindAdRequestController.WindAdInitListener,
        WindAdRequestController.WindAdRequestLoadLister, WindAdRequestController.WindAdRequestShowLister {

    /**
     * Written from controller callbacks and read by requestAd and show, which both branch on the
     * playing value; it starts as none.
     */
    public AdStatus adOutStatus = AdStatus.AdStatusNone;
    private WindInterstitialAdRequest request;
    private WindAdRequestController controller;
    /**
     * A controller loaded while the current ad plays. It replaces controller only when that ad
     * closes, so a new load does not disturb the ad on screen.
     */
    private WindAdRequestController pendingController;
    private Handler handler;
    private WindInterstitialAdListener listener;
    /**
     * Defaults to empty, so error entities still get a non-null id when the request is null or has
     * no placement id.
     */
    private String placementId = "";

    /**
     * A null activity leaves the shared activity unchanged. The handler is read once here, so
     * every later callback posts to that same handler.
     */
    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        if (activity != null) {
            WindAds.sharedAds().setActivity(activity);
        }
        if (request != null && !TextUtils.isEmpty(request.getPlacementId())) {
            this.placementId = request.getPlacementId();
        }
        this.request = request;
        this.handler = WindAds.sharedAds().getHandler();
    }

    /**
     * Returns false only after catching a throwable; it then records an error entity and reports a
     * load failure using the request's own placement id. A throwable that escapes is handled again
     * by loadAd.
     */
    private boolean requestAd(WindInterstitialAdRequest adRequest) {
        try {
            if (controller == null) {
                controller = new WindAdRequestController(adRequest, this, this, this);
                controller.loadAd(adRequest);
            } else {
                if (adOutStatus == AdStatus.AdStatusPlaying) {
                    // the playing ad keeps its controller; the new one takes over once it is closed
                    if (pendingController != null) {
                        // A second load during the same playback destroys the earlier pending
                        // controller, so only the newest load is kept.
                        pendingController.destroy();
                    }
                    pendingController = new WindAdRequestController(adRequest, this, this, this);
                    pendingController.loadAd(adRequest);
                } else {
                    // When nothing is playing, the existing controller is reused, so repeated
                    // loads share one controller and its ready state.
                    controller.loadAd(adRequest);
                }
            }
        } catch (Throwable error) {
            PointEntityWindError entity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), error.getMessage());
            entity.setAdtype(String.valueOf(4));
            entity.setPlacement_id(placementId);
            entity.commit();
            SigmobLog.e("load Ad error", error);
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, adRequest.getPlacementId());
            return false;
        }
        return true;
    }

    @Override
    public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        SigmobLog.i("adapterDidInitFailWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");
    }

    @Override
    public void adapterDidInitSuccessWithStrategy(ADStrategy strategyName) {
        SigmobLog.i("adapterDidInitSuccessWithStrategy() called with: strategy = [" + strategyName.getName() + "]");
    }

    /**
     * Clearing the listener means runnables already posted find it null when they run and deliver
     * nothing.
     */
    public void destroy() {
        if (controller != null) {
            controller.destroy();
        }
        if (pendingController != null) {
            pendingController.destroy();
            pendingController = null;
        }
        if (listener != null) {
            listener = null;
        }

    }

    /**
     * Only the current controller counts here; a pending controller loaded during playback reports
     * nothing until the close swaps it in.
     */
    public boolean isReady() {
        if (controller != null) {
            return controller.isReady();
        }
        return false;
    }

    /**
     * requestAd's return value replaces the initial true. This catch only sees throwables that
     * escape requestAd, and it reports them with the field's placement id.
     */
    public boolean loadAd() {
        boolean result = true;
        try {
            result = requestAd(request);
        } catch (Throwable error) {
            result = false;
            SigmobLog.e("load Ad error", error);
            PointEntityWindError entity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), error.getMessage());
            entity.setAdtype(String.valueOf(4));
            entity.setPlacement_id(placementId);
            entity.commit();
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, placementId);

        }
        return result;
    }


    /**
     * Does the same as onVideoAdPlayError and is not a controller callback; show uses it when no
     * controller exists.
     */
    public void onInterstitialAdPlayError(final WindAdError error, final String placementId) {
        // Each callback reads listener when the runnable runs, not when it is posted, so setting
        // or clearing the listener in between takes effect.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onInterstitialAdPlayError " + error + "|" + placementId);
                    listener.onInterstitialAdPlayError(error, placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdClicked(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdClicked |" + placementId);
                    listener.onInterstitialAdClicked(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdClosed(final WindRewardInfo rewardInfo, final String placementId) {
        // The status change and the swap happen on the calling thread before the listener is told
        // of the close, so a load or show made from onInterstitialAdClosed already sees the closed
        // status and the new controller.
        adOutStatus = AdStatus.AdStatusClose;
        if (pendingController != null) {
            if (controller != null) {
                controller.destroy();
            }
            // Example: controller A is playing and a load creates pending B. On close, A is
            // destroyed and B becomes controller, so isReady and show now use B and
            // pendingController is null again.
            controller = pendingController;
            pendingController = null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdClosed " + rewardInfo.toString() + "|" + placementId);
                    listener.onInterstitialAdClosed(placementId);
                }

            }
        });

    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdLoadFail " + error + "|" + placementId);
                    listener.onInterstitialAdLoadError(error, placementId);
                }

            }

        });
    }

    /**
     * Load start is not passed on; the listener gets no event for it.
     */
    @Override
    public void onVideoAdLoadStart(final String placementId) {
    }

    @Override
    public void onVideoAdLoadSuccess(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdLoadSuccess |" + placementId);
                    listener.onInterstitialAdLoadSuccess(placementId);
                }
            }
        });
    }

    /**
     * Play complete is not passed on either; the listener learns that playback ended only through
     * onVideoAdPlayEnd.
     */
    @Override
    public void onVideoAdPlayComplete(String placementId) {

    }

    @Override
    public void onVideoAdPlayEnd(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayEnd |" + placementId);
                    listener.onInterstitialAdPlayEnd(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPlayError(final WindAdError error, final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayError " + error + "|" + placementId);
                    listener.onInterstitialAdPlayError(error, placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdPlayStart(final String placementId) {
        // Set before posting, so a show made right after play start is refused even before the
        // listener has run.
        adOutStatus = AdStatus.AdStatusPlaying;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPlayStart |" + placementId);
                    listener.onInterstitialAdPlayStart(placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdPreLoadFail(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPreLoadFail  " + placementId);
                    listener.onInterstitialAdPreLoadFail(placementId);
                }
            }
        });

    }

    @Override
    public void onVideoAdPreLoadSuccess(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    SigmobLog.i("onVideoAdPreLoadSuccess |" + placementId);
                    listener.onInterstitialAdPreLoadSuccess(placementId);
                }
            }
        });
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true once showAd has been called, not once the ad is displayed; the result arrives
     * later through callbacks. The checks run in order: null activity, already playing, missing
     * controller, and each one returns false after reporting a play error.
     */
    public boolean show(Activity activity, HashMap<String, String> options) {
        try {
            if (activity == null) {
                SigmobLog.e("activity can't is null");
                PointEntityWindError entity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_AD_PLAY.getErrorCode(), "activity can't is null");
                entity.setAdtype(String.valueOf(4));
                entity.setPlacement_id(placementId);
                entity.commit();

                onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, placementId);
                return false;
            }
            WindAds.sharedAds().setActivity(activity);

            // The lifecycle manager is created from the activity's application the first time show
            // gets past the null check, if none exists yet.
            if (WindAdLifecycleManager.getInstance() == null) {
                WindAdLifecycleManager.initialize(activity.getApplication());
            }
            // This refusal reports only to the listener and records no error entity, unlike the
            // other failure paths.
            if (adOutStatus == AdStatus.AdStatusPlaying) {
                onVideoAdPlayError(WindAdError.ERROR_AD_LOAD_FAIL_PLAYING, placementId);
                return false;
            }
            if (controller == null) {
                SigmobLog.e("can't find  controller object");
                PointEntityWindError entity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_NOT_READY.getErrorCode(), "can't find  controller object");
                entity.setAdtype(String.valueOf(4));
                entity.setPlacement_id(placementId);
                entity.commit();
                onInterstitialAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId);
                return false;
            }
            controller.showAd(activity, options);

        } catch (Throwable error) {
            // The entity records the request error code, while the listener receives the ad play
            // error.
            PointEntityWindError entity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), error.getMessage());
            entity.setAdtype(String.valueOf(4));
            entity.setPlacement_id(placementId);
            entity.commit();
            SigmobLog.e("show Ad error", error);
            onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_PLAY, placementId);
            return false;
        }

        return true;
    }

}
