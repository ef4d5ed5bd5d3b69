/*
 * Drift ad view that starts loading as soon as it is constructed and stays invisible until an icon
 * arrives. The inner DriftAdListener decodes the controller's icon file into the GifImageView, as
 * an animated Movie for .gif names or as a Bitmap otherwise, then makes the view visible. The
 * first presentation sets adExposed and starts a fresh load. After that, load success and error
 * events are no longer forwarded, while new icons still replace the image. Tapping the image calls
 * action on the controller, and the close button hides and detaches the view.
 */
package com.norrotra.windad.Drift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.sdk.base.views.GifImageView;
import com.norrotra.sdk.base.views.ImageResources;
import com.norrotra.sdk.common.SdkHelper;
import com.norrotra.sdk.common.utils.DensityUtils;
import com.norrotra.sdk.common.utils.FileUtils;
import com.norrotra.sdk.common.utils.ViewUtils;
import com.norrotra.sdk.drift.DriftAdCallback;
import com.norrotra.sdk.drift.DriftAdController;
import com.norrotra.windad.WindAdAdapterError;
import com.norrotra.windad.WindAdError;

import java.io.File;

/**
 * 基于RelativeLayout的漂流瓶广告
 * 满足直接展示的需求
 */
public final class WindDriftAdView extends RelativeLayout {
    private final Handler handler;
    /**
     * Package-private and read at run time by the click handler and callbacks, so replacing it
     * redirects later events.
     */
    WindDriftAdListener listener;
    private DriftAdController adController;
    private GifImageView adImageView;
    /**
     * Set on the first presentation and never cleared, splitting the view's life into a loading
     * phase and a silent refresh phase.
     */
    private boolean adExposed = false;
    private String placementId;

    public WindDriftAdView(Context context, String placementId, WindDriftAdListener listener) {
        super(context);
        this.adController = new DriftAdController(context, placementId, new DriftAdListener());
        this.handler = new Handler(Looper.getMainLooper());


        this.adImageView = new GifImageView(context);

        this.listener = listener;
        this.placementId = placementId;
        // Kept hidden until onDriftAdReceive has decoded an icon file.
        setVisibility(View.INVISIBLE);
        setupLayout(context);
        // The load starts here, so the listener passed to this constructor receives the first
        // result without any further call.
        if (this.adController != null) {
            adController.loadAd();
        } else {
            if (this.listener != null) {
                this.listener.onDriftAdError(new WindAdAdapterError(WindAdError.ERROR_SIGMOB_REQUEST.getErrorCode(), "ad is null"), placementId);
            }
        }
    }

    private void setupLayout(Context context) {
        //背景设置为透明
        setBackgroundColor(0);
        //图片布局
        RelativeLayout imageLayout = new RelativeLayout(context);
        imageLayout.setId(SdkHelper.generateViewId());
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //图片
        RelativeLayout.LayoutParams imageLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 10dp top and right margins leave room for the 20dp close button, which sits on the
        // layout's top-right corner and overlaps the image's corner.
        imageLp.setMargins(0, DensityUtils.dipToPx(10, context), DensityUtils.dipToPx(10, context), 0);

        adImageView.setImageBitmap(ImageResources.GRAYCLOSE.getBitmap());


        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);


        imageLayout.addView(adImageView, imageLp);
        //广告标识
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView text = new TextView(context);
        text.setId(SdkHelper.generateViewId());
        text.setText("广告");
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#dadada"));
        text.setGravity(Gravity.LEFT);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        imageLayout.addView(text, textLp);
        //关闭按钮
        RelativeLayout.LayoutParams CloseLp = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(20, context), DensityUtils.dipToPx(20, context));
        // ALIGN_RIGHT and ALIGN_TOP need imageLayout's id, which is why it was given a generated
        // id above.
        CloseLp.addRule(RelativeLayout.ALIGN_RIGHT, imageLayout.getId());
        CloseLp.addRule(RelativeLayout.ALIGN_TOP, imageLayout.getId());
        ImageView imgClose = new ImageView(context);
        imgClose.setImageBitmap(ImageResources.GRAYCLOSE.getBitmap());

        final WindDriftAdView adView = this;
        //关闭
        imgClose.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The view is hidden, the ad closed and the view detached before
                // onDriftAdViewClosed is called synchronously. onDriftAdClosed comes separately,
                // only if the controller reports onDriftAdClose.
                adView.setVisibility(View.GONE);
                adController.closeAd();
                ViewUtils.removeFromParent(adView);
                if (listener != null) {
                    listener.onDriftAdViewClosed(placementId);
                }

            }
        });

        //点击广告
        imageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


                adController.action();
            }
        });


        this.addView(imageLayout, rlLp);
        this.addView(imgClose, CloseLp);

    }

    /**
     * Runs on the controller's callback thread. The image and visibility changes in
     * onDriftAdReceive happen on that thread, while every listener call except errors goes through
     * the main-thread handler.
     */
    private class DriftAdListener implements DriftAdCallback {
        public DriftAdListener() {
        }

        public void onDriftAdReceive(final String placementId) {

            File file = adController.getIconFile();
            if (file != null) {
                // The extension is the text after the last dot, compared case-insensitively. For
                // example "icon.GIF" gives "GIF" and is decoded as a Movie. A name with no dot
                // gives lastIndexOf -1, so the whole name is compared.
                if (file.getName().substring(file.getName().lastIndexOf(".") + 1).equalsIgnoreCase("gif")) {

                    // The whole file is read into a byte array for Movie.decodeByteArray.
                    Movie movie = Movie.decodeByteArray(FileUtils.readBytes(file.getAbsolutePath()), 0, FileUtils.readBytes(file.getAbsolutePath()).length);
                    adImageView.setMovie(movie);
                } else {
                    Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                    adImageView.setImageBitmap(bm);
                }
                //加载完成后显示
                WindDriftAdView.this.setVisibility(View.VISIBLE);

                // After the first exposure, a reload started by onDriftAdPresent only swaps the
                // image, and the listener is not told of load success again.
                if (!adExposed) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onDriftAdLoadSuccess(placementId);
                            }
                        }
                    });
                }


            } else {
                // A receive with no icon file is reported as a download error, but only before
                // exposure.
                if (!adExposed) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onDriftAdError(new WindAdAdapterError(WindAdError.ERROR_SIGMOB_FILE_DOWNLOAD.getErrorCode(),
                                        WindAdError.ERROR_SIGMOB_FILE_DOWNLOAD.getMessage()), placementId);
                            }
                        }
                    });
                }
            }

        }

        @Override
        public void onDriftAdPresent(String placementId) {
            //广告展示曝光
            adExposed = true;
            // Each presentation starts the next load, so the icon refreshes in place. The
            // resulting receive is silent because adExposed is already true.
            adController.loadAd();

            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onDriftAdExposure(placementId);
                    }

                }
            });
        }

        public void onDriftAdClose(final String placementId) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onDriftAdClosed(placementId);
                    }
                }
            });
        }

        /**
         * Called directly rather than posted, so the listener runs on the controller's callback
         * thread. Errors are dropped once the ad has been exposed.
         */
        @Override
        public void onDriftAdError(final int errorCode, final String message, final String placementId) {
            //广告已曝光后不再回调错误
            if (!adExposed) {
                if (listener != null) {

                    listener.onDriftAdError(new WindAdAdapterError(errorCode, message), placementId);

                }
            }
        }
    }


}
