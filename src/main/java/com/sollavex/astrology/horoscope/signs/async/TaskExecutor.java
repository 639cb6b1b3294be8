/*
 * Runs tasks on a thread pool and keeps the tasks the pool rejects in a per-instance pending queue
 * instead of dropping them. The first instance built starts one shared scheduler thread that runs
 * a QueueDrainer every 1500 ms. On each tick the drainer walks the static executors map and gives
 * each instance one pending task to retry. A retry that is rejected again goes back to pending
 * through the same handler, so the task keeps cycling until the pool accepts it or remove drops
 * it.
 */
package com.sollavex.astrology.horoscope.signs.async;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {

    // list of all known executors
    private static HashMap<String, TaskExecutor> executors = new HashMap<String, TaskExecutor>();

    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    private static ScheduledExecutorService scheduler = null;
    private static byte[] classLock = new byte[0];
    private static QueueDrainer asyncHelper = null;
    private static byte[] initLock = new byte[0];
    private ThreadPoolExecutor pool = null;
    private Queue<Runnable> pending = null;
    private RejectedExecutionHandler rejectionHandler = null;
    private Object pendingLock = new Object();

    private TaskExecutor(int corePoolSize, int maxPoolSize,
                         long keepAliveTime, TimeUnit unit,
                         boolean usePriorityQueue, final ExecutionListener listener) {
        this.pending = new ConcurrentLinkedQueue<Runnable>();

        // init the helper at first execution
        synchronized (initLock) {
            // The helper and its scheduler are static and created once under initLock, so every
            // later instance shares the same drain thread.
            if (asyncHelper == null) {
                asyncHelper = new QueueDrainer();
                // schedule its executing to do its work
                scheduler = Executors.newSingleThreadScheduledExecutor();
                // 1500ms
                scheduler.scheduleAtFixedRate(asyncHelper, 0, 1500, TimeUnit.MILLISECONDS);
            }
        }

        // This must run before the pool is built, because the pool constructor takes this handler
        // and refuses a null one.
        initRejectionHandler();
        BlockingQueue<Runnable> queue = null;
        if (usePriorityQueue) {
            // Sixteen is only the starting capacity, because this queue grows. It never fills up
            // and rejects tasks, and the tasks it holds must be comparable.
            queue = new PriorityBlockingQueue<Runnable>(16);
        } else {
            // This queue is bounded at sixteen. With the default four threads busy and sixteen
            // tasks waiting, a twenty-first task goes to the rejection handler and into pending.
            queue = new LinkedBlockingQueue<Runnable>(16);
        }

        if (listener == null) {
            this.pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit,
                    queue, this.rejectionHandler);
        } else {

            // The listener sees each task on its worker thread just before and after it runs, and
            // the after hook gets the thrown error or null.
            this.pool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit,
                    queue, this.rejectionHandler) {
                @Override
                protected void beforeExecute(Thread t, Runnable r) {
                    listener.onBeforeExecute(t, r);
                }

                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    listener.onAfterExecute(r, t);
                }
            };
        }
    }

    private TaskExecutor() {
        // Four fixed threads, no idle keep-alive, a bounded FIFO queue and no listener.
        this(4, 4, 0, TimeUnit.SECONDS, false, null);
    }

    /**
     * Each call moves at most one pending task, so a backlog of five takes five drainer ticks,
     * about 7.5 seconds.
     */
    private void drainQueue() {
        synchronized (pendingLock) {
            if (hasPending()) {
                Runnable task = this.pending.poll();
                if (task == null)
                    return;
                else
                    this.execute(task);
            } else
                return;
        }
    }

    private void initRejectionHandler() {
        this.rejectionHandler = new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // The handler runs on the thread that called execute. When that caller is
                // drainQueue it already holds pendingLock, and because the lock is reentrant this
                // does not block.
                synchronized (pendingLock) {
                    TaskExecutor.this.pending.offer(r);
                }
            }
        };
    }

    public boolean hasPending() {
        return !this.pending.isEmpty();
    }

    public void execute(Runnable task) {
        if (task != null) {
            this.pool.execute(task);
        }
    }

    /**
     * Removes the task from both pending and the pool's queue, but a task that is already running
     * is not stopped.
     */
    public void remove(Runnable task) {
        if (task != null) {
            // release resource
            synchronized (this.pendingLock) {
                if (this.pending.contains(task)) {
                    this.pending.remove(task);
                }
            }

            this.pool.remove(task);
        }
    }

    public interface ExecutionListener {
        public void onBeforeExecute(Thread t, Runnable r);

        public void onAfterExecute(Runnable r, Throwable t);
    }

    private static class QueueDrainer implements Runnable {

        @Override
        public void run() {
            synchronized (executors) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                for (Iterator<TaskExecutor> iterator = executors.values().iterator(); iterator.hasNext();) {
                    TaskExecutor executor = iterator.next();
                    executor.drainQueue();
                }
            }
        }
    }
}
