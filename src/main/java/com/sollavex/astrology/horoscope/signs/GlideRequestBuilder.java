/*
 * Narrows Glide's RequestBuilder so chained calls keep the GlideRequestBuilder type. Each
 * overridden entry point (apply, load, clone) forwards to a typed twin, which calls the super
 * method and casts the result. Builders are created by GlideRequests, and the casts rely on the
 * superclass returning this builder or a copy of it.
 */
package com.sollavex.astrology.horoscope.signs;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  @Override
  @CheckResult
  @NonNull
  public RequestBuilder apply(@NonNull RequestOptions requestOptions) {
    return applyOptions(requestOptions);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
    // The Integer overload is routed on its own so that a resource id reaches the superclass's
    // resource-id load rather than the generic Object one.
    return loadResourceId(resourceId);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestBuilder load(@Nullable Object model) {
    return loadObject(model);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestBuilder load(@Nullable String model) {
    return loadString(model);
  }

  /**
   * Copies through copyRequest, so clone never throws.
   */
  @Override
  @CheckResult
  public RequestBuilder clone() {
    return copyRequest();
  }

  /**
   * The constructor is package-private, so builders come from GlideRequests.asType, which passes
   * in its own Glide, manager and context.
   */
  GlideRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @CheckResult
  @NonNull
  public GlideRequestBuilder<TranscodeType> applyOptions(
      @NonNull RequestOptions requestOptions) {
    // The call goes to super rather than to apply, because apply here would dispatch back into the
    // override above and loop between the two methods without end.
    return (GlideRequestBuilder<TranscodeType>) super.apply(requestOptions);
  }

  @CheckResult
  @NonNull
  public GlideRequestBuilder<TranscodeType> loadObject(
      @Nullable Object model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  @CheckResult
  @NonNull
  public GlideRequestBuilder<TranscodeType> loadString(
      @Nullable String model) {
    return (GlideRequestBuilder<TranscodeType>) super.load(model);
  }

  @CheckResult
  @NonNull
  public GlideRequestBuilder<TranscodeType> loadResourceId(
      @DrawableRes @Nullable @RawRes Integer resourceId) {
    return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
  }

  @CheckResult
  public GlideRequestBuilder<TranscodeType> copyRequest() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }
}
