/*
 * Draws a score ring. onDraw fits a square ring into the view, strokes the unfilled track and then
 * the filled arc, each with its own sweep gradient, and centres an optional bitmap on top. The
 * setters only store a value and call invalidate, so they may be called in any order. Each draw
 * recomputes the geometry from the current size.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

/**
 * Ring that fills clockwise from the top to the score, 0 to 100, with an image in its centre. The
 * filled part takes the first gradient and the rest of the ring the second.
 */
public class BeautyProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private double score;
    private int[] progressColors = {Color.WHITE, Color.WHITE};
    private int[] trackColors = {Color.GRAY, Color.GRAY};
    private Bitmap centerBitmap;

    public BeautyProgress(Context context) {
        this(context, null);
    }

    public BeautyProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width is also the inset that onDraw uses, so the stroke stays inside the
        // view.
        paint.setStrokeWidth(MachineUtil.dpToPx(8f));
    }

    public void setCenterImage(int bitmapId) {
        centerBitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
        invalidate();
    }

    public void setScore(double score) {
        this.score = score;
        invalidate();
    }

    public void setGradientColors(int[] progressColors, int[] trackColors) {
        this.progressColors = progressColors;
        this.trackColors = trackColors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the ring is pulled in by half the stroke width. For
        // example, a 200×100 view with a 16 px stroke gives half = 8 and side = 100, so the ring
        // runs from 58 to 142 across and from 8 to 92 down.
        float half = paint.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2 + half;
        float top = (getHeight() - side) / 2 + half;
        ring.set(left, top, left + side - 2 * half, top + side - 2 * half);
        // The score becomes degrees: 75 gives 270, and the track then covers the remaining 90.
        float sweep = (float) (score * 360 / 100);

        canvas.save();
        // Turned so that the gradients, which start at three o'clock, start at the top.
        canvas.rotate(-90, ring.centerX(), ring.centerY());
        // A new gradient is built on every draw because its centre depends on the current size.
        // With null positions, the colours are spread evenly around the full circle.
        paint.setShader(new SweepGradient(ring.centerX(), ring.centerY(), trackColors, null));
        // The track starts where the filled arc ends, so the two arcs meet at sweep. The track is
        // drawn first so the filled arc's round cap lies over it.
        canvas.drawArc(ring, sweep, 360 - sweep, false, paint);
        paint.setShader(new SweepGradient(ring.centerX(), ring.centerY(), progressColors, null));
        canvas.drawArc(ring, 0, sweep, false, paint);
        // Restored before the bitmap is drawn, so the centre image is not turned by the rotation.
        canvas.restore();

        if (centerBitmap != null) {
            // The bitmap is drawn at its own pixel size, not scaled to the ring.
            canvas.drawBitmap(centerBitmap, ring.centerX() - centerBitmap.getWidth() / 2f,
                    ring.centerY() - centerBitmap.getHeight() / 2f, null);
        }
    }
}
