package com.sollavex.astrology.horoscope.signs.async;

import android.os.MessageQueue;

final class AsyncRunner$1 implements MessageQueue.IdleHandler {
    Runnable runnable;

    AsyncRunner$1() {
    }

    /**
     * Returning false removes this handler after its first idle, so the runnable runs once.
     */
    @Override
    public boolean queueIdle() {
        runnable.run();
        return false;
    }
}
