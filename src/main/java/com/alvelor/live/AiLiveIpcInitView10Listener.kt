/*
 * A click listener object whose handler does nothing when a view is clicked.
 */
package com.alvelor.live

import android.view.View

object AiLiveIpcInitView10Listener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
