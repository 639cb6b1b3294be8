/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary.ImmersionBar), written from basic/BasicActivity.kt.
 * init() colours the status bar (Window.setStatusBarColor, API 21 and up) and, for a title bar given
 * with titleBar(view, true), lays the window out under the status bar and pads the title bar by the
 * status bar's height so its content stays below it.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    /** Title bars already padded, so a second init on the same view does not pad it twice. */
    private static final Map<View, Boolean> paddedTitleBars = new WeakHashMap<>();

    private Activity activity;
    private View titleBar;
    private boolean padTitleBar;
    private boolean fitsSystemWindows;
    private Integer statusBarColor;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /** padUnderStatusBar: the title bar reaches under the status bar and is padded by its height. */
    public ImmersionBar titleBar(View view, boolean padUnderStatusBar) {
        this.titleBar = view;
        this.padTitleBar = padUnderStatusBar;
        return this;
    }

    /** Keeps the content clear of the status bar; a padded title bar already does that itself. */
    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        return statusBarColorInt(activity.getResources().getColor(colorRes));
    }

    public ImmersionBar statusBarColorInt(int color) {
        this.statusBarColor = color;
        return this;
    }

    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (statusBarColor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        View decorView = window.getDecorView();
        if (titleBar != null && padTitleBar) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (!paddedTitleBars.containsKey(titleBar)) {
                paddedTitleBars.put(titleBar, true);
                int height = getStatusBarHeight();
                ViewGroup.LayoutParams params = titleBar.getLayoutParams();
                // A fixed-height bar grows by the padding; a wrap_content one grows by itself.
                if (params != null && params.height > 0) {
                    params.height += height;
                    titleBar.setLayoutParams(params);
                }
                titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                        titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }
        } else if (fitsSystemWindows) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    public void destroy() {
        activity = null;
        titleBar = null;
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
