/*
 * Draws the image like a normal ImageView, then paints a stroke-only outline over it: a circle
 * centred in the view, or a rectangle along its bounds. Stroke colour and width are read from the
 * public fields on every draw, so a change shows at the next redraw.
 */
package com.sollavex.astrology.horoscope.signs.face.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView

class AvatarImageView : ImageView {
    var mStrokeColor: Int = Color.WHITE
    var mStrokeWidth = 6
    private var mCircle: Boolean = true

    var mPaint: Paint? = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaint?.style = Paint.Style.STROKE
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setCircle(circle: Boolean) {
        mCircle = circle
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mPaint?.strokeWidth = mStrokeWidth.toFloat()
        mPaint?.color = mStrokeColor

        if (mCircle) {
            // The radius is half the width minus half the stroke, so the stroke stays inside the
            // view; a 100-pixel width with the default 6 gives 47.
            canvas?.drawCircle(
                (measuredWidth / 2).toFloat(), (measuredHeight / 2).toFloat(),
                (measuredWidth / 2 - mStrokeWidth / 2).toFloat(), mPaint
            )
        } else {
            canvas?.drawRect(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat(), mPaint)
        }
    }
}
