/*
 * Sends the tapped bottom-menu index to BaseCtrl.sendLaserSuction as a string, so tapping index 2
 * sends "2". Only indexes 0 to 4 are sent; any other index does nothing, and the tapped TextView
 * is not used.
 */
package com.main.home.devices

import android.widget.TextView
import com.base.baseCtrl.BaseCtrl
import com.bottompopmenu.BottomMenuFragment

class SweeperProSuctionItemClickListener(
    private val productId: String?,
    private val deviceId: String,
) : BottomMenuFragment.OnItemClickListener {
    override fun onItemClick(
        textView: TextView?,
        index: Int,
    ) {
        if (index == 0) {
            BaseCtrl.sendLaserSuction(productId, deviceId, "0")
        } else if (index == 1) {
            BaseCtrl.sendLaserSuction(productId, deviceId, "1")
        } else if (index == 2) {
            BaseCtrl.sendLaserSuction(productId, deviceId, "2")
        } else if (index == 3) {
            BaseCtrl.sendLaserSuction(productId, deviceId, "3")
        } else if (index == 4) {
            BaseCtrl.sendLaserSuction(productId, deviceId, "4")
        }
    }

}
