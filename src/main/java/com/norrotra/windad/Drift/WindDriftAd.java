/*
 * Wraps a DriftAdController for one placement and relays its callbacks to a WindDriftAdListener on
 * the main thread. The constructor builds the controller with an inner DriftAdCallback and a
 * Handler on the main looper. loadAd and action forward to the controller, and getIconFile exposes
 * its image file. Each controller callback is reposted through the handler, so listener methods
 * run on the main thread whatever thread the controller calls back on. The error path also resets
 * the controller before posting.
 */
package com.norrotra.windad.Drift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrotra.sdk.drift.DriftAdCallback;
import com.norrotra.sdk.drift.DriftAdController;
import com.norrotra.windad.WindAdAdapterError;
import com.norrotra.windad.WindAdError;

import java.io.File;

/**
 * 漂流瓶广告
 */
public final class WindDriftAd {


    /**
     * Receives this object's inner callback at construction, so every event it raises flows
     * through DriftAdListener below.
     */
    private final DriftAdController adController;
    private final WindDriftAdListener listener;
    private final String placementId;
    /**
     * Bound to the main looper so that posted listener calls run on the UI thread.
     */
    private final Handler handler;

    /**
     * 广告初始化
     *
     * @param context     context
     * @param placementId 渠道
     * @param listener    广告事件
     */
    public WindDriftAd(Context context, String placementId, WindDriftAdListener listener) {
        this.placementId = placementId;
        this.adController = new DriftAdController(context, placementId, new DriftAdListener());
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Packs a code and message into the adapter error type that WindDriftAdListener.onDriftAdError
     * takes.
     */
    private WindAdAdapterError createAdError(int errorCode, String message) {
        return new WindAdAdapterError(errorCode, message);
    }

    /**
     * 广告加载
     */
    public void loadAd() {
        if (this.adController != null) {
            adController.loadAd();
        } else {
            if (this.listener != null) {
                // Reported synchronously on the caller's thread, unlike controller errors, which
                // are posted through the handler.
                this.listener.onDriftAdError(this.createAdError(WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), "ad is null"), this.placementId);
            }
        }
    }

    /**
     * 选择点击广告或者激活广告
     */
    public void action() {
        if (this.adController != null) {
            adController.action();
        } else {
            if (this.listener != null) {
                this.listener.onDriftAdError(this.createAdError(WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), "ad is null"), this.placementId);
            }
        }
    }

    /**
     * 获取广告的图片素材对应的文件
     *
     * @return File
     */
    public File getIconFile() {
        // Returns null when there is no controller, otherwise the controller's file as it is.
        return this.adController != null ? this.adController.getIconFile() : null;
    }

    /**
     * Maps DriftAdCallback events to WindDriftAdListener names: receive becomes load success,
     * present becomes exposure and close becomes closed.
     */
    private final class DriftAdListener implements DriftAdCallback {
        private DriftAdListener() {
        }

        public void onDriftAdError(final int errorCode, final String message, final String placementId) {
            // Resets the controller right away on the callback's thread, before the listener hears
            // of the error, so a loadAd issued from the listener starts from a reset controller.
            WindDriftAd.this.adController.resetAd();
            // The listener field is read inside the runnable, at run time rather than when the
            // error arrives.
            WindDriftAd.this.handler.post(new Runnable() {
                public void run() {
                    if (WindDriftAd.this.listener != null) {
                        WindDriftAd.this.listener.onDriftAdError(WindDriftAd.this.createAdError(errorCode, message), placementId);
                    }

                }
            });
        }

        public void onDriftAdReceive(final String placementId) {
            WindDriftAd.this.handler.post(new Runnable() {
                public void run() {
                    if (WindDriftAd.this.listener != null) {
                        WindDriftAd.this.listener.onDriftAdLoadSuccess(placementId);
                    }

                }
            });
        }

        public void onDriftAdClose(final String placementId) {
            WindDriftAd.this.handler.post(new Runnable() {
                public void run() {
                    if (WindDriftAd.this.listener != null) {
                        WindDriftAd.this.listener.onDriftAdClosed(placementId);
                    }

                }
            });
        }

        public void onDriftAdPresent(final String placementId) {
            WindDriftAd.this.handler.post(new Runnable() {
                public void run() {
                    if (WindDriftAd.this.listener != null) {
                        WindDriftAd.this.listener.onDriftAdExposure(placementId);
                    }

                }
            });
        }
    }
}
