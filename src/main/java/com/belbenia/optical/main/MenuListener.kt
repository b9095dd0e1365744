package com.belbenia.optical.main

import android.view.MotionEvent
import com.base.utils.Config.SweeperDirection
import com.base.utils.Config.SweeperMode
import com.base.utils.ToastUtil
import com.norvelia.Interface.OnMenuListener
import com.module.sweeper.R
import com.belbenia.SweeperCtrl

/**
 * 菜单监听设置类 - 负责方向菜单按钮的事件处理
 * 
 * 通过lambda处理方向菜单按钮的点击、长按和触摸事件。
 * 
 * 功能包括：
 * - 单击事件：记录点击日志
 * - 长按事件：记录长按日志  
 * - 触摸事件：根据触摸动作发送清洁机控制指令（前进、后退、左转、右转、停止）
 * - 适配：沿边模式/螺旋模式/智能模式下不发送方向指令
 * 
 * 注意：目前单击和长按仅记录日志，无具体业务逻辑
 * 
 * @param activity MainActivity实例，用于访问UI组件和发送控制指令
 */
class MenuListener(private val activity: MainActivity) {
    
    /**
     * Receives the listener the menu view hands in and registers all three callbacks on it, so
     * calling this more than once re-registers them on that listener.
     */
    operator fun invoke(listener: OnMenuListener) {
        // 单击事件 - 当前仅记录日志
        listener.onMenuClick { index ->
            activity.LOG.d("lambda 单击 点击了：" + index)
        }
        
        // 长按事件 - 当前仅记录日志
        listener.onMenuLongClick { index ->
            activity.LOG.d("lambda 长按 点击了：" + index)
        }
        
        // 触摸事件 - 处理清洁机方向控制
        listener.onTouch { e, i ->
            if (e != null && e.action == MotionEvent.ACTION_DOWN) {
                // Stays -1 when the touched index is outside 0..3, and that -1 is still passed to
                // sendSetDirection below.
                var dir = -1
                // Index order is right, back, left, forward (0..3), which is not the same as the
                // order of the cases.
                when (i) {
                    3 -> dir = SweeperDirection.foward      // 前进
                    1 -> dir = SweeperDirection.backward    // 后退
                    2 -> dir = SweeperDirection.turn_left   // 左转
                    0 -> dir = SweeperDirection.trun_right  // 右转
                }
                // Manual direction is only sent outside wall-follow, spiral and smart modes. In
                // those modes the press only shows a tip.
                if (activity.indexWorkMode != SweeperMode.wall_follow &&
                    activity.indexWorkMode != SweeperMode.spiral &&
                    activity.indexWorkMode != SweeperMode.smart) {
                    SweeperCtrl.sendSetDirection(activity.productId, activity.deviceId, dir)
                } else {
                    ToastUtil.showToast(activity, activity.getString(R.string.SH_Cleaner_RemoteControl_Tip1))
                }
            } else if ((e != null && e.action == MotionEvent.ACTION_UP) || 
                      (e != null && e.action == MotionEvent.ACTION_CANCEL)) {
                // 在非特殊模式下发送停止指令
                if (activity.indexWorkMode != SweeperMode.wall_follow &&
                    activity.indexWorkMode != SweeperMode.spiral &&
                    activity.indexWorkMode != SweeperMode.smart) {
                    // Release or cancel sends stop so the device does not keep moving after the
                    // finger lifts. In the three automatic modes nothing is sent and no tip is
                    // shown.
                    SweeperCtrl.sendSetDirection(activity.productId, activity.deviceId, 
                                               SweeperDirection.stop)
                }
            }
        }
    }
}
