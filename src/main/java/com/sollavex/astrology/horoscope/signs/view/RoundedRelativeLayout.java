/*
 * A RelativeLayout that draws itself through a RoundedMaskDrawer set up with a corner radius. The
 * radius comes from the roundedLayoutRadius attribute, 6dp by default. Each layout passes the new
 * size to the helper. Each draw lets the helper prepare the canvas before the normal drawing, then
 * restores the canvas twice.
 */
package com.sollavex.astrology.horoscope.signs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil;

public class RoundedRelativeLayout extends RelativeLayout {
    private RoundedMaskDrawer cornerHelper;
    private int cornerRadius;

    public RoundedRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        // 读取自定义属性上的圆角半径
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedRelativeLayout);
        // Reads the corner radius with a default of 6dp; attrs may be null when built in
        // code.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedRelativeLayout_roundedLayoutRadius, MachineUtil.dpToPx(6f));
        a.recycle();

        // The field is null while the constructor runs, so each instance builds its helper here
        // and hands it the radius just read.
        if (null == cornerHelper) {
            cornerHelper = new RoundedMaskDrawer(this, getContext());
            cornerHelper.setRadius(getRadius());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoundedRelativeLayout(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Same radius and helper setup as the three-argument constructor, for callers that also
        // pass a default style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedRelativeLayout);
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedRelativeLayout_roundedLayoutRadius, MachineUtil.dpToPx(6f));
        a.recycle();

        if (null == cornerHelper) {
            cornerHelper = new RoundedMaskDrawer(this, getContext());
            cornerHelper.setRadius(getRadius());
        }

    }

    private int getRadius() {
        return cornerRadius;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The helper gets the size after each layout pass, so draw works from the latest bounds.
        cornerHelper.setSize(getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        // cornerHelper.draw saves two layers, the mask and the content, so two restores below
        // close both; otherwise save and restore fall out of balance.
        cornerHelper.draw(canvas);
        super.draw(canvas);
        canvas.restore();
        canvas.restore();
    }


}
