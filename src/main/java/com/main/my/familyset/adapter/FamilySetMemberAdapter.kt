/*
 * Renders home member rows: display name, account, a role label from memberAuth, and an avatar
 * loaded by Picasso. While binding, it also works out whether the signed-in user owns the home. It
 * reports that flag on every bind to the OnMySelfAuthListener passed in. For an owning user, the
 * owner row shows the nickName given to the constructor instead of the member name.
 */
package com.main.my.familyset.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.LogCtrl
import com.main.home.mode.homeMemberBean
import com.main.mainCtrl
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.rounded.RoundedImageView
import com.squareup.picasso.Picasso

class FamilySetMemberAdapter(ctx: Context, var mOnMySelfAuthListener : OnMySelfAuthListener, private val nickName: String) : BaseRecyclerViewAdapter<homeMemberBean.MembersBean, FamilySetMemberAdapter.ViewHolder>(ctx) {
    private val LOG = LogCtrl.getLog()
    /**
     * Updated only when the signed-in user's row is bound, and kept across binds. Rows bound
     * before that row see the value left from earlier binds, which is false at first.
     */
    private var isMySelfAuthOwner: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_family_members, parent, false)
        return ViewHolder(view)
    }

    interface OnMySelfAuthListener {

        /**
         * Called once per bound row with the flag's current value, so it can fire many times with
         * the same value.
         */
        fun onMySelfAuthListener(isMySelfAuthOwner: Boolean)
    }

    override fun onBindViewHolder(hh: ViewHolder, position: Int) {
        super.onBindViewHolder(hh, position)
        val dataBean = dataList.get(position)
        val name: String? = dataBean.name
        val memberAccount: String? = dataBean.memberAccount
        val memberAuth: String? = dataBean.memberAuth
        val memberHeadImgUrl: String? = dataBean.memberHeadImgUrl


        //判断当前用户自己是否是所有者
        if (dataBean.memberDB == mainCtrl.mCache.userDB && mainCtrl.mCache.userId.equals(dataBean.memberID.toString())) {
            this.isMySelfAuthOwner = "owner".equals(memberAuth)
        }

        // Example: when the current user owns the home, the owner row shows nickName, or the
        // placeholder if nickName is empty. Every other row shows its member name, or the
        // placeholder when the name is null or empty.
        if (isMySelfAuthOwner) {
            if ("owner".equals(memberAuth)) {
                if (nickName.isEmpty()) {
                    hh.itemView.findViewById<TextView>(R.id.familySetMembers_alias_tv).setText(mContext.getString(R.string.SmartHome_Me_Account_Nickname))
                } else {
                    hh.itemView.findViewById<TextView>(R.id.familySetMembers_alias_tv).setText(nickName)
                }
            } else {
                if (name.isNullOrEmpty()) {
                    hh.itemView.findViewById<TextView>(R.id.familySetMembers_alias_tv).setText(mContext.getString(R.string.SmartHome_Me_Account_Nickname))
                } else {
                    hh.itemView.findViewById<TextView>(R.id.familySetMembers_alias_tv).setText(name)
                }

            }
        } else {
            if (name.isNullOrEmpty()) {
                hh.itemView.findViewById<TextView>(R.id.familySetMembers_alias_tv).setText(mContext.getString(R.string.SmartHome_Me_Account_Nickname))
            } else {
                hh.itemView.findViewById<TextView>(R.id.familySetMembers_alias_tv).setText(name)
            }

        }

        hh.itemView.findViewById<TextView>(R.id.familySetMembers_phone_tv).setText(memberAccount)
        // Starts as the admin label, so a memberAuth other than admin, general or owner, including
        // null, also shows as admin.
        var headroot: String = mContext.getResources().getString(R.string.SmartHome_Me_HomeManagement_Settings_Members_Admin)
        if ("admin".equals(memberAuth)) {
            headroot = mContext.getResources().getString(R.string.SmartHome_Me_HomeManagement_Settings_Members_Admin)
        } else if ("general".equals(memberAuth)) {
            headroot = mContext.getResources().getString(R.string.SmartHome_Me_HomeManagement_Settings_Members_User)
        } else if ("owner".equals(memberAuth)) {
            headroot = mContext.getResources().getString(R.string.SmartHome_Me_HomeManagement_Settings_Owner)
        }
        mOnMySelfAuthListener.onMySelfAuthListener(isMySelfAuthOwner)
        //载入成员头像
        try {
            val instanceObject = Picasso.get().load(memberHeadImgUrl).error(R.drawable.setting_normal_photo);
            instanceObject.into(hh.itemView.findViewById<RoundedImageView>(R.id.familySetRoom_head_img));

        } catch (e: Exception) {
        }
        hh.itemView.findViewById<TextView>(R.id.familySetMembers_headroot_tv).setText(headroot)

    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}
