/*
 * Renders Content items as square rounded thumbnails with their names and a check mark, and tracks
 * the item the user last clicked. selectedPosition records the index whose isSelect flag the
 * adapter last set. A click sets the new item's flag and shows its check mark directly, clears the
 * old item's flag and redraws that row through notifyItemChanged, then tells the listener.
 * clearSelection clears the flag and redraws the row without picking a new item, and -1 means
 * nothing is selected.
 */
package com.sollavex.astrology.horoscope.signs.face.adapter

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import com.sollavex.astrology.horoscope.signs.util.ImageLoader
import com.sollavex.face_plus.bean.Content

class ArtistSelectAdapter(private val mContext: Context, val mDatas: List<Content>,
                          val listener: ItemSelectListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var selectedPosition = -1

    /**
     * Three tiles share the width left after 29dp on each outer side and three 18dp gaps; for
     * example, a screen 1080px wide at 3x density gives (1080 - 174 - 162) / 3 = 248px per tile.
     */
    private var itemWidth = (MachineUtil.getScreenWidth() - MachineUtil.dpToPx(29f) * 2 - MachineUtil.dpToPx(18f) * 3) / 3

    /**
     * Does nothing while selectedPosition is -1; otherwise the row is redrawn so that its check
     * mark hides.
     */
    fun clearSelection() {
        if (selectedPosition != -1) {
            mDatas[selectedPosition].isSelect = false
            notifyItemChanged(selectedPosition)
            selectedPosition = -1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = View.inflate(mContext, R.layout.item_artist_select, null)
        return ArtistSelectViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = mDatas[position]
        if (holder is ArtistSelectViewHolder) {
            // The image is forced square at itemWidth.
            val layoutParams = holder.itemView.findViewById<AppCompatImageView>(R.id.iv_image).layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemWidth
            ImageLoader.loadRoundedImage(mContext, holder.itemView.findViewById<AppCompatImageView>(R.id.iv_image),
                    data.imageUrl, MachineUtil.dpToPx(5f), MachineUtil.dpToPx(2f), Color.BLACK)
            holder.itemView.findViewById<AppCompatTextView>(R.id.tv_name).text = data.name
            holder.itemView.findViewById<AppCompatImageView>(R.id.iv_selected).visibility =
                    if (data.isSelect) View.VISIBLE else View.INVISIBLE
            // The lambda keeps the position from this bind, and tapping the row that is already
            // selected does nothing, so the user can move the selection but not turn it off.
            holder.itemView.setOnClickListener {
                if (selectedPosition != position) {
                    data.isSelect = true
                    holder.itemView.findViewById<AppCompatImageView>(R.id.iv_selected).visibility = View.VISIBLE
                    if (selectedPosition != -1) {
                        mDatas[selectedPosition].isSelect = false
                        notifyItemChanged(selectedPosition)
                    }
                    selectedPosition = position
                    listener?.onItemSelected(it, position, data)
                }
            }
        }
    }

    interface ItemSelectListener {
        fun onItemSelected(view: View, position: Int, data: Content)
    }

    inner class ArtistSelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
