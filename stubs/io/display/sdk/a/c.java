// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry), under the
// name the adapters call: the listener of an ad request.
package io.display.sdk.a;

public interface c {

    void onAdReceived(io.display.sdk.a_2 response);

    void onNoAds();
}
