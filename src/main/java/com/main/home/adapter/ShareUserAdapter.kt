/*
 * Lists share users, one row per ShareDeviceUserBean, labelling each row from the bean's ID bean.
 * The row shows the name when one is present, and otherwise the user UUID.
 */
package com.main.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.main.home.mode.ShareDeviceUserBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

class ShareUserAdapter(ctx:Context) : BaseRecyclerViewAdapter<ShareDeviceUserBean, ShareUserAdapter.ViewHolder>(ctx) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v: View = LayoutInflater.from(mContext).inflate(R.layout.item_devicelist_share_user, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            val bean = this.dataList[position]
            val idBean = bean.getIDBean()
            var name = idBean.getName()
            // A null or empty name falls back to getUserUUID(), so an unnamed user is listed by
            // UUID. The UUID itself is not checked before display.
            if (name == null || name.isEmpty()) {
                name = idBean.getUserUUID()
            }
            (holder.itemView.findViewById(R.id.share_name_tv) as TextView).setText(name)
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        }

}
