// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: the load listener of an ad provider.
package io.display.sdk.a;

public interface b_2 {

    void onLoaded(io.display.sdk.ads.a_2 ad);

    void onFailedToLoad();
}
