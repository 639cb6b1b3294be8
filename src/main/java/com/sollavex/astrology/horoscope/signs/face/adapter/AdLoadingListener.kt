/*
 * Moves an ad slot from its loading spinner to the real ad once the spinner's animation ends. Only
 * the end callback acts, and the start, repeat and cancel callbacks do nothing.
 */
package com.sollavex.astrology.horoscope.signs.face.adapter

import android.animation.Animator
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.view.AdLoadingView

class AdLoadingListener(private val holder: RecyclerView.ViewHolder,
                        private val loadingView: AdLoadingView,
                        private val adView: View) : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        // The spinner was added to this same ad_view container in FaceAdapter. It is removed
        // before the ad is shown, so the two never appear together.
        holder.itemView.findViewById<ViewGroup>(R.id.ad_view).removeView(loadingView)
        adView.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationStart(animation: Animator?) {
    }
}
