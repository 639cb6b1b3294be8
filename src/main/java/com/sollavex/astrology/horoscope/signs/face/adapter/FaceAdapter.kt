/*
 * Fills a RecyclerView with FaceItem rows of three kinds, chosen by each item's type: face cards,
 * a footer and a native ad slot. getItemViewType maps the type to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills the row according to its holder class.
 * The ad slot gets a native ad view from AdPresenter and hides it under an AdLoadingView for a
 * random duration. AdLoadingListener then reveals the ad. When the ad is closed, its item is
 * removed from datas and removeListener is told the position.
 */
package com.sollavex.astrology.horoscope.signs.face.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.ads.AdListener
import com.sollavex.astrology.horoscope.signs.ads.AdPresenter
import com.sollavex.astrology.horoscope.signs.ads.CachedAd
import com.sollavex.astrology.horoscope.signs.billing.AdGate
import com.sollavex.astrology.horoscope.signs.face.bean.FaceItem
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.DurationUtils
import com.sollavex.astrology.horoscope.signs.util.FontHelper
import com.sollavex.astrology.horoscope.signs.view.AdLoadingView
import java.util.Random

class FaceAdapter(private val mContext: Context, val datas: ArrayList<FaceItem>?,
                  val itemClickListener: OnItemClickListener?,
                  val removeListener: OnItemRemoveListener?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for ordinary face rows. It is also the fallback for every item type other than -1
     * and -2.
     */
    private var itemViewType = 0
    private val className = javaClass.simpleName
    private val footerViewType = 1
    private val adViewType = 2
    private val random = Random()

    /**
     * Returns null when position is at or past the end of datas. onClosed uses it to recheck the
     * row before removing it.
     */
    private fun getItem(position: Int): FaceItem? =
        if (position < datas?.size!!) datas[position] else null

    override fun getItemViewType(position: Int): Int {
        // Unlike getItem, this reads datas directly, so position must be in range. For example, an
        // item of type -2 yields adViewType 2.
        val item = datas?.get(position)
        // item types -1 and -2 mark the footer and the ad slot
        return when (item?.type) {
            -1 -> footerViewType
            -2 -> adViewType
            else -> itemViewType
        }
    }

    /**
     * Receives the tapped view, the bound item and the position the row had when it was bound.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, item: FaceItem, position: Int)
    }

    /**
     * Called with the position of an ad row after that row has been removed from datas on close.
     */
    interface OnItemRemoveListener {
        fun onItemRemoved(position: Int)
    }

    /**
     * Every layout is inflated with a null parent.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            footerViewType -> FaceFooterHolder(View.inflate(mContext, R.layout.item_tab_face_footer, null))
            adViewType -> FaceAdHolder(View.inflate(mContext, R.layout.item_tab_face_ad, null))
            else -> FaceHolder(View.inflate(mContext, R.layout.item_tab_face, null))
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = datas!![position]
        when (viewHolder) {
            is FaceHolder -> {
                // The card is the screen width minus 22.5 dp on each side, and its height keeps a
                // 315:105 ratio using integer division. For example, if the margin converts to 60
                // px on a 1080 px screen, the width is 960 and the height is 960*105/315 = 320.
                val layoutParams = viewHolder.itemView.findViewById<View>(R.id.iv_bg).layoutParams.apply {
                    width = MachineUtil.getScreenWidth() -
                            MachineUtil.dpToPx(22.5f) * 2
                    height = width * 105 / 315
                }

                // Setting layoutParams again makes the view request a layout at the new size.
                viewHolder.itemView.findViewById<View>(R.id.iv_bg).layoutParams = layoutParams

                viewHolder.itemView.findViewById<View>(R.id.iv_bg).setBackgroundResource(item.image)
                viewHolder.itemView.findViewById<TextView>(R.id.tv_face).text = item.title
                viewHolder.itemView.findViewById<TextView>(R.id.tv_desc).text = item.lockDesc
                FontHelper.applyRobotoMedium(viewHolder.itemView.findViewById<TextView>(R.id.tv_face))

                viewHolder.itemView.findViewById<View>(R.id.recommend).visibility = if (item.isRecommend) View.VISIBLE else View.GONE

                viewHolder.itemView.setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                // The position is captured at bind time, so it is the one the row
                                // had when last bound.
                                itemClickListener?.onItemClick(view!!, item, position)
                            }
                        }
                )

                // The lock overlay repeats the item's title and description.
                viewHolder.itemView.findViewById<TextView>(R.id.tv_ad_title).text = item.title
                viewHolder.itemView.findViewById<TextView>(R.id.tv_ad_desc).text = item.lockDesc
                // The overlay shows only when the item is locked, the user is not ad-free, and
                // DurationUtils does not report the item's type as unlocked.
                viewHolder.itemView.findViewById<View>(R.id.rl_ad).visibility =
                        if (item.isLock && !AdGate.isAdFree() && !DurationUtils.isUnlocked(item.type)) View.VISIBLE else View.GONE
                viewHolder.itemView.findViewById<View>(R.id.iv_vip).visibility =
                        if (DurationUtils.isVip(item.type)) View.VISIBLE else View.GONE
            }
            is FaceFooterHolder -> {
                // The footer uses the same sizing as the face cards, so its background matches
                // their width and height.
                val layoutParams = viewHolder.itemView.findViewById<View>(R.id.iv_bg).layoutParams.apply {
                    width = MachineUtil.getScreenWidth() -
                            MachineUtil.dpToPx(22.5f) * 2
                    height = width * 105 / 315
                }
                viewHolder.itemView.findViewById<View>(R.id.iv_bg).layoutParams = layoutParams
            }
            is FaceAdHolder -> {
                // Holders are recycled, so any earlier ad and spinner are cleared before a new ad
                // is added.
                viewHolder.itemView.findViewById<ViewGroup>(R.id.ad_view).removeAllViews()

                // The result may be null. The null case below collapses the slot.
                val adView: View? = AdPresenter.getInstance().showNativeAd(
                        R.layout.layout_ad_face_item,
                        "15669_98871",
                        object : AdListener {
                            override fun onImpression() {
                            }

                            override fun onLoaded(ad: CachedAd?) {
                            }

                            override fun onError(er: String?) {
                            }

                            override fun onClicked() {
                            }

                            // Before removing anything, this rechecks that the stored position
                            // still holds an ad item of type -2. The full refresh comes before the
                            // listener is notified.
                            override fun onClosed() {
                                val item = if (position == -1) null else getItem(position)
                                if (item != null && item.type == -2) {
                                    datas.removeAt(position)
                                    notifyDataSetChanged()
                                    removeListener?.onItemRemoved(position)
                                }
                            }

                            override fun onRewarded() {
                            }
                        }
                )

                // Only the width is set here. The height depends on whether an ad view came back.
                val layoutParams = viewHolder.itemView.findViewById<ViewGroup>(R.id.ad_view).layoutParams.apply {
                    width = MachineUtil.getScreenWidth() -
                            MachineUtil.dpToPx(22.5f) * 2
                }

                if (adView != null) {
                    viewHolder.itemView.findViewById<ViewGroup>(R.id.ad_view).addView(adView)

                    // loading
                    adView.visibility = View.INVISIBLE
                    // A centered spinner at 80% scale sits in the same container as the ad.
                    val loadingView = AdLoadingView(mContext)
                    loadingView.setImageResource(R.drawable.icon_loading_video)
                    loadingView.scaleX = 0.8f
                    loadingView.scaleY = 0.8f
                    viewHolder.itemView.findViewById<ViewGroup>(R.id.ad_view).addView(loadingView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER })

                    // The duration is 1500 plus 0 to 999, so it ranges from 1500 to 2499.
                    loadingView.startLoading(1500 + random.nextInt(1000).toLong(),
                            AdLoadingListener(viewHolder, loadingView, adView))

                    // The height keeps a 315:124 ratio with integer division. For example, a width
                    // of 960 gives 119040/315 = 377.
                    layoutParams.height = layoutParams.width * 124 / 315
                } else {
                    // With no ad view, the slot is collapsed to zero height so the row takes no
                    // space.
                    layoutParams.height = 0
                }

                viewHolder.itemView.findViewById<ViewGroup>(R.id.ad_view).layoutParams = layoutParams
            }
        }

    }

    /**
     * There are zero rows when datas is null.
     */
    override fun getItemCount() = datas?.size ?: 0

    /**
     * The holders are plain wrappers, and each bind looks up its views by id.
     */
    inner class FaceHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class FaceFooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class FaceAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
