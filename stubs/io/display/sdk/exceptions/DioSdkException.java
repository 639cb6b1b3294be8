// Stand-in for the display.io Android SDK (io.display.sdk, not served by any registry): the SDK's
// checked error.
package io.display.sdk.exceptions;

public class DioSdkException extends Exception {

    public DioSdkException(String message) {
        super(message);
    }
}
