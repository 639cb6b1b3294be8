/*
 * Reports whether an active network exists and is connected, reading it from the
 * ConnectivityManager of the GlobalApplication singleton; callers need the network-state
 * permission.
 */
package com.sollavex.astrology.horoscope.signs.global.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.RequiresPermission;

import com.sollavex.astrology.horoscope.signs.global.GlobalApplication;

public class NetworkUtil {
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        // Null info, including when no connectivity service is available, counts as offline.
        return info != null && info.isConnected();
    }

    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    private static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) GlobalApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        return cm.getActiveNetworkInfo();
    }
}
