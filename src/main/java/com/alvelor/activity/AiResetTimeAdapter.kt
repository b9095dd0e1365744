/*
 * Renders a list of duration labels in a RecyclerView and keeps one row marked with a visible
 * image, starting at the row whose label equals resetTime. The marked row's index lives in
 * mPosititon and its ImageView in image. Each bind compares the row against that index. A click on
 * an unmarked row moves the mark there and reports the label and position through
 * itemClickListener.
 */
package com.alvelor.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.module.ipc.R
import com.lorvinix.BaseRecyclerViewAdapter

class AiResetTimeAdapter(
    val ctx: Context,
    val resetTime: Int,
    val itemClickListener:onItemClickListener
) : BaseRecyclerViewAdapter<String, AiResetTimeAdapter.ViewHolder>(ctx) {

    /**
     * Index of the marked row; -1 means no row has been marked yet, which is what lets the
     * resetTime match in onBindViewHolder take effect.
     */
    private var mPosititon=-1
    /**
     * ImageView of the most recently marked row, kept so that a click can hide it directly without
     * rebinding the list.
     */
    private var image:ImageView?= null


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.item_reset_time_text).text=dataList[position]+mContext.getString(
            R.string.SH_OV300_Set_Gneral_DurationMin
        )

        // The first bind whose label equals resetTime marks the row; after that, later binds mark
        // only the row at mPosititon.
        if ((dataList[position]==resetTime.toString()&&mPosititon==-1)||mPosititon==position){
            holder.itemView.findViewById<ImageView>(R.id.item_reset_time_image).visibility= View.VISIBLE
            image=holder.itemView.findViewById(R.id.item_reset_time_image)
            mPosititon=position
        }else{
            holder.itemView.findViewById<ImageView>(R.id.item_reset_time_image).visibility= View.INVISIBLE
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // Clicking the row that is already marked does nothing and sends nothing; position
                // here is the value captured when this row was bound.
                if (mPosititon!=position){
                    if (image!=null){
                        image?.visibility= View.INVISIBLE
                    }
                    mPosititon=position
                    holder.itemView.findViewById<ImageView>(R.id.item_reset_time_image).visibility= View.VISIBLE
                    image=holder.itemView.findViewById(R.id.item_reset_time_image)

                    itemClickListener.onCallBackItemClickListener(dataList[position],position)
                }

            }

        })

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_reset_time, parent,false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) :  RecyclerView.ViewHolder(view)

    interface onItemClickListener{
        fun onCallBackItemClickListener(time:String,position: Int)
    }
}
