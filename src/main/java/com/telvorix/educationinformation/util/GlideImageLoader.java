/*
 * Loads an image URL into an ImageView through Glide, showing a placeholder while loading and an
 * error image on failure. The three methods differ only in the RequestOptions they build.
 */
package com.telvorix.educationinformation.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader {
    /**
     * 加载图片
     */
    public static void loadCenterCropImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        // centerCrop fills the view and trims the overflow. ALL caches both the downloaded data
        // and the transformed result on disk, and HIGH priority moves the request ahead of normal
        // ones.
        RequestOptions requestOptions = new RequestOptions().centerCrop().dontAnimate().placeholder(placeholder).error(error)
                .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadImage(Context context, ImageView imageView, String url, int placeholder, int error) {
        // Same as above but without centerCrop, so scaling is left to Glide's handling of the
        // target view.
        RequestOptions requestOptions = new RequestOptions().dontAnimate().placeholder(placeholder).error(error)
                .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }

    /**
     * 加载图片
     */
    public static void loadImageNoAnimate(Context context, ImageView imageView, String url, int placeholder, int error) {
        // Every method here calls dontAnimate; this one differs by skipping both the memory and
        // disk caches, so each call loads the URL afresh, at default priority.
        RequestOptions requestOptions = new RequestOptions().centerCrop().dontAnimate().placeholder(placeholder).error(error)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(context).load(url).apply(requestOptions).into(imageView);
    }
}
