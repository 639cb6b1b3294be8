// Stand-in for app.ads.core.AdThreads of the in-house ad mediation SDK (not served by any
// registry): runs adapter work on the main thread, where ad views are built.
package app.ads.core;

import android.os.Handler;
import android.os.Looper;

public final class AdThreads {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdThreads() {
    }

    public static void execute(Runnable task) {
        MAIN.post(task);
    }
}
