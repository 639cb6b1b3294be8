package com.sollavex.astrology.horoscope.signs;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideHelper {

  /**
   * Get a reference to Glide with {@link GlideRequests}.
   */
  @NonNull
  public static GlideRequests getRequests(@NonNull Context context) {
    // The cast works only if Glide hands out GlideRequests as its request manager.
    return (GlideRequests) Glide.with(context);
  }
}
