/*
 * Shows each UserEmailBean.ListBean as an item_add_email row with the address, a delete button and
 * an enable checkbox. Neither the button nor the checkbox changes any data here. Both report to
 * callBack with the address and the position captured when the row was bound, and the caller acts
 * on them.
 */
package com.main.my.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.main.my.setting.mode.UserEmailBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class NotifiEmailAdapter(
    context: Context,
    var callBack: onCallBackDelItem,
) : BaseRecyclerViewAdapter<UserEmailBean.ListBean, NotifiEmailAdapter.ViewHolder>(context) {

    interface onCallBackDelItem {
        fun onDelItem(email:String,pos: Int)
        fun onCheckItem(email:String,pos: Int,isCheck:Boolean)
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_add_email, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val bean: UserEmailBean.ListBean = dataList[position]

        holder.itemView.findViewById<TextView>(R.id.emailName_tv).text = bean.email
        // Bean and position are captured for each bind, so binding the recycled view to another
        // row replaces this listener with one for that row.
        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callBack.onDelItem(bean.email,position)
            }
        })
        holder.itemView.findViewById<CheckBox>(R.id.emailName_cbx).setOnCheckedChangeListener(null)
        // Only the exact string "1" checks the box; any other value, such as "0", leaves it
        // unchecked.
        holder.itemView.findViewById<CheckBox>(R.id.emailName_cbx).isChecked = bean.en == "1"
        // Assigned after isChecked; the listener from an earlier bind of this view is cleared
        // above, so setting the state does not reach it.
        holder.itemView.findViewById<CheckBox>(R.id.emailName_cbx).setOnCheckedChangeListener { buttonView, isChecked ->
            callBack.onCheckItem(bean.email,position,isChecked)
        }
    }
}
