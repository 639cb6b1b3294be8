package com.sollavex.astrology.horoscope.signs.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The cropped photos under the names the scan screen uses; they are AvatarUtil's two files, and
 * the aged photo replaces the first one.
 */
public class FileUtil {

    public static String getCropImage1Path(Context context) {
        return AvatarUtil.getFirstAvatarPath(context);
    }

    public static String getCropImage2Path(Context context) {
        return AvatarUtil.getSecondAvatarPath(context);
    }

    public static void savePrimaryBitmap(Context context, Bitmap bitmap) {
        AvatarUtil.saveFirstAvatar(context, bitmap);
    }
}
