package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay of the camera and crop screens: a square crop frame centred in the view, holding the
 * cover image as a guide, with the area outside the frame dimmed.
 */
public class CoverView extends View {
    /**
     * Side of the frame as a share of the view's width.
     */
    private static final float FRAME_SCALE = 0.8f;
    private final RectF rectF = new RectF();
    private final Path outside = new Path();
    private Drawable image;

    public CoverView(Context context) {
        this(context, null);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(int drawableId) {
        image = ContextCompat.getDrawable(getContext(), drawableId);
        invalidate();
    }

    /**
     * The crop frame in this view's coordinates.
     */
    public RectF getRectF() {
        float side = Math.min(getWidth() * FRAME_SCALE, getHeight());
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        rectF.set(left, top, left + side, top + side);
        return rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = getRectF();
        outside.reset();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(outside);
        canvas.drawColor(Color.argb(0x99, 0, 0, 0));
        canvas.restore();
        if (image != null) {
            image.setBounds((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);
            image.draw(canvas);
        }
    }
}
