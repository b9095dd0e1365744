/*
 * Callback contract that receives an Int position when a menu long click is reported.
 */
package com.norvelia.Interface

interface OnMenuLongClickListener {
    fun OnMenuLongClick(position: Int)
}
