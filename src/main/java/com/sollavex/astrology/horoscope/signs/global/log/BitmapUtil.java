/*
 * Captures views into ARGB_8888 bitmaps, downscales bitmaps in two stages and reads EXIF rotation
 * from image streams. scaleBitmap re-encodes its input to PNG bytes and reads the bounds. It then
 * decodes with a power-of-two sample size from calculateInSampleSize and resizes exactly with
 * createScaled, recycling the input and intermediate bitmaps along the way. captureGroup measures
 * the container's children and passes the total height to captureViewWithColor.
 */
package com.sollavex.astrology.horoscope.signs.global.log;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.MetadataException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    public static Bitmap captureView(View view) {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Lays the view out at the origin so it draws from the canvas's top-left corner.
        view.layout(0, 0, width, height);
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap realImage, int maxImageSize, int quality) {
        Bitmap newBitmap = null;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG is lossless, so quality has no effect here; the input is recycled right after, so
        // callers must not use it afterwards.
        realImage.compress(Bitmap.CompressFormat.PNG, quality, os);
        byte[] datas = os.toByteArray();
        realImage.recycle();
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(datas, 0, datas.length, ops);
        int width = ops.outWidth;
        int height = ops.outHeight;
        // Width is capped at maxImageSize and height is scaled to match only when the cap applies:
        // 2000x1000 with a max of 800 becomes 800x400, while 600x300 stays 600x300.
        int newWidth = Math.min(width, maxImageSize);
        if (newWidth >= maxImageSize) {
            height = Float.valueOf((float) height * newWidth / width).intValue();
        }
        // For 2000x1000 going to 800x400 the sample size is 2, so the decode gives 1000x500, which
        // createScaled then shrinks exactly.
        ops.inSampleSize = calculateInSampleSize(ops, newWidth, height);
        ops.inJustDecodeBounds = false;
        ops.inPurgeable = true;
        ops.inInputShareable = true;
        ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap src = BitmapFactory.decodeByteArray(datas, 0, datas.length, ops);
        // A failed decode leaves the result null.
        if (src != null) {
            newBitmap = createScaled(src, newWidth, height);
        }
        return newBitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Doubles while half of each source side, divided by the current size, still exceeds
            // the requested side; for a 2000x1000 source and 800x400 required, 500 and 1000 exceed
            // both, so it becomes 2, then 250 is not above 400 and it stops.
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap createScaled(Bitmap src, int dstWidth, int dstHeight) {
        Bitmap dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
        // createScaledBitmap can return the source itself when the size already matches, so the
        // source is recycled only when a new bitmap was made.
        if (src != dst) {
            src.recycle();
        }
        return dst;
    }

    public static int getExifRotation(InputStream is) {
        int orientation;
        int rotation = 0;
        try {
            // API 24 and above read the stream with the platform ExifInterface; older versions use
            // the metadata-extractor library.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface exifInterface = new ExifInterface(is);
                // Gives -1 when the tag is missing, which falls through to a rotation of 0.
                orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            } else {
                com.drew.metadata.exif.ExifIFD0Directory directory = ImageMetadataReader.readMetadata(is)
                        .getFirstDirectoryOfType(com.drew.metadata.exif.ExifIFD0Directory.class);
                if (directory == null) {
                    // No EXIF directory means no rotation.
                    return 0;
                }
                orientation = directory.getInt(com.drew.metadata.exif.ExifIFD0Directory.TAG_ORIENTATION);
            }
            LogUtil.logDebug("BitmapUtil", "orientation:" + orientation);
            // Only the three pure rotations map to degrees; normal, mirrored and transposed
            // orientations give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (ImageProcessingException e) {
            // Read and parse failures are logged and give 0.
            LogUtil.logError("BitmapUtil", e);
        } catch (IOException e) {
            LogUtil.logError("BitmapUtil", e);
        } catch (MetadataException e) {
            LogUtil.logError("BitmapUtil", e);
        }
        return rotation;
    }

    public static Bitmap captureGroup(ViewGroup container, int backgroundColor) {
        int offsetY = 0;
        int maxRelativeHeight = 0;
        // LinearLayout children are treated as stacked, so their heights are summed;
        // RelativeLayout children are treated as overlapping, so only the tallest counts; children
        // with other layout params are ignored.
        for (int i = 0; i < container.getChildCount(); i++) {
            View view = container.getChildAt(i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof LinearLayout.LayoutParams) {
                int height = view.getHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                offsetY += height + layoutParams.topMargin + layoutParams.bottomMargin + view.getPaddingTop() + view.getPaddingBottom();
            } else if (params instanceof RelativeLayout.LayoutParams) {
                int height = view.getHeight();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                maxRelativeHeight = Math.max(maxRelativeHeight, height + layoutParams.topMargin + layoutParams.bottomMargin + view.getPaddingTop() + view.getPaddingBottom());
            }
        }
        // With two linear children of 100 px, 8 px top and bottom margins and 16 px container
        // padding top and bottom, the height is 116 + 116 + 32 = 264.
        int totalHeight = offsetY + (container.getPaddingTop() + container.getPaddingBottom() + maxRelativeHeight);
        return captureViewWithColor(container, container.getWidth(), totalHeight, backgroundColor);
    }

    public static Bitmap captureViewWithColor(View view, int width, int height, int backgroundColor) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is filled first so transparent parts of the view show that color;
        // anything below height is cut off.
        canvas.drawColor(backgroundColor);
        view.draw(canvas);
        return bitmap;
    }

    public static void recycle(Bitmap src) {
        // Null and already-recycled bitmaps are skipped, so calling this twice on one bitmap does
        // not throw.
        if (src != null && !src.isRecycled()) {
            src.recycle();
        }
    }
}
