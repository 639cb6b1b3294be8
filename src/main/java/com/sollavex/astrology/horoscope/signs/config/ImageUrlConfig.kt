package com.sollavex.astrology.horoscope.signs.config

/**
 * Where the artist and baby pictures are fetched: <baseUrl><name>.jpg and
 * <babyBaseUrl><country>/<name>.jpg. Read from the settings face.artist.image.base.url and
 * face.baby.image.base.url each time, defaulting to the image bucket.
 */
object ImageUrlConfig {

    val baseUrl: String
        get() = System.getProperty("face.artist.image.base.url", "https://s3-us-west-2.amazonaws.com/example-bucket/facesigns_artist/")

    val babyBaseUrl: String
        get() = System.getProperty("face.baby.image.base.url", "https://s3-us-west-2.amazonaws.com/example-bucket/facesigns_baby/")
}
