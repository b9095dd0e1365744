/*
 * Sends the tapped bottom-menu index to BaseCtrl.sendLaserWater as a string, so index 3 sends "3".
 * Only indexes 0 to 3 are sent; any other tap does nothing.
 */
package com.main.home.devices

import android.widget.TextView
import com.base.baseCtrl.BaseCtrl
import com.bottompopmenu.BottomMenuFragment

class SweeperProWaterItemClickListener(
    private val productId: String?,
    private val deviceId: String,
) : BottomMenuFragment.OnItemClickListener {
    override fun onItemClick(
        textView: TextView?,
        index: Int,
    ) {
        if (index == 0) {
            BaseCtrl.sendLaserWater(productId, deviceId, "0")
        } else if (index == 1) {
            BaseCtrl.sendLaserWater(productId, deviceId, "1")
        } else if (index == 2) {
            BaseCtrl.sendLaserWater(productId, deviceId, "2")
        } else if (index == 3) {
            BaseCtrl.sendLaserWater(productId, deviceId, "3")
        }
    }

}
