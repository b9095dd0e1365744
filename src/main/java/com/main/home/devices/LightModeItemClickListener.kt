/*
 * Sends the light mode picked in the mode list to one device or a group, then marks the picked row
 * as selected. Config.isStaticModeLight chooses between static-mode and ordinary mode commands.
 * Each command is sent as "value_set" with 0 in the last argument, where the other listeners pass
 * mainCtrl.getRand(deviceId).
 */
package com.main.home.devices

import com.base.baseCtrl.BaseCtrl
import com.base.utils.Config
import com.draletro.ModeBean
import com.main.smart.adapter.LightModeAdapter
import com.lorvinix.BaseRecyclerViewAdapter

class LightModeItemClickListener(
    private val isCroupId: Boolean,
    private val productId: String,
    private val deviceId: String,
    private val mAdapter: LightModeAdapter,
) : BaseRecyclerViewAdapter.OnItemClickListener<ModeBean> {
    override fun onItemClick(
        item: ModeBean,
        position: Int,
    ) {
        if (isCroupId) {
            if (Config.isStaticModeLight(item.modeId)) {
                BaseCtrl.sendLightStaticModeSetGroup(productId,
                    deviceId,
                    item.modeId,
                    "value_set",
                    0)
            } else {
                BaseCtrl.sendLightModeSetGroup(productId,
                    deviceId,
                    item.modeId,
                    "value_set",
                    0)
            }
        } else {
            if (Config.isStaticModeLight(item.modeId)) {
                // Of the four calls, only the single-device static-mode call also passes a default
                // brightness, taken from Config for the picked mode.
                BaseCtrl.sendLightStaticModeSet(productId,
                    deviceId,
                    item.modeId,
                    "value_set",
                    0,
                    Config.getLightDefaultBrightnessWithMode(item.modeId))
            } else {
                BaseCtrl.sendLightModeSet(productId,
                    deviceId,
                    item.modeId,
                    "value_set",
                    0)
            }
        }
        // The highlight moves as soon as the command is sent, without checking any result;
        // notifyDataSetChanged redraws every row, so the old selection is unmarked too.
        mAdapter.setSeleceIndex(position)
        mAdapter.notifyDataSetChanged()
    }

}
