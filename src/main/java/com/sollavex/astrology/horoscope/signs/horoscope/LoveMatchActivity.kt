/*
 * Lets the user pick two signs from a grid, one for a left slot and one for a right slot, then
 * opens a compatibility detail screen with both choices. selectedImage tracks which slot is being
 * filled, and a triangle indicator slides under it. Tapping a grid item records that position for
 * the active slot and flies a copy of the sign's white icon from the item to the slot; a pick for
 * the left slot moves on to the right one at once. When the flight ends, the slot shows the icon.
 * The overlay icon and the slot coordinates exist only once the posted callback has run after
 * layout.
 */
package com.sollavex.astrology.horoscope.signs.horoscope

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import butterknife.BindView
import butterknife.ButterKnife

import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.analytics.AnalyticsParam
import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeCircleImageView
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeGridView

class LoveMatchActivity : BasicActivity() {

    /**
     * Indicator under the active slot: its translationX is 0 for the left slot and triangleOffset
     * for the right slot.
     */
    @BindView(R.id.iv_triangle_left)
    lateinit var mIvTriAngleLeft: ImageView
    @BindView(R.id.view_blur)
    lateinit var mViewBlur: View

    @BindView(R.id.iv_horoscope_left)
    lateinit var mCircleImageViewLeft: HoroscopeCircleImageView
    @BindView(R.id.iv_horoscope_right)
    lateinit var mCircleImageViewRight: HoroscopeCircleImageView
    @BindView(R.id.btn_check_compatibility)
    lateinit var mBtnCheckCompatibility: Button
    @BindView(R.id.clt_root)
    lateinit var mCltRoot: ConstraintLayout

    @BindView(R.id.horoscopeGridView)
    lateinit var mHoroscopeGridView: HoroscopeGridView

    private val className = javaClass.simpleName
    /**
     * Slot receiving the next grid pick; it holds state 1 and the other slot holds state 0.
     */
    private var selectedImage: HoroscopeCircleImageView? = null
    private var horoscopeList = HoroscopeData.signs
    /**
     * Grid positions chosen for each slot; -1 means nothing is chosen yet, and the check button
     * refuses to proceed.
     */
    private var leftSelection = -1
    private var rightSelection = -1
    /**
     * Screen coordinates of the two slots, filled after layout and used as the end points of the
     * icon flight.
     */
    private val leftLocation = IntArray(2)
    private val rightLocation = IntArray(2)
    /**
     * Horizontal gap between the slots, e.g. a left slot at x=100 and a right slot at x=400 give
     * 300.
     */
    private var triangleOffset: Int = 0
    /**
     * Overlay view reused for every flight and hidden with GONE between flights.
     */
    private lateinit var animationIcon: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_love_match)
        ButterKnife.bind(this)
        initViews()
        Analytics.getInstance().logEvent(
                "love_select_show")
    }

    private fun initViews() {
        titleBar?.setTitle(resources.getString(R.string.love_match))
        titleBar?.setTitleSize(24f)
        mCircleImageViewLeft.setOnClickListener({ selectLeftHoroscope() })
        mCircleImageViewRight.setState(0)
        mCircleImageViewRight.setOnClickListener({ selectRightHoroscope() })

        // selectedImage is set to the left slot first, so selectLeftHoroscope resets and re-marks
        // the same view, and the right slot stays at state 0.
        selectedImage = mCircleImageViewLeft
        selectLeftHoroscope()

        mHoroscopeGridView.initAdapter(false)
        mHoroscopeGridView
                .setOnItemClickListener { _, _, position, _ ->
                    mHoroscopeGridView.selectItem(position)

                    // start animation
                    val location = mHoroscopeGridView.getItemLocation(position)
                    var x = 0
                    var y = 0
                    // The tapped position is stored for whichever slot is active, and that slot's
                    // coordinates become the flight target.
                    if (selectedImage == mCircleImageViewLeft) {
                        leftSelection = position
                        x = leftLocation[0]
                        y = leftLocation[1]
                    } else {
                        rightSelection = position
                        x = rightLocation[0]
                        y = rightLocation[1]
                    }
                    // horoscopeList is indexed by the same grid position that was just recorded.
                    animationIcon.setImageResource(horoscopeList[position].iconResWhite)
                    animateIcon(location, x, y, position)
                }
        mHoroscopeGridView.setSelectIconBackRes(R.drawable.bg_choose)

        mBtnCheckCompatibility.setOnClickListener(
                View.OnClickListener {
                    if (leftSelection == -1 || rightSelection == -1) {
                        ToastUtil.show(this@LoveMatchActivity, resources.getString(R.string.horoscope_select_tip))
                        return@OnClickListener
                    }
                    // The grid positions are passed as they are, and the analytics label looks
                    // them up with findSignById, so positions double as sign ids.
                    HoroDetailActivity.start(this@LoveMatchActivity,
                            HoroDetail(true,
                                    leftSelection,
                                    rightSelection),
                            true)
                    Analytics.getInstance().logEvent(
                            "love_select_check",
                            AnalyticsParam("love_select_check",
                                    "${HoroscopeData.findSignById(leftSelection).horoscopeName}_${HoroscopeData.findSignById(rightSelection).horoscopeName}"))
                })

        // Setting any click listener makes the blur view clickable, so taps on it are consumed
        // instead of reaching the views beneath.
        mViewBlur.setOnClickListener(EmptyClickListener)
        // post so the views are laid out before reading their positions and sizes
        window.decorView.post {
            mCircleImageViewLeft.getLocationOnScreen(leftLocation)
            mCircleImageViewRight.getLocationOnScreen(rightLocation)
            triangleOffset = rightLocation[0] - leftLocation[0]

            animationIcon = ImageView(this@LoveMatchActivity)
            animationIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            // The overlay takes the size of the slot that is active at this moment, which is the
            // left slot.
            animationIcon.layoutParams = ViewGroup.LayoutParams(selectedImage!!.width, selectedImage!!.height)
            mCltRoot.addView(animationIcon)
        }
    }

    /**
     * Both axes run for 500 ms from the grid item to the slot; only the X animator listens for the
     * end, since both finish together.
     */
    private fun animateIcon(location: IntArray, toX: Int, toY: Int, position: Int) {
        val slot = selectedImage
        animationIcon.visibility = View.VISIBLE
        // The icon is a child of the root, so the root's screen position is taken off both ends.
        val rootLocation = IntArray(2)
        mCltRoot.getLocationOnScreen(rootLocation)
        val animatorX = ObjectAnimator.ofFloat(
                animationIcon, "translationX", (location[0] - rootLocation[0])
                .toFloat(), (toX - rootLocation[0]).toFloat())
        val animatorY = ObjectAnimator.ofFloat(
                animationIcon, "translationY", (location[1] - rootLocation[1])
                .toFloat(), (toY - rootLocation[1]).toFloat())
        animatorX.duration = 500
        animatorY.duration = 500
        animatorX.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            // The icon lands in the slot that was active when the sign was tapped.
            override fun onAnimationEnd(animation: Animator?) {
                slot?.setImageResource(horoscopeList[position].iconResWhite)
                animationIcon.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animatorX.start()
        animatorY.start()
        // A left pick makes the right slot active at once, so a tap during the flight fills the
        // right slot; the right slot stays active, so a new pick replaces the right choice.
        if (selectedImage == mCircleImageViewLeft) {
            selectRightHoroscope()
        }
    }

    private fun selectRightHoroscope() {
        // With a single value, the animator moves from the current translation to triangleOffset.
        val animator = ObjectAnimator.ofFloat(mIvTriAngleLeft, "translationX", triangleOffset.toFloat())
        animator.start()

        selectedImage?.setState(0)
        selectedImage = mCircleImageViewRight
        selectedImage?.setState(1)
    }

    private fun selectLeftHoroscope() {
        val animator = ObjectAnimator.ofFloat(mIvTriAngleLeft, "translationX", 0f)
        animator.start()

        selectedImage?.setState(0)
        selectedImage = mCircleImageViewLeft
        selectedImage?.setState(1)
    }

    /**
     * RESULT_OK is passed back to the caller and this screen closes. A cancel that carries data
     * starts over: the left slot is active, both slots are blanked, and both selections return to
     * -1. A cancel without data keeps the current picks.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data)
            finish()
        } else if (resultCode == Activity.RESULT_CANCELED && data != null) {
            selectLeftHoroscope()

            val drawable = ColorDrawable(
                    resources.getColor(R.color.transparent))
            mCircleImageViewLeft.setImageDrawable(drawable)
            mCircleImageViewRight.setImageDrawable(drawable)
            leftSelection = -1
            rightSelection = -1
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {

        fun start(activity: Activity) {
            val intent = Intent(activity, LoveMatchActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
