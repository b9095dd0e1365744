/*
 * Lists UserWeChatBean.ListBean entries in the same item_add_email row the email list uses,
 * showing the nickname with a delete button and an enable checkbox. On each bind the row's root is
 * first set up as a swipe menu, then filled from the entry. Delete taps and checkbox changes go to
 * callBack with the entry's id and bound position, and the adapter changes no data itself.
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

import com.main.my.setting.mode.UserWeChatBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.swipeiteam.SwipeMenuLayout

class NotifiWeChatAdapter(
    context: Context,
    var callBack: onCallBackDelItem,
) : BaseRecyclerViewAdapter<UserWeChatBean.ListBean, NotifiWeChatAdapter.ViewHolder>(context) {

    interface onCallBackDelItem {
        fun onDelWechatItem(accid:Int,pos: Int)
        fun onCheckWechatSetItem(accid:Int,pos: Int,isCheck:Boolean)
    }
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.item_add_email, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as SwipeMenuLayout).apply {
            setIos(true).setLeftSwipe(true)
        }
        val bean: UserWeChatBean.ListBean = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.emailName_tv).text = bean.nickname.toString()
        holder.itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The entry's id is passed as accid, so the caller identifies the account by id
                // rather than by its nickname.
                callBack.onDelWechatItem(bean.id,position)
            }
        })
        holder.itemView.findViewById<CheckBox>(R.id.emailName_cbx).setOnCheckedChangeListener(null)
        // Checked only when en equals "1"; an entry with en "0" shows unchecked.
        holder.itemView.findViewById<CheckBox>(R.id.emailName_cbx).isChecked = bean.en == "1"
        // Set after isChecked; the listener left by an earlier bind of this view is cleared above,
        // so the programmatic state change does not reach it.
        holder.itemView.findViewById<CheckBox>(R.id.emailName_cbx).setOnCheckedChangeListener { buttonView, isChecked ->
            callBack.onCheckWechatSetItem(bean.id,position,isChecked)
        }
    }
}
