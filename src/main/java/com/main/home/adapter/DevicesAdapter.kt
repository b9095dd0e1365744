/*
 * Binds the home screen's device list. Each row is either the share-settings entry or a device
 * card whose name, icon, online state, status text and four quick-action slots come from a
 * DevicesBean.ListBean plus live values read from mainCtrl.mMemoryCache and the mainCtrl and
 * BaseCtrl getters. onBindViewHolder first settles the online state. For an unknown state it draws
 * a faded placeholder and stops; otherwise it falls through to a per-product branch that picks
 * selected or unchecked icons from the live values and then wires the slot taps to the host's
 * OnClickListener. Drags arrive through onItemMove, which swaps entries in dataList and reports
 * the new order, while the ViewHolder restyles the card being held. Row views are recycled, so the
 * branches set visibility, alpha, images and colors explicitly instead of relying on layout
 * defaults.
 */
package com.main.home.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.ConfigApk
import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.baseCtrl.BaseCtrl
import com.base.utils.CGI
import com.base.utils.Config
import com.base.utils.FCI
import com.dragrecyclerview.IItemTouchHelperAdapter
import com.dragrecyclerview.IItemTouchHelperViewHolder
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import com.draletro.ModeBean
import com.draletro.ModeListUtils
import com.main.home.devices.ShareDeviceActivity
import com.main.mainCtrl
import com.daldavia.GroupLightBulbConf
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter
import com.alralix.PowerBatteryView

/**
 * The host sets both listeners after construction. Until then, taps on a row report nothing and
 * drags still reorder the list without telling anyone. Group rows still refresh the whole list on
 * each tap.
 */
class DevicesAdapter(ctx: Context) :
    BaseRecyclerViewAdapter<DevicesBean.ListBean, DevicesAdapter.ViewHolder>(
        ctx
    ), IItemTouchHelperAdapter {
    /**
     * Null until setOnClickListener runs. Every click handler checks it at tap time, not at bind
     * time, so rows that were bound before a listener was set start reporting as soon as one is
     * set.
     */
    private var mOnClickListener: OnClickListener? = null
    /**
     * Read with a safe call in onItemMove, so a drag made while no drag listener is set still
     * swaps dataList and animates the move.
     */
    private var mOnItemDragClickListener: OnItemDragClickListener? = null
    /**
     * Kept alongside the base adapter's mContext. This copy supplies the name colors in the online
     * and offline blocks and the context handed to ModeListUtils.getModeName in the light branch.
     */
    var ctx: Context = ctx
    private val LOG: LogCtrl = LogCtrl.getLog()

    /**
     * 设置点击事件
     */
    fun setOnClickListener(onClickListener: OnClickListener) {
        // Only one click listener is held; a later call replaces the earlier one for every row,
        // including rows already on screen, because the handlers read this field when tapped.
        mOnClickListener = onClickListener
    }

    /**
     * Implemented by the host screen. Each slot callback receives the bound bean, the adapter
     * position captured at the last bind, and the slot's icon, its label and the row's status
     * text, so the handler can restyle the row directly without a rebind. The center slot reports
     * through onHomeItem2ClickListener, the same callback as slot 2.
     */
    interface OnClickListener {
        /**
         * 点击区域1
         */
        fun onHomeItem1ClickListener(
            item: DevicesBean.ListBean,
            position: Int,
            icon: ImageView,
            text: TextView,
            stateText: TextView
        )

        /**
         * 点击区域2
         */
        fun onHomeItem2ClickListener(
            item: DevicesBean.ListBean,
            position: Int,
            icon: ImageView,
            text: TextView,
            stateText: TextView
        )

        /**
         * 点击区域3
         */
        fun onHomeItem3ClickListener(
            item: DevicesBean.ListBean,
            position: Int,
            icon: ImageView,
            text: TextView,
            stateText: TextView
        )

        /**
         * 点击区域4
         */
        fun onHomeItem4ClickListener(
            item: DevicesBean.ListBean,
            position: Int,
            icon: ImageView,
            text: TextView,
            stateText: TextView
        )

        /**
         * 点击设备图标
         */
        fun onClickDeviceIconClickListener(
            item: DevicesBean.ListBean,
            position: Int
        )
    }


    interface OnItemDragClickListener {
        /**
         * Receives dataList itself after the swap, together with both positions. Example: [A, B,
         * C] moved from 0 to 1 arrives as [B, A, C], 0, 1, so the handler sees the order that is
         * already on screen.
         */
        fun onStarItemMove(list: MutableList<DevicesBean.ListBean>, fromPosition: Int, toPosition: Int)
    }

    fun setOnItemDragClickListener(onItemDragClickListener: OnItemDragClickListener) {
        // Replaces any earlier drag listener; the next accepted swap reports to the new one.
        mOnItemDragClickListener = onItemDragClickListener
    }

    // Only items of the same share group can swap; the "shareSetItem" entry never moves.
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // All three checks must pass: the list holds more than one item, neither end is the share
        // entry, and both ends have the same isShare value. Example: in [A(isShare false),
        // B(false), shareSetItem, C(true)], moving 0 to 1 swaps A and B. Moving 1 to 2 hits the
        // share entry and moving 1 to 3 crosses isShare values, so both are ignored with no swap,
        // no notify and no callback.
        if (dataList.size > 1 && dataList[fromPosition].ID != "shareSetItem" && dataList[toPosition].ID != "shareSetItem" &&
            dataList[fromPosition].isShare == dataList[toPosition].isShare) {
            Collections.swap(dataList, fromPosition, toPosition)
            // notifyItemMoved animates the swap without rebinding either row. The position held by
            // each row's click handlers stays as it was at that row's last bind.
            notifyItemMoved(fromPosition, toPosition)
            // Called after the swap and the notify, so the listener gets the list in its new
            // order.
            mOnItemDragClickListener?.onStarItemMove(dataList, fromPosition, toPosition)
        }
    }

    override fun onItemDismiss(position: Int) {

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // One layout serves every row, including the share entry. onBindViewHolder shows and hides
        // sections inside it instead of using view types. attachToRoot is false because
        // RecyclerView attaches the view itself.
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.item_home_pager, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The base adapter's bind runs first. The size check then returns quietly for a position
        // past the end of dataList, for example position 5 with 5 items, and leaves the recycled
        // view showing its old content.
        super.onBindViewHolder(holder, position)
        if (dataList.size <= position) {
            return
        }
        val beanIndex: DevicesBean.ListBean = dataList[position]
        val id = beanIndex.getID()
        // The share entry is recognised only by its ID string. It shows the home_share block and
        // hides the device card, but the rest of this method still runs for it, using whatever
        // fields its bean carries.
        if (id == "shareSetItem") {
            holder.itemView.findViewById<RelativeLayout>(R.id.home_share).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).visibility =
                View.GONE
        } else {
            holder.itemView.findViewById<RelativeLayout>(R.id.home_share).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).visibility =
                View.VISIBLE
        }
        // The values gathered here feed every branch below. online and roomName come from the
        // memory cache under keys built from the bean. For ID dev9, home h1 and room r2 the keys
        // are "dev9online" and "roomName_h1r2".
        var alias = beanIndex.getAlias()
        val product_id = beanIndex.getProduct_id()
        val RoomID = beanIndex.getRoomID()
        val HomeID = beanIndex.getHomeID()
        val online = mainCtrl.mMemoryCache[id + "online"]
        val roomName =
            mainCtrl.mMemoryCache["roomName_$HomeID$RoomID"]
        val userAuth = beanIndex.getUserAuth()
        // Group rows always take their name from the group-name cache, overriding the alias stored
        // in the bean.
        if (beanIndex.isGroup()) {
            alias = mainCtrl.mCache.getGroupLightIdName(beanIndex.getID())
        }
        // A null or empty name falls back to the default name for the product id. That name is
        // also written back into the bean, so later binds and other readers of the same bean see a
        // non-empty alias.
        if (alias.isNullOrEmpty()) {
            alias = mainCtrl.isDeviceDefaultName(mContext, product_id)
            beanIndex.setAlias(alias)
        }
        // The small product icon is set first; live light groups replace it further down with the
        // group icon.
        holder.itemView.findViewById<ImageView>(R.id.homeItem_iv)
            .setImageResource(CGI.isIconSmallProdId(product_id))
        // The status color is reset to C5 on every bind because the water-dispenser branch
        // recolors this view. Without the reset, a recycled view would keep that color for other
        // products.
        holder.itemView.findViewById<TextView>(R.id.home_status_tv).setTextColor(
            mContext!!.getColor(
                R.color.C5_color
            )
        )
        holder.itemView.findViewById<TextView>(R.id.home_name_tv).setText(alias)
        val devIdInt = beanIndex.getDevIdInt()
        // The shown name is published to the memory cache under both the numeric device id and the
        // string ID, for example "alias_12" and "alias_dev9", so it can be looked up by either
        // form of id.
        mainCtrl.mMemoryCache["alias_$devIdInt"] = alias
        mainCtrl.mMemoryCache["alias_$id"] = alias

        // This listener is attached before the online check and before the early return for an
        // unknown state, so tapping the title reports the device in every state.
        holder.itemView.findViewById<RelativeLayout>(R.id.home_title_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mOnClickListener != null) {
                        mOnClickListener!!.onClickDeviceIconClickListener(beanIndex, position)
                    }
                }
            })
        // The share-settings icon opens ShareDeviceActivity directly through the adapter's context
        // and does not go through the host listener.
        holder.itemView.findViewById<ImageView>(R.id.home_share_set_img)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(mContext, ShareDeviceActivity::class.java)
                    mContext!!.startActivity(intent)
                }
            })
        // Three-way split on the cached online flag. "1" or any group counts as online, "0" counts
        // as offline, and anything else, including a missing entry, counts as unknown. Because of
        // the isGroup test, a group row is always rendered as online whatever its cached flag
        // says.
        if (online == "1" || beanIndex.isGroup()) {
            holder.itemView.findViewById<LinearLayout>(R.id.home_devices_llt).alpha = 1.0f
            holder.itemView.findViewById<RelativeLayout>(R.id.homeItem_ctrl_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.home_statue_ll).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.homeItem_offline_tv).visibility = View.GONE
            // The room label is filled in, and the line below shows statueOrRoom_tv only when the
            // cached room name is non-empty.
            holder.itemView.findViewById<TextView>(R.id.room_tv).setText(roomName)
            holder.itemView.findViewById<TextView>(R.id.home_name_tv).setTextColor(
                ctx!!.getColor(
                    R.color.C3_color
                )
            )
            if (roomName.length == 0) {
                holder.itemView.findViewById<TextView>(R.id.statueOrRoom_tv).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.statueOrRoom_tv).visibility =
                    View.VISIBLE
            }
            // The status starts as the online label. Product branches below may replace it with a
            // battery percentage, a light mode, a litter-box state or a water-level text.
            holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                .setText(R.string.SH_General_Online)
            // Only in builds with ConfigApk.APP_3C_OV300 set: the current user's auth type is read
            // from the cache under the user id followed by "Auth". If BaseCtrl.isAuthMakeUser_3C
            // accepts it, the quick-action row is hidden even though the device is online.
            if (ConfigApk.APP_3C_OV300) {
                val auth_type = mainCtrl.mMemoryCache[mainCtrl.mCache.getUserId().toString() + "Auth"]
                if (BaseCtrl.isAuthMakeUser_3C(auth_type)) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.homeItem_ctrl_llt).visibility =
                        View.GONE
                }
            }
        } else if (online == "0") {
            // Offline rows are not faded. They hide the control row and the status line, gray the
            // name and show the offline label. This branch does not return, so the product branch
            // below still runs and still attaches the slot click listeners to the hidden views.
            holder.itemView.findViewById<LinearLayout>(R.id.home_devices_llt).alpha = 1.0f
            holder.itemView.findViewById<RelativeLayout>(R.id.homeItem_ctrl_llt).visibility =
                View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.home_statue_ll).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.homeItem_offline_tv).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.home_name_tv).setTextColor(
                ctx!!.getColor(
                    R.color.C6_color
                )
            )
            holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                .setText(R.string.SmartHome_Me_DeviceManagement_Offline)
        } else {
            // Online state not known yet: show the default controls and clear any click listeners
            holder.itemView.findViewById<LinearLayout>(R.id.home_devices_llt).alpha = 0.7f
            // Unlike the offline case, the unknown state keeps the control row and status line
            // visible and only fades the card to 0.7 alpha, so the card keeps its full layout.
            holder.itemView.findViewById<RelativeLayout>(R.id.homeItem_ctrl_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.home_statue_ll).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.homeItem_offline_tv).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv).setOnClickListener(null)
            holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv).setOnClickListener(null)
            holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv).setOnClickListener(null)
            holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv).setOnClickListener(null)
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).setOnClickListener(null)
            // The status text is blanked so a label left from a recycled row does not show; only
            // the light branch below sets its own off label.
            holder.itemView.findViewById<TextView>(R.id.home_status_tv).setText("")
            // Placeholder per product type. Each branch uses the same slot layout as its live
            // counterpart further down, but with neutral or unchecked icons, because no live
            // values are read here.
            if (CGI.isFeedVideo(product_id)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                    View.GONE
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                    View.GONE

                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.play_selector)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.list_feed_icon)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.list_feed_record)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_privacy01)
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_FoodFeeder_Play)
                holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                    .setText(R.string.SH_FoodFeeder_Feeding)
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_FoodFeeder_History)
                holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                    .setText(R.string.SH_FoodFeeder_Privacy)
            } else if (CGI.isIPC(product_id)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                    View.GONE
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                    View.GONE

                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.play_selector)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.histroy_selector)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.motion_selector)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_privacy01)
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_Home_Hotkey_Play)
                holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                    .setText(R.string.SH_Home_Hotkey_24HRecording)
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_Home_Hotkey_MotionRecord)
                holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                    .setText(R.string.SH_IPC_PrivacyMode)
            } else if (CGI.isLight(product_id)) {
                // Lights in the unknown state show the off label and the off-style icons, the same
                // set the live branch uses when the light is off.
                holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                    .setText(R.string.SH_Led_Off)
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.home_switch01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.home_light01)
                holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                    .setImageResource(R.drawable.home_light01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.home_color01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_mode01)
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_Led_Switch)
                holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                    .setText(R.string.SH_Led_White)
                holder.itemView.findViewById<TextView>(R.id.homeItemCenter_tv)
                    .setText(R.string.SH_Led_White)
                holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                    .setText(R.string.SH_Led_Mode)
                // Two-way lights turn slot 3 into a timer with its own icon and label. Other
                // lights keep slot 3 as color. In both cases slots 1 to 3 are visible and the
                // center slot is hidden; only live two-way light groups use the center slot.
                if (CGI.isLight_2W(product_id)) {
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.equipment_shut_timing)
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                        .setText(R.string.SH_Led_Set_Timer)
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                        View.GONE
                    holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                        .setText(R.string.SH_Led_Color)
                }
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                    View.GONE
            } else if (CGI.isHub(product_id)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.home_home01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.home_disarm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.home_arm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_sos01)
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_OV300_HomeArm)
                holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                    .setText(R.string.SH_OV300_Disarm)
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_OV300_Arm)
                holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                    .setText(R.string.SH_OV300_SOS)
            } else if (CGI.isSweeper(product_id)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                    View.GONE
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_clean)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.list_unchecked_recharge)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.list_unchecked_strength)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.list_unchecked_automatic)
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_Cleaner_Clean)
                holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                    .setText(R.string.SH_Cleaner_Charge)
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_Cleaner_Fan)
                holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                    .setText(R.string.SH_Cleaner_Shortcut_CleanMode)
            } else if (CGI.isSweeperV2(product_id)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.mipmap.list_unchecked_clean_pro)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.mipmap.list_unchecked_recharge_pro)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.mipmap.list_powerful_pro)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.mipmap.list_water_min_pro)
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_Cleaner_Clean)
                holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                    .setText(R.string.SH_Cleaner_Charge)
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_Cleaner_Fan)
                holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                    .setText(R.string.SH_Cleaner_Water)
            } else if (CGI.isCat(product_id)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                    View.GONE
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                    View.GONE
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_shovel)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.list_unchecked_purify)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.list_unchecked_pack)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.list_unchecked_quiet)
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_LitterBox_Clean)
                holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                    .setText(R.string.SH_LitterBox_Purify)
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_LitterBox_Pack)
                holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                    .setText(R.string.SH_LitterBox_Sleep)
            } else if (CGI.isWater(product_id)) {
                // Water dispensers use slot 1 and the center slot. Slots 2 and 3 are INVISIBLE
                // rather than GONE, so they still take up their space and the visible items keep
                // their places in the row.
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                    View.INVISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_ordinary)
                holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                    .setImageResource(R.drawable.list_unchecked_section)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.list_unbushut_icon)
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                    View.GONE
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_WaterDispenser_Mode_1)
                holder.itemView.findViewById<TextView>(R.id.homeItemCenter_tv)
                    .setText(R.string.SH_WaterDispenser_Mode_2)
                holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                    .setText(R.string.SH_WaterDispenser_Accessory_Fliter)
            }
            // Returning here skips all live rendering and the slot listener setup at the end of
            // the method. The listeners cleared above stay cleared until the row is bound again
            // with a known online state.
            return
        }
        // Live rendering for rows whose state is online or offline. The branch depends only on the
        // product id, tested in this order, so a product id accepted by more than one CGI test
        // takes the first matching branch.
        if (CGI.isFeedVideo(product_id)) {
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                View.GONE
            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                View.GONE

            holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                .setImageResource(R.drawable.play_selector)
            holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                .setText(R.string.SH_FoodFeeder_Play)
            holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                .setImageResource(R.drawable.list_feed_icon)
            holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                .setText(R.string.SH_FoodFeeder_Feeding)
            holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                .setImageResource(R.drawable.list_feed_record)
            holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                .setText(R.string.SH_FoodFeeder_History)
            // The privacy icon shows its "02" variant only when the cached id + "priv_m" value is
            // exactly "1". A missing entry or any other value shows "01".
            if (mainCtrl.mMemoryCache[id + "priv_m"] == "1") {
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_privacy02)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_privacy01)
            }
            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                .setText(R.string.SH_FoodFeeder_Privacy)
            // Users whose auth passes CGI.isAuthGeneral see the privacy slot at half opacity. The
            // slot stays tappable, because its listener is attached further down in every case.
            // Other users get full opacity, which also undoes a fade left on a recycled view.
            if (CGI.isAuthGeneral(userAuth)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 0.5f
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f
            }
        } else if (CGI.isIPC(product_id)) {
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                View.GONE
            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                View.GONE

            holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                .setImageResource(R.drawable.play_selector)
            holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                .setText(R.string.SH_Home_Hotkey_Play)
            holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                .setImageResource(R.drawable.histroy_selector)
            holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                .setText(R.string.SH_Home_Hotkey_24HRecording)
            holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                .setImageResource(R.drawable.motion_selector)
            holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                .setText(R.string.SH_Home_Hotkey_MotionRecord)
            // Same privacy rule as the feeder camera: "1" under id + "priv_m" selects the
            // highlighted icon.
            if (mainCtrl.mMemoryCache[id + "priv_m"] == "1") {
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_privacy02)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_privacy01)
            }
            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                .setText(R.string.SH_IPC_PrivacyMode)
            // Cameras use the same half-opacity rule for general-auth users as the feeder camera
            // above.
            if (CGI.isAuthGeneral(userAuth)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 0.5f
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f
            }
        } else if (CGI.isLight(product_id)) {
            // Light groups replace the product icon set near the top of the method with the group
            // icon.
            if (beanIndex.isGroup()) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem_iv)
                    .setImageResource(R.drawable.lianjie_leiizu)
            }
            // Slot 4 opacity is reset because a recycled view may come from a camera row that was
            // faded for a general-auth user.
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f
            // The mode comes from the cached id + "bulb_confmo" string and the on flag defaults to
            // bulb_mode_scene_on. For a group with a stored GroupLightBulbConf, both the mode (mo)
            // and the on flag come from that config instead. A group without a stored config keeps
            // the cached mode and the default flag.
            var beanLightMode = mainCtrl.mMemoryCache[id + "bulb_confmo"]
            var bulb_mode_scene_on = Config.LightMode.bulb_mode_scene_on
            if (beanIndex.isGroup()) {
                val groupLightBulbConf: GroupLightBulbConf? =
                    mainCtrl.mCache.getGroupLightConfig(id) as GroupLightBulbConf?
                if (groupLightBulbConf != null) {
                    beanLightMode = groupLightBulbConf.mo.toString()
                    bulb_mode_scene_on = groupLightBulbConf.on
                }
            }
            // A missing or non-numeric mode becomes -1; for example "abc" gives -1. -1 is then
            // tested like any other value against the Config.LightMode constants and ModeListUtils
            // below.
            val lightMode = if (FCI.isNumeric(
                    beanLightMode
                )
            ) beanLightMode.toInt() else -1
            // The light counts as off when the mode equals the scene-off value, or, for groups,
            // when the group's on flag equals scene-off whatever the mode is. && binds tighter
            // than ||, so the group test is one whole alternative.
            if (lightMode == Config.LightMode.bulb_mode_scene_off || beanIndex.isGroup() && bulb_mode_scene_on == Config.LightMode.bulb_mode_scene_off) {
                holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                    .setText(R.string.SH_Led_Off)
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.home_switch01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.home_light01)
                holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                    .setImageResource(R.drawable.home_light01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.home_color01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_mode01)
            } else {
                // On states, in order: warm/cool white highlights the switch and white icons, RGB
                // highlights the switch and color icons, and a mode known to ModeListUtils
                // highlights the switch and mode icons and shows the mode name. Any other value
                // highlights only the switch and leaves the status as the online or offline label
                // set earlier.
                if (lightMode == Config.LightMode.bulb_mode_wc) {
                    holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        .setText(R.string.SH_Led_White_WarmCool)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.home_switch02)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.home_light02)
                    holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                        .setImageResource(R.drawable.home_light02)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.home_color01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.home_mode01)
                } else if (lightMode == Config.LightMode.bulb_mode_rgb) {
                    holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        .setText(R.string.SH_Led_Color)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.home_switch02)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.home_light01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                        .setImageResource(R.drawable.home_light01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.home_color02)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.home_mode01)
                } else if (ModeListUtils.getModeName(
                        ctx,
                        lightMode
                    ) != null
                ) {
                    // getModeName is called a second time to get the bean. Its name replaces the
                    // status only when non-null; otherwise the earlier label stays.
                    val modeBean: ModeBean? =
                        ModeListUtils.getModeName(ctx, lightMode)
                    if (modeBean?.modeName != null) {
                        holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                            .setText(modeBean.modeName)
                    }
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.home_switch02)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.home_light01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                        .setImageResource(R.drawable.home_light01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.home_color01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.home_mode02)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.home_switch02)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.home_light01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                        .setImageResource(R.drawable.home_light01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.home_color01)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.home_mode01)
                }
            }

            // Two-way lights use slot 3 as a timer: the plain timer icon while off and the
            // selector icon in every other mode. This replaces the color icon chosen above.
            if (CGI.isLight_2W(product_id)) {
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                if (lightMode == Config.LightMode.bulb_mode_scene_off) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.equipment_shut_timing)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.light_timer_selector)
                }
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_Led_Set_Timer)
                // A two-way light group shows slot 1 and the center slot and hides slots 2 and 3
                // with INVISIBLE. A single two-way light shows slots 1 to 3 and hides the center
                // slot.
                if (beanIndex.isGroup()) {
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                        View.INVISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                        View.VISIBLE
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                        View.GONE
                }
            } else {
                // All other lights label slot 3 as color and use slots 1 to 3 with the center slot
                // hidden.
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_Led_Color)
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                    View.GONE
            }
            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                View.GONE
            // The switch, white and mode labels are the same for every light, so they are set once
            // after the branches. Slot 2 and the center slot share the white label because only
            // one of them is visible at a time.
            holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                .setText(R.string.SH_Led_Switch)
            holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                .setText(R.string.SH_Led_White)
            holder.itemView.findViewById<TextView>(R.id.homeItemCenter_tv)
                .setText(R.string.SH_Led_White)
            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                .setText(R.string.SH_Led_Mode)
        } else if (CGI.isHub(product_id)) {
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                View.GONE
            // The slot 4 opacity reset here, and in the sweeper, cat, water and fallback branches,
            // undoes the camera-branch fade on recycled views.
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f
            // The cached id + "host_statmode" value picks which single action shows its
            // highlighted "02" icon: ARM highlights slot 3, DISARM slot 2, HOME slot 1 and SOS
            // slot 4. Any other value, including a missing entry, leaves all four unhighlighted.
            val HubStatus = mainCtrl.mMemoryCache[id + "host_statmode"]
            if (HubStatus == Config.OV300Mode.ARM) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.home_home01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.home_disarm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.home_arm02)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_sos01)
            } else if (HubStatus == Config.OV300Mode.DISARM) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.home_home01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.home_disarm02)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.home_arm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_sos01)
            } else if (HubStatus == Config.OV300Mode.HOME) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.home_home02)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.home_disarm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.home_arm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_sos01)
            } else if (HubStatus == Config.OV300Mode.SOS) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.home_home01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.home_disarm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.home_arm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_sos02)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.home_home01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.home_disarm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.home_arm01)
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.home_sos01)
            }
            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                .setText(R.string.SH_OV300_HomeArm)
            holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                .setText(R.string.SH_OV300_Disarm)
            holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                .setText(R.string.SH_OV300_Arm)
            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                .setText(R.string.SH_OV300_SOS)
        } else if (CGI.isSweeper(product_id)) {
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f

            // Live sweeper values come from mainCtrl getters keyed by the device ID. battyValue
            // stays 0 when the battery reading is not numeric.
            val switchGo = mainCtrl.getSwitchGoStatus(id)
            val workStatus = mainCtrl.getWorkStatus(id)
            val suctionStatus = mainCtrl.getSuctionStatus(id)
            val batty = mainCtrl.getBattyValue(id)
            var battyValue = 0
            // A numeric battery reading is clamped to 1..100 before it is drawn and shown. For
            // example "120" shows 100%, "0" or "-5" shows 1%, and "57" shows 57%. A non-numeric
            // reading leaves both the battery bar and the status text unchanged.
            if (FCI.isNumeric(batty)) {
                battyValue = batty.toInt()
                if (battyValue > 100) {
                    battyValue = 100
                }
                if (battyValue <= 0) {
                    battyValue = 1
                }
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                    .setLevelHeight(battyValue)
                holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                    .setText("" + battyValue + "%")
            }
            // switchGo on means the sweeper is running. The fan slot shows the selected variant of
            // the current suction level. An unknown level falls back to the normal-strength icon.
            if (switchGo == Config.SweeperSwitchGo.on) {
                if (suctionStatus == Config.SweeperSuction.small) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_select_small)
                } else if (suctionStatus == Config.SweeperSuction.normal) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_select_strength)
                } else if (suctionStatus == Config.SweeperSuction.strong) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_select_strong)
                } else if (suctionStatus == Config.SweeperSuction.max) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_select_max)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_select_strength)
                }
                // Each of the four cleaning modes is stored under id + "SweeperMode", so a later
                // bind made while the sweeper is stopped can still show the last mode. chargego is
                // not stored; it highlights only the recharge slot and sets the other three to
                // unchecked, overriding the fan icon chosen above.
                val workMode = mainCtrl.getWorkMode(id)
                if (workMode == Config.SweeperMode.smart) {
                    mainCtrl.mMemoryCache[id + "SweeperMode"] = workMode
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.list_select_clean)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.list_unchecked_recharge)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_select_automatic)
                } else if (workMode == Config.SweeperMode.wall_follow) {
                    mainCtrl.mMemoryCache[id + "SweeperMode"] = workMode
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.list_select_clean)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.list_unchecked_recharge)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_select_border)
                } else if (workMode == Config.SweeperMode.spiral) {
                    mainCtrl.mMemoryCache[id + "SweeperMode"] = workMode
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.list_select_clean)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.list_unchecked_recharge)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_select_spot)
                } else if (workMode == Config.SweeperMode.random) {
                    mainCtrl.mMemoryCache[id + "SweeperMode"] = workMode
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.list_select_clean)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.list_unchecked_recharge)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_select_random)
                } else if (workMode == Config.SweeperMode.chargego) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.list_select_recharge)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_unchecked_strength)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_unchecked_automatic)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.list_unchecked_clean)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.drawable.list_select_clean)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.list_unchecked_recharge)
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_select_automatic)
                }
                // The battery never flashes while the sweeper is running.
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                    .setDrawBattyFlash(false)
            } else {
                // While stopped, the mode is read from the entry stored during an earlier running
                // bind, not from the live getter, and is drawn in the unchecked style. If no mode
                // was ever stored, the automatic icon is used.
                val workMode = mainCtrl.mMemoryCache[id + "SweeperMode"]
                if (workMode == Config.SweeperMode.smart) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_unchecked_automatic)
                } else if (workMode == Config.SweeperMode.wall_follow) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_unchecked_border)
                } else if (workMode == Config.SweeperMode.spiral) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_unchecked_spot)
                } else if (workMode == Config.SweeperMode.random) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_unchecked_random)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.drawable.list_unchecked_automatic)
                }
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_clean)
                // Docking and the three charging states highlight recharge. Only charging_base and
                // charge_comp can flash the battery, and only below 100. charge_comp then turns
                // the flash off and unchecks recharge. Example: charging_base at 80 gives a
                // flashing bar and a highlighted recharge icon; charge_comp at 100 gives no flash
                // and an unchecked icon; docking gives a highlighted icon and no flash.
                if (workStatus == Config.SweeperStatus.docking || workStatus == Config.SweeperStatus.charging_base || workStatus == Config.SweeperStatus.charging_dc || workStatus == Config.SweeperStatus.charge_comp) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.list_select_recharge)
                    if (workStatus == Config.SweeperStatus.charging_base || workStatus == Config.SweeperStatus.charge_comp) {
                        if (battyValue < 100) {
                            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                                .setDrawBattyFlash(true)
                        } else {
                            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                                .setDrawBattyFlash(false)
                        }
                        if (workStatus == Config.SweeperStatus.charge_comp) {
                            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                                .setDrawBattyFlash(false)
                            holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                                .setImageResource(R.drawable.list_unchecked_recharge)
                        }
                    } else {
                        holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                            .setDrawBattyFlash(false)
                    }
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.drawable.list_unchecked_recharge)
                    holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                        .setDrawBattyFlash(false)
                }
                // While stopped, the fan slot shows the unchecked variant of the current suction
                // level, with the same normal-strength fallback as the running case.
                if (suctionStatus == Config.SweeperSuction.small) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_unchecked_small)
                } else if (suctionStatus == Config.SweeperSuction.normal) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_unchecked_strength)
                } else if (suctionStatus == Config.SweeperSuction.strong) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_unchecked_strong)
                } else if (suctionStatus == Config.SweeperSuction.max) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_unchecked_max)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.drawable.list_unchecked_strength)
                }
            }
            // The battery view is shown for both running and stopped sweepers; its level is
            // updated only when the reading was numeric.
            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                .setText(R.string.SH_Cleaner_Clean)
            holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                .setText(R.string.SH_Cleaner_Charge)
            holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                .setText(R.string.SH_Cleaner_Fan)
            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                .setText(R.string.SH_Cleaner_Shortcut_CleanMode)
        } else if (CGI.isSweeperV2(product_id)) {
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f

            // The V2 sweeper reads its live values through BaseCtrl getters instead of mainCtrl,
            // and uses mipmap icons.
            val battery = BaseCtrl.getLaserBattery(id)
            val su = BaseCtrl.getLaserSuctionStatus(id)
            val waterst = BaseCtrl.getLaserWaterStatus(id)
            val cloth = BaseCtrl.getLaserMopInstalledStatus(id)
            val continueclean = BaseCtrl.getLaserContinueClean(id)
            val robotstate = BaseCtrl.getLaserCurrentStatus(id)
            val cleanmod = BaseCtrl.getLaserCleanMode(id)
            var battyValue = 0
            // Same clamp as the first sweeper: "0" shows 1% and "150" shows 100%. A non-numeric
            // reading leaves battyValue at 0, which counts as below 100 in the charging checks
            // further down.
            if (FCI.isNumeric(battery)) {
                battyValue = battery.toInt()
                if (battyValue > 100) {
                    battyValue = 100
                }
                if (battyValue <= 0) {
                    battyValue = 1
                }
                holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                    .setLevelHeight(battyValue)
                holder.itemView.findViewById<TextView>(R.id.home_status_tv).text =
                    battyValue.toString() + "%"
            }
            // The mop-installed flag sets slot 4's icon opacity: "0" fades it to half and "1"
            // restores full opacity. Any other value leaves the opacity from the recycled row's
            // previous bind.
            if (cloth == "0") {
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv).alpha = 0.5F
                if (waterst == Config.SweeperProWater.dry) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_anhydrous)
                } else if (waterst == Config.SweeperProWater.low) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_min_pro)
                } else if (waterst == Config.SweeperProWater.mid) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_in_pro)
                } else if (waterst == Config.SweeperProWater.high) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_foot_pro)
                }
            } else if (cloth == "1") {
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv).alpha = 1.0F
            }
            // A row counts as actively cleaning when the clean mode is one of the five listed
            // modes and the robot is not in CHARGE_PAUSE. Every other combination, including
            // backcharge, falls to the idle branch below.
            if ((cleanmod == Config.SweepV600_CLEAN_MODE.smart || cleanmod == Config.SweepV600_CLEAN_MODE.pose || cleanmod == Config.SweepV600_CLEAN_MODE.zone || cleanmod == Config.SweepV600_CLEAN_MODE.curpointing || cleanmod == Config.SweepV600_CLEAN_MODE.selectroom) && robotstate != Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE) {
                // While cleaning, slot 1 shows the resume-style icon only when continueclean is
                // "1" and the robot is paused. Otherwise it shows the stop icon.
                if (continueclean == "1" && robotstate == Config.SweepV600_ROBOT_STATE.PAUSE) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.mipmap.list_select_clean_pro)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                        .setImageResource(R.mipmap.recharge_stop_icon)
                }
                // Active suction and water levels use the "select" variants. Unknown values fall
                // back to the quiet and low-water icons respectively.
                if (su == Config.SweeperProSu.mop) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_blue_mop)
                } else if (su == Config.SweeperProSu.quiet) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_select_mute_pro)
                } else if (su == Config.SweeperProSu.auto) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_select_standard_pro)
                } else if (su == Config.SweeperProSu.strong) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_select_powerful_pro)
                } else if (su == Config.SweeperProSu.max) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_select_max_pro)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_select_mute_pro)
                }
                if (waterst == Config.SweeperProWater.dry) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_select_anhydrous)
                } else if (waterst == Config.SweeperProWater.low) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_select_min_pro)
                } else if (waterst == Config.SweeperProWater.mid) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_select_water_in_pro)
                } else if (waterst == Config.SweeperProWater.high) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_select_water_foot_pro)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_select_min_pro)
                }
                // TOCHARGE shows the stop icon on the recharge slot. CHARGRING or CHARGE_PAUSE
                // highlights the slot. Any other state unchecks it and stops the battery flash;
                // the first two cases leave the flash as it was.
                if (robotstate == Config.SweepV600_ROBOT_STATE.TOCHARGE) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.mipmap.recharge_stop_icon)
                } else if (robotstate == Config.SweepV600_ROBOT_STATE.CHARGRING || robotstate == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.mipmap.list_select_recharge_pro)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.mipmap.list_unchecked_recharge_pro)
                    holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                        .setDrawBattyFlash(false)
                }
            } else {
                // In the idle branch, the charging path is taken when the robot is charging or
                // charge-paused, or when the clean mode is backcharge.
                if (robotstate == Config.SweepV600_ROBOT_STATE.CHARGRING || cleanmod == Config.SweepV600_CLEAN_MODE.backcharge || robotstate == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE) {
                    if (robotstate == Config.SweepV600_ROBOT_STATE.TOCHARGE) {
                        holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                            .setImageResource(R.mipmap.recharge_stop_icon)
                    } else if (robotstate == Config.SweepV600_ROBOT_STATE.CHARGE_PAUSE) {
                        holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                            .setImageResource(R.mipmap.list_select_recharge_pro)
                    }
                    // The battery flashes and recharge is highlighted while charging or full below
                    // 100. FULLCHARGE then always unchecks recharge and stops the flash. Example:
                    // CHARGRING at 60 flashes; FULLCHARGE at 100 does not. Other states in this
                    // path only stop the flash.
                    if (robotstate == Config.SweepV600_ROBOT_STATE.CHARGRING || robotstate == Config.SweepV600_ROBOT_STATE.FULLCHARGE) {
                        if (battyValue < 100) {
                            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                                .setDrawBattyFlash(true)
                            holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                                .setImageResource(R.mipmap.list_select_recharge_pro)
                        } else {
                            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                                .setDrawBattyFlash(false)
                        }
                        if (robotstate == Config.SweepV600_ROBOT_STATE.FULLCHARGE) {
                            holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                                .setImageResource(R.mipmap.list_unchecked_recharge_pro)
                            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                                .setDrawBattyFlash(false)
                        }
                    } else {
                        holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                            .setDrawBattyFlash(false)
                    }
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                        .setImageResource(R.mipmap.list_unchecked_recharge_pro)
                    holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery)
                        .setDrawBattyFlash(false)
                }
                // Idle suction and water use the plain variants, with the same quiet and low-water
                // fallbacks as the active case.
                if (su == Config.SweeperProSu.mop) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_mop)
                } else if (su == Config.SweeperProSu.quiet) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_mute_pro)
                } else if (su == Config.SweeperProSu.auto) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_standard_pro)
                } else if (su == Config.SweeperProSu.strong) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_powerful_pro)
                } else if (su == Config.SweeperProSu.max) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_max_pro)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                        .setImageResource(R.mipmap.list_mute_pro)
                }
                if (waterst == Config.SweeperProWater.dry) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_anhydrous)
                } else if (waterst == Config.SweeperProWater.low) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_min_pro)
                } else if (waterst == Config.SweeperProWater.mid) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_in_pro)
                } else if (waterst == Config.SweeperProWater.high) {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_foot_pro)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                        .setImageResource(R.mipmap.list_water_min_pro)
                }
                // The clean slot is always unchecked while idle, whatever the other slots show.
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.mipmap.list_unchecked_clean_pro)
            }

            // The V2 battery view is always made visible in the live branch, along with the fixed
            // clean, charge, fan and water labels.
            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                .setText(R.string.SH_Cleaner_Clean)
            holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                .setText(R.string.SH_Cleaner_Charge)
            holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                .setText(R.string.SH_Cleaner_Fan)
            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                .setText(R.string.SH_Cleaner_Water)
        } else if (CGI.isCat(product_id)) {
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f
            // The litter box has no battery view, so it is hidden here in case the recycled row
            // came from a sweeper.
            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                View.GONE

            //猫砂盆
            //铲屎
            val cleanStatus = mainCtrl.getCleanStatus(id)
            // Starting or ongoing cleaning highlights slot 1 and shows cleaning text both in the
            // slot label and in the status. Otherwise the slot and label return to their idle
            // forms, and the status keeps the online or offline label.
            if (cleanStatus == Config.CatStatus.cleanCatCleanStarting || cleanStatus == Config.CatStatus.cleanCatCleaning) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_select_shovel)
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_LitterBox_Status_1)
                holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                    .setText(R.string.SH_LitterBox_Status_1)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_shovel)
                holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                    .setText(R.string.SH_LitterBox_Clean)
            }

            //杀菌
            holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                .setImageResource(R.drawable.list_unchecked_purify)

            //打包
            val backageStatus = mainCtrl.getBackageStatus(id)
            // The packaging check runs after the cleaning check, so when both are reported,
            // packaging wins. It unchecks slots 1 and 2 again and puts its own text in the status.
            if (backageStatus == Config.CatStatus.backageStarting || backageStatus == Config.CatStatus.backaging
            ) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.list_select_pack)
                holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
                    .setImageResource(R.drawable.list_unchecked_purify)
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_shovel)
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_LitterBox_Status_3)
                holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                    .setText(R.string.SH_LitterBox_Status_3)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
                    .setImageResource(R.drawable.list_unchecked_pack)
                holder.itemView.findViewById<TextView>(R.id.homeItem3_tv)
                    .setText(R.string.SH_LitterBox_Pack)
            }

            //免打扰
            if (BaseCtrl.isCatDisturb(id)) {
                // The do-not-disturb slot shows the selected quiet icon only when
                // BaseCtrl.isCatDisturb reports it on for this ID.
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.list_select_quiet)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                    .setImageResource(R.drawable.list_unchecked_quiet)
            }

            holder.itemView.findViewById<TextView>(R.id.homeItem2_tv)
                .setText(R.string.SH_LitterBox_Purify)

            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                .setText(R.string.SH_LitterBox_Sleep)
        } else if (CGI.isWater(product_id)) {
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                View.INVISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                View.VISIBLE

            // A non-numeric water height falls back to "0", so the Integer.parseInt below always
            // receives digits; for example "abc" is treated as 0.
            val workMode = BaseCtrl.getWaterWorkMode(id)
            val water = BaseCtrl.getWaterHigh(id)
            var waterValue = "0"
            if (FCI.isNumeric(water)) {
                waterValue = water
            }
            val errormsg =
                BaseCtrl.getWaterErrorStatus(id)
            // A lack-of-water error from BaseCtrl.getWaterLack takes precedence over the level
            // reading and colors the status C2. The water height is not checked in that case.
            if (BaseCtrl.getWaterLack(errormsg)) {
                holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                    .setText(R.string.SH_WaterDispenser_WaterLevel_3)
                holder.itemView.findViewById<TextView>(R.id.home_status_tv).setTextColor(
                    mContext!!.getColor(R.color.C2_color)
                )
            } else {
                // Without that error, a height at or above Config.WaterHighMode.general shows
                // level text 1 in C1, and anything lower shows level text 2 in color_FD5E18.
                if (Integer.parseInt(waterValue) >= Config.WaterHighMode.general) {
                    holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        .setText(R.string.SH_WaterDispenser_WaterLevel_1)
                    holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        .setTextColor(mContext!!.getColor(R.color.C1_color))
                } else {
                    holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        .setText(R.string.SH_WaterDispenser_WaterLevel_2)
                    holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        .setTextColor(mContext!!.getColor(R.color.color_FD5E18))
                }
            }
            // The work mode is compared as a string against the constants' toString. General
            // highlights slot 1, save highlights the center slot, and reaction or any other value
            // highlights neither.
            if (workMode == Config.WaterWorkMode.general.toString()) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_select_ordinary)
                holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                    .setImageResource(R.drawable.list_unchecked_section)
            } else if (workMode == Config.WaterWorkMode.save.toString()) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_ordinary)
                holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                    .setImageResource(R.drawable.list_select_section)
            } else if (workMode == Config.WaterWorkMode.reaction.toString()) {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_ordinary)
                holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                    .setImageResource(R.drawable.list_unchecked_section)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
                    .setImageResource(R.drawable.list_unchecked_ordinary)
                holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
                    .setImageResource(R.drawable.list_unchecked_section)
            }
            holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv)
                .setImageResource(R.drawable.list_water_parts_icon)
            // The filter slot always keeps full opacity and the parts icon, whatever the work
            // mode.
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f
            holder.itemView.findViewById<PowerBatteryView>(R.id.sweeper_battery).visibility =
                View.GONE
            holder.itemView.findViewById<TextView>(R.id.homeItem1_tv)
                .setText(R.string.SH_WaterDispenser_Mode_1)

            holder.itemView.findViewById<TextView>(R.id.homeItemCenter_tv)
                .setText(R.string.SH_WaterDispenser_Mode_2)

            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv)
                .setText(R.string.SH_WaterDispenser_Accessory_Fliter)
        } else {
            // A product id that matches no branch only gets the slot visibility and slot 4 opacity
            // reset. Its icons, labels and battery view keep whatever the recycled view showed
            // last.
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem1_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem2_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem3_llt).visibility =
                View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItemCenter_llt).visibility =
                View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt).alpha = 1.0f

        }

        // Each slot handler passes the bean and position captured at this bind, plus that slot's
        // own views. For group rows the whole list is then refreshed with notifyDataSetChanged, so
        // every row re-reads its cache entries after the host has handled the tap.
        holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mOnClickListener != null) {
                        mOnClickListener!!.onHomeItem1ClickListener(
                            beanIndex,
                            position,
                            holder.itemView.findViewById<ImageView>(R.id.homeItem1_iv),
                            holder.itemView.findViewById<TextView>(R.id.homeItem1_tv),
                            holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        )
                    }
                    if (beanIndex.isGroup()) {
                        notifyDataSetChanged()
                    }
                }
            })
        // The center slot reports through onHomeItem2ClickListener, the same callback as slot 2,
        // but with the center icon and label. A handler can tell the two apart only by the views
        // it receives.
        holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mOnClickListener != null) {
                        mOnClickListener!!.onHomeItem2ClickListener(
                            beanIndex,
                            position,
                            holder.itemView.findViewById<ImageView>(R.id.homeItemCenter_iv),
                            holder.itemView.findViewById<TextView>(R.id.homeItemCenter_tv),
                            holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        )
                    }
                    if (beanIndex.isGroup()) {
                        notifyDataSetChanged()
                    }
                }
            })
        holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mOnClickListener != null) {
                        mOnClickListener!!.onHomeItem2ClickListener(
                            beanIndex,
                            position,
                            holder.itemView.findViewById<ImageView>(R.id.homeItem2_iv),
                            holder.itemView.findViewById<TextView>(R.id.homeItem2_tv),
                            holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        )
                    }
                    if (beanIndex.isGroup()) {
                        notifyDataSetChanged()
                    }
                }
            })
        holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mOnClickListener != null) {
                        mOnClickListener!!.onHomeItem3ClickListener(
                            beanIndex,
                            position,
                            holder.itemView.findViewById<ImageView>(R.id.homeItem3_iv),
                            holder.itemView.findViewById<TextView>(R.id.homeItem3_tv),
                            holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        )
                    }
                    if (beanIndex.isGroup()) {
                        notifyDataSetChanged()
                    }
                }
            })
        // Slot 4's listener sits on the whole LinearLayout, so a tap on its label also counts.
        // Slots 1 to 3 and the center slot respond only to taps on their icons.
        holder.itemView.findViewById<LinearLayout>(R.id.homeItem4_llt)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (mOnClickListener != null) {
                        mOnClickListener!!.onHomeItem4ClickListener(
                            beanIndex,
                            position,
                            holder.itemView.findViewById<ImageView>(R.id.homeItem4_iv),
                            holder.itemView.findViewById<TextView>(R.id.homeItem4_tv),
                            holder.itemView.findViewById<TextView>(R.id.home_status_tv)
                        )
                    }
                    if (beanIndex.isGroup()) {
                        notifyDataSetChanged()
                    }
                }
            })
    }


    /**
     * Called by the drag helper through IItemTouchHelperViewHolder. Both methods restyle only
     * homeAll_devices_llt and leave the rest of the card as bound.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view), IItemTouchHelperViewHolder {


        /**
         * item被选中时背景等状态的改变
         */
        override fun onItemSelected() {
            // While a card is held for dragging, it gets the grey background and grows by 4% in
            // both directions.
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt)
                .setBackgroundResource(R.drawable.home_shape_long_grey)
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).scaleX = 1.04f
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).scaleY = 1.04f
        }

        /**
         * item松开后恢复状态
         */
        override fun onItemClear() {
            // On release, the card gets the white background back, full opacity and its normal
            // scale, undoing onItemSelected.
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt)
                .setBackgroundResource(R.drawable.home_shape_white)
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).alpha = 1.0f
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).scaleX = 1.0f
            itemView.findViewById<LinearLayout>(R.id.homeAll_devices_llt).scaleY = 1.0f
        }
    }
}
