// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the screen
// the SDK lays ads out on, read from the display metrics when the SDK starts.
package io.display.sdk;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceDescriptor {

    private final int screenWidth;

    private final int screenHeight;

    DeviceDescriptor(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
