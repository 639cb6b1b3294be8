// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): raised when
// an ad's view cannot be built.
package io.display.sdk.exceptions;

public class AdViewException extends Exception {

    public AdViewException(String message) {
        super(message);
    }
}
