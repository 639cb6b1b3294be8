/*
 * Shows a row of round age buttons from a list of FaceAgeItem, sizing each one so the whole list
 * fits across the screen width. Two ring drawables, a faint one and a white one, are built once in
 * init. They are combined per item into a selector keyed on the text view's selected state, which
 * follows item.isChoose. Clicks are passed, with the item and its position, to the optional
 * listener.
 */
package com.sollavex.astrology.horoscope.signs.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.sollavex.astrology.horoscope.signs.R
import com.sollavex.astrology.horoscope.signs.face.bean.FaceAgeItem
import com.sollavex.astrology.horoscope.signs.global.log.MachineUtil
import java.util.ArrayList

class ChooseAgeAdapter(private val context: Context, private val ages: ArrayList<FaceAgeItem>?, val listener: ItemClickListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val logTag = this::class.java.simpleName
    private val unselectedDrawable = GradientDrawable()
    private val selectedDrawable = GradientDrawable()
    private var itemSize = 0

    init {
        val itemCount = getItemCount()
        // With an empty or null list the size stays 0 and the drawables get no stroke; no items
        // are bound in that case.
        if (itemCount > 0) {
            // Split the screen width evenly between the items, leaving a margin
            itemSize = MachineUtil.getScreenWidth() / itemCount - MachineUtil.dpToPx(10.0f)
            unselectedDrawable.cornerRadius = itemSize * 1.0f / 2
            unselectedDrawable.setStroke(MachineUtil.dpToPx(3.0f), ContextCompat.getColor(context,R.color.white_tran28))

            selectedDrawable.cornerRadius = itemSize * 1.0f / 2
            selectedDrawable.setStroke(MachineUtil.dpToPx(3.0f), ContextCompat.getColor(context,R.color.white))

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AgeHolder(View.inflate(context, R.layout.item_choose_age, null))
    }

    inner class AgeHolder (view: View) : RecyclerView.ViewHolder(view)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        /**
         * The !! holds because getItemCount returns 0 for a null list, so no position is ever
         * bound then.
         */
        val item = ages!![position]
        (viewHolder.itemView.findViewById(R.id.tv_age) as AppCompatTextView).text =
                if (item.isChoose) "+${item.age}\nyears" else "+${item.age}"
        (viewHolder.itemView.findViewById(R.id.tv_age) as AppCompatTextView).width = itemSize
        (viewHolder.itemView.findViewById(R.id.tv_age) as AppCompatTextView).height = itemSize
        (viewHolder.itemView.findViewById(R.id.tv_age) as AppCompatTextView).isSelected = item.isChoose

        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_selected),
                selectedDrawable
        )
        /**
         * The selected state is added first because the empty state set matches any state and
         * would otherwise always win.
         */
        stateListDrawable.addState(intArrayOf(), unselectedDrawable)
        (viewHolder.itemView.findViewById(R.id.tv_age) as AppCompatTextView).background = stateListDrawable
        viewHolder.itemView.setOnClickListener {
            listener?.onItemClick(it, item, position)
        }
    }

    override fun getItemCount(): Int {
        return ages?.size ?: 0
    }


    interface ItemClickListener {
        fun onItemClick(view: View, age: FaceAgeItem, position: Int)
    }
}
