/*
 * Extends Glide's RequestOptions so every chained option call returns a GlideRequestOptions. Each
 * public override of a RequestOptions method delegates to a final typed method, which calls the
 * same method on super and casts the result back. GlideRequests copies any plain RequestOptions it
 * stores into one of these, so code holding this type can keep chaining without casts.
 */
package com.sollavex.astrology.horoscope.signs;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The casts in the typed methods rely on the superclass returning this object or a copy of the
 * same class; a result of any other class would throw ClassCastException.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    public RequestOptions clone() {
        // clone and copy give the same result; copy only carries the narrower return type for
        // chaining.
        return copy();
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float val) {
        // The typed setters call super explicitly, because calling sizeMultiplier without super
        // would dispatch back to this override and recurse without end.
        return setSizeMultiplier(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions override(int val0, int val1) {
        // Example: override(200, 100) forwards both values unchanged to setOverrideSize, whose
        // result is typed as GlideRequestOptions so a call such as applyCenterCrop can follow
        // directly.
        return setOverrideSize(val0, val1);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions priority(@NonNull Priority val) {
        return setPriority(val);
    }

    @Override
    @CheckResult
    public @NonNull
    <T> RequestOptions set(@NonNull Option<T> val0, @NonNull T val1) {
        // The generic T ties the option to its value type, so set(option, value) rejects a value
        // of the wrong type at compile time.
        return setOption(val0, val1);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions transform(@NonNull Transformation val) {
        return setTransformation(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions downsample(@NonNull DownsampleStrategy val) {
        return setDownsample(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions apply(@NonNull RequestOptions val) {
        // apply merges another RequestOptions into this one through applyOptions; GlideRequests
        // uses this path to copy plain options into a fresh GlideRequestOptions.
        return applyOptions(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions useAnimationPool(boolean val) {
        return setUseAnimation(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions signature(@NonNull Key val) {
        return setKey(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions decode(@NonNull Class val) {
        return setResourceClass(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy val) {
        return setDiskCacheStrategy(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions skipMemoryCache(boolean val) {
        return setSkipMemoryCache(val);
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions centerCrop() {
        return applyCenterCrop();
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions centerInside() {
        return applyCenterInside();
    }

    @Override
    @CheckResult
    public @NonNull
    RequestOptions fitCenter() {
        return applyFitCenter();
    }

    @Override
    public @NonNull
    RequestOptions optionalCenterCrop() {
        return applyOptionalCenterCrop();
    }

    @Override
    public @NonNull
    RequestOptions optionalFitCenter() {
        return applyOptionalFitCenter();
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float val) {
        return (GlideRequestOptions) super.sizeMultiplier(val);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setUseAnimation(boolean val) {
        return (GlideRequestOptions) super.useAnimationPool(val);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setDiskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy val) {
        return (GlideRequestOptions) super.diskCacheStrategy(val);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setPriority(@NonNull Priority val) {
        return (GlideRequestOptions) super.priority(val);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setSkipMemoryCache(boolean val) {
        return (GlideRequestOptions) super.skipMemoryCache(val);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setOverrideSize(int val0, int val1) {
        // val0 and val1 reach super.override in the same order, which makes them width then height
        // under the superclass's signature.
        return (GlideRequestOptions) super.override(val0, val1);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setKey(@NonNull Key val) {
        return (GlideRequestOptions) super.signature(val);
    }

    @CheckResult
    public final GlideRequestOptions copy() {
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    public final @NonNull
    <T> GlideRequestOptions setOption(@NonNull Option<T> val0, @NonNull T val1) {
        return (GlideRequestOptions) super.set(val0, val1);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setResourceClass(@NonNull Class<?> val) {
        // The override takes a raw Class while this method takes Class<?>; the wildcard accepts
        // any resource class, so the argument passes through unchanged.
        return (GlideRequestOptions) super.decode(val);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setDownsample(@NonNull DownsampleStrategy val) {
        return (GlideRequestOptions) super.downsample(val);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions applyCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions applyCenterInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions applyFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions setTransformation(@NonNull Transformation<Bitmap> val) {
        // setTransformation accepts only a Transformation of Bitmap, so the raw Transformation
        // passed to transform is narrowed to that type on the way through.
        return (GlideRequestOptions) super.transform(val);
    }

    @CheckResult
    public final @NonNull
    GlideRequestOptions applyOptions(@NonNull RequestOptions val) {
        return (GlideRequestOptions) super.apply(val);
    }

    public final @NonNull
    GlideRequestOptions applyOptionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final @NonNull
    GlideRequestOptions applyOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }
}
