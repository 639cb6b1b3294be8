package com.sollavex.astrology.horoscope.signs.camera;

/**
 * Interface for camera callback
 */
interface CameraCallback {
  /**
   * The listener is stored by the implementer and receives each taken picture.
   */
  void setPictureListener(PictureListener listener);
}
