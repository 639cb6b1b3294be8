package com.sollavex.astrology.horoscope.signs.global.log;

/**
 * Duration, gravity and offsets that ToastUtil applies to a toast in place of its defaults.
 */
public class ToastConfig {
    private final int duration;
    private final int gravity;
    private final int xOffset;
    private final int yOffset;

    public ToastConfig(int duration, int gravity, int xOffset, int yOffset) {
        this.duration = duration;
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public int getDuration() {
        return duration;
    }

    public int getGravity() {
        return gravity;
    }

    public int getXOffset() {
        return xOffset;
    }

    public int getYOffset() {
        return yOffset;
    }
}
