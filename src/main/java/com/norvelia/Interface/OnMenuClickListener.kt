/*
 * Callback contract that receives an Int position when a menu click is reported.
 */
package com.norvelia.Interface

interface OnMenuClickListener {
    fun OnMenuClick(position: Int)
}
