// Stand-in for the mineto ad SDK (com.mineto, not served by any registry): calls
// tracking URLs in the background (answers are only logged) and opens a clicked ad.
package com.mineto.core.tracking;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdTracker {

    private static final AdTracker INSTANCE = new AdTracker();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Context context;

    public static AdTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void track(List<String> urls) {
        if (urls == null) return;
        for (final String url : urls) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        Log.d("mineto", "tracked " + url + ": " + connection.getResponseCode());
                        connection.disconnect();
                    } catch (IOException | RuntimeException e) {
                        Log.w("mineto", "tracking " + url + " failed: " + e);
                    }
                }
            });
        }
    }

    /** Opens the click URL, or with the "market" action the advertised app's store page. */
    public void handleClick(String url, String clickAction, String packageName) {
        Uri uri = "market".equals(clickAction) && !TextUtils.isEmpty(packageName)
                ? Uri.parse("market://details?id=" + packageName) : Uri.parse(url);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("mineto", "no app opens " + uri);
        }
    }
}
