/*
 * Shared listener that ignores every switch change set on it.
 */
package com.zalvovel.main

import android.widget.CompoundButton
import com.custom.SwitchButton

internal object PlanBottomSwitchListener : SwitchButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {}
}
