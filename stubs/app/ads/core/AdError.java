// Stand-in for app.ads.core.AdError of the in-house ad mediation SDK (not served by any registry):
// an adapter's error message with the network's error code.
package app.ads.core;

public class AdError {

    private final String message;

    private final String code;

    public AdError(String message, String code) {
        this.message = message;
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
