/*
 * Runs the subscription screen, which offers a yearly and a monthly option. On creation, the A/B
 * group chooses the starting status and the default sub type of each option. Tapping an option
 * sets a new status from the test group and refreshes both options through
 * updateSelectType. The subscribe button turns the current status into a SKU with getSkuForStatus
 * and starts the purchase. A looping explanation video gets its source on every resume and is
 * released on destroy.
 */
package com.sollavex.astrology.horoscope.signs.function

import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.view.View

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.ab.ABTest
import com.sollavex.astrology.horoscope.signs.billing.BillingConfig
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.view.LeVideoView
import com.sollavex.astrology.horoscope.signs.view.SubSelectView

import kotlin.jvm.JvmField

class SubsActivity : BasicSubsActivity(){

    @BindView(R.id.face_view)
    @JvmField
    var mFaceView: AppCompatImageView? = null
    @BindView(R.id.year_sub)
    @JvmField
    var mSubYearView: SubSelectView? = null
    @BindView(R.id.month_sub)
    @JvmField
    var mSubMonView: SubSelectView? = null
    @BindView(R.id.video_view)
    @JvmField
    var mVideoView: LeVideoView? = null

    /**
     * Layout and binding come first so that the views exist. applyTestGroup then sets the status
     * and defaults before updateSelectType hands the current status to both options.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subs)
        ButterKnife.bind(this)
        setBackIcon(R.drawable.abc_ic_cancel)
        applyTestGroup()
        updateSelectType()
    }

    override fun onResume() {
        // The video source is set on every resume, before the base resume runs.
        mVideoView?.setUri(R.raw.face_scan_sub_per_year)
        super.onResume()
    }

    override fun onDestroy() {
        // The player is released before the base teardown on every destroy.
        mVideoView?.releasePlayer()
        super.onDestroy()
    }

    /**
     * Both option views receive the same current status.
     */
    private fun updateSelectType(){
        mSubYearView?.setSelectType(status)
        mSubMonView?.setSelectType(status)
    }

    /**
     * Each branch pairs an even yearly status with the next odd monthly status. For example, group
     * five starts at status 4 with monthly default 5 and yearly default 4. When no group matches,
     * the values are 0, 1 and 0.
     */
    private fun applyTestGroup(){
        if (ABTest.get().isGroupFive()){
            status = 4
            mSubMonView?.setDefaultSubType(5)
            mSubYearView?.setDefaultSubType(4)
        } else if (ABTest.get().isGroupSix()){
            status = 6
            mSubMonView?.setDefaultSubType(7)
            mSubYearView?.setDefaultSubType(6)
        } else if (ABTest.get().isGroupFour()){
            status = 2
            mSubMonView?.setDefaultSubType(3)
            mSubYearView?.setDefaultSubType(2)
        } else {
            status = 0
            mSubMonView?.setDefaultSubType(1)
            mSubYearView?.setDefaultSubType(0)
        }
    }

    @OnClick(R.id.sub_view, R.id.privacy_view, R.id.cancle_refund_view, R.id.month_sub, R.id.year_sub)
    fun onViewClicked(view: View) {
        when (view.getId()) {
            R.id.sub_view -> {
                // The current status picks the SKU through getSkuForStatus.
                startPurchase(getSkuForStatus(status))
            }
            R.id.privacy_view -> {
                MachineUtil.openUrl(this, "https://docs.example/privacy-policy")
            }
            R.id.cancle_refund_view -> {
                MachineUtil.openUrl(this, "https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en")
            }
            R.id.month_sub ->{
                // The test group selects the monthly status: 4 gives 3, 5 gives 5, 6
                // gives 7 and anything else 1. The yearly branch below maps the same values to 2,
                // 4, 6 and 0.
                when (testGroup) {
                    4 -> status = 3
                    5 -> status = 5
                    6 -> status = 7
                    else -> status = 1
                }
                updateSelectType()
            }
            R.id.year_sub ->{
                when (testGroup) {
                    4 -> status = 2
                    5 -> status = 4
                    6 -> status = 6
                    else -> status = 0
                }
                updateSelectType()
            }
        }
    }

    /**
     * Odd codes 1, 3, 5 and 7 give monthly SKUs, and 2, 4 and 6 give the yearly test SKUs. Every
     * other value, including 0, negatives and anything above 7, falls through to SKU_ID_SUBS_YEAR.
     * For example, 5 gives SKU_ID_SUBS_MONTH_TESTFIVE.
     */
    fun getSkuForStatus(i: Int): String {
        if (i == 1) {
            return BillingConfig.SKU_ID_SUBS_MONTH
        }
        if (i == 3) {
            return BillingConfig.SKU_ID_SUBS_MONTH_TESTFOUR
        }
        if (i == 5) {
            return BillingConfig.SKU_ID_SUBS_MONTH_TESTFIVE
        }
        if (i == 7) {
            return BillingConfig.SKU_ID_SUBS_MONTH_TESTSIX
        }
        return if (i == 2) {
            BillingConfig.SKU_ID_SUBS_YEAR_TESTFOUR
        } else if (i == 4) {
            BillingConfig.SKU_ID_SUBS_YEAR_TESTFIVE
        } else if (i == 6) {
            BillingConfig.SKU_ID_SUBS_YEAR_TESTSIX
        } else BillingConfig.SKU_ID_SUBS_YEAR
    }
}
