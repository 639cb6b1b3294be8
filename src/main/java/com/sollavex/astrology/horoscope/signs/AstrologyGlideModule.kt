package com.sollavex.astrology.horoscope.signs

import com.bumptech.glide.b.a

/**
 * Empty subclass of a Glide base class; adds no configuration.
 */
class AstrologyGlideModule : a()
