package com.norvelia.Interface

import android.view.MotionEvent

/** Holds the handlers set through NorveLia.setOnMenuListener. */
class OnMenuListener {
    internal var click: ((Int) -> Unit)? = null
    internal var longClick: ((Int) -> Unit)? = null
    internal var touch: ((MotionEvent?, Int) -> Unit)? = null

    fun onMenuClick(block: (Int) -> Unit) {
        click = block
    }

    fun onMenuLongClick(block: (Int) -> Unit) {
        longClick = block
    }

    fun onTouch(block: (MotionEvent?, Int) -> Unit) {
        touch = block
    }
}
