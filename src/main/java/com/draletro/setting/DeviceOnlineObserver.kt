/*
 * Receives nullable integer updates and branches on zero versus any other value, acting in neither
 * branch.
 */
package com.draletro.setting

import androidx.lifecycle.Observer

internal object DeviceOnlineObserver : Observer<Int?> {

    override fun onChanged(t: Int?) {
        t?.apply {
            when (this) {
                0 -> {
                }
                else -> {

                }
            }

        }
    }
}
