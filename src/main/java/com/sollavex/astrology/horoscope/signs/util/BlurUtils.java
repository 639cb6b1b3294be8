package com.sollavex.astrology.horoscope.signs.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps in plain Java: a horizontal and a vertical box blur, run three times, which comes
 * close to a Gaussian blur of the given radius.
 */
public class BlurUtils {

    /**
     * Returns a new blurred copy of bitmap; the source is left as it is.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, height, width, radius, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours along one line. With horizontal false the lines are
     * columns, so in and out are read and written column by column.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lineCount, int radius, boolean horizontal) {
        int width = horizontal ? lineLength : lineCount;
        for (int line = 0; line < lineCount; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int pixel = in[index(line, clamp(i, lineLength), width, horizontal)];
                a += pixel >>> 24;
                r += (pixel >> 16) & 0xFF;
                g += (pixel >> 8) & 0xFF;
                b += pixel & 0xFF;
            }
            int size = radius * 2 + 1;
            for (int i = 0; i < lineLength; i++) {
                out[index(line, i, width, horizontal)] = (int) (a / size) << 24 | (int) (r / size) << 16
                        | (int) (g / size) << 8 | (int) (b / size);
                int leaving = in[index(line, clamp(i - radius, lineLength), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, lineLength), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int index(int line, int position, int width, boolean horizontal) {
        return horizontal ? line * width + position : position * width + line;
    }

    private static int clamp(int position, int lineLength) {
        return Math.max(0, Math.min(lineLength - 1, position));
    }
}
