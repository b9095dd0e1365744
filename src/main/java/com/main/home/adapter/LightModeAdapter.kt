/*
 * Shows a list of light mode labels, which are plain strings from dataList, and ticks one row
 * according to mode. The ticked row is chosen by a fixed index rather than by the label text. The
 * tick therefore matches the intended mode only if dataList lists the modes in that index order.
 */
package com.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.base.utils.Config
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class LightModeAdapter(ctx: Context, var mode: Int) : BaseRecyclerViewAdapter<String, LightModeAdapter.ViewHolder>(ctx) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Inflates the home list's row layout, so binding relies on it containing home_item_tv
            // and home_itemSelect_iv.
            var v = LayoutInflater.from(mContext).inflate(R.layout.item_home_home, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val str = this.dataList[position]
            (holder.itemView.findViewById(R.id.home_item_tv) as TextView).setText(str)
            // Each known scene mode selects exactly one index: awaken 0, magic 1, night 2, asleep
            // 3. For example, mode equal to bulb_mode_scene_night ticks only position 2 and hides
            // the icon on every other row. Any other mode value falls through to the final else,
            // where no row shows it.
            if (mode == Config.LightMode.bulb_mode_scene_awaken) {
                // Every branch sets visibility both ways because a recycled row may still show the
                // tick from its previous position. INVISIBLE keeps the icon's space in the row,
                // unlike the GONE used in HomesAdapter.
                if (position == 0) {
                    (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.VISIBLE)
                } else {
                    (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.INVISIBLE)
                }
            } else if (mode == Config.LightMode.bulb_mode_scene_magic) {
                if (position == 1) {
                    (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.VISIBLE)
                } else {
                    (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.INVISIBLE)
                }
            } else if (mode == Config.LightMode.bulb_mode_scene_night) {
                if (position == 2) {
                    (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.VISIBLE)
                } else {
                    (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.INVISIBLE)
                }
            } else if (mode == Config.LightMode.bulb_mode_scene_asleep) {
                if (position == 3) {
                    (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.VISIBLE)
                } else {
                    (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.INVISIBLE)
                }
            } else {
                (holder.itemView.findViewById(R.id.home_itemSelect_iv) as ImageView).setVisibility(View.INVISIBLE)
            }

        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }

}
