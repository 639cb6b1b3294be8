/*
 * Requests runtime permissions and relays the result to a caller-supplied callback.
 * requestPermissions collects the permissions not yet granted; when none are missing it calls the
 * callback at once with all-granted results, otherwise it stores the callback in a static field
 * and opens a permission page through an Intent action. notifyPermissionsResult then takes that
 * stored callback, delivers the result, and shows a toast when the first permission was refused.
 * Below Android 6 every permission counts as granted, and camera availability is tested by
 * actually opening the camera.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.ActivityUtils;
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;
import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态权限申请处理
 */
public class PermissionUtil {

    /**
     * Holds at most one pending callback, because addCallback clears the list before adding; it is
     * null when nothing is waiting for a result.
     */
    private static List<PermissionCallback> callbacks;

    public interface PermissionCallback {

        /**
         * 回调方法<br/>
         * <br/>
         * 权限都已获得时会同步调用回调方法。
         */
        void onRequestPermissionsResult(String[] permissions, int[] grantResults);
    }

    /**
     * 申请权限<br/>
     * <br/>
     * Androd 6 之前 会同步调用回调方法;
     *
     * @param activity    activity实例<br/>
     * @param permissions 权限列表 不能为空
     * @param callback    回调方法，无需处理不用填<br/>
     */
    public static void requestPermissions(@Nullable Activity activity,
                                          String[] permissions, PermissionCallback callback) {

        // An empty or null permission array is a caller error and throws before the activity is
        // even checked.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("权限不能为空");
        }
        // A dead activity drops the request silently after a warning, and the callback is never
        // called.
        if (!ActivityUtils.isActivityAlive(activity)) {
            LogUtil.logWarn("PermissionUtil", "activity is not available.");
            return;
        }
        // Only permissions not yet granted are forwarded, so the page asks the user just for
        // those.
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (!checkPermission(activity, permission)) {
                permissionList.add(permission);
            }
        }
        if (permissionList.isEmpty()) {
            // 所有权限都获得
            LogUtil.logDebug("PermissionUtil", "Permissions granted."
                    + "Call callback.");
            if (callback != null) {
                // The callback receives the full original array, each paired with
                // PERMISSION_GRANTED, so callers can treat this synchronous path like a real
                // result.
                callback.onRequestPermissionsResult(permissions, createZeroArray
                        (permissions.length));
            }
        } else {
            String[] copy = new String[permissionList.size()];
            permissionList.toArray(copy);
            LogUtil.logDebug("PermissionUtil", "Permissions requesting "
                    + Arrays.toString(copy));
            // 记录callback
            addCallback(callback);

            Intent intent = new Intent("com.daily.astrology.horoscope.signs.action" +
                    ".PAGE_REQUEST_PERMISSIONS");
            // The "permissions" extra carries only the missing permissions, not the full array the
            // caller passed.
            intent.putExtra("permissions", copy);
            activity.startActivity(intent);
        }
    }

    /**
     * 在Fragment申请权限
     *
     * @see #requestPermissions(Activity, String[], PermissionCallback)
     */
    public static void requestPermissions(Fragment fragment, @NonNull String[] permissions,
                                          PermissionCallback callback) {
        // Whatever getActivity returns, null included, goes to the Activity overload and its
        // liveness check.
        Activity activity = fragment.getActivity();
        requestPermissions(activity, permissions, callback);
    }

    /**
     * 在Fragment中检查权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Fragment fragment, String permission) {
        FragmentActivity activity = fragment.getActivity();
        // The liveness check runs first, so a detached fragment reports false without querying the
        // permission.
        return ActivityUtils.isActivityAlive(activity) && checkPermission(activity, permission);
    }

    /**
     * 验证权限
     *
     * @see PermissionUtil#requestPermissions(Activity, String[], PermissionCallback)
     */
    public static boolean checkPermission(Context context, String permission) {
        // The short-circuit also keeps checkSelfPermission, an API 23 method, from being called on
        // older systems, where install-time permissions count as granted.
        return isPreMarshmallow()
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否是6.0之前的系统
     */
    private static boolean isPreMarshmallow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * 缓存回调
     */
    private static void addCallback(PermissionCallback callback) {
        // A null callback clears the pending slot instead of being stored, so a later result
        // reaches no one.
        if (callback != null) {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            } else {
                callbacks.clear();
            }
            callbacks.add(callback);
        } else {
            callbacks = null;
        }
    }

    /**
     * 通知回调
     */
    public static void notifyPermissionsResult(Activity activity,String[] permissions, int[] grantResults) {
        // With no pending callback the result is ignored entirely, including the denial toast.
        if (callbacks != null) {
            // Taken off before delivery, so a later result cannot reach these callbacks while one
            // that a callback registers by asking again is kept.
            List<PermissionCallback> pending = callbacks;
            callbacks = null;
            for (PermissionCallback callback : pending) {
                if (callback != null) {
                    callback.onRequestPermissionsResult(permissions, grantResults);
                }
            }

            // 用户拒绝权限时显示Toast
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.show(activity, R.string.permission_deny);
            }
        }
    }

    /**
     * 创建全0数组
     */
    private static int[] createZeroArray(int length) {
        int[] zeroArray = new int[length];
        for (int i = 0; i < length; i++) {
            // PERMISSION_GRANTED is 0, so the array is all zeros and reads as every permission
            // granted.
            zeroArray[i] = PackageManager.PERMISSION_GRANTED;
        }
        return zeroArray;
    }

    /**
     * 判断相机是否可用<br/>
     * <br/>
     * Android 6 默认可用;
     * Android 6 之前需要尝试开启相机
     *
     * @return 是否可用
     */
    public static boolean isCameraAvailable() {
        // Android 6 之后默认摄像头可用
        if (PermissionUtil.isPreMarshmallow()) {
            // On Android 6 and later the method returns true without probing, leaving access
            // control to the runtime CAMERA permission.
            return isCameraAvailableBeforeM();
        }
        return true;
    }

    /**
     * 尝试开启相机检测是否可用
     *
     * @return true为可用
     */
    private static boolean isCameraAvailableBeforeM() {
        Camera camera = null;
        try {
            // Opens camera id 0; a refused permission or a camera held by another app surfaces as
            // an exception and means unavailable.
            camera = Camera.open(0);
        } catch (Exception e) {
            LogUtil.logError("PermissionUtil", "isCameraAvailableBeforeM", e);
            return false;
        }
        if (camera == null) {
            return false;
        } else {
            try {
                // Releasing right away frees the camera for its real user; a failure to release is
                // ignored because opening already proved the camera is available.
                camera.release();
            } catch (Exception ignored) {
            }
            return true;
        }
    }
}
