/*
 * Glide bitmap transformation that passes the crop to TransformationUtils.circleCrop and
 * identifies itself to Glide's caches by the fixed ID string.
 */
package com.sollavex.astrology.horoscope.signs.transform;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the image to a circle that fills the target size.
 */
public class CircleTransform extends BitmapTransformation {
    private static final String ID = "com.sollavex.astrology.horoscope.signs.transform.CircleTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // The class holds no state, so any two instances are equal and Glide treats them as one
        // transformation.
        return o instanceof CircleTransform;
    }

    @Override
    public int hashCode() {
        // Hashing the ID keeps hashCode consistent with equals across instances.
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The ID bytes in Glide's CHARSET go into the disk cache key, so changing ID stops earlier
        // cached circle crops from matching.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
