/*
 * Lets the user pick a zodiac sign and gender, then opens SingleAllInfoActivity for that pair.
 * initViews restores the last stored sign and wires the grid, the gender toggle and the check
 * button. After the first layout it records the screen position of the large sign image and adds a
 * floating ImageView of the same size to the root. A grid tap flies that icon from the tapped cell
 * to the recorded position, and when the animation ends selectHoroscope updates the grid
 * highlight, the large image and selectedIndex. A RESULT_OK from the result screen closes this
 * screen too.
 */
package com.sollavex.astrology.horoscope.signs.horoscope

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import butterknife.BindView
import butterknife.ButterKnife
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.basic.BasicActivity
import com.sollavex.astrology.horoscope.signs.global.analytics.Analytics
import com.sollavex.astrology.horoscope.signs.global.analytics.AnalyticsParam
import com.sollavex.astrology.horoscope.signs.global.log.ToastUtil
import com.sollavex.astrology.horoscope.signs.global.prefs.AppPreferences
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeCircleImageView
import com.sollavex.astrology.horoscope.signs.horoscope.view.HoroscopeGridView
import com.sollavex.astrology.horoscope.signs.horoscope.view.SexToggleBtn
import com.sollavex.astrology.horoscope.signs.horoscope.view.ToggleButton

class SingleMatchActivity : BasicActivity() {
	companion object {
		val launcher = Launcher()
	}

	@BindView(R.id.clt_root)
	lateinit var mCltRoot: ConstraintLayout

	@BindView(R.id.horoscopeGridView)
	lateinit var mHoroscopeGridView: HoroscopeGridView

	@BindView(R.id.toggle_btn)
	lateinit var mSexToggleButton: SexToggleBtn

	@BindView(R.id.iv_horoscope)
	lateinit var mCircleImageView: HoroscopeCircleImageView

	@BindView(R.id.view_blur)
	lateinit var mViewBlur: View

	@BindView(R.id.btn_check_compatibility)
	lateinit var mBtnCheckCompatibility: Button

	private lateinit var animationIcon: ImageView
	private var selectedSex = 0 // 0 for boy and 1 for girl
	private var horoscopes = HoroscopeData.signs
	/**
	 * -1 means no sign is chosen; the check button shows a tip instead of launching while it holds
	 * this value.
	 */
	private var selectedIndex = -1
	/**
	 * Screen x and y of mCircleImageView, filled once after layout and used as the target of every
	 * icon animation.
	 */
	private val locationBuffer = IntArray(2)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_single_match)
		ButterKnife.bind(this)
		initViews()
		Analytics.getInstance().logEvent("single_select_show")
	}

	private fun initViews() {
		titleBar?.apply {
			setTitle(this@SingleMatchActivity.getResources().getString(R.string.single_match))
			setTitleSize(24f)
		}
		mHoroscopeGridView.initAdapter(false)
		mHoroscopeGridView.setSelectIconBackRes(R.drawable.bg_choose)
		// The stored value goes straight to selectHoroscope, which indexes horoscopes with it, so
		// it must be a valid position.
		val selectIndex = AppPreferences.getInstance().getStoredInt("select_horoscope")
		selectHoroscope(selectIndex)
		mHoroscopeGridView.onItemClickListener = GridItemClickListener(mHoroscopeGridView, this)
		mBtnCheckCompatibility.setOnClickListener(object : View.OnClickListener {
			override fun onClick(view: View) {
				if (selectedIndex == -1) {
					ToastUtil.show(
						this@SingleMatchActivity,
						getResources().getString(R.string.horoscope_select_tip)
					)
				} else {
					SingleAllInfoActivity.launcher.start(
						this@SingleMatchActivity,
						selectedIndex,
						selectedSex
					)
					// Gender 1 is logged as female and anything else as male, matching the
					// toggle's 0 and 1 values.
					val gender = if (selectedSex == 1) "female" else "male"
					Analytics.getInstance().logEvent(
						"single_select_check",
						AnalyticsParam("single_select_check", HoroscopeData.findSignById(selectedIndex).horoscopeName + "_" + gender)
					)
				}
			}
		})
		mSexToggleButton.setOnBtnSlideListener(object : ToggleButton.OnStateChangeListener {
			override fun onStateChanged(check: Boolean) {
				// True maps to 1 and false to 0; SingleAllInfoActivity receives this number as its
				// gender extra.
				selectedSex = if (check) 1 else 0
			}
		})

		// Consumes clicks on the blur overlay
		mViewBlur.setOnClickListener(NoOpClickListener)

		// Posted so that it runs after layout, when the circle image has its on-screen position
		// and size.
		window.decorView.post {
			mCircleImageView.getLocationOnScreen(locationBuffer)
			animationIcon = ImageView(this)
			animationIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE)
			val params = ViewGroup.LayoutParams(mCircleImageView.width, mCircleImageView.height)
			animationIcon.setLayoutParams(params)
			mCltRoot.addView(animationIcon)
		}
	}

	private fun animateIcon(
		location: IntArray,
		targetLocationX: Int,
		targetLocationY: Int,
		index: Int
	) {
		// Both animators run in parallel for 500 ms from the cell's location to the target. The
		// icon is a child of the root, so the root's screen position is taken off both ends.
		val rootLocation = IntArray(2)
		mCltRoot.getLocationOnScreen(rootLocation)
		val xAnim =
			ObjectAnimator.ofFloat(animationIcon, "translationX", (location[0] - rootLocation[0]).toFloat(), (targetLocationX - rootLocation[0]).toFloat())
		val yAnim =
			ObjectAnimator.ofFloat(animationIcon, "translationY", (location[1] - rootLocation[1]).toFloat(), (targetLocationY - rootLocation[1]).toFloat())
		xAnim.setDuration(500L)
		yAnim.setDuration(500L)
		// Only the x animator carries the end listener; because both durations are equal, the
		// selection lands as both finish.
		xAnim.addListener(object : Animator.AnimatorListener {
			override fun onAnimationEnd(animation: Animator?) {
				selectHoroscope(index)
			}

			override fun onAnimationCancel(animation: Animator?) {
			}

			override fun onAnimationStart(animation: Animator?) {
			}

			override fun onAnimationRepeat(animation: Animator?) {
			}

		})
		xAnim.start()
		yAnim.start()
	}

	private fun selectHoroscope(index: Int) {
		mHoroscopeGridView.selectItem(index)
		// The grid position, the horoscopes index and selectedIndex are the same number, which is
		// also the sign id sent to SingleAllInfoActivity.
		mCircleImageView.setImageResource(horoscopes.get(index).iconResWhite)
		selectedIndex = index
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// RESULT_OK here comes from SingleAllInfoActivity, which passes on its detail screen's
		// result, so the whole chain closes back to the screen that opened this one.
		if (resultCode == Activity.RESULT_OK) {
			finish()
		}

		super.onActivityResult(requestCode, resultCode, data)
	}

	class Launcher {
		fun start(activity: Activity) {
			val intent = Intent(activity, SingleMatchActivity::class.java)
			activity.startActivity(intent)
		}
	}

	private class GridItemClickListener(val gridView: HoroscopeGridView, val activity: SingleMatchActivity) : AdapterView.OnItemClickListener {
		override fun onItemClick(
			parent: AdapterView<*>?,
			view: View?,
			position: Int,
			id: Long
		) {
			// Gets the tapped cell's location and sets the floating icon's image before it moves;
			// animationIcon is the view created by the post in initViews.
			val location = gridView.getItemLocation(position)
			activity.animationIcon.setImageResource(activity.horoscopes.get(position).iconResWhite)
			activity.animateIcon(
				location,
				activity.locationBuffer.get(0),
				activity.locationBuffer.get(1),
				position
			)
		}
	}

	/**
	 * A stateless singleton, so one instance serves every view it is set on.
	 */
	private object NoOpClickListener : View.OnClickListener {
		override fun onClick(view: View?) {
		}
	}
}
