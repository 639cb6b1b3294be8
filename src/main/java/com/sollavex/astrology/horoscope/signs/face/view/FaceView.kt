/*
 * Shows a face photo like a normal ImageView and, once a detection result is set, draws the
 * result's eyebrow, eye, contour, nose and mouth points over it one after another. The points are
 * fitted into the middle of the view with their proportions kept. When the last point is drawn the
 * listener's onDrawFinished is called; stopAnimation ends the drawing without calling it.
 */
package com.sollavex.astrology.horoscope.signs.face.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.ImageView
import cn.xsshome.taip.bean.Point
import com.sollavex.astrology.horoscope.signs.face.bean.FaceDetectResult
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil

class FaceView : ImageView {
    var mOnDrawFinishListener: OnDrawFinishListener? = null
    var mFace: FaceDetectResult? = null

    private var mPoints: List<Point> = emptyList()
    private var mProgress = 0f
    private var mAnimator: ValueAnimator? = null
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaint.color = Color.WHITE
        mPaint.style = Paint.Style.FILL
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun startAnimation() {
        stopAnimation()
        val face = mFace ?: return
        mPoints = listOf(face.eyebrow, face.eye, face.contour, face.nose, face.mouth).flatMap { it ?: emptyList() }
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1500
        animator.addUpdateListener {
            mProgress = it.animatedValue as Float
            invalidate()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                mAnimator = null
                mOnDrawFinishListener?.onDrawFinished()
            }
        })
        mAnimator = animator
        animator.start()
    }

    fun stopAnimation() {
        mAnimator?.removeAllListeners()
        mAnimator?.cancel()
        mAnimator = null
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (mPoints.isEmpty()) {
            return
        }
        val minX = mPoints.minOf { it.x }
        val maxX = mPoints.maxOf { it.x }
        val minY = mPoints.minOf { it.y }
        val maxY = mPoints.maxOf { it.y }
        // The points' box is scaled to 60% of the view and centred in it.
        val scale = minOf(measuredWidth, measuredHeight) * 0.6f / maxOf(maxX - minX, maxY - minY, 1)
        val offsetX = measuredWidth / 2f - (minX + maxX) / 2f * scale
        val offsetY = measuredHeight / 2f - (minY + maxY) / 2f * scale
        val shown = Math.ceil((mProgress * mPoints.size).toDouble()).toInt()
        val radius = MachineUtil.dpToPx(2f).toFloat()
        for (i in 0 until shown) {
            canvas?.drawCircle(mPoints[i].x * scale + offsetX, mPoints[i].y * scale + offsetY, radius, mPaint)
        }
    }

    interface OnDrawFinishListener {
        fun onDrawFinished()
    }
}
