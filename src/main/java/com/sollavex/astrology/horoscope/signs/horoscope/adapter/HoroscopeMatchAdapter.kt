/*
 * Fills a RecyclerView with compatibility scores between one main sign and each entry of
 * SingleMatchInfo.matchDatas. The secondary constructor stores the context, data and listener and
 * resolves the main sign once. onBindViewHolder passes each row to bindItem, which sets the rank
 * badge, percentage, ranking view, and both signs' icons and names. The coverVisible flag, changed
 * only through setCoverVisible, makes every row blur its right-hand layout and ignore clicks. A
 * click hands the row's MatchData, kept in the view tag, to the listener.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.adapter

import android.content.Context
import android.graphics.Bitmap
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.global.log.BitmapUtil
import com.sollavex.astrology.horoscope.signs.global.log.LogUtil
import com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeData
import com.sollavex.astrology.horoscope.signs.horoscope.HoroscopeResource
import com.sollavex.astrology.horoscope.signs.horoscope.model.SingleMatchInfo
import com.sollavex.astrology.horoscope.signs.util.BlurUtils
import com.sollavex.astrology.horoscope.signs.view.MatchRankingView

/**
 * Only the secondary constructor sets the lateinit fields, so an adapter built with the no-arg
 * constructor throws on first use of mSingleMatchInfo, mContext or mListener.
 */
class HoroscopeMatchAdapter() : RecyclerView.Adapter<HoroscopeMatchAdapter.ViewHolder>() {

    lateinit var mContext: Context
    lateinit var mSingleMatchInfo: SingleMatchInfo
    /**
     * bindItem dereferences this with !!, so data.mainHoro must resolve to a sign or binding
     * throws.
     */
    private var mMainHoroscope: HoroscopeResource? = null
    /**
     * When true, every bound row shows the blurred cover and its clicks are ignored.
     */
    private var coverVisible = false
    lateinit var mListener: OnMatchClickListener

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, so rebinding reuses it instead of searching the view tree
         * again.
         */
        private var matchRankingView: MatchRankingView? = null

        init {
            matchRankingView = itemView.findViewById(R.id.marching_number_line)

        }

        fun getMatchRankingView(): MatchRankingView? {
            return matchRankingView
        }

    }


    constructor(context: Context, data: SingleMatchInfo, listener: OnMatchClickListener) : this() {
        mContext = context
        mSingleMatchInfo = data
        mListener = listener

        // Resolved once here and shared by every row as the left-hand sign.
        mMainHoroscope = HoroscopeData.findSignById(data.mainHoro)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun getItemCount(): Int {
        return mSingleMatchInfo.matchDatas.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }


    fun createItemViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.single_match_item, viewGroup, false)
        return ViewHolder(view)
    }

    fun bindItem(viewHolder: ViewHolder, i: Int) {
        val data = mSingleMatchInfo.matchDatas[i]
        // Only rows 0 to 2 get a badge with a 1-based number, e.g. i = 1 shows "2" on the second
        // badge. Later rows set it to GONE, which also clears a badge left on a recycled view.
        if (i < 3) {
            viewHolder.itemView.findViewById<TextView>(R.id.ranking_text).visibility = View.VISIBLE
            viewHolder.itemView.findViewById<TextView>(R.id.ranking_text).text = (i + 1).toString()
            if (i == 0) {
                viewHolder.itemView.findViewById<TextView>(R.id.ranking_text).setBackgroundResource(R.drawable.ic_match_ranking_one)
            } else if (i == 1) {
                viewHolder.itemView.findViewById<TextView>(R.id.ranking_text).setBackgroundResource(R.drawable.ic_match_ranking_two)
            } else if (i == 2) {
                viewHolder.itemView.findViewById<TextView>(R.id.ranking_text).setBackgroundResource(R.drawable.icmatch_ranking_three)
            }
        } else {
            viewHolder.itemView.findViewById<TextView>(R.id.ranking_text).visibility = View.GONE
        }
        // A match of 85 is shown as "85%".
        viewHolder.itemView.findViewById<TextView>(R.id.marching_number_text).text = "${data.match}%"
        LogUtil.logDebug("setMatching", i.toString())
        viewHolder.getMatchRankingView()?.setMatching(data.match)

        // set icon and name
        viewHolder.itemView.findViewById<AppCompatImageView>(R.id.horoscope_left_iv)
                .setImageDrawable(mContext.resources.getDrawable(mMainHoroscope!!.iconResWhite))
        viewHolder.itemView.findViewById<TextView>(R.id.horoscope_left).text = mMainHoroscope?.horoscopeName
        // The row's partner sign must resolve as well, or the !! below throws.
        val rightSign = HoroscopeData.findSignById(data.horoscope)
        viewHolder.itemView.findViewById<TextView>(R.id.horoscope_right).text = rightSign!!.horoscopeName
        viewHolder.itemView.findViewById<AppCompatImageView>(R.id.horoscope_right_iv)
                .setImageDrawable(mContext.resources.getDrawable(rightSign.iconResWhite))

        // The cover stays visible while the blur is built. post defers the capture until the view
        // has been laid out, so the drawing cache holds the drawn layout. The cache is copied and
        // then disabled, scaled to 150 by 80, and passed with 25 to BlurUtils.blur. If the scale
        // or blur returns null, the cover is never hidden.
        if (coverVisible) {
            viewHolder.itemView.findViewById<View>(R.id.view_cover).visibility = View.VISIBLE
            viewHolder.itemView.post(Runnable {
                (viewHolder.itemView.findViewById<RelativeLayout>(R.id.horoscope_matching_right_layout)).isDrawingCacheEnabled = true
                viewHolder.itemView.findViewById<RelativeLayout>(R.id.horoscope_matching_right_layout).drawingCache?.let {
                    val bitmap = Bitmap.createBitmap(it)
                    (viewHolder.itemView.findViewById<RelativeLayout>(R.id.horoscope_matching_right_layout)).isDrawingCacheEnabled = false
                    val scaleBitmap = BitmapUtil.scaleBitmap(bitmap, 150, 80)
                    if (scaleBitmap != null) {
                        val blurBitmap = BlurUtils.blur(mContext, scaleBitmap, 25)
                        blurBitmap?.let {
                            viewHolder.itemView.findViewById<AppCompatImageView>(R.id.single_match_blur_view).let {
                                it.visibility = View.VISIBLE

                                it.setImageBitmap(blurBitmap)
                            }
                            viewHolder.itemView.findViewById<View>(R.id.view_cover).visibility = View.GONE
                        }
                    }
                }
            })
        } else {
            // Clears the blur and cover a recycled view may still show from a covered bind.
            viewHolder.itemView.findViewById<AppCompatImageView>(R.id.single_match_blur_view).visibility = View.GONE
            viewHolder.itemView.findViewById<View>(R.id.view_cover).visibility = View.GONE
        }
        // Storing the row's data in the tag lets the click handler recover it without capturing
        // the position.
        viewHolder.itemView.tag = data
        viewHolder.itemView.setOnClickListener {
            // While covered, clicks do nothing; the type check guards the cast of the tag.
            if (null != mListener && !coverVisible) {
                if (it.tag != null) {
                    if (it.tag is SingleMatchInfo.MatchData) {
                        mListener.onMatchClick(it.tag as SingleMatchInfo.MatchData)
                    }
                }
            }
        }
    }

    /**
     * Returns early when the state is unchanged, avoiding a needless full rebind. Otherwise
     * notifyDataSetChanged rebinds every row, so each one applies or removes the cover.
     */
    fun setCoverVisible(visible: Boolean) {
        if (coverVisible == visible) {
            return
        }
        coverVisible = visible
        notifyDataSetChanged()
    }

    /**
     * Receives the MatchData of a tapped row, called only when the cover is off.
     */
    interface OnMatchClickListener {
        fun onMatchClick(matchData: SingleMatchInfo.MatchData)
    }

}
