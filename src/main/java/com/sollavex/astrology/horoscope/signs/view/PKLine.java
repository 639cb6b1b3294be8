/*
 * Draws a two-colored horizontal bar for comparing two sides. It has a left and a right segment
 * with rounded outer ends that meet at the center in a slanted cut, plus an optional image on a
 * filled circle at the center. onLayout turns the value range, stroke width and angle into pixel
 * coordinates stored in fields. onDraw builds one path at a time from those fields and fills each
 * with a solid color or a two-color gradient. Setters that change geometry request a layout, while
 * the color and image setters only invalidate.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class PKLine extends View {
    private Path path;
    /**
     * Bar thickness in pixels, taken from the pkStrokeWidth attribute or defaulting to 8dp; the
     * bar is vertically centered in the view.
     */
    private int strokeWidth;
    private float halfStrokeWidth;
    private Paint paint;
    private int viewWidth, viewHeight;
    /**
     * 测量结果的左右边沿点，距离View左右边沿position
     */
    private int leftEdgeX;
    private int rightEdgeX;
    /**
     * 最高值
     */
    private float maxValue;
    /**
     * 左右两端系数
     */
    private float lowerValue;
    /**
     * How far each end reaches from the center, in value units out of maxValue, so a value of 100
     * on a side reaches that edge of the view.
     */
    private float upperValue;
    /**
     * 值与position的比例系数
     */
    private float scale = 1;
    /**
     * Angle of the center cut in degrees. At 45 the cut's horizontal spread equals the bar
     * thickness, and at 90 the cut is vertical.
     */
    private float angle = 45f;//第一象限顺时针角度
    /**
     * 中间斜边上下两端的x坐标
     */
    private int topRightX, bottomLeftX;
    private int topY, bottomY;
    private int leftColor = Color.BLACK;
    private int rightColor = Color.GRAY;
    private int[] leftGradientColors;
    private int[] rightGradientColors;

    private Bitmap centerBitmap;
    private int centerColor = Color.WHITE;

    {
        maxValue = 100;

        lowerValue = 1;
        upperValue = 2;
    }

    public PKLine(Context context) {
        this(context, null);
    }

    public PKLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PKLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
    }

    public void setCenterImage(int bitmapId) {
        centerBitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
        invalidate();
    }

    public void setCenterImageAndColor(int bitmapId, int color) {
        centerBitmap = BitmapFactory.decodeResource(getResources(), bitmapId);
        this.centerColor = color;
        invalidate();
    }


    /**
     * 设置左右两侧位置，默认是1～2
     */
    public void setValueRange(float lowerValue, float upperValue) {
        this.lowerValue = lowerValue;
        this.upperValue = upperValue;
        // Requests a layout rather than just a redraw, because the end positions are computed in
        // onLayout.
        requestLayout();
    }

    public void setColors(int leftColor, int rightColor) {
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        invalidate();
    }

    /**
     * Each array needs at least one element, since element 0 is read as the solid color. Only
     * elements 0 and 1 feed the gradient.
     */
    public void setGradientColors(int[] leftColors, int[] rightColors) {
        this.leftColor = leftColors[0];
        this.leftGradientColors = leftColors;
        this.rightColor = rightColors[0];
        this.rightGradientColors = rightColors;
        invalidate();
    }

    public void setAngle(float angle) {
        this.angle = angle;
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        buildLeftPath();
        paint.setColor(leftColor);
        // A gradient needs two colors; with fewer, the solid leftColor set above fills the path.
        if (leftGradientColors != null && leftGradientColors.length > 1) {
            // The shader is taken off the paint again after the left path is drawn.
            Shader leftShader = new LinearGradient(leftEdgeX, 0, viewWidth / 2, 0, leftGradientColors[0], leftGradientColors[1], Shader.TileMode.CLAMP);
            paint.setShader(leftShader);
        }
        canvas.drawPath(path, paint);
        paint.setShader(null);

        buildRightPath();
        paint.setColor(rightColor);
        if (rightGradientColors != null && rightGradientColors.length > 1) {
            Shader rightShader = new LinearGradient(viewWidth / 2, 0, rightEdgeX, 0, rightGradientColors[0], rightGradientColors[1], Shader.TileMode.CLAMP);
            paint.setShader(rightShader);
        }
        canvas.drawPath(path, paint);

        paint.setShader(null);
        if (centerBitmap != null) {
            paint.setColor(centerColor);
            // The circle's radius is half the view height, so it spans the view vertically behind
            // the image centered on it.
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, viewHeight / 2, paint);
            canvas.drawBitmap(centerBitmap, viewWidth / 2 - centerBitmap.getWidth() / 2,
                    viewHeight / 2 - centerBitmap.getHeight() / 2, paint);
        }

        super.onDraw(canvas);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PKLine);
            strokeWidth = typedArray.getDimensionPixelSize(R.styleable.PKLine_pkStrokeWidth, MachineUtil.dpToPx(8f));
            typedArray.recycle();
        } else {
            strokeWidth = MachineUtil.dpToPx(8f);
        }

        // strokeWidth / 2 is integer division, so an odd width such as 21 gives 10.
        halfStrokeWidth = strokeWidth / 2;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private void buildLeftPath() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        path = new Path();

        // The outline starts just below the top-left corner and rounds it, runs along the top to
        // the cut, and goes down the slanted cut. It then runs back along the bottom and rounds
        // the bottom-left corner.
        path.moveTo(leftEdgeX, topY + halfStrokeWidth);
        path.quadTo(leftEdgeX, topY, leftEdgeX + halfStrokeWidth, topY);
        path.lineTo(topRightX, topY);
        path.lineTo(bottomLeftX, bottomY);
        path.lineTo(leftEdgeX + halfStrokeWidth, bottomY);
        path.quadTo(leftEdgeX, bottomY, leftEdgeX, topY + halfStrokeWidth);
    }

    private void buildRightPath() {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        path = new Path();

        // Starts at the top end of the cut, runs to the rounded right end, and comes back along
        // the bottom to the bottom end of the cut; filling closes the shape along the cut.
        path.moveTo(topRightX, topY);
        path.lineTo(rightEdgeX - halfStrokeWidth, topY);
        path.quadTo(rightEdgeX, topY, rightEdgeX, topY + halfStrokeWidth);
        path.quadTo(rightEdgeX, bottomY, rightEdgeX - halfStrokeWidth, bottomY);
        path.lineTo(bottomLeftX, bottomY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        // Pixels per value unit, mapping maxValue to half the width. For example, a 400px width
        // gives 200 / 100 = 2.
        scale = viewWidth / 2 / maxValue;
        // With the default range and scale 2, leftEdgeX = (100 - 1) * 2 = 198 and rightEdgeX =
        // (100 + 2) * 2 = 204, just either side of the center at 200.
        leftEdgeX = (int) ((maxValue - lowerValue) * scale);
        rightEdgeX = (int) ((maxValue + upperValue) * scale);

        topY = viewHeight / 2 - strokeWidth / 2;
        bottomY = topY + strokeWidth;

        double tangentAngle = Math.tan(Math.toRadians(angle));
        // An angle of 0 or 180 gives tan 0 (or, for 180, a rounding error near it), so the cut
        // becomes vertical instead of dividing by zero.
        int topBottomSpace = (Math.abs(tangentAngle) < 1e-9) ? 0 : (int) (strokeWidth / tangentAngle);

        // For example, a 24px stroke at 45 degrees gives topBottomSpace 24, so in a 400px view the
        // cut runs from x 212 at the top to x 188 at the bottom.
        topRightX = viewWidth / 2 + topBottomSpace / 2;
        bottomLeftX = viewWidth / 2 - topBottomSpace / 2;
        // Keeps the bottom end of the cut at least half a stroke inside either side of the view.
        if (bottomLeftX < halfStrokeWidth) bottomLeftX = (int) (halfStrokeWidth);
        if (bottomLeftX > viewWidth - halfStrokeWidth) bottomLeftX = (int) (viewWidth - halfStrokeWidth);
    }
}
