package com.sollavex.astrology.horoscope.signs.camera;

/**
 * Interface for picture callback.
 */
public interface PictureListener {
    /**
     * The data buffer holds the picture bytes; facing tells which camera took it.
     */
    void onPictureTaken(byte[] data, int facing);
}
