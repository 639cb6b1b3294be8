/*
 * Lets the user pick between a monthly and a yearly subscription on one screen and then buy the
 * picked one. updateSelection reads status: 1 puts the bordered drawable on the month
 * card and shows monthly billing text, and any other value does the same for the year card. A card
 * tap sets status and then repaints through updateSelection. The subscribe view maps
 * status to an item through getSkuForPeriod, so the highlighted card and the purchase
 * come from one value.
 */
package com.sollavex.astrology.horoscope.signs.function

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.billing.BillingConfig
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.view.LeVideoView
import kotlin.jvm.JvmField

class SubsYearPerMonthActivity : BasicSubsActivity() {

    @BindView(R.id.sub_month_layout)
    @JvmField
    var mSubMonthLayout: View? = null

    @BindView(R.id.sub_year_layout)
    @JvmField
    var mSubYearLayout: View? = null

    @BindView(R.id.sub_view)
    @JvmField
    var mSubView: View? = null

    @BindView(R.id.video_view)
    @JvmField
    var mVideoView: LeVideoView? = null

    @BindView(R.id.billing_tips_text)
    @JvmField
    var mBillingBottomText: TextView? = null

    @BindView(R.id.billed_type_text)
    @JvmField
    var mBillingText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subs_year_per_month)
        ButterKnife.bind(this)
        // The screen starts with the same status that a year-card tap sets, before the
        // views are first styled.
        status = 0
        updateSelection()
    }

    private fun updateSelection() {
        // Both drawables are rebuilt on each call. The unselected card gets a fully transparent
        // ColorDrawable, so exactly one card shows the border.
        val drawableZeroTran = ColorDrawable(resources.getColor(R.color.transparent))
        val drawableHasBorder = resources.getDrawable(R.drawable.bg_shape_sub_tip)

        // With status 1, the month card is bordered and shows thenbilled_monthly with
        // monthly_subscription. With 0 or any other value, the year card is bordered and shows the
        // annual strings.
        if (status == 1) {
            mSubMonthLayout?.background = drawableHasBorder
            mSubYearLayout?.background = drawableZeroTran
            // 设置月订阅文案、样式
            mBillingText?.text = resources.getText(R.string.thenbilled_monthly)
            mBillingBottomText?.text = resources.getText(R.string.monthly_subscription)
        } else {
            mSubMonthLayout?.background = drawableZeroTran
            mSubYearLayout?.background = drawableHasBorder
            // 设置年订阅文案、样式
            mBillingText?.text = resources.getText(R.string.thenbilled_annual)
            mBillingBottomText?.text = resources.getText(R.string.annual_subs_per_year)
        }

        // Shrink the billing tip text once it is laid out over more than two lines
        mBillingBottomText?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // lineCount is only known after layout, hence the pre-draw read; more than two
                // lines sets the tip to 11sp. Each updateSelection call, including every card tap,
                // adds a fresh one-shot listener that removes itself after its first run.
                val lineCount: Int = mBillingBottomText!!.lineCount
                LogUtil.logDebug(className, "lineCount:$lineCount")
                if (lineCount > 2) {
                    mBillingBottomText!!.textSize = 11f
                }
                mBillingBottomText?.viewTreeObserver?.removeOnPreDrawListener(this)
                // Returning false cancels the current draw pass, so the frame is redrawn with the
                // adjusted size.
                return false
            }
        })
    }

    override fun onResume() {
        // The video source is set again on every resume, before the base onResume runs.
        mVideoView?.setUri(R.raw.face_scan_sub_per_year)
        super.onResume()
    }

    @OnClick(R.id.cancle_refund_view, R.id.sub_view, R.id.sub_month_layout, R.id.sub_year_layout, R.id.privacy_view)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.cancle_refund_view -> MachineUtil.openUrl(
                this,
                "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en"
            )
            // The item comes from status, the same value that chose the highlighted
            // card.
            R.id.sub_view -> startPurchase(
                getSkuForPeriod(status)
            )
            // Each card tap sets status and then re-runs updateSelection, which restyles both
            // cards and both texts.
            R.id.sub_month_layout -> {
                status = 1
                updateSelection()
            }
            R.id.sub_year_layout -> {
                status = 0
                updateSelection()
            }
        }
    }

    override fun onDestroy() {
        // The player is released before the base onDestroy runs.
        mVideoView?.releasePlayer()
        super.onDestroy()
    }

    /**
     * Only 1 maps to the monthly item. Any other code, for example 0, falls to the yearly item,
     * which matches the else branch of updateSelection.
     */
    fun getSkuForPeriod(targetPeriod: Int): String {
        return when (targetPeriod) {
            1 -> BillingConfig.SKU_ID_SUBS_MONTH
            else -> {
                BillingConfig.SKU_ID_SUBS_YEAR
            }
        }
    }

}
