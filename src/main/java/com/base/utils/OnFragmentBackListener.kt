package com.base.utils

/**
 * Back hook: true when the fragment handled the back action itself, false otherwise.
 */
interface OnFragmentBackListener {
    /**
     * @return boolean 判断是否需要返回true，不需要返回false
     */
    fun onBack(): Boolean
}
