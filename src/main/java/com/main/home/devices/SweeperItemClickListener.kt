/*
 * Maps a tap in a bottom menu to a sweeper command sent through mainCtrl; the type given at
 * construction decides which command set the tapped index selects from.
 */
package com.main.home.devices

import android.widget.TextView
import com.bottompopmenu.BottomMenuFragment
import com.main.mainCtrl

class SweeperItemClickListener(
    private val type: Int,
    private val productId: String?,
    private val deviceId: String,
) : BottomMenuFragment.OnItemClickListener {
    override fun onItemClick(
        textView: TextView?,
        index: Int,
    ) {
        // type 0 picks the suction level, any other type the cleaning mode
        if (type == 0) {
            // Indexes 0 to 3 map in order to the small, strength, strong and max suction calls;
            // any other index sends nothing.
            if (index == 0) {
                mainCtrl.sendSetSuctionSmall(productId, deviceId)
            } else if (index == 1) {
                mainCtrl.sendSetSuctionStrength(productId, deviceId)
            } else if (index == 2) {
                mainCtrl.sendSetSuctionStrong(productId, deviceId)
            } else if (index == 3) {
                mainCtrl.sendSetSuctionMax(productId, deviceId)
            }
        } else {
            // Indexes 0 to 3 map in order to the smart, edge, spot and random mode calls; any
            // other index sends nothing.
            if (index == 0) {
                mainCtrl.sendSetModeSmart(productId, deviceId)
            } else if (index == 1) {
                mainCtrl.sendSetModeEdge(productId, deviceId)
            } else if (index == 2) {
                mainCtrl.sendSetModeSpot(productId, deviceId)
            } else if (index == 3) {
                mainCtrl.sendSetModeRandom(productId, deviceId)
            }
        }
    }

}
