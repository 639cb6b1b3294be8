/*
 * Base for holders of an optional TaskExecutor, passing task removal to it when one is set.
 */
package com.sollavex.astrology.horoscope.signs.async;

public abstract class ExecutorHolder {
    protected TaskExecutor executor;
    private byte lock[] = new byte[0];

    public void removeTask(Runnable task)
    {
        if (executor != null)
            executor.remove(task);
    }
}
