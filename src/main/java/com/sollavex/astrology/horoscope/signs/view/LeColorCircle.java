/*
 * Draws a filled, anti-aliased circle whose radius follows the view's measured size. onMeasure
 * sets the radius to half the smaller side and onDraw paints the circle from the top-left corner
 * with that radius, so in a view that is not square the circle touches only the two nearer sides.
 * setColor repaints with a new colour, and setRadius resizes the layout params to twice the radius
 * and requests a new layout.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class LeColorCircle extends View {

    private final String tag = "LeColorCircle";
    private Paint paint;
    private float radius;
    private final int transparentColor = getResources().getColor(android.R.color.transparent);
    private final int defaultSize = MachineUtil.dpToPx(3.0F);
    /**
     * The colour starts transparent, so a circle drawn before setColor shows nothing.
     */
    private int color = transparentColor;

    public LeColorCircle(Context context) {
        super(context);
        initPaint();
    }

    public LeColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LeColorCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LeColorCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Only this constructor reads the circleColor and circleRadius attributes; the radius read
        // here is replaced by onMeasure on the next measure pass.
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LeColorCircle, defStyleAttr, 0);
        color = array.getColor(R.styleable.LeColorCircle_circleColor, 0);
        radius = array.getDimension(R.styleable.LeColorCircle_circleRadius, 3);
        array.recycle();
        // initPaint runs after the colour is read, because the paint takes the colour when it is
        // created.
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    public void setColor(@ColorInt int color) {
        if (this.color != color) {
            this.color = color;
            paint.setColor(this.color);
            invalidate();
        }
    }

    /**
     * Needs layout params to exist; radius 6 sets a 12 by 12 px size, and onMeasure then derives
     * the radius again from that size.
     */
    public void setRadius(int radi) {
        if (this.radius != radi) {
            this.radius = radi;
            getLayoutParams().width = (int) (radius * 2);
            getLayoutParams().height = (int) (radius * 2);
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The centre is at (radius, radius), so the circle fills the top-left square whose side is
        // twice the radius.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // For WRAP_CONTENT a 3dp default is used instead of the measured size.
        int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? defaultSize : getMeasuredWidth();
        int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? defaultSize : getMeasuredHeight();

        int min = Math.min(width, height);
        // min / 2 is integer division done before conversion to float, so a 7 px side gives a
        // radius of 3.
        radius = min / 2;

        setMeasuredDimension(width, height);
    }
}
