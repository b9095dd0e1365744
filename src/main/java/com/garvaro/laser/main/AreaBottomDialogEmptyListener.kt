/*
 * A click listener that does nothing, shared as a single object instance.
 */
package com.garvaro.laser.main

import android.view.View

object AreaBottomDialogEmptyListener : View.OnClickListener {
    override fun onClick(view: View?) {

    }
}
