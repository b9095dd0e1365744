/*
 * Binds each ListBean of a shared-user list into an item_share_user row of a RecyclerView.
 * onCreateViewHolder inflates the row and wraps it in a bare holder. onBindViewHolder reads the
 * item at the position from the base adapter's dataList, looks each view up by id on every bind,
 * and fills in the nickname, the contact line and the avatar. The nickname falls back to a string
 * resource when it is missing, and the avatar falls back to a local drawable.
 */
package com.main.my.share.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.main.my.share.mode.ShareUserBean.ListBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.rounded.RoundedImageView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

/**
 * 共享适配器
 */
class UserAdapter(ctx: Context) : BaseRecyclerViewAdapter<ListBean, UserAdapter.ViewHolder>(ctx) {

    /**
     * Inflates with attachToRoot false so that the RecyclerView, not the inflater, adds the row,
     * while the parent still supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_share_user, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val data = dataList[position] as ListBean
        val shareNick = data.usernick
        val headImg = data.profilePictUrl
        val shareAccount = data.phone
        val email = data.email
        holder.itemView.let {
            // Null and empty nicknames both show the default nickname string; only a non-empty
            // nickname is shown as is, so "" falls through to the else branch.
            when {
                shareNick == null -> {
                    it.findViewById<TextView>(R.id.shareUser_alias_tv).setText(R.string.SmartHome_Me_Account_Nickname)
                }

                shareNick.isNotEmpty() -> {
                    it.findViewById<TextView>(R.id.shareUser_alias_tv).setText(shareNick)
                }

                else -> {
                    it.findViewById<TextView>(R.id.shareUser_alias_tv)
                            .setText(R.string.SmartHome_Me_Account_Nickname)
                }
            }

            // Email and phone share one TextView, and the phone is written second, so when both
            // are non-empty the phone is what shows.
            if (email != null && email.isNotEmpty()) {
                it.findViewById<TextView>(R.id.shareUser_phone_tv).setText(email)
            }
            if (shareAccount != null && shareAccount.isNotEmpty()) {
                it.findViewById<TextView>(R.id.shareUser_phone_tv).setText(shareAccount)
            }

            try {
                // Both cache policies are off, so the avatar is fetched again on every bind, and a
                // failed load shows the default photo.
                if (headImg.isNotEmpty()) {
                    Picasso.get().load(headImg)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .error(R.drawable.setting_normal_photo)
                            .into(it.findViewById<RoundedImageView>(R.id.shareUser_head_img))
                } else {
                    it.findViewById<RoundedImageView>(R.id.shareUser_head_img).setImageDrawable(
                            mContext.getDrawable(
                                    R.drawable.setting_normal_photo))
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Holds no view references, so every bind looks its views up through itemView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
