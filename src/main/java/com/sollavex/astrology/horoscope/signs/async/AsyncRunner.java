package com.sollavex.astrology.horoscope.signs.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

public class AsyncRunner {

    private static Handler mainHandler;
    private static Handler workerHandler;
    private static HandlerThread thread;
    private static MessageQueue queue;
    private static Holder holder;
    private static int poolSize = 1;

    /**
     * Sets up the worker thread, the handlers for the worker and
     * main loopers, and keeps the pool size between 1 and 6.
     */
    public static void init() {
        // One core is left free, then the count is clamped, e.g. 8 cores gives 7, capped to 6.
        poolSize = Runtime.getRuntime().availableProcessors() - 1;
        if (poolSize < 1) poolSize = 1;
        if (poolSize > 6) poolSize = 6;

        holder = new Holder();
        thread = new HandlerThread("gostore-single-async-thread");
        thread.start();

        workerHandler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        // Captures the queue of whichever thread calls init, which is only the main queue when
        // init runs there; a thread without a looper has no queue.
        queue = Looper.myLooper() != null ? Looper.myQueue() : null;
    }

    /**
     * Re-runs init if any handler is missing, so a partial setup is rebuilt rather than reused.
     * Synchronized so that threads calling it together start one worker thread.
     */
    public static synchronized void ensureInit() {
        if (holder == null || thread == null
                || workerHandler == null || mainHandler == null)
            init();
    }

    /**
     * Requires init to have run first, since holder and both handlers are used without a null
     * check.
     */
    public static void cancel(Runnable task) {
        holder.removeTask(task);
        workerHandler.removeCallbacks(task);
        mainHandler.removeCallbacks(task);
    }

    public static void postDelayed(Runnable task, long time) {
        AsyncRunner.ensureInit();

        // Despite the worker thread, delayed tasks always run on the main looper.
        mainHandler.postDelayed(task, time);
    }

    private static class Holder extends ExecutorHolder {
    }

    static final class OneShotIdleHandler implements MessageQueue.IdleHandler {
        Runnable runnable;

        OneShotIdleHandler() {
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

}
