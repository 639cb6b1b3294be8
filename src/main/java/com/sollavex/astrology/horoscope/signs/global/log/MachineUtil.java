/*
 * Device helpers that reach the system through the GlobalApplication singleton or a passed
 * Context: unit conversion from display metrics, screen and status bar sizes, keyboard hiding, and
 * launching links. openMarket builds on isInstalled and openUrl. It sends store links to the
 * market app and falls back to the browser through openUrl when that app is missing or cannot
 * start. Failures to start an activity or to look up a package are logged through LogUtil, not
 * thrown.
 */
package com.sollavex.astrology.horoscope.signs.global.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.sollavex.astrology.horoscope.signs.global.GlobalApplication;
import com.sollavex.astrology.horoscope.signs.global.R;

public class MachineUtil {
    public static int dpToPx(float dp) {
        float density = GlobalApplication.getInstance().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.75, 15 dp is 41.25 and becomes 41, while 15.5
        // dp is 42.625 and becomes 43.
        return Math.round(dp * density);
    }

    public static int spToPx(float sp) {
        // The cast truncates, unlike dpToPx, which rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, GlobalApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the platform has no such dimension, and the check below
        // turns that into a height of 0.
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) GlobalApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Returns 0 when no window service is available.
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize reports the full display, including system bars, so the result can exceed
        // the area the app can draw in.
        display.getRealSize(point);
        return point.y;
    }

    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) GlobalApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return 0;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point.x;
    }

    public static void hideKeyboard(View editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The view's window token ties the request to that view's window; flag 0 adds no extra
            // conditions.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Ignores empty URLs, a null context and activities that are no longer alive. A non-Activity
     * context gets FLAG_ACTIVITY_NEW_TASK, and a link no app handles is only logged.
     */
    public static void openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (context == null) {
            return;
        }
        if ((context instanceof Activity) && !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError("MachineUtil", e);
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Checks that the market app is installed.
     */
    public static boolean isInstalled() {
        return isPackageInstalled(GlobalApplication.getInstance().getString(R.string.google_market_package));
    }

    public static boolean isPackageInstalled(String packagename) {
        if (TextUtils.isEmpty(packagename)) {
            return false;
        }
        try {
            // getPackageInfo throws when the package is absent, so reaching the next line means it
            // is installed; the returned info itself is discarded.
            GlobalApplication.getInstance().getPackageManager().getPackageInfo(packagename, PackageManager.GET_SHARED_LIBRARY_FILES);
            return true;
        } catch (Exception e) {
            LogUtil.logError("MachineUtil", e);
            return false;
        }
    }

    /**
     * Turns browser store URLs into the market scheme by taking the text after "id=". Other
     * http(s) URLs go to the browser, and bare package names get the market prefix. If the store
     * launch fails, it falls back to opening the store page of the rewritten URL in the browser.
     */
    public static void openMarket(Context context, String packageUrl, boolean fallback) {
        if (context == null || TextUtils.isEmpty(packageUrl)) {
            return;
        }
        // Without the market app, the link opens in the browser only when fallback is true;
        // otherwise the call does nothing.
        if (!isInstalled()) {
            if (fallback) {
                openUrl(context, packageUrl);
                return;
            }
            return;
        }
        try {
            // A URL already in the market scheme skips rewriting and is launched as is.
            if (!packageUrl.startsWith(context.getResources().getString(R.string.google_market_app_detail))) {
                if (packageUrl.startsWith(context.getResources().getString(R.string.google_market_app_detail_browser_http))) {
                    // A browser store link ending in id=x.y becomes x.y, which the prefix below
                    // turns into a market link.
                    packageUrl = packageUrl.substring(packageUrl.indexOf("id=") + "id=".length());
                } else if (packageUrl.startsWith(context.getResources().getString(R.string.google_market_app_detail_browser_https))) {
                    packageUrl = packageUrl.substring(packageUrl.indexOf("id=") + "id=".length());
                } else if (packageUrl.startsWith("http://") || packageUrl.startsWith("https://")) {
                    openUrl(context, packageUrl);
                    return;
                }
                // Reached for the two browser store forms and for bare package names, all of which
                // get the market prefix.
                packageUrl = context.getResources().getString(R.string.google_market_app_detail) + packageUrl;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
            // Limiting the intent to the market package stops other apps that handle the scheme
            // from receiving it.
            intent.setPackage(context.getResources().getString(R.string.google_market_package));
            if (context instanceof Activity) {
                // From an Activity, the store opens as a separate document and is not kept in the
                // back stack after the user leaves it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            } else {
                // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.logError("MachineUtil", e);
            // Turns a market link back into the https browser form so openUrl can show the store
            // page in a browser; a URL without the market prefix is passed unchanged.
            openUrl(context, packageUrl.replace(context.getResources().getString(R.string.google_market_app_detail),
                    context.getResources().getString(R.string.google_market_app_detail_browser_https)));
        }
    }
}
