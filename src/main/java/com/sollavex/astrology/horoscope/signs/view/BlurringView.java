/*
 * Blurs a snapshot of another view into this one. Each onDraw draws the other view into a bitmap
 * one eighth of its size, blurs that bitmap with BlurUtils, stretches the result over this view
 * and frees both bitmaps.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.util.BlurUtils;

/**
 * Draws a blurred copy of another view, scaled to fill this view. The copy is taken at one eighth
 * of the size on every draw, so it follows the other view's content.
 */
public class BlurringView extends View {
    private static final int DOWNSAMPLE = 8;
    private static final int BLUR_RADIUS = 4;

    private View blurredView;

    public BlurringView(Context context) {
        this(context, null);
    }

    public BlurringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the other view is laid out it has no size, and a bitmap of zero width cannot be
        // created.
        if (blurredView == null || blurredView.getWidth() == 0 || blurredView.getHeight() == 0) {
            return;
        }
        // For example, 1080×1920 becomes 135×240. The floor of 1 covers views narrower than eight
        // pixels.
        int width = Math.max(1, blurredView.getWidth() / DOWNSAMPLE);
        int height = Math.max(1, blurredView.getHeight() / DOWNSAMPLE);
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas snapshotCanvas = new Canvas(snapshot);
        // Scales the full-size drawing of the other view down into the small bitmap.
        snapshotCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
        blurredView.draw(snapshotCanvas);
        Bitmap blurred = BlurUtils.blur(getContext(), snapshot, BLUR_RADIUS);
        // A null source rectangle takes the whole blurred bitmap, stretched to this view's size.
        canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), null);
        // New bitmaps are made on every draw, so both are freed here.
        snapshot.recycle();
        blurred.recycle();
    }
}
