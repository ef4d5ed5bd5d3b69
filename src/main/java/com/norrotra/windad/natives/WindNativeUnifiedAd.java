/*
 * Loads native ads for one placement through a controller created on the first load, and reports
 * load success or failure to a NativeAdLoadListener by posting to the handler taken from WindAds.
 * loadAd stores the listener and calls requestAd, which creates the controller if none exists and
 * reuses it for later loads. The loaded ad data does not travel with the success callback; callers
 * read it afterwards through getNativeADDataList. Failures in requestAd and loadAd are recorded as
 * an error entity tagged with ad type 5 and the placement id before the listener is told.
 */
package com.norrotra.windad.natives;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.norrotra.logger.SigmobLog;
import com.norrotra.sdk.common.models.ADStrategy;
import com.norrotra.sdk.common.mta.PointEntityWindError;
import com.norrotra.windad.WindAdAdapterError;
import com.norrotra.windad.WindAdError;
import com.norrotra.windad.WindAds;

import java.util.List;

public class WindNativeUnifiedAd implements WindNativeAdRequestController.WindAdInitListener,
        WindNativeAdRequestController.WindAdRequestLoadLister {

    private WindNativeAdRequest request;
    private WindNativeAdRequestController controller;
    private Handler handler;
    private NativeAdLoadListener loadListener;
    private Context context;
    private String placementId = "";

    public WindNativeUnifiedAd(Context context, WindNativeAdRequest request) {
        this.context = context;
        if (request != null && !TextUtils.isEmpty(request.getPlacementId())) {
            this.placementId = request.getPlacementId();
        }
        this.request = request;
        this.handler = WindAds.sharedAds().getHandler();
    }

    private boolean requestAd(WindNativeAdRequest adRequest) {
        try {
            if (controller == null) {
                // The context saved by the constructor goes to the controller here, and the same
                // controller serves every later load until destroy.
                controller = new WindNativeAdRequestController(context, adRequest, this, this);
            }
            controller.loadAd(adRequest);
        } catch (Throwable error) {
            PointEntityWindError entity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), error.getMessage());
            entity.setAdtype(String.valueOf(5));
            entity.setPlacement_id(placementId);
            entity.commit();
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, adRequest.getPlacementId());
            return false;
        }
        return true;
    }

    @Override
    public void adapterDidInitFailWithStrategy(ADStrategy strategy, WindAdAdapterError error) {
        SigmobLog.i("adapterDidInitFailVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "], error = [" + error + "]");
    }

    @Override
    public void adapterDidInitSuccessWithStrategy(ADStrategy strategy) {
        SigmobLog.i("adapterDidInitSuccessVideoAdWithStrategy() called with: strategy = [" + strategy.getName() + "]");
    }

    /**
     * Nulling the controller makes the next loadAd build a fresh one, and getNativeADDataList
     * returns null until then.
     */
    public void destroy() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    /**
     * Returns null when no controller exists, either before the first load or after destroy.
     */
    public List<NativeADData> getNativeADDataList() {
        if (controller != null)
            return controller.getNativeADDataList();
        return null;
    }

    public boolean loadAd(NativeAdLoadListener l) {
        boolean result = true;
        try {
            // A null argument keeps the previously stored listener, so a caller can reload without
            // passing it again.
            if (l != null) {
                this.loadListener = l;
            }
            // requestAd's result replaces the initial true; this catch reports with the field's
            // placement id, not the request's.
            result = this.requestAd(request);
        } catch (Throwable error) {
            result = false;
            PointEntityWindError entity = PointEntityWindError.WindError("error", WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), error.getMessage());
            entity.setAdtype(String.valueOf(5));
            entity.setPlacement_id(placementId);
            entity.commit();
            onVideoAdLoadFail(WindAdError.ERROR_SIGMOB_REQUEST, placementId);
        }
        return result;
    }

    @Override
    public void onVideoAdLoadFail(final WindAdError error, final String placementId) {
        // The listener is read when the runnable runs, so one set by a later loadAd receives
        // failures from an earlier load that are still queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    SigmobLog.i("onVideoAdLoadFail " + error.toString() + "|" + placementId);
                    loadListener.onError(error, placementId);
                }
            }
        });
    }

    @Override
    public void onVideoAdLoadSuccess(List<NativeADData> data, final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    SigmobLog.i("onVideoAdLoadSuccess |" + placementId);
                    loadListener.onFeedAdLoad(placementId);
                }
            }
        });
    }

    /**
     * Both methods are called on the shared handler, never directly from the controller's callback
     * thread.
     */
    public interface NativeAdLoadListener {

        void onFeedAdLoad(String placementId);

        void onError(WindAdError error, String placementId);

    }

}
