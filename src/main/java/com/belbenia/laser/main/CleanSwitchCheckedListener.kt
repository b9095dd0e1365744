package com.belbenia.laser.main

import android.widget.CompoundButton

import com.base.utils.ToastUtil
import com.custom.SwitchButton
import com.module.sweeper.R

internal class CleanSwitchCheckedListener(
    private val activity: MainProActivity,
    private val clean_sbtn: SwitchButton
) :
    SwitchButton.OnCheckedChangeListener {
    /**
     * Refuses the toggle while cleaning is in progress by flipping the switch straight back and
     * showing a tip.
     */
    override fun onCheckedChanged(switchButton: CompoundButton, isChecked: Boolean) {
        if (activity.isCleaning()) {
            // Setting isChecked again may fire this listener a second time. That call also lands
            // in this branch and flips the switch back once more.
            clean_sbtn.isChecked = !isChecked
            ToastUtil.showToastCenter(activity, activity.getString(R.string.SH_Cleaner_Clean_Tip10))
        }
    }
}
