// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: an ad request of a placement. a(listener) sets its listener, a()
// sends it, c() is its id. With no ad server, the placement answers every request with an ad of
// its own (an a_2 provider) on the main thread.
package io.display.sdk;

import android.os.Handler;
import android.os.Looper;

public class b_2 {

    private static int requestCount;

    private final g placement;

    private final String id;

    private io.display.sdk.a.c listener;

    b_2(g placement) {
        this.placement = placement;
        synchronized (b_2.class) {
            id = placement.getId() + "-" + (++requestCount);
        }
    }

    public void a(io.display.sdk.a.c listener) {
        this.listener = listener;
    }

    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdReceived(new a_2(placement, id));
                }
            }
        });
    }

    public String c() {
        return id;
    }
}
