/*
 * Callback contract that receives a raw MotionEvent together with the Int position it concerns.
 */
package com.norvelia.Interface

import android.view.MotionEvent

interface OnMenuTouchListener {
    fun OnTouch(event: MotionEvent, position: Int)
}
