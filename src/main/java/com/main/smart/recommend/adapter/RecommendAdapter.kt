/*
 * Fills rows of item_recommend from a list of TriggerTaskBean items held by the base adapter. Each
 * bind picks a background image from the bean's scenePic code and shows its name. The type passed
 * in is not used for binding and is only returned by getType.
 */
package com.main.smart.recommend.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.main.smart.mode.TriggerTaskAllBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class RecommendAdapter(ctx: Context, private val type: Int?) :
    BaseRecyclerViewAdapter<TriggerTaskAllBean.TriggerTaskBean, RecommendAdapter.ViewHolder>(ctx) {

    /**
     * Returns the selector given by the owning fragment: 0 for scene templates, 1 for associated
     * ones, or null.
     */
    fun getType(): Int? {
        return type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(mContext).inflate(R.layout.item_recommend, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Runs the base adapter's bind first, before this row's image and text are set.
        super.onBindViewHolder(holder, position)
        val bean = dataList[position]
        // Codes 0 to 7 each map to their own drawable. Any other code falls back to at_home_bg,
        // the same image as code 1; for example, scenePic 9 shows at_home_bg.
        when (bean.scenePic) {
            0 -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.leave_home_bg)
            }
            1 -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.at_home_bg)
            }
            2 -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.sleep_bg)
            }
            3 -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.lamp_bg)
            }
            4 -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.suspicious_bg)
            }
            5 -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.call_the_police_bg)
            }
            6 -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.crying_bg)
            }
            7 -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.cleanse_bg)
            }
            else -> {
                holder.itemView.findViewById<ImageView>(R.id.recommend_icon_rlt)
                    .setImageResource(R.drawable.at_home_bg)
            }
        }

        // The text is left untouched when the name is null, so a reused row keeps the text from
        // its earlier bind.
        if (null != bean.name) {
            holder.itemView.findViewById<TextView>(R.id.recommend_item_tv).text = bean.name
        }
    }

    /**
     * Holds no view references; each bind looks up the image and text views with findViewById.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
