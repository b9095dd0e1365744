/*
 * Contract a fragment implements so it can answer a back-press query.
 */
package com.base.mvpbase.common.listener

interface FragmentOnBackListener {
    /**
     * 返回true，处理监听逻辑，
     * <P> 返回false,不处理不消费事件
     */
   fun onBackPressed():Boolean
}
