/*
 * Task forwarding data to mainCtrl.dealResponse only when status equals 200.
 */
package com.lorvinix

import com.main.mainCtrl

class ServerP2pAction(private val status: Int, private val data: String) : () -> Unit {
    override fun invoke() {
        if (status == 200) {
            mainCtrl.dealResponse(data)
        }
    }
}
