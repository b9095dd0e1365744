/*
 * Binds each trigger or task entry of a scene to a small icon in a RecyclerView row.
 * onBindViewHolder reads the entry's dtype, sid and deviceIds and looks the device up in the home
 * through mainCtrl.accountMger. It then picks a drawable from the dtype/sid pair, using the
 * missing-device variant whenever no device is found. A count overlay is shown on the second row
 * when ifCount exceeds 2 and on the last row when thenCount exceeds 2. The icon is drawn at half
 * alpha when isEnable is 0; isEnable starts from the constructor's enable and can be changed by
 * setEnable.
 */
package com.main.smart.setting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.base.LogCtrl
import com.base.analysis.DevicesBean
import com.base.utils.Config
import com.base.utils.FCI
import com.main.mainCtrl
import com.main.smart.mode.TriggerTaskAllBean
import com.module.main.R
import com.lorvinix.BaseRecyclerViewAdapter

/**
 * ifCount and thenCount decide which rows show the count overlay, and enable is the starting value
 * copied into isEnable each time a view holder is created.
 */
class SceneIconAdapter(ctx: Context, val ifOrThen: Int, val enable: Int, val ifCount: Int, val thenCount: Int) :
    BaseRecyclerViewAdapter<TriggerTaskAllBean.TriggerTaskBean.TriggerTaskListBean, SceneIconAdapter.ViewHolder>(
        ctx
    ) {

    private val LOG = LogCtrl.getLog()

    /**
     * A value of 0 dims the icon to half alpha and any other value draws it fully opaque.
     * onCreateViewHolder and setEnable both write it, and onBindViewHolder reads it for every row,
     * so a change applies to all rows bound after it.
     */
    private var isEnable = 1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(
            R.layout.item_scene_icon,
            parent, false
        )
        // Runs once per new holder, so a value set through setEnable is replaced by enable again
        // as soon as the RecyclerView inflates another row.
        isEnable = enable
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The base adapter's binding runs first; the icon work below reads dataList, which the
        // base class holds.
        super.onBindViewHolder(holder, position)
        val mData = dataList[position]
        val dtype = mData.dtype
        val sid = mData.sid
        val deviceId = mData.deviceIds
        var device: DevicesBean.ListBean? = null
        // deviceIds is parsed only if FCI.isNumeric accepts it; otherwise device stays null and
        // every branch below falls to its missing-device image. Example: deviceIds "12" is looked
        // up as device 12 in the current home, and a null result there leads to the same image as
        // a non-numeric id.
        if (FCI.isNumeric(deviceId)) {
            device = mainCtrl.accountMger.getDeviceBeanFromHome(deviceId.toInt())
        }

        // Icon choice is a two-level match: dtype selects a group of sid values, and within the
        // group each sid picks one drawable pair (device found, device missing). A sid outside its
        // dtype's group, or a dtype other than SA, IPC, LT and RV, sets no image here, so the
        // ImageView keeps what it showed before.
        if (dtype == Config.Scene.SA) {
            if (sid == 1) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scene_shut_fortification_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scene_shut_fortification)
                }
            } else if (sid == 2) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scene_shut_withdraw_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scene_shut_withdraw)
                }
            } else if (sid == 3) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scene_shut_homefortification_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scene_shut_homefortification)
                }
            } else if (sid == 4) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_open_sound_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_open_sound)
                }
            } else if (sid == 13) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_trigger_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_trigger)
                }
            } else if (sid == 14) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_ring_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_ring)
                }
            }
        } else if (dtype == Config.Scene.IPC) {
            // sid 5 and sid 9 both map to the scence_shut_move drawables.
            if (sid == 5) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_move_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_move)
                }
            } else if (sid == 6) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_cry_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_cry)
                }
            } else if (sid == 7) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_closeprivacy_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_closeprivacy)
                }
            } else if (sid == 8) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_openprivacy_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_openprivacy)
                }
            } else if (sid == 9) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_move_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_move)
                }
            } else if (sid == 10) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_closemove_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_closemove)
                }
            } else if (sid == 15) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scene_shut_recording_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scene_shut_recording)
                }
            }
        } else if (dtype == Config.Scene.LT) {
            if (sid == 11) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_openlamp_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_openlamp)
                }
            } else if (sid == 12) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_closelamp_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.scence_shut_closelamp)
                }
            }
        } else if (dtype == Config.Scene.RV) {
            if (sid == 16) {
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.automatic_cleaning_icon_del)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.automatic_cleaning_icon)
                }
            } else if (sid == 17) {
                // Under RV the missing-device image for sid 17 is deleted_stop_cleaning_icon,
                // which does not follow the _del suffix used by the other entries.
                if (device == null) {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.deleted_stop_cleaning_icon)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.stop_cleaning_icon)
                }
            }
        }
        // Example: with ifCount 3 the overlay appears on position 1. This check and the next one
        // only ever set sceneIconCount_iv to VISIBLE.
        if (ifCount > 2 && position == 1) {//条件数量大于2时，在第二个显示数量
            holder.itemView.findViewById<ImageView>(R.id.sceneIconCount_iv).visibility = View.VISIBLE
        }
        // Example: with thenCount 4 and five entries in dataList, position 4 gets the overlay.
        // With two entries and both counts above 2, position 1 meets both conditions.
        if (thenCount > 2 && (position == dataList.size - 1)) {//执行数量大于2时，在最后一个显示数量
            holder.itemView.findViewById<ImageView>(R.id.sceneIconCount_iv).visibility = View.VISIBLE
        }
        // Checked after the dtype chain, so an entry with dtype "-1" and sid -1 always ends with
        // the lianjie image. dtype is compared as a string and sid as a number.
        if (dtype == "-1" && sid == -1) {
            holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).setImageResource(R.drawable.lianjie)
        }

        // Alpha is set in both branches so a recycled holder does not carry over the dimming of
        // the row it showed before.
        if (isEnable == 0) {
            holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).alpha = 0.5f
        } else {
            holder.itemView.findViewById<ImageView>(R.id.sceneIcon_iv).alpha = 1.0f

        }


    }


    /**
     * Changes only the field and makes no notify call, so rows already on screen keep their alpha
     * until they are bound again.
     */
    fun setEnable(i: Int) {
        isEnable = i
    }

    /**
     * Caches no views; onBindViewHolder looks up sceneIcon_iv and sceneIconCount_iv through
     * itemView on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }
}
