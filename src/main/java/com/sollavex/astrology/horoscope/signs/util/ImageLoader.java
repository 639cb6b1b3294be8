/*
 * Static helpers that load an image from a URL or resource into an ImageView through Glide,
 * decoding as a bitmap with a chosen set of cache and transform options. Every method first
 * returns if the view is null, then loads only when isContextAlive accepts the context, so
 * requests are not started for a finishing or destroyed Activity. Variants differ only in
 * disk-cache strategy, whether the memory cache is skipped, and whether a circle, bordered
 * rounded-corner or plain rounded-corner transform is applied.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sollavex.astrology.horoscope.signs.GlideHelper;
import com.sollavex.astrology.horoscope.signs.transform.CircleTransform;
import com.sollavex.astrology.horoscope.signs.transform.RoundedCornerTransform;

/**
 * Image loader
 */
public class ImageLoader {

    /**
     * Plain load with DiskCacheStrategy.ALL and no transform, so the bitmap may come from the
     * memory or disk cache on later calls.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (isContextAlive(context)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
            GlideHelper.getRequests(context).asBitmap().load(url).apply(options).into(
                    imageView);
        }
    }

    /**
     * Despite sharing the name loadImage, this resource-id overload applies CircleTransform, so
     * its result matches loadCircleImage rather than the URL overload.
     */
    public static void loadImage(Context context, ImageView imageView, int resId) {
        if (imageView == null) {
            return;
        }
        if (isContextAlive(context)) {
            RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform());
            GlideHelper.getRequests(context).asBitmap().load(resId).apply(myOptions).into(imageView);
        }
    }

    public static void loadCircleImage(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (isContextAlive(context)) {
            RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform());
            GlideHelper.getRequests(context).asBitmap().load(url).apply(myOptions).into(
                    imageView);
        }
    }

    /**
     * DiskCacheStrategy.NONE together with skipMemoryCache(true) makes Glide fetch the URL again
     * on each call, which suits images whose content changes behind an unchanged URL.
     */
    public static void loadImageNoMemoryCache(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        if (isContextAlive(context)) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true);
            GlideHelper.getRequests(context).asBitmap().load(url).apply(options).into(
                    imageView);
        }
    }

    /**
     * Combines the no-cache options of loadImageNoMemoryCache with the circular crop of
     * loadCircleImage.
     */
    public static void loadCircleImageNoMemoryCache(Context context, ImageView imageView,
            String url) {
        if (imageView == null) {
            return;
        }
        if (isContextAlive(context)) {
            RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new CircleTransform());
            GlideHelper.getRequests(context).asBitmap().load(url).apply(myOptions).into(
                    imageView);
        }
    }

    /**
     * round, width and color are passed unchanged to RoundedCornerTransform; the disk cache stays
     * on, unlike loadRadiusImage.
     */
    public static void loadRoundedImage(Context context, ImageView imageView, String url,
            int round, int width, int color) {
        if (imageView == null) {
            return;
        }
        if (isContextAlive(context)) {
            RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new RoundedCornerTransform(round, width, color));
            GlideHelper.getRequests(context).asBitmap().load(url).apply(myOptions).into(
                    imageView);
        }
    }

    /**
     * Skips both caches, like loadImageNoMemoryCache, and applies RoundedCorners built from radi.
     */
    @SuppressWarnings("SameParameterValue")
    public static void loadRadiusImage(Context context, ImageView imageView, String url,
            int radi) {
        if (imageView == null) {
            return;
        }
        if (isContextAlive(context)) {
            RequestOptions myOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .transform(new RoundedCorners(radi));
            GlideHelper.getRequests(context).asBitmap().load(url).apply(myOptions).into(
                    imageView);
        }
    }

    /**
     * Returns false for a null context and for an Activity that is finishing or destroyed; any
     * other Context, such as an Application, is treated as alive.
     */
    private static boolean isContextAlive(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            //SDK level 17 added the isDestroyed() method
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and later isDestroyed() also catches an Activity already torn down but
                // no longer marked finishing.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return false;
                }
            } else {
                // Below API 17 only isFinishing() can be checked, so a destroyed Activity that is
                // not finishing still counts as alive.
                if (activity.isFinishing()) {
                    return false;
                }
            }
        }
        return true;
    }
}
