/*
 * Shows light presets as a row of icons, where each item's string only picks the icon set: "mode"
 * items use four mode icons and any other string uses six rhythm style icons, each chosen by list
 * position. One index, isChecked, marks the highlighted row, which gets the selected variant of
 * its icon. setChecked only stores that index, so the caller must refresh the adapter afterwards
 * for the change to appear.
 */
package com.draletro.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.module.device.R
import com.lorvinix.BaseRecyclerViewAdapter

class LightAdapter(ctx: Context) : BaseRecyclerViewAdapter<String, LightAdapter.ViewHolder>(ctx) {
    /**
     * Index of the highlighted row; -1 matches no position, so nothing is highlighted until
     * setChecked is called.
     */
    private var isChecked = -1
    /**
     * Rows use the item_light layout, the same one LightModeAdapter inflates.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_light, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only the item's text is read, and only to choose between the two icon sets; which icon
        // is shown comes from the position.
        var content =dataList[position]

        // Mode set: positions 0 to 3 map to the wake, colorful, sleep and nightlight drawables,
        // using the 01 variant when selected and 02 otherwise. E.g. with isChecked 2, position 2
        // shows sleep01 and position 1 shows colorful02. Positions above 3 set no image, so a
        // recycled view keeps whatever icon it last had.
        if (content == "mode") {
            if (position == 0) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_mode_wake01)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_mode_wake02)
                }
            } else if (position == 1) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_mode_colorful01)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_mode_colorful02)
                }
            } else if (position == 2) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_mode_sleep01)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_mode_sleep02)
                }
            } else if (position == 3) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_mode_nightlight01)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_mode_nightlight02)
                }
            }
        } else {
            // Rhythm set: positions 0 to 5 map to style01 through style06, using the "on" variant
            // when the position equals isChecked. E.g. with isChecked 4, position 4 shows
            // style05on and position 0 shows style01. Positions above 5 set no image.
            if (position == 0) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style01on)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style01)
                }
            } else if (position == 1) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style02on)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style02)
                }
            } else if (position == 2) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style03on)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style03)
                }
            } else if (position == 3) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style04on)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style04)
                }
            } else if (position == 4) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style05on)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style05)
                }
            } else if (position == 5) {
                if (isChecked == position) {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style06on)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.itemLight_iv)
                        .setImageResource(R.drawable.illumination_home_rhythm_style06)
                }
            }
        }


    }


    /**
     * Stores the highlighted index, or -1 for none, without notifying the adapter; rows only
     * change when they are next bound, so the caller has to trigger a refresh.
     */
    fun setChecked(ischecked: Int) {
        isChecked = ischecked
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
