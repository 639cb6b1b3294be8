package com.sollavex.astrology.horoscope.signs

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Empty subclass of a Glide base class; adds no configuration.
 */
@GlideModule
class AstrologyGlideModule : AppGlideModule()
