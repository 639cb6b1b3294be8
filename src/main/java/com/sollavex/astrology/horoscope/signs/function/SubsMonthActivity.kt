/*
 * Shows one subscription offer whose wording depends on the A/B test group. A group of 1
 * fills the views with annual strings, and 3 fills them with monthly-discount strings. onCreate
 * must inflate and bind the views before selectTestGroup writes to them. The subscribe view passes
 * the same testGroup value through getSkuId to startPurchase, so the text shown and the item
 * bought follow one input. The video source is set on each resume and the player is released on
 * destroy.
 */
package com.sollavex.astrology.horoscope.signs.function

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.view.LeVideoView
import kotlin.jvm.JvmField

class SubsMonthActivity : BasicSubsActivity() {
    @BindView(R.id.func_subs_text)
    @JvmField
    var mFuncSubs: TextView? = null
    @BindView(R.id.sub_dscr_1)
    @JvmField
    var mSubsDsc1: TextView? = null
    @BindView(R.id.sub_dscr_2)
    @JvmField
    var mSubsDsc2: TextView? = null
    @BindView(R.id.sub_text_type)
    @JvmField
    var mSubsType: TextView? = null
    @BindView(R.id.sub_view)
    @JvmField
    var mSubView: View? = null
    @BindView(R.id.video_view)
    @JvmField
    var mVideoView: LeVideoView? = null
    @BindView(R.id.billed_type_text)
    @JvmField
    var mBilledType: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subsmonth)
        // ButterKnife.bind must come after setContentView, or the @BindView fields stay null and
        // every safe call in selectTestGroup silently does nothing.
        ButterKnife.bind(this)
        selectTestGroup()
        setBackVisible(false)
        setBackIcon(R.drawable.abc_ic_cancel)
    }

    override fun onResume() {
        // The video source is assigned again on every resume, before the base onResume runs.
        mVideoView?.setUri(R.raw.face_scan_sub_per_year)
        super.onResume()
    }

    private fun selectTestGroup() {
        // Every string starts empty, so a group other than 1 or 3 clears all five views
        // instead of leaving the layout's text in place.
        var billedType = ""
        var function = ""
        var dsc1 = ""
        var dsc2 = ""
        var subType = ""
        if (testGroup == 1) {
            billedType = getString(R.string.thenbilled_annual)
            function = getString(R.string.this_is_a_funct_for_subscr_year)
            dsc1 = getString(R.string.disc_sub_year1)
            dsc2 = getString(R.string.disc_sub_year2)
            subType = getString(R.string.annual_subscription)
        } else if (testGroup == 3) {
            billedType = getString(R.string.thenbilled_monthly)
            function = getString(R.string.this_is_a_function_for_subscr_month)
            dsc1 = getString(R.string.disc_sub_month1)
            dsc2 = getString(R.string.disc_sub_month2)
            subType = getString(R.string.monthly_discount_subscription)
        }
        mBilledType?.text = billedType
        mFuncSubs?.text = function
        mSubsDsc1?.text = dsc1
        mSubsDsc2?.text = dsc2
        mSubsType?.text = subType

        // Shrink the subscription type text once it is laid out over more than two lines
        mSubsType?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // lineCount is only known after layout, so it is read in a pre-draw callback
                // rather than right after setting the text. For example, a label wrapped to 3
                // lines drops to 11sp, while one of 2 lines keeps its size.
                val lineCount: Int = mSubsType!!.lineCount
                LogUtil.logDebug(className, "lineCount:$lineCount")
                if (lineCount > 2) {
                    mSubsType!!.textSize = 11f
                }
                // The listener removes itself, so the check runs once per selectTestGroup call.
                // Returning false cancels this draw pass, and the next pass uses the adjusted
                // size.
                mSubsType?.viewTreeObserver?.removeOnPreDrawListener(this)
                return false
            }
        })
    }

    @OnClick(R.id.cancle_refund_view, R.id.privacy_view, R.id.sub_view)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.cancle_refund_view -> MachineUtil.openUrl(
                this,
                "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en"
            )
            R.id.privacy_view -> MachineUtil.openUrl(
                this,
                "https://docs.example/document/privacy-policy"
            )
            // This reuses the group that selectTestGroup branched on, so the purchase
            // matches the wording shown.
            R.id.sub_view -> startPurchase(getSkuId(testGroup))
        }
    }

    override fun onTitlebarClick(view: View): Boolean {
        // Only title_settings is consumed here, closing the screen with a false result. Any other
        // title-bar view goes to the base handler.
        if (view.id == R.id.title_settings) {
            // 购买关闭
            finishWithResult(false)
            return true
        }
        return super.onTitlebarClick(view)
    }

    override fun onDestroy() {
        // The player is released before the base onDestroy runs.
        mVideoView?.releasePlayer()
        super.onDestroy()
    }

}
