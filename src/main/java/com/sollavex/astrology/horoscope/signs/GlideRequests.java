/*
 * Extends Glide's RequestManager so that requests started from it come back as
 * GlideRequestBuilder. as, load, asBitmap and asDrawable are overridden to forward to typed
 * methods that call super and cast. asType builds the builder directly from this manager's Glide
 * and context, and setRequestOptions ensures the stored options are a GlideRequestOptions.
 */
package com.sollavex.astrology.horoscope.signs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {
  @Override
  @CheckResult
  @NonNull
  public RequestBuilder as(@NonNull Class resourceClass) {
    return asType(resourceClass);
  }

  @Override
  @CheckResult
  @NonNull
  public RequestBuilder load(@DrawableRes @Nullable @RawRes Integer resourceId) {
    return loadResource(resourceId);
  }

  /**
   * asBitmap and asDrawable are routed to the bitmap and drawable requests below.
   */
  @Override
  @CheckResult
  @NonNull
  public RequestBuilder asBitmap() {
    return bitmapRequest();
  }

  @Override
  @CheckResult
  @NonNull
  public RequestBuilder asDrawable() {
    return drawableRequest();
  }

  public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @CheckResult
  @NonNull
  public <ResourceType> GlideRequestBuilder<ResourceType> asType(
      @NonNull Class<ResourceType> resourceClass) {
    // The casts in bitmapRequest, drawableRequest and loadResource rely on the superclass creating
    // its builders through the overridden as, whose path ends here with a GlideRequestBuilder.
    return new GlideRequestBuilder<>(glide, this, resourceClass, context);
  }

  @CheckResult
  @NonNull
  public GlideRequestBuilder<Bitmap> bitmapRequest() {
    return (GlideRequestBuilder<Bitmap>) super.asBitmap();
  }

  @CheckResult
  @NonNull
  public GlideRequestBuilder<Drawable> drawableRequest() {
    return (GlideRequestBuilder<Drawable>) super.asDrawable();
  }

  @CheckResult
  @NonNull
  public GlideRequestBuilder<Drawable> loadResource(
      @DrawableRes @Nullable @RawRes Integer resourceId) {
    return (GlideRequestBuilder<Drawable>) super.load(resourceId);
  }

  // Stored options are always wrapped in GlideRequestOptions.
  @Override
  protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
    // Example: a plain RequestOptions with centerCrop set fails this check, so a fresh
    // GlideRequestOptions takes its settings through applyOptions and that copy is stored; an
    // instance that passes is stored without copying.
    if (requestOptions instanceof GlideRequestOptions) {
      super.setRequestOptions(requestOptions);
    } else {
      super.setRequestOptions(new GlideRequestOptions().applyOptions(requestOptions));
    }
  }
}
