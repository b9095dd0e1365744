/*
 * A singleton click handler whose onClick does nothing, shared by every view it is set on.
 */
package com.belbenia.laser.main

import android.view.View

object InitViewEmptyClick:View.OnClickListener {
    override fun onClick(p0: View?) {
    }
}
