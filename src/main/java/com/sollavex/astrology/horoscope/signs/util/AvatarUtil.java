/*
 * Keeps the two face photos under fixed names in the app's private files folder, so each save
 * overwrites the photo of that slot. Bitmaps are compressed to JPEG and then written through the
 * same byte path as raw data. Shared images go under a given name into the public Pictures folder.
 * Write and read failures are logged, not thrown: a failed save gives the caller no signal, and a
 * failed asset read returns null.
 */
package com.sollavex.astrology.horoscope.signs.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sollavex.astrology.horoscope.signs.global.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The two face photos of the current test, kept as two files in the app's files folder; every
 * screen reads them through getFirstAvatarPath and getSecondAvatarPath. Shared images go to the
 * public pictures folder so other apps can read them.
 */
public class AvatarUtil {
    private static final String TAG = "AvatarUtil";

    public static String getFirstAvatarPath(Context context) {
        return new File(context.getFilesDir(), "avatar_first.jpg").getAbsolutePath();
    }

    public static String getSecondAvatarPath(Context context) {
        return new File(context.getFilesDir(), "avatar_second.jpg").getAbsolutePath();
    }

    public static void saveFirstAvatar(Context context, Bitmap bitmap) {
        saveBitmap(bitmap, getFirstAvatarPath(context));
    }

    public static void saveSecondAvatar(Context context, Bitmap bitmap) {
        saveBitmap(bitmap, getSecondAvatarPath(context));
    }

    public static void saveFirstAvatar(Context context, byte[] data) {
        saveBytes(data, getFirstAvatarPath(context));
    }

    public static void saveSecondAvatar(Context context, byte[] data) {
        saveBytes(data, getSecondAvatarPath(context));
    }

    /**
     * Only builds the path; the folder is created later by saveBytes.
     */
    public static String getStoragePath(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name).getAbsolutePath();
    }

    public static void saveBitmapDefault(Bitmap bitmap, String name) {
        saveBitmap(bitmap, getStoragePath(name));
    }

    /**
     * Returns null when the asset cannot be read.
     */
    public static String readAssetFile(Context context, String name) {
        // try-with-resources closes the asset stream on success and on failure.
        try (InputStream input = context.getAssets().open(name)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until read returns -1 at the end of the asset.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Decodes as UTF-8 whatever the platform default charset is.
            return output.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.logError(TAG, e);
            return null;
        }
    }

    private static void saveBitmap(Bitmap bitmap, String path) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 100 keeps the most JPEG detail; JPEG has no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        saveBytes(output.toByteArray(), path);
    }

    private static void saveBytes(byte[] data, String path) {
        File file = new File(path);
        // Creates missing parent folders; the result is ignored, so a failed mkdirs shows up as an
        // IOException from FileOutputStream, which is logged.
        file.getParentFile().mkdirs();
        // FileOutputStream truncates an existing file, so the old photo is replaced rather than
        // appended to.
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(data);
        } catch (IOException e) {
            // The error is only logged, and the file may be left empty or partly written.
            LogUtil.logError(TAG, e);
        }
    }
}
