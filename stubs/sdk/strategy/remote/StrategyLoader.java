/*
 * Stand-in for the remote strategy SDK (sdk.strategy.remote.StrategyLoader), written from
 * util/StrategyUtil.java and the shape ads/AdPolicy.applyConfig reads. Instead of a server it reads
 * a local JSON file named by the System property "strategy.file" (default "stubs/strategy.json",
 * relative to the working directory). The file holds one object per service,
 * {"service_<id>": {"configs": [{...}]}, ...}; load answers with the requested services found in it,
 * posted to the main thread, or reports onFailure when the file is missing or not a JSON object.
 */
package sdk.strategy.remote;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StrategyLoader {
    private static final String TAG = "StrategyLoader";
    /** System property naming the strategy file, and its default. */
    public static final String FILE_PROPERTY = "strategy.file";
    public static final String DEFAULT_FILE = "stubs/strategy.json";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The file's content as last read, used when a load does not ask for a refresh. */
    private static JSONObject lastStrategy;

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(String errorMsg);
    }

    private StrategyLoader() {
    }

    /**
     * Answers with {"service_<id>": ...} for each requested id the strategy has. refresh reads the
     * file again; otherwise the copy read last time is used if there is one.
     */
    public static void load(final Callback callback, boolean refresh, int... serviceIds) {
        JSONObject result = null;
        String error = null;
        try {
            JSONObject strategy = refresh ? null : lastStrategy;
            if (strategy == null) {
                strategy = readStrategy();
                lastStrategy = strategy;
            }
            result = new JSONObject();
            for (int id : serviceIds) {
                JSONObject service = strategy.optJSONObject("service_" + id);
                if (service != null) {
                    result.put("service_" + id, service);
                }
            }
        } catch (IOException | JSONException e) {
            error = e.toString();
            Log.w(TAG, "strategy not loaded: " + error);
        }
        final JSONObject data = result;
        final String errorMsg = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorMsg != null) {
                    callback.onFailure(errorMsg);
                } else {
                    callback.onSuccess(data);
                }
            }
        });
    }

    private static JSONObject readStrategy() throws IOException, JSONException {
        File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            in.close();
        }
    }
}
